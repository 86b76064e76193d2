/*
 * Defines the manual login screen's roles: FirstLoginFragment is the view, the presenter reacts to
 * login, Facebook and timeout events, and FirstLoginModelImpl sends account or Facebook login
 * requests and saves the resulting account. The view exposes getters for the typed input and two
 * separate indicators, a logging-in dialog and a loading state. It also exposes finishLogin to end
 * the whole login activity.
 */
package com.belvenor.jqgamesdk.login.first;

import android.support.annotation.NonNull;

import com.facebook.CallbackManager;
import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;

import io.reactivex.Observer;

/**
 * 首次登录MVP接口
 */

public interface FirstLoginContract {
    interface FirstLoginView extends BaseView<FirstLoginPresenter> {
        String getAccountText();

        void showToast(String s);

        String getPasswordText();

        void showLoggingIn();

        void hideLoading();

        void hideLoggingIn();

        void showLoading();

        /**
         * Ends the flow through the hosting activity's permission check rather than finishing
         * directly.
         */
        void finishLogin();
    }

    interface FirstLoginPresenter extends BasePresenter {
        /**
         * Receives the Facebook SDK callback manager owned by the view, which the view feeds from
         * its onActivityResult.
         */
        void onFacebookLoginClicked(CallbackManager callbackManager);

        /**
         * Called once the view's delayed post fires after showLoggingIn.
         */
        void onLoginTimeout();

        void onLoginClicked();
    }

    interface FirstLoginModel {
        void login(String account, String pwd, Observer<ResultContent<ResultLoginBody>> listener);

        void fbLogin(@NonNull String userId,
                     @NonNull String appId,
                     @NonNull String userToken,
                     @NonNull String businessToken,
                     Observer<ResultContent<ResultFusionLoginBody>> listener);

        /**
         * All six values are marked non-null and follow the order AccountDao.saveAccount takes
         * them.
         */
        void saveAccount(@NonNull String uid,
                             @NonNull String account,
                             @NonNull String pwd,
                             @NonNull String token,
                             @NonNull String loginType,
                             @NonNull String phone);

    }

}
