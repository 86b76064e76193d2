/*
 * Lets the logged-in user bind an email to the account, or unbind the one already bound, using a
 * code sent by email. onCreate builds an EmailPresenter over a new EmailModel, and the presenter
 * hands itself back through setPresenter. initViews then labels the screen for the current mode.
 * Clicks go through onClick to sendCode or submitBind, which check the inputs and call the
 * presenter. The presenter answers through the EmailView callbacks, which show a toast; on success
 * they also update the shared bound flag and close the screen.
 */
package com.belvenor.jqgamesdk.ball.email;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.view.ClearableEditText;

/**
 * 功能：绑定邮箱
 */
public class BindOrUnbindEmailActivity extends BaseActivity implements EmailContract.EmailView, View.OnClickListener {
    /**
     * Set only through setPresenter, which the EmailPresenter constructor calls in onCreate. It is
     * therefore non-null before any click can reach sendCode or submitBind.
     */
    private EmailContract.Presenter presenter;

    // 返回图标, 标题, 邮箱输入框, 验证码输入框,  绑定/解绑 按钮, 获取验证码按钮
    private ImageView backIcon;
    private TextView titleText;
    private ClearableEditText emailEdit, codeEdit;
    private Button bindButton, codeButton;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    /**
     * Undoes startCountDown: it re-enables the button and restores the saved width, the normal
     * colors and the label. The timer's onFinish calls it.
     */
    private void resetCodeButton(final int originalWidth) {
        codeButton.setEnabled(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codeButton.getLayoutParams();
        layoutParams.width = originalWidth;
        codeButton.setBackgroundColor(ResourceUtils.getColor(ResourceUtils.getResourceId("bt_bg","color")));
        codeButton.setTextColor(Color.WHITE);
        codeButton.requestLayout();
        codeButton.setText(ResourceUtils.getString(ResourceUtils.getResourceId("get_verification_code", "string")));
    }

    private void initViews() {

        backIcon = (ImageView) findViewById(ResourceUtils.getResourceId("toolbar_left_iv", "id"));
        titleText = (TextView) findViewById(ResourceUtils.getResourceId("toolbar_tv", "id"));
        backIcon.setImageDrawable(ContextCompat.getDrawable(ResourceUtils.getContext(), ResourceUtils.getResourceId("iv_back_toolbar", "drawable")));
        codeButton = (Button) findViewById(ResourceUtils.getResourceId("get_verification_code_btn", "id"));
        bindButton = (Button) findViewById(ResourceUtils.getResourceId("binding_email_bt", "id"));

        // isBound sets the mode for the whole screen: the title, the button label, the send-code
        // type and which submit call is made. It reads SdkConstants.isBindEmail, which
        // onBindSuccess sets and onUnbindSuccess clears.
        if (isBound()) {
            titleText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("untie_email", "string")));
            bindButton.setText(ResourceUtils.getString(ResourceUtils.getResourceId("untie_button", "string")));
        } else {
            titleText.setText(ResourceUtils.getString(ResourceUtils.getResourceId("email", "string")));
            bindButton.setText(ResourceUtils.getString(ResourceUtils.getResourceId("binding_button", "string")));
        }

