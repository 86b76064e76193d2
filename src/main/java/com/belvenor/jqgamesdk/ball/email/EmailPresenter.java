/*
 * Connects the email screen to EmailModel. Each request method gives the model an anonymous
 * Observer. Its onNext reads the reply header's response code and picks the matching view callback
 * and message string. A failure reported to onError maps to one fixed message per request. The
 * constructor registers this presenter with the view, so creating it is enough to wire up the
 * screen. onSubscribe and onComplete do nothing, so no Disposable is held.
 */
package com.belvenor.jqgamesdk.ball.email;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultHeader;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class EmailPresenter implements EmailContract.Presenter{
    private EmailContract.EmailView view;
    private EmailContract.Model model;

    public EmailPresenter(EmailContract.Model model, EmailContract.EmailView view) {
        this.view = view;
        this.model = model;
        // Runs after both fields are set, so the view receives a fully built presenter.
        view.setPresenter(this);
    }

    /**
     * Nothing happens on start; work begins only when the view calls one of the request methods.
     */
    @Override
    public void start() {

    }

    @Override
    public void sendVerificationCode(String email,String  type) {
        // 改变按钮状态为倒计时
        view.startCountDown();
        // The countdown starts before the request is sent, so it runs whatever the reply turns out
        // to be. type is passed on exactly as the view gave it.
        model.sendVerificationCode(email, type, new Observer<ResultContent<JSONObject>>() {
            private void handleResponse(ResultContent<JSONObject> resultContent) {
                ResultHeader head = resultContent.getHead();
                // Each comparison puts the constant first, so a null response code falls through
                // every branch. A code that matches no branch produces no callback at all.
                if (ResponseCodeConstant.SUCCESS.equals(head.getResponseCode())) {
                    view.onSendCodeSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("send", "string")));
                } else if (ResponseCodeConstant.RequestVerificationCode.VERIFICATION_REPEAT.equals(head.getResponseCode())) {
                    view.onSendCodeError(ResourceUtils.getString(ResourceUtils.getResourceId("verification_repeat", "string")));
                } else if (ResponseCodeConstant.RequestVerificationCode.SEND_ERROR.equals(head.getResponseCode())) {
                    view.onSendCodeError(ResourceUtils.getString(ResourceUtils.getResourceId("send_error", "string")));
                } else if (ResponseCodeConstant.RequestVerificationCode.EMAIL_ERROR_VERIFICATION.equals(head.getResponseCode())) {
                    view.onSendCodeError(ResourceUtils.getString(ResourceUtils.getResourceId("email_type_error", "string")));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure of the call itself shows the check-internet message instead of a
                // reply-based one.
                view.onSendCodeError(ResourceUtils.getString(ResourceUtils.getResourceId("check_internet", "string")));
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResponse(resultContent);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void bindEmail(String uid, String email, String code) {
        // Unlike sending a code, nothing changes on the view before the request. The view hears
        // back only through the handler below.
        model.bindEmail(uid, email, code, new Observer<ResultContent<JSONObject>>() {
            private void handleResponse(ResultContent<JSONObject> resultContent) {
                ResultHeader head = resultContent.getHead();

                // 执行回调
                if (ResponseCodeConstant.SUCCESS.equals(head.getResponseCode())) {//验证成功，绑定邮箱成功，回调onBindSuccess
                    view.onBindSuccess();
                } else if (ResponseCodeConstant.BindEmail.EMAIL_ERROR.equals(head.getResponseCode())) {//绑定邮箱失败
                    view.onBindError(ResourceUtils.getString(ResourceUtils.getResourceId("bind_email_error", "string")));
                } else if (ResponseCodeConstant.BindEmail.EMAIL_EXIST.equals(head.getResponseCode())) {//绑定邮箱已经存在
                    view.onBindError(ResourceUtils.getString(ResourceUtils.getResourceId("bind_email_exist", "string")));
                } else if (ResponseCodeConstant.BindEmail.NOT_VERIFICATION.equals(head.getResponseCode())) {
                    view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("not_verification", "string")));
                } else if (ResponseCodeConstant.BindEmail.VERIFICATION_ERROR.equals(head.getResponseCode())) {//验证码错误
                    view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("verification_error", "string")));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // A failure of the call has its own message, separate from the bind_email_error
                // reply code.
                view.onBindError(ResourceUtils.getString(ResourceUtils.getResourceId("bing_email_error_req", "string")));
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResponse(resultContent);

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    @Override
    public void unbindEmail(String uid, final String code) {
        model.unbindEmail(uid, code, new Observer<ResultContent<JSONObject>>() {
            private void handleResponse(ResultContent<JSONObject> resultContent) {
                ResultHeader head = resultContent.getHead();
                if (ResponseCodeConstant.SUCCESS.equals(head.getResponseCode())) {
                    // Success passes the message text to the view, whereas the bind success
                    // callback takes none. Every other recognised code goes to onUnbindError.
                    view.onUnbindSuccess(ResourceUtils.getString(ResourceUtils.getResourceId("unbing_success", "string")));
                } else if (ResponseCodeConstant.UnBindEmail.UNBIND_ERROR.equals(head.getResponseCode())) {
                    view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("unbind_error", "string")));
                } else if (ResponseCodeConstant.UnBindEmail.EMAIL_VERIFICATION_EXIST.equals(head.getResponseCode())) {
                    view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("verification_exist", "string")));
                } else if (ResponseCodeConstant.UnBindEmail.EMAIL_TYPE_ERROR.equals(head.getResponseCode())) {
                    view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("unbind_email_type_error", "string")));
                } else if (ResponseCodeConstant.UnBindEmail.VERIFICATION_ERROR.equals(head.getResponseCode())) {
                    view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("verification_error", "string")));
                } else if (ResponseCodeConstant.UnBindEmail.NOT_VERIFICATION.equals(head.getResponseCode())) {
                    view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("unbind_not_verification", "string")));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Uses the same check-internet message as a failed send-code request.
                view.onUnbindError(ResourceUtils.getString(ResourceUtils.getResourceId("check_internet", "string")));
            }

            @Override
            public void onNext(ResultContent<JSONObject> resultContent) {
                handleResponse(resultContent);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }
}
