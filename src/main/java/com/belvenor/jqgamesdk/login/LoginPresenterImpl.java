/*
 * Drives automatic login for a stored account. start() asks the model whether any account is saved
 * and has the view show either the first-login screen or the logging-in dialog. The view later
 * calls autoLogin, which reads the first saved account and chooses token verification or a
 * password login by the stored login type. Both paths map the server's response code either to a
 * toast plus a fall-back to the first-login screen, or to onLoginSuccess. onLoginSuccess stores
 * the token in SdkConstants, saves the account, notifies the game's login callback and hands
 * control to LoginActivity for the permission check, so the view must be a LoginActivity.
 */
package com.belvenor.jqgamesdk.login;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.db.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultCheckTokenBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultLoginBody;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 登录P
 */

public class LoginPresenterImpl implements LoginContract.LoginPresenter {

    // M
    private LoginContract.LoginModel model;
    // V
    private LoginContract.LoginView view;

    /**
     * MVP绑定
     * @param model M
     * @param view V
     */
    public LoginPresenterImpl(LoginContract.LoginModel model, LoginContract.LoginView view) {
        // Registers itself with the view, so the view's presenter field is set before start()
        // runs.
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 通过token自动
     * @param accountInfo 账号信息
     */
    private void loginWithToken(final AccountInfo accountInfo) {
        // The stored uid identifies the session. All outcomes are handled in onNext and onError,
        // since onSubscribe and onComplete do nothing.
        model.checkToken(accountInfo.getUid(), new Observer<ResultContent<ResultCheckTokenBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultCheckTokenBody> resultContent) {
                // 结果处理
                switch (resultContent.getHead().getResponseCode()) {
                    // Every branch falls through to the hideLoggingIn after the switch. On success
                    // onLoginSuccess has already hidden the dialog, and the second call does
                    // nothing because of the view's isShowing check.
                    case ResponseCodeConstant.SUCCESS:
                        // Only the token is replaced from the response. Uid, account and password
                        // stay as stored, and the updated record is saved in onLoginSuccess.
                        accountInfo.setToken(resultContent.getBody().getToken());
                        // 登录成功
                        onLoginSuccess(accountInfo);
                        break;
                    case ResponseCodeConstant.CheckToken.ACCOUNT_CLOSED:
                        // The closed-account message is formatted with SdkConstants.pendingAccount
                        // and pendingUid, which this class never sets.
                        String msg = ResourceUtils.getString(
                                ResourceUtils.getResourceId("your_account_has_been_closed", "string"),
                                SdkConstants.pendingAccount, SdkConstants.pendingUid);
                        view.showToast(msg);
                        view.showFirstLogin();
                        break;
                    case ResponseCodeConstant.CheckToken.PWD_MODIFIED:
                    // Password-changed and invalid-token codes share the default branch: a generic
                    // failure toast, then the manual login screen.
                    case ResponseCodeConstant.CheckToken.TOKEN_INVALID:
                    default:
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("login_fail", "string")));
                        view.showFirstLogin();
                        break;
                }

                // 隐藏等待界面
                view.hideLoggingIn();
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure shows a network message and returns the user to manual
                // login. The saved account is left untouched.
                view.showToast(ResourceUtils.getString(
                        ResourceUtils.getResourceId("login_fail_please_check_network", "string")));
                // 隐藏等待界面
                view.hideLoggingIn();

                view.showFirstLogin();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 通过账号密码自动
     * @param accountInfo 账号信息
     */
    private void loginWithPassword(final AccountInfo accountInfo) {
        // Resends the stored account, password and login type, so the request matches whatever
        // method the account was saved with.
        model.login(accountInfo.getAccount(), accountInfo.getPwd(),
                accountInfo.getLoginType(),
                new Observer<ResultContent<ResultLoginBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResultContent<ResultLoginBody> resultContent) {

                        // 结果处理
                        switch (resultContent.getHead().getResponseCode()) {
                            case ResponseCodeConstant.SUCCESS:
                                // 更新账号信息
                                ResultLoginBody body = resultContent.getBody();
                                // On success, the server's uid, token and phone overwrite the
                                // stored values before saving. Account, password and login type
                                // are kept.
                                accountInfo.setUid(body.getUid());
                                accountInfo.setToken(body.getToken());
                                accountInfo.setPhone(body.getPhone());
                                // 登录成功
                                onLoginSuccess(accountInfo);
                                break;
                            // Each known failure code shows its own message, closes the dialog and
                            // opens manual login. The branches differ only in the string resource
                            // used.
                            case ResponseCodeConstant.Login.REQUEST_PARAMS_ERROR:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("request_params_error", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.SIGNATURE_ERROR:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("signature_error", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.VERIFICATION_CODE_ERROR:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("verification_code_error", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.VERIFICATION_CODE_EXPIRED:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("verification_code_expired", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.LOGIN_TYPE_EXCEPTION:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("login_type_exception", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.PHONE_NUM_NO_EXIST:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("phone_num_no_exist", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.ACCOUNT_NOT_EXIST:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("account_not_exist", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.ACCOUNT_OR_PWD_ERROR://密码错误
                                // Here the dialog closes before the toast, the reverse of the
                                // other branches. The end state on screen is the same.
                                view.hideLoggingIn();
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("account_or_pwd_error", "string")));
                                view.showFirstLogin();
                                break;
                            case ResponseCodeConstant.Login.ACCOUNT_CLOSED:
                                String msg = ResourceUtils.getString(
                                        ResourceUtils.getResourceId("your_account_has_been_closed", "string"),
                                        SdkConstants.pendingAccount, SdkConstants.pendingUid);
                                view.showToast(msg);
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                            // Any code not listed above gets the generic failure message and the
                            // same fall-back to manual login.
                            default:
                                view.showToast(ResourceUtils.getString(
                                        ResourceUtils.getResourceId("login_fail", "string")));
                                view.hideLoggingIn();
                                view.showFirstLogin();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same handling as the token path's onError: network toast, dialog closed,
                        // manual login shown.
                        view.showToast(ResourceUtils.getString(
                                ResourceUtils.getResourceId("login_fail_please_check_network", "string")));
                        // 隐藏等待界面
                        view.hideLoggingIn();

                        view.showFirstLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 登录完成回调
     * @param accountInfo 账号信息
     */
    private void onLoginSuccess(AccountInfo accountInfo) {
        // 隐藏登录
        view.hideLoggingIn();
        // 保存有用信息到SdkConstants
        SdkConstants.loginToken = accountInfo.getToken();
        // 保存账号信息
        model.saveAccount(accountInfo);
        // 通知登录结果
        notifyLoginSuccess(accountInfo);
        // 判断是否有权限以及处理结果
        ((LoginActivity) view).checkPermissionAndFinish();
    }

    /**
     * 登录结果回调
     * @param accountInfo 账号信息
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        // Runs only when the game has registered a callback. Without one, the account name is not
        // recorded in SdkConstants, though onLoginSuccess has already stored the token.
        if (SdkCallbacks.loginCallback != null) {
            SdkConstants.loginAccount = accountInfo.getAccount();
            // The game receives only the uid and the refreshed token, never the password.
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            SdkCallbacks.loginCallback.onSuccess(loginInfo);
        }
    }


    /**
     * 通过账号判断初始界面
     */
    @Override
    public void start() {
        // Reads the store directly. A non-empty store only shows the dialog, and autoLogin waits
        // for the view's delayed runnable.
        if (model.hasNoAccount()) {
            view.showFirstLogin();
        } else {
            // 显示loading,开始自动登录
            view.showLoggingIn();
        }
    }

    /**
     * 自动登录，通过token或者账号密码
     */
    @Override
    public void autoLogin() {
        // Assumes a saved account exists, as reaching this through start() ensures. The token is
        // copied to SdkConstants before either request, so it holds the stored value even if the
        // request then fails.
        AccountInfo accountInfo = model.getSavedAccount();
        String loginType = accountInfo.getLoginType();
        SdkConstants.loginToken = accountInfo.getToken();
        // The login type is compared against the login_type_check_token string. Any other value,
        // including null, takes the password path.
        if (ResourceUtils.getString(ResourceUtils.getResourceId("login_type_check_token", "string")).equals(loginType)) {
            loginWithToken(accountInfo);
        } else {
            loginWithPassword(accountInfo);
        }
    }

}
