/*
 * Shows the account registration form and serves as the register view. A click on the register
 * button goes to the presenter, which checks the fields and, if they pass, calls showRegistering.
 * That shows a cancellable dialog and posts timeoutRunnable on the inherited handler, so the
 * presenter's register() runs only after a delay read from an integer resource. Cancelling the
 * dialog within that delay removes the post, so no request is sent. The field getters return
 * trimmed text, and the presenter reads them again when it builds the request.
 */
package com.belvenor.jqgamesdk.login.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.RegisteringDialog;

public class JqAccountRegisterFragment extends BaseFragment
        implements View.OnClickListener,
        RegisterContract.RegisterView {

    private EditText accountEt;
    private EditText pwdEt;
    private EditText emailEt;
    private Button registerBtn;

    private RegisterContract.RegisterPresenter presenter;

    private RegisteringDialog registeringDialog;

    /**
     * Despite its name, this does not end a wait: when it runs after the posted delay, it starts
     * the actual registration request through the presenter, so setPresenter must have been called
     * before it fires.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.register();
        }
    };

    /**
     * Resource ids are looked up by name through ResourceUtils rather than through generated R
     * fields. The click listener is attached here, so onClick can fire only after onCreateView has
     * run.
     */
    private void initViews(View root) {
        accountEt = (EditText) root.findViewById(ResourceUtils.getResourceId("jq_account_et", "id"));
        pwdEt = (EditText) root.findViewById(ResourceUtils.getResourceId("pwd_et", "id"));
        emailEt = (EditText) root.findViewById(ResourceUtils.getResourceId("email_et", "id"));
        registerBtn = (Button) root.findViewById(ResourceUtils.getResourceId("register_btn", "id"));
        registerBtn.setOnClickListener(this);
    }

    public static JqAccountRegisterFragment newInstance() {
        return new JqAccountRegisterFragment();
    }

    @Override
    public String getAccount() {
        return accountEt.getText().toString().trim();
    }

    @Override
    public void setPresenter(RegisterContract.RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public String getEmail() {
        return emailEt.getText().toString().trim();
    }

    @Override
    public void showRegistering() {
        // Cancelling removes the pending post of the registration call and resumes the fragment,
        // which undoes the two steps taken after show().
        registeringDialog = new RegisteringDialog(activity, new RegisteringDialog.OnCancelListener() {
            @Override
            public void onCancel(RegisteringDialog dialog) {
                handler.removeCallbacks(timeoutRunnable);
                resumeFragment();
            }
        });
        registeringDialog.show();
        suspendFragment();
        handler.postDelayed(timeoutRunnable, ResourceUtils.getInteger(ResourceUtils.getResourceId("delayed_login_duration", "integer")));
    }

    @Override
    public void hideRegistering() {
        // The check covers a call made before any dialog was created or after the dialog was
        // already dismissed by a cancel. resumeFragment runs in either case.
        if (registeringDialog != null && registeringDialog.isShowing()) {
            registeringDialog.dismiss();
        }
        resumeFragment();
    }

    @Override
    public void goToLogin() {
        ((LoginActivity) activity).checkPermissionAndFinish();
    }

    @Override
    public String getPassword() {
        return pwdEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResourceId("register_btn", "id")) {
            presenter.onRegisterClick();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(
                ResourceUtils.getResourceId("fragment_register_account", "layout"),
                container, false);
        initViews(root);
        return root;
    }
}
