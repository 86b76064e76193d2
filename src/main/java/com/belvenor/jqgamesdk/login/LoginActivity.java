/*
 * Hosts the login flow. onCreate sets the layout and builds a LoginModelImpl and a
 * LoginPresenterImpl. The presenter's start() then shows either the first-login fragment, when no
 * account is stored, or a logging-in dialog. While that dialog is up, a Handler posts
 * timeoutRunnable after delayed_login_duration, and only then does the presenter's autoLogin run.
 * Tapping switch account in the dialog cancels that post and swaps in the first-login fragment.
 * After a successful login the presenter calls checkPermissionAndFinish, which either finishes at
 * once or shows an overlay-permission fragment and finishes later in onActivityResult.
 */
package com.belvenor.jqgamesdk.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.belvenor.jqgamesdk.ball.request.RequestPermissionFragment;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.login.first.FirstLoginFragment;
import com.belvenor.jqgamesdk.login.first.FirstLoginModelImpl;
import com.belvenor.jqgamesdk.login.first.FirstLoginPresenterImpl;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.PreferenceHelper;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.view.LoggingInDialog;

/**
 * 登录界面
 */

public class LoginActivity extends BaseActivity implements LoginContract.LoginView {

    /**
     * Set by LoginPresenterImpl's constructor through setPresenter before start() is called, so
     * timeoutRunnable always finds it set.
     */
    private LoginContract.LoginPresenter presenter;
    private LoggingInDialog loggingInDialog;

    /**
     * 启动Activity
     * @param activity 启动Activity
     */
    public static void start(Activity activity) {
        // No extras are added, so every launch begins from the stored-account check in onCreate.
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 显示首次登录界面
     */
    @Override
    public void showFirstLogin() {
        // Builds a fresh fragment, model and presenter on each call and does not store the
        // presenter here. The fragment replaces whatever occupies content_fl, including an earlier
        // first-login or permission fragment.
        FirstLoginFragment firstFragment = FirstLoginFragment.newInstance();
        FirstLoginModelImpl model = new FirstLoginModelImpl();
        new FirstLoginPresenterImpl(model, firstFragment);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), firstFragment,
                ResourceUtils.getResourceId("content_fl", "id"));
    }

    /**
     * 设置Presenter
     * @param presenter presenter
     */
    @Override
    public void setPresenter(LoginContract.LoginPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Toast提示
     * @param msg 信息
     */
    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    // 延迟登录消息
    private Handler handler = new Handler();
    // 延迟登录任务
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin();
        }
    };

    /**
     * 正在登录
     */
    @Override
    public void showLoggingIn() {
        // 显示登录Dialog
        loggingInDialog = new LoggingInDialog(this,
                new LoggingInDialog.OnSwitchAccountListener() {
            @Override
            public void onClick(LoggingInDialog dialog) {
                // Cancelling the pending post first keeps autoLogin from firing after the user has
                // chosen to log in by hand.
                handler.removeCallbacks(timeoutRunnable);
                showFirstLogin();
            }
        });
        // Each call replaces the loggingInDialog reference, so hideLoggingIn only reaches the most
        // recent dialog.
        loggingInDialog.show();
        // 延迟登录
        handler.postDelayed(timeoutRunnable,
                ResourceUtils.getInteger(ResourceUtils.getResourceId("delayed_login_duration", "integer")));
    }

    /**
     * 隐藏正在登录
     */
    @Override
    public void hideLoggingIn() {
        // The null and isShowing checks make this safe to call repeatedly or before any dialog
        // exists. The presenter relies on that, since a successful token login reaches it twice.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }

    /**
     * 检查权限，结束登录界面
     */
    public void checkPermissionAndFinish() {
        // < 23直接完成登录
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Below API 23 the overlay permission is granted at install time, so the callbacks
                // are cleared and the screen closes at once.
                SdkCallbacks.clear();
                finish();
                return;
            }

        // >= 23判断是否有悬浮窗权限
        if (Settings.canDrawOverlays(ResourceUtils.getContext())) {
            // Settings.canDrawOverlays exists only from API 23, which the early return above
            // guarantees here.
            SdkCallbacks.clear();
            finish();
            return;
        }

        // 不再提醒
        if (PreferenceHelper.getInstance().getBoolean(
                ResourceUtils.getString(ResourceUtils.getResourceId("key_no_remind_again", "string")), false)) {
            // When the user has opted out of reminders, the activity finishes without clearing
            // SdkCallbacks, unlike the two branches above.
            finish();
            return;
        }

        // Otherwise the permission fragment takes over content_fl. The activity then finishes in
        // onActivityResult when a result with request code 100 arrives.
        RequestPermissionFragment requestPermissionFragment =
                RequestPermissionFragment.newInstance();
        FragmentUtils.replaceFragment(getSupportFragmentManager(), requestPermissionFragment,
                ResourceUtils.getResourceId("content_fl", "id"));
    }

    /**
     * 接收权限设置返回
     * @param requestCode 申请码
     * @param resultCode 返回码
     * @param data data
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 100 is handled here. SdkCallbacks are cleared only if the overlay
        // permission is now granted, but the activity finishes either way. @TargetApi covers the
        // API 23 call.
        super.onActivityResult(requestCode, resultCode, data);
        // 权限设置结束
        if (100 == requestCode) {
            if (Settings.canDrawOverlays(ResourceUtils.getContext())) {
                SdkCallbacks.clear();
            }
            // 结束登录界面
            finish();
        }
    }

    /**
     * 屏蔽返回按钮
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The layout must be set before the presenter's start(), because showFirstLogin replaces a
     * fragment into content_fl, which the layout provides.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置布局
        setContentView(ResourceUtils.getResourceId("activity_fusion_login", "layout"));

        // MVP绑定
        LoginModelImpl model = new LoginModelImpl();
        new LoginPresenterImpl(model, this).start();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending post keeps autoLogin, and its calls back into this view, from
        // running after the activity is gone.
        super.onDestroy();
        // 取消未执行的延迟登录
        handler.removeCallbacks(timeoutRunnable);
    }
}
