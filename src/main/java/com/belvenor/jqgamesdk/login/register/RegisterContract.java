/*
 * Declares the three roles of the registration screen. The model sends the request and stores the
 * account, the view supplies trimmed field values and shows progress and messages, and the
 * presenter links the two. In the presenter, onRegisterClick only validates the fields and asks
 * the view to show progress, and register() is the later step that actually sends the request.
 */
package com.belvenor.jqgamesdk.login.register;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;

import io.reactivex.Observer;

public interface RegisterContract {

    interface RegisterModel {

        void register(String account, String pwd, String email,
                       Observer<ResultContent<ResultRegisterBody>> callback);

        void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd,
                         @NonNull String token, @NonNull String loginType, @NonNull String phone);
    }

    interface RegisterView extends BaseView<RegisterPresenter> {

        void showToast(String message);

        String getAccount();

        String getEmail();

        void showRegistering();

        void hideRegistering();

        void goToLogin();

        String getPassword();
    }

    interface RegisterPresenter extends BasePresenter {

        void onRegisterClick();

        void register();
    }
}
