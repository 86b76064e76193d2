/*
 * Shows the manual login form inside LoginActivity's content_fl container and forwards user
 * actions. The login button and Facebook icon go to the presenter, while register and
 * forgot-password swap in their own fragments, each with a freshly built model and presenter.
 * showLoggingIn opens a dialog, suspends the fragment and posts timeoutRunnable after
 * delayed_login_duration through the inherited handler. The presenter's onLoginTimeout therefore
 * runs only after that delay, unless the user taps switch account. Facebook results reach the
 * presenter through the CallbackManager, which this fragment feeds from onActivityResult.
 */
package com.belvenor.jqgamesdk.login.first;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.forgetpwd.ForgetPwdFragment;
import com.belvenor.jqgamesdk.login.forgetpwd.ForgetPwdModelImpl;
import com.belvenor.jqgamesdk.login.forgetpwd.ForgetPwdPresenterImpl;
import com.belvenor.jqgamesdk.login.register.JqAccountRegisterFragment;
import com.belvenor.jqgamesdk.login.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.login.register.RegisterPresenterImpl;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

/**
 * 首次登录界面
 */

public class FirstLoginFragment extends BaseFragment implements View.OnClickListener, FirstLoginContract.FirstLoginView {
    private EditText accountEditText;           // 账号输入
    private EditText passwordEditText;          // 密码输入
    private TextView registerTextView;          // 注册
    private ImageView fbLoginImageView;         // fb登录
    private Button loginButton;                 // 登录按钮
    private TextView forgetPwdTextView;         // 忘记密码
    private FirstLoginContract.FirstLoginPresenter presenter;
    private LoggingInDialog loggingInDialog;
    /**
     * Created once per fragment and handed to the presenter on each Facebook click, so the same
     * manager sees every activity result this fragment receives.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * 新建首次登录界面
     * @return 首次登录界面
     */
    public static FirstLoginFragment newInstance() {
        // No arguments are set. LoginActivity.showFirstLogin constructs FirstLoginPresenterImpl
        // with the new instance right after this.
        return new FirstLoginFragment();
    }

    /**
     * 打开注册界面
     */
    private void openRegister() {
        // Replaces this fragment in content_fl with the register screen. The presenter instance is
        // not stored here.
        JqAccountRegisterFragment registerFragment = JqAccountRegisterFragment.newInstance();
        RegisterModelImpl model = new RegisterModelImpl();
        new RegisterPresenterImpl(model, registerFragment);
        FragmentUtils.replaceFragment(getFragmentManager(), registerFragment,
                ResourceUtils.getResourceId("content_fl", "id"));
    }

    /**
     * 打开忘记密码界面
     */
    private void openForgetPwd() {
        // Same pattern as openRegister, for the forgot-password screen.
        ForgetPwdFragment forgetPwdFragment = ForgetPwdFragment.newInstance();
        ForgetPwdModelImpl model = new ForgetPwdModelImpl();
        new ForgetPwdPresenterImpl(model, forgetPwdFragment);
        FragmentUtils.replaceFragment(getFragmentManager(), forgetPwdFragment,
                ResourceUtils.getResourceId("content_fl", "id"));
    }

    /**
     * 绑定视图
     * @param view 页面
     */
    private void bindViews(View view) {
        // Ids are looked up by name at run time through ResourceUtils. The layout must define
        // account_et, pwd_et, login_btn, register_account_tv, fb_login_iv and forget_pwd_tv, or
        // the casts and setOnClickListener calls below fail.
        accountEditText = (EditText) view.findViewById(ResourceUtils.getResourceId("account_et", "id"));
        passwordEditText = (EditText) view.findViewById(ResourceUtils.getResourceId("pwd_et", "id"));
        loginButton = (Button) view.findViewById(ResourceUtils.getResourceId("login_btn", "id"));
        registerTextView = (TextView) view.findViewById(ResourceUtils.getResourceId("register_account_tv", "id"));
        fbLoginImageView = (ImageView) view.findViewById(ResourceUtils.getResourceId("fb_login_iv", "id"));
        forgetPwdTextView = (TextView) view.findViewById(ResourceUtils.getResourceId("forget_pwd_tv", "id"));

        // All four controls share this fragment as their listener, and onClick tells them apart by
        // id.
        loginButton.setOnClickListener(this);
        registerTextView.setOnClickListener(this);
        fbLoginImageView.setOnClickListener(this);
        forgetPwdTextView.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 布局
        View view  = inflater.inflate(ResourceUtils.getResourceId("fragment_first_login",
                "layout"), container, false);
        // 绑定视图
        bindViews(view);
        return view;
    }

