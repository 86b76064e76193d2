/*
 * Changes the logged-in account's password: onCreate wires the toolbar back icon and the submit
 * button, submit checks both fields, encrypts them and sends them with SdkConstants.loginUid, and
 * the answer code decides the message shown. On success the encrypted new password is also written
 * into the locally saved account row before the screen closes; on any failure the screen stays
 * open.
 */
package com.belvenor.jqgamesdk.ball.modifypwd;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.AccountCursor;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.db.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 修改密码: the old and the new password of the logged-in account.
 */
public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdEt;
    private EditText newPwdEt;

    private void showMessage(int stringId) {
        ToastUtils.show(ResourceUtils.getString(stringId));
    }

    /**
     * The saved row of the logged-in uid keeps the new password, so the next login with it works.
     */
    private void savePwd(String pwd) {
        // Walks the saved rows in query order and stops at the first whose uid equals loginUid;
        // with no match nothing is written.
        AccountCursor cursor = new AccountCursor(AccountDao.queryAccounts());
        AccountInfo saved = null;
        while (saved == null && cursor.moveToNext()) {
            AccountInfo info = cursor.toAccountInfo();
            if (TextUtils.equals(info.getUid(), SdkConstants.loginUid)) {
                saved = info;
            }
        }
        // Closed before saving, whether or not a row matched.
        cursor.close();
        if (saved != null) {
            // Every field but the password is copied from the matched row, so token, login type
            // and phone stay as they were.
            AccountDao.saveAccount(saved.getUid(), saved.getAccount(), pwd, saved.getToken(), saved.getLoginType(), saved.getPhone());
        }
    }

    private void submit() {
        // Both values are trimmed, so "  abc123 " is checked and sent as "abc123".
        String oldPwd = oldPwdEt.getText().toString().trim();
        String newPwd = newPwdEt.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
            showMessage(ResourceUtils.getResourceId("please_enter_the_pwd", "string"));
            return;
        }
        // Only the new password is held to the minimum length from the pwd_min_length resource;
        // the old one only has to be non-empty.
        if (newPwd.length() < ResourceUtils.getInteger(ResourceUtils.getResourceId("pwd_min_length", "integer"))) {
            showMessage(ResourceUtils.getResourceId("pwd_length", "string"));
            return;
        }
        // Encrypted once and reused, so the value stored by savePwd is the one sent to the server,
        // the same encrypted form the first-login presenter saves.
        final String encryptedPwd = EncryptUtils.encrypt(newPwd);
        RetrofitUtils.getInstance().modifyPwd(RequestBuilder.getInstance().buildModifyPwdRequest(SdkConstants.loginUid,
                EncryptUtils.encrypt(oldPwd), encryptedPwd), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> content) {
                String code = content.getHead().getResponseCode();
                // Codes other than these three show nothing and leave the screen open.
                if (ResponseCodeConstant.SUCCESS.equals(code)) {
                    savePwd(encryptedPwd);
                    showMessage(ResourceUtils.getResourceId("modify_pwd_success", "string"));
                    finish();
                } else if (ResponseCodeConstant.ModifyPwd.OLD_PWD_ERROR.equals(code)) {
                    showMessage(ResourceUtils.getResourceId("old_pwd_error", "string"));
                } else if (ResponseCodeConstant.ModifyPwd.ACCOUNT_NO_EXIST.equals(code)) {
                    showMessage(ResourceUtils.getResourceId("account_no_exist", "string"));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request failure, not only a lost connection, shows the check-internet
                // message.
                showMessage(ResourceUtils.getResourceId("check_internet", "string"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the submit button have this listener, so any other id means
        // submit.
        if (v.getId() == ResourceUtils.getResourceId("toolbar_left_iv", "id")) {
            finish();
        } else {
            submit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId("activity_modify_pwd", "layout"));
        ((TextView) findViewById(ResourceUtils.getResourceId("toolbar_tv", "id"))).setText(ResourceUtils.getResourceId("modify_pwd", "string"));
        oldPwdEt = (EditText) findViewById(ResourceUtils.getResourceId("old_pwd_et", "id"));
        newPwdEt = (EditText) findViewById(ResourceUtils.getResourceId("new_pwd_et", "id"));
        findViewById(ResourceUtils.getResourceId("toolbar_left_iv", "id")).setOnClickListener(this);
        findViewById(ResourceUtils.getResourceId("submit_btn", "id")).setOnClickListener(this);
    }
}
