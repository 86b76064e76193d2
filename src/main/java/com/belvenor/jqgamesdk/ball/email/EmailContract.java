/*
 * Defines the roles of the email bind and unbind flow. BindOrUnbindEmailActivity implements
 * EmailView, EmailPresenter implements Presenter and EmailModel implements Model. The presenter
 * calls the model with an RxJava Observer and turns each reply's response code into one of the
 * view's callbacks.
 */
package com.belvenor.jqgamesdk.ball.email;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

//邮箱绑定、解绑、获取验证码
public interface EmailContract {
    interface EmailView extends BaseView<Presenter> {
        /**
         * 绑定成功响应
         */
        void onBindSuccess();

        /**
         * 绑定失败的提示信息
         */
        void onBindError(String errorMsg);

        /**
         * 发送验证码倒计时
         */
        void startCountDown();

        /**
         * 解绑邮箱成功响应
         */
        void onUnbindSuccess(String msg);

        /**
         * 解绑邮箱失败提示
         */
        void onUnbindError(String errorMsg);

        /**
         * 显示提示的toast
         */
        void showToast(String tip);

        void onSendCodeSuccess(String msg);

        void onSendCodeError(String errorMsg);
    }

    interface Presenter extends BasePresenter {
        /**
         * 发送邮箱验证码
         */
        void sendVerificationCode(String email, String type);

        /**
         * 绑定邮箱
         */
        void bindEmail(String uid, String email, String code);

        /**
         * 解绑邮箱
         */
        void unbindEmail(String uid, final String code);
    }

    interface Model {
        /**
         * None of these calls returns a result. The outcome arrives only through the given
         * Observer: onNext receives the reply and onError receives a failure.
         */
        void sendVerificationCode(final String email, String type, Observer<ResultContent<JSONObject>> observer);

        void bindEmail(String uid, String email, String code, Observer<ResultContent<JSONObject>> observer);

        void unbindEmail(String uid, String code, Observer<ResultContent<JSONObject>> observer);
    }
}