    /**
     * 获取账号
     * @return 账号
     */
    @Override
    public String getAccountText() {
        // Leading and trailing whitespace is removed, so "  user " reaches the presenter as
        // "user". An empty field gives an empty string.
        return accountEditText.getText().toString().trim();
    }

    /**
     * 设置Presenter
     * @param presenter presenter
     */
    @Override
    public void setPresenter(FirstLoginContract.FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Toast显示
     * @param msg 信息
     */
    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * 获取密码
     * @return 密码
     */
    @Override
    public String getPasswordText() {
        // The password is trimmed the same way, so spaces at either end are never sent.
        return passwordEditText.getText().toString().trim();
    }

    /**
     * Kept as a field so the same instance can be posted and later removed from the handler.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // 开始登录
            presenter.onLoginTimeout();
        }
    };

    /**
     * 显示正在登录
     */
    @Override
    public void showLoggingIn() {
        // 显示登录Dialog
        loggingInDialog = new LoggingInDialog(activity,
                new LoggingInDialog.OnSwitchAccountListener() {
                    @Override
                    public void onClick(LoggingInDialog dialog) {
                        // Cancelling the post before resumeFragment keeps onLoginTimeout from
                        // running after the user backs out of this attempt.
                        handler.removeCallbacks(timeoutRunnable);
                        resumeFragment();
                    }
                });
        loggingInDialog.show();
        // The fragment stays suspended while the dialog is up. It is resumed by hideLoggingIn,
        // hideLoading or the switch-account tap.
        suspendFragment();

        // 延迟登录
        handler.postDelayed(timeoutRunnable,
                ResourceUtils.getInteger(ResourceUtils.getResourceId("delayed_login_duration", "integer")));

    }

    /**
     * 隐藏Loading
     */
    @Override
    public void hideLoading() {
        // hideLoading and showLoading only toggle the fragment's suspended state and never touch
        // the dialog.
        resumeFragment();
    }

    /**
     * 隐藏登录
     */
    @Override
    public void hideLoggingIn() {
        // Guarded like LoginActivity's version, so the dialog is dismissed at most once, yet
        // resumeFragment runs on every call.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
        resumeFragment();
    }

    /**
     * 显示Loading
     */
    @Override
    public void showLoading() {
        suspendFragment();
    }

    /**
     * 检查权限并结束登录界面
     */
    @Override
    public void finishLogin() {
        ((LoginActivity) activity).checkPermissionAndFinish();
    }

    // ==========================fb登录回调接口=======================

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager sees every result delivered to this fragment before the
        // base class does.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ===============================点击事件============================
    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click. A view matching none of the four ids does
        // nothing.
        int id = v.getId();
        if (id == ResourceUtils.getResourceId("login_btn", "id")) {
            presenter.onLoginClicked();
        } else if (id == ResourceUtils.getResourceId("register_account_tv", "id")) {
            openRegister();
        } else if (id == ResourceUtils.getResourceId("fb_login_iv", "id")) {
            presenter.onFacebookLoginClicked(callbackManager);
        } else if (id == ResourceUtils.getResourceId("forget_pwd_tv", "id")) {
            openForgetPwd();
        }
    }
}
