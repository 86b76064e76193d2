/*
 * Defines the user center screen's view, presenter and model as three interfaces. The view shows
 * messages and redraws binding state. The presenter starts the binding check and the Facebook
 * login. The model sends the check-bind and bind-Facebook requests, and replies reach the RxJava
 * observers the caller passes in.
 */
package com.belvenor.jqgamesdk.ball.usercenter;

import com.facebook.CallbackManager;
import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultCheckBindBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;

import io.reactivex.Observer;

import org.json.JSONObject;

public class UserCenterContract {
    public interface UserCenterView extends BaseView<UserCenterPresenter> {
        void showMessage(String message);
        void refreshBindingState();
    }

    public interface UserCenterPresenter extends BasePresenter {
        void loginWithFacebook(CallbackManager callbackManager);
        void checkBinding();
    }

    public interface UserCenterModel {
        /**
         * Asks which sign-in methods are bound to uid; the reply goes to observer.
         */
        void checkBind(String uid, Observer<ResultContent<ResultCheckBindBody>> observer);

        /**
         * Sends the Facebook open id, access token and business token for binding; the reply, with
         * a JSON body, goes to observer.
         */
        void bindFacebook(String openId, String token, String businessToken, Observer<ResultContent<JSONObject>> observer);
    }
}
