/*
 * Declares the three roles of the auto-login screen: LoginActivity implements the view,
 * LoginPresenterImpl the presenter and LoginModelImpl the model. Network results are delivered to
 * RxJava Observers.
 */
package com.belvenor.jqgamesdk.login;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.db.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

/**
 * 登录MVP接口
 */

public interface LoginContract {
    interface LoginView extends BaseView<LoginPresenter> {
        void showFirstLogin();

        void showToast(String msg);

        void showLoggingIn();

        void hideLoggingIn();
    }

    interface LoginPresenter extends BasePresenter {
        /**
         * Called by the view's delayed runnable, not by start(). It expects at least one saved
         * account.
         */
        void autoLogin();
    }

    interface LoginModel {
        void saveAccount(AccountInfo accountInfo);

        /**
         * Results arrive through the observer's onNext or onError, and the presenter picks the
         * next screen from the response code.
         */
        void checkToken(String uid, Observer<ResultContent<ResultCheckTokenBody>> listener);

        void login(String account, String pwd, String loginType, Observer<ResultContent<ResultLoginBody>> listener);

        boolean hasNoAccount();

        AccountInfo getSavedAccount();
    }
}
