/*
 * Handles the forgot-password submit: it checks the account and email read from the view, sends
 * them through the model, and turns the server's response code into a message. Loading is shown
 * only after both checks pass, and it is hidden after any response or network error.
 */
package com.belvenor.jqgamesdk.login.forgetpwd;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ForgetPwdPresenterImpl implements ForgetPwdContract.ForgetPwdPresenter {

    private ForgetPwdContract.ForgetPwdModel model;
    private ForgetPwdContract.ForgetPwdView view;

    /**
     * Registers itself with the view, which the view needs before any click can reach submit.
     */
    public ForgetPwdPresenterImpl(ForgetPwdContract.ForgetPwdModel model, ForgetPwdContract.ForgetPwdView view) {
        this.model = model;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submit() {
        String account = view.getAccount();
        String email = view.getEmail();
        // The account is checked before the email; the first failure shows one message and nothing
        // is sent.
        if (!ResourceUtils.isValidAccount(account)) {
            view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_correct_account", "string")));
            return;
        }
        if (!ResourceUtils.isValidEmail(email)) {
            view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_correct_email", "string")));
            return;
        }
        view.showLoading();
        model.submitAccount(account, email, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> content) {
                // Codes are compared as strings; a code that is not listed shows no message,
                // though loading still ends below.
                String response = content.getHead().getResponseCode();
                switch (response) {
                    case ResponseCodeConstant.SUCCESS:  //提交成功
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("submit_success", "string")));
                        break;
                    case ResponseCodeConstant.SubmitAccountAndEmail.ACCOUNT_NO_EXIST: //账号不存在
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("account_no_exist", "string")));
                        break;
                    case ResponseCodeConstant.SubmitAccountAndEmail.SEND_EMAIL_FAIL: //邮件发送失败
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("send_email_fail", "string")));
                        break;
                    case ResponseCodeConstant.SubmitAccountAndEmail.ACCOUNT_EMAIL_NO_MATCHER: //用户名和邮箱不匹配
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("account_email_no_matcher", "string")));
                        break;
                }
                // Runs after the switch for every response code, so the button is enabled again
                // whatever the outcome.
                view.hideLoading();
            }

            @Override
            public void onError(Throwable throwable) {
                // Reached when no response arrives, for example on a network failure, so the code
                // switch is skipped.
                view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("submit_fail_please_check_network", "string")));
                view.hideLoading();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
