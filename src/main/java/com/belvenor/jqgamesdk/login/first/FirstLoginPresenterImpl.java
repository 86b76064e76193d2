/*
 * Drives the first-login screen for two kinds of login: an account and password checked by the SDK
 * server, and Facebook. The account path is split in two: onLoginClicked only checks the fields
 * and calls showLoggingIn, and onLoginTimeout reads the fields again and sends the request. The
 * Facebook path runs the Facebook login, fetches the user's token_for_business with a Graph
 * request, then calls model.fbLogin with it. On success both paths end in finishLogin, which sets
 * the global login token, saves the account through the model, calls the game's login callback and
 * closes the view.
 */
package com.belvenor.jqgamesdk.login.first;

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
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginPresenterImpl implements FirstLoginContract.FirstLoginPresenter {

    private FirstLoginContract.FirstLoginModel model;
    private FirstLoginContract.FirstLoginView view;

    /**
     * Links the pair both ways: the view receives this presenter through setPresenter, so the view
     * must exist before the presenter is built.
     */
    public FirstLoginPresenterImpl(FirstLoginContract.FirstLoginModel model, FirstLoginContract.FirstLoginView view) {
        this.model = model;
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void onLoginClicked() {
        String account = view.getAccountText();
        String pwd = view.getPasswordText();
        // The checks run in order and stop at the first failure with a single toast: account
        // format, then empty password, then a password shorter than the integer resource
        // pwd_min_length.
        if (!ResourceUtils.isValidAccount(account)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_correct_account", "string")));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_the_pwd", "string")));
            return;
        }
        // If pwd_min_length held 6, a 5-character password would stop here and a 6-character one
        // would pass.
        if (pwd.length() < ResourceUtils.getInteger(ResourceUtils.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("pwd_length", "string")));
            return;
        }
        // No request is sent here; the view is only put into its logging-in state.
        view.showLoggingIn();
    }

    @Override
    public void onLoginTimeout() {
        // Both fields are read from the view again rather than passed on from onLoginClicked, so
        // they hold whatever the fields contain when this runs.
        final String account = view.getAccountText();
        // Only the encrypted password is sent, and the same encrypted value is later handed to
        // model.saveAccount.
        final String password = EncryptUtils.encrypt(view.getPasswordText());
        model.login(account, password, new Observer<ResultContent<ResultLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultLoginBody> resultContent) {
                String response = resultContent.getHead().getResponseCode();
                // Response codes are compared as strings. Codes not listed here show the general
                // login failure.
                switch (response) {
                    case ResponseCodeConstant.SUCCESS:  //成功
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_success", "string")));
                        ResultLoginBody body = resultContent.getBody();
                        // The account login passes the typed account and the encrypted password,
                        // with the login type text from login_type_jq_account.
                        finishLogin(body.getUid(), account, password, body.getToken(), ResourceUtils.getString(ResourceUtils.getResourceId("login_type_jq_account", "string")), body.getPhone());
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.ACCOUNT_NOT_EXIST: //用户名不存在
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("account_not_exist", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.ACCOUNT_OR_PWD_ERROR: //用户名或密码错误
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("account_or_pwd_error", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.ACCOUNT_CLOSED: //账号停用
                        // The message is filled from the global SdkConstants.pendingAccount and
                        // pendingUid, not from the account typed here.
                        String text = ResourceUtils.getString(ResourceUtils.getResourceId("your_account_has_been_closed", "string"), SdkConstants.pendingAccount, SdkConstants.pendingUid);
                        view.showToast(text);
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.VERIFICATION_CODE_EXPIRED: //验证码过期失效
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("verification_code_expired", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.VERIFICATION_CODE_ERROR: //验证码错误
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("verification_code_error", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.REQUEST_PARAMS_ERROR: //请求参数错误
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("request_params_error", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.PHONE_NUM_NO_EXIST: //手机号码不存在
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("phone_num_no_exist", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.LOGIN_TYPE_EXCEPTION: //登录方式异常
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_type_exception", "string")));
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.Login.SIGNATURE_ERROR: //签名错误
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("signature_error", "string")));
                        view.hideLoggingIn();
                        break;
                    default:
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string")));
                        view.hideLoggingIn();
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Reached when no response arrives at all, so the code switch is skipped and the
                // network message is shown instead.
                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail_please_check_network", "string")));
                view.hideLoggingIn();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onFacebookLoginClicked(CallbackManager callbackManager) {
        // An unexpired current token is logged out first, so the Facebook login runs again instead
        // of reusing the old session.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            LoginManager.getInstance().logOut();
        }
        // The result arrives through callbackManager, so the caller must forward the activity
        // result to that same manager; a callback is registered on every click.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                fetchBusinessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                view.showToast(ResourceUtils.getContext().getString(ResourceUtils.getResourceId("cancel_facebook_login", "string")));
                view.hideLoading();
            }

            @Override
            public void onError(FacebookException e) {
                view.hideLoading();
            }
        });
        // The view is cast to FirstLoginFragment to start the login, so any other view type throws
        // a ClassCastException here.
        LoginManager.getInstance().logInWithReadPermissions(
                (FirstLoginFragment) view, Arrays.asList("public_profile", "email"));//权限
        // Loading is shown once the login has started; onCancel and onError hide it again.
        view.showLoading();
    }

    /**
     * 获取businessToken
     */
    private void fetchBusinessToken(final AccessToken accessToken) {
        // Asks the Graph API for the current user, using the token Facebook just returned; the
        // callback runs when the async request completes.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    // A failed request gives no object, read as one without the field. getString
                    // throws when the field is absent: the login then fails with a message and
                    // loginFusion is not called.
                    String businessToken = (object != null ? object : new JSONObject()).getString("token_for_business");
                    if (TextUtils.isEmpty(businessToken)) {
                        businessToken = "";
                    }
                    LogUtils.logInfo("$businessToken", businessToken);
                    loginFusion(accessToken, businessToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail_please_again_or_other_way", "string")));
                    view.hideLoading();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Only token_for_business is requested, so the response object holds at most that field.
        parameters.putString("fields", "token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * fusion登录
     */
    private void loginFusion(AccessToken accessToken, String businessToken) {
        // The user id, app id and token all come from the same Facebook access token and are sent
        // to model.fbLogin together with the business token.
        String userId = accessToken.getUserId();
        String appId = accessToken.getApplicationId();
        String fbToken = accessToken.getToken();
        model.fbLogin(userId, appId, fbToken, businessToken, new Observer<ResultContent<ResultFusionLoginBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultFusionLoginBody> content) {
                String response = content.getHead().getResponseCode();
                switch (response) {
                    case ResponseCodeConstant.SUCCESS:  //成功
                        // On success the currency held in SdkConstants.currency is applied before
                        // finishLogin runs.
                        ResourceUtils.applyCurrency(SdkConstants.currency);
                        ResultFusionLoginBody body = content.getBody();
                        // The account and password saved here are the user name and password the
                        // server returns, not anything typed, and the login type comes from
                        // login_type_check_token.
                        finishLogin(body.getUid(), body.getUserName(), body.getPwd(),
                                body.getToken(), ResourceUtils.getString(ResourceUtils.getResourceId("login_type_check_token", "string")), body.getPhone());
                        view.hideLoggingIn();
                        break;
                    case ResponseCodeConstant.VerifyFbLogin.REQUEST_PARAMS_ERROR: //请求参数错误
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail_please_again_or_other_way", "string")));
                        view.hideLoggingIn();
                        break;
                    // Shows the same message as 30010, as does any code not listed.
                    case ResponseCodeConstant.VerifyFbLogin.REGISTER_EXCEPTION:
                    default:
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail_please_again_or_other_way", "string")));
                        view.hideLoggingIn();
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail_please_check_network", "string")));
                view.hideLoggingIn();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The shared end of both login paths: account is the typed account or the server's user name,
     * and pwd is the encrypted password or the server's value.
     */
    private void finishLogin(String uid, String account, String pwd, String token, String loginType, String phone) {
        // The token is stored globally before the account is saved and before the game callback, so both
        // already see it.
        SdkConstants.loginToken = token;
        model.saveAccount(uid, account, pwd, token, loginType, phone);
        LoginInfo info = new LoginInfo(uid, token);
        if (SdkCallbacks.loginCallback != null) {
            // loginAccount receives the account value, and only when a login callback is registered.
            // view.finishLogin runs either way.
            SdkConstants.loginAccount = account;
            SdkCallbacks.loginCallback.onSuccess(info);
        }
        view.finishLogin();
    }
}
