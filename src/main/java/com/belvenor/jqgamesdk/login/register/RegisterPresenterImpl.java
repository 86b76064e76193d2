/*
 * Drives registration. onRegisterClick checks the form and, if it is valid, asks the view to show
 * progress; the view later calls register(), which reads the fields again, encrypts the password
 * and sends the request through the model. A SUCCESS reply treats the new account as logged in: it
 * sets the shared login token, saves the account, notifies the host's login callback if one is
 * set, and moves the view on. Every other reply, and any stream error, shows a message and hides
 * the progress dialog. The constructor registers the presenter with the view, so the view has it
 * before any click.
 */
package com.belvenor.jqgamesdk.login.register;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    private RegisterContract.RegisterModel model;
    private RegisterContract.RegisterView view;

    public RegisterPresenterImpl(RegisterContract.RegisterModel model, RegisterContract.RegisterView view) {
        this.model = model;
        this.view = view;

        // Without this call, the view's presenter field stays null and its clicks and delayed call
        // would have nothing to reach.
        view.setPresenter(this);
    }

    /**
     * Order: the global token is set first, then local storage, then the host callback, and
     * navigation comes last.
     */
    private void onLoginSuccess(String uid, String account, String pwd, String token, String phone) {
        SdkConstants.loginToken = token;
        // The pwd here is the encrypted value from register(), so that is what gets saved, tagged
        // with the login type from the login_type_jq_account resource.
        model.saveAccount(uid, account, pwd, token,
                ResourceUtils.getString(ResourceUtils.getResourceId("login_type_jq_account", "string")), phone);
        ResourceUtils.cacheProductName(SdkConstants.productName);

        LoginInfo loginInfo = new LoginInfo(uid, token);
        if (SdkCallbacks.loginCallback != null) {
            // loginAccount is set only when a host login callback exists.
            SdkConstants.loginAccount = account;

            SdkCallbacks.loginCallback.onSuccess(loginInfo);
        }

        view.goToLogin();
    }

    @Override
    public void start() {

    }

    @Override
    public void onRegisterClick() {
        String account = view.getAccount();
        String pwd = view.getPassword();
        String email = view.getEmail();

        // The checks run in order and stop at the first failure, so only one message shows:
        // account format, then an empty password, then password length against the pwd_min_length
        // resource, then email. Email is optional: an empty value passes, and only a non-empty one
        // must be valid. For example, if the minimum were 6, the five-character password "abc12"
        // would show the pwd_length message and nothing would be sent.
        if (!ResourceUtils.isValidAccount(account)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_correct_account", "string")));
        } else if (TextUtils.isEmpty(pwd)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_the_pwd", "string")));
        } else if (pwd.length() < ResourceUtils.getInteger(ResourceUtils.getResourceId("pwd_min_length", "integer"))) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("pwd_length", "string")));
        } else if (!TextUtils.isEmpty(email) && !ResourceUtils.isValidEmail(email)) {
            view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_correct_email", "string")));
        } else {
            // No request is sent here; the view posts a delayed call to register().
            view.showRegistering();
        }
    }

    @Override
    public void register() {
        // The fields are read again here rather than carried over from onRegisterClick. The values
        // sent are therefore whatever the view holds when the delayed call runs, and they are not
        // checked again.
        String account = view.getAccount();
        // The encrypted password, not the typed one, is both sent and later saved locally.
        String pwd = EncryptUtils.encrypt(view.getPassword());
        String email = view.getEmail();

        model.register(account, pwd, email,
                new Observer<ResultContent<ResultRegisterBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResultContent<ResultRegisterBody> result) {
                        // The response code is matched as a string constant, and every branch ends
                        // by hiding the progress dialog.
                        switch (result.getHead().getResponseCode()) {
                            case ResponseCodeConstant.SUCCESS:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("register_success", "string")));

                                ResultRegisterBody resultRegisterBody = result.getBody();
                                // Registering gives no phone, so the account is stored with none.
                                onLoginSuccess(resultRegisterBody.getUid(), account, pwd, resultRegisterBody.getToken(), "");
                                // This comes after onLoginSuccess, so the host callback and
                                // goToLogin both run while the dialog is still showing.
                                view.hideRegistering();
                                break;
                            case ResponseCodeConstant.Register.REGISTER_EXCEPTION:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("register_exception", "string")));
                                view.hideRegistering();
                                break;
                            case ResponseCodeConstant.Register.ACCOUNT_EXIST:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("account_exist", "string")));
                                view.hideRegistering();
                                break;
                            case ResponseCodeConstant.Register.EMAIL_EXIST:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("email_exists", "string")));
                                view.hideRegistering();
                                break;
                            case ResponseCodeConstant.Register.REQUEST_PARAMS_ERROR:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("request_params_error", "string")));
                                view.hideRegistering();
                                break;
                            // Any other code is a failed registration.
                            default:
                                view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("register_exception", "string")));
                                view.hideRegistering();
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request stream arrive here rather than in onNext and
                        // show register_fail, unlike the register_exception message used for
                        // failure codes returned by the server.
                        view.showToast(ResourceUtils.getString(ResourceUtils.getResourceId("register_fail", "string")));
                        view.hideRegistering();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
