/*
 * Declares the forgot-password screen's view, presenter and model: the presenter reads the account
 * and email from the view, passes them to submitAccount on the model, and reports the outcome
 * through showMessage, showLoading and hideLoading.
 */
package com.belvenor.jqgamesdk.login.forgetpwd;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public interface ForgetPwdContract {

    interface ForgetPwdView extends BaseView<ForgetPwdPresenter> {

        String getAccount();

        String getEmail();

        void showMessage(String message);

        void showLoading();

        void hideLoading();
    }

    interface ForgetPwdPresenter extends BasePresenter {

        void submit();
    }

    interface ForgetPwdModel {

        /**
         * 提交账号和Email
         */
        void submitAccount(String account, String email, Observer<ResultContent<JSONObject>> observer);
    }
}
