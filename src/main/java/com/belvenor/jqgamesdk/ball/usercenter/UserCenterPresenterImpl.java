/*
 * Runs two flows for the user center view. The binding check asks about SdkConstants.loginUid and,
 * on a success code, copies the email and Facebook flags and the email into SdkConstants before
 * telling the view to redraw. Facebook binding is a chain: log out any live token, register a
 * callback on the fragment's CallbackManager, start the login, ask the Graph API for
 * token_for_business, then submit open id, access token and business token to the model. The
 * outcome is reported by setting SdkConstants.isBindFacebook or showing a message.
 */
package com.belvenor.jqgamesdk.ball.usercenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.belvenor.jqgamesdk.bean.result.ResultCheckBindBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenterImpl implements UserCenterContract.UserCenterPresenter {

    private UserCenterContract.UserCenterView view;
    private UserCenterContract.UserCenterModel model;

    public UserCenterPresenterImpl(UserCenterContract.UserCenterView view) {
        this.model = new UserCenterModelImpl();
        this.view = view;
        // Hands itself back to the view; UserCenterFragment ignores the call.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void checkBinding() {
        model.checkBind(SdkConstants.loginUid, new Observer<ResultContent<ResultCheckBindBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckBindBody> result) {
                String responseCode = result.getHead().getResponseCode();
                // Any other response code is ignored. Because onError is empty, a failed check
                // also leaves the flags as they were and shows nothing.
                if (ResponseCodeConstant.SUCCESS.equals(responseCode)) {
                    ResultCheckBindBody body = result.getBody();
                    SdkConstants.isBindEmail = body.isBindEmail();
                    SdkConstants.isBindFacebook = body.isBindFB();
                    SdkConstants.email = body.getEmail();
                    LogUtils.logInfo("$CheckBind","sIsBindEmail:" + SdkConstants.isBindEmail);
                    LogUtils.logInfo("$CheckBind","sIsBindFacebook" + SdkConstants.isBindFacebook);
                    LogUtils.logInfo("$CheckBind","sEmail" + SdkConstants.email);
                    view.refreshBindingState();
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void loginWithFacebook(CallbackManager callbackManager) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        // An unexpired token is discarded first, so the login below starts with no current token.
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }

        // Cancel and error are left empty, so in those cases the user sees nothing and no binding
        // is attempted.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        requestBusinessToken(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
        // The cast requires the view to be UserCenterFragment, since its onActivityResult is what
        // routes the login result to callbackManager; any other view implementation throws
        // ClassCastException here.
        LoginManager.getInstance().logInWithReadPermissions(
                (UserCenterFragment)view,
                Arrays.asList("public_profile", "email"));
    }

    private void requestBusinessToken(final AccessToken accessToken) {
        // Asks the Graph me endpoint for only the token_for_business field, using the token just
        // obtained.
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // If the field is absent, getString throws JSONException, which is
                            // only printed, so the binding is never submitted.
                            String businessToken = object.getString("token_for_business");
                            if (TextUtils.isEmpty(businessToken)) {
                                businessToken = "";
                            }
                            LogUtils.logInfo("$businessToken", businessToken);
                            // The open id sent to the server is the Facebook user id that owns the
                            // access token.
                            submitBinding(accessToken.getUserId(), accessToken.getToken(), businessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void submitBinding(String openId, String token, String businessToken) {
        LogUtils.logInfo("$Msg",openId);
        model.bindFacebook(openId, token, businessToken, new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> result) {
                String responseCode = result.getHead().getResponseCode();
                LogUtils.logInfo("$ResponseCode", responseCode);
                LogUtils.logInfo("$ResponseCode", result.getHead().getResponseMsg());
                // Only success changes state. The three known failure codes each show their own
                // message, and any other code falls through silently.
                switch (responseCode) {
                    case ResponseCodeConstant.SUCCESS:
                        // The flag is set locally instead of re-running checkBinding; the redraw
                        // only takes effect if the fragment is resumed.
                        SdkConstants.isBindFacebook = true;
                        view.refreshBindingState();
                        break;
                    case ResponseCodeConstant.BindFb.CURRENT_UID_IS_BIND:
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("current_uid_is_bind", "string")));
                    break;
                    case ResponseCodeConstant.BindFb.BIND_FAIL:
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("bind_facebook_fail","string")));
                        break;
                    case ResponseCodeConstant.BindFb.FACEBOOK_USED:
                        view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("facebook_is_used","string")));
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any transport or parsing failure of the bind request shows the same network
                // message.
                view.showMessage(ResourceUtils.getString(ResourceUtils.getResourceId("network_exception","string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