        emailEdit = (ClearableEditText) findViewById(ResourceUtils.getResourceId("input_email_et", "id"));
        codeEdit = (ClearableEditText) findViewById(ResourceUtils.getResourceId("verification_code_et", "id"));
        emailEdit.setText(SdkConstants.email);
        codeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

    }

    @Override
    public void onBindSuccess() {
        SdkConstants.isBindEmail = true;
        showToast(ResourceUtils.getString(ResourceUtils.getResourceId("bing_success", "string")));
        finish();
    }

    @Override
    public void setPresenter(EmailContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindError(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * 发送请求的功能实现
     */
    private void sendCode() {
        // Only emptiness is checked here; submitBind checks the address format. The type sent is
        // "2" when an email is bound and "1" otherwise.
        String email = emailEdit.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            showToast(ResourceUtils.getString(ResourceUtils.getResourceId("put_email_edittext", "string")));
        } else {
            if (isBound()) {
                presenter.sendVerificationCode(email, "2");
            } else {
                presenter.sendVerificationCode(email, "1");
            }
        }
    }


    /**
     * 提交绑定功能实现
     */
    private void submitBind() {
        // The checks run in order, so a bad email format stops the request before the code is
        // checked. The email box must hold a valid address in both modes, although unbindEmail
        // sends only the uid and the code.
        final String email = emailEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!ResourceUtils.isValidEmail(email)) {
            ToastUtils.show(ResourceUtils.getString(ResourceUtils.getResourceId("not_email", "string")));

        } else if (TextUtils.isEmpty(code)) {
            showToast(ResourceUtils.getString(ResourceUtils.getResourceId("please_enter_verification_code", "string")));
        } else {
            if (isBound()) {
                presenter.unbindEmail(SdkConstants.loginUid, code);
            } else {
                presenter.bindEmail(SdkConstants.loginUid, email, code);
            }
        }
    }

    @Override
    public void startCountDown() {
        // 按钮不可用
        codeButton.setEnabled(false);
        // 设置按钮的文本颜色字体
        codeButton.setTextColor(Color.BLACK);
        // 设置按钮的背景样式
        codeButton.setBackgroundColor(Color.WHITE);
        // 按钮文本
        codeButton.setText(ResourceUtils.getInteger(ResourceUtils.getResourceId("sms_count_down", "integer")) + "");
        // 按钮宽度写死为暂时,倒计时结束即恢复按钮宽度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codeButton.getLayoutParams();
        // Saved before the width is overwritten. The timer captures it so that onFinish can put it
        // back.
        final int originalWidth = layoutParams.width;
        layoutParams.width = (int) ResourceUtils.getDimension(ResourceUtils.getResourceId("btn_count_down_width", "dimen"));
        codeButton.requestLayout();
        // 倒计时
        countDownTimer = new CountDownTimer(ResourceUtils.getInteger(ResourceUtils.getResourceId("sms_count_down", "integer")) * 1000, 1000) {
            @Override
            public void onFinish() {
                resetCodeButton(originalWidth);
            }

            @Override
            public void onTick(long millisUntilFinished) {

                codeButton.setText(millisUntilFinished / 1000 + "");
            }
        }.start();
    }

    @Override
    public void onUnbindSuccess(String msg) {
        // Clearing the flag makes the next opening of this screen start in bind mode.
        SdkConstants.isBindEmail = false;
        showToast(msg);
        finish();
    }

    @Override
    public void onUnbindError(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Read on each call, so every check follows SdkConstants.isBindEmail as it is at that moment.
     */
    public boolean isBound() {

        return SdkConstants.isBindEmail;

    }

    @Override
    public void showToast(String tip) {
        ToastUtils.show(tip);
    }

    @Override
    public void onSendCodeSuccess(String msg) {
        showToast(msg);
    }

    @Override
    public void onSendCodeError(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The ids are resolved by name at run time, so they are compared in an if chain. The back
        // icon closes the screen without sending any request.
        if (id == ResourceUtils.getResourceId("binding_email_bt", "id")) {
            submitBind();
        } else if (id == ResourceUtils.getResourceId("get_verification_code_btn", "id")) {
            sendCode();
        } else if (id == ResourceUtils.getResourceId("toolbar_left_iv", "id")) {
            this.finish();
        }
    }

    // 创建界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId("activity_bind_email", "layout"));

        EmailModel emailModel = new EmailModel();
        // The presenter is not stored here; its constructor calls setPresenter, which keeps it in
        // the field.
        new EmailPresenter(emailModel, this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops onTick and onFinish from changing the button after the activity is
            // destroyed.
            countDownTimer.cancel();
        }
    }


}
