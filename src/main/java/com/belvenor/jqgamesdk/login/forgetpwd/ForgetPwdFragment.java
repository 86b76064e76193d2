/*
 * Shows the forgot-password form: account and email fields, a submit button and a progress bar,
 * each found by resource name. A click on submit goes to the presenter, which reads the fields
 * back through getAccount and getEmail and switches the loading state on and off.
 */
package com.belvenor.jqgamesdk.login.forgetpwd;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.belvenor.jqgamesdk.base.BaseFragment;
import com.belvenor.jqgamesdk.utils.ToastUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;

public class ForgetPwdFragment extends BaseFragment implements View.OnClickListener, ForgetPwdContract.ForgetPwdView {

    private ForgetPwdContract.ForgetPwdPresenter presenter;
    private EditText accountEt;
    private EditText emailEt;
    private Button submitBtn;
    private ProgressBar progressBar;

    /**
     * Views are looked up by name through ResourceUtils; if the layout has no submit_btn,
     * findViewById returns null and setOnClickListener throws.
     */
    private void initViews(View contentView) {
        accountEt = (EditText) contentView.findViewById(ResourceUtils.getResourceId("account_et", "id"));
        emailEt = (EditText) contentView.findViewById(ResourceUtils.getResourceId("email_et", "id"));
        submitBtn = (Button) contentView.findViewById(ResourceUtils.getResourceId("submit_btn", "id"));
        progressBar = (ProgressBar) contentView.findViewById(ResourceUtils.getResourceId("pb", "id"));
        submitBtn.setOnClickListener(this);
    }

    public static ForgetPwdFragment newInstance() {
        return new ForgetPwdFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(ResourceUtils.getResourceId("fragment_forget_pwd", "layout"), container, false);
        initViews(contentView);
        return contentView;
    }

    /**
     * The presenter's constructor calls this; until then presenter is null, so a click that
     * arrived before the presenter existed would throw.
     */
    @Override
    public void setPresenter(ForgetPwdContract.ForgetPwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public String getAccount() {
        // Trimmed, so leading or trailing spaces never reach the presenter's account and email
        // checks.
        return accountEt.getText().toString().trim();
    }

    @Override
    public String getEmail() {
        return emailEt.getText().toString().trim();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showLoading() {
        // The button is disabled while a request is pending so the form cannot be sent twice;
        // hideLoading enables it again.
        progressBar.setVisibility(View.VISIBLE);
        submitBtn.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        progressBar.setVisibility(View.GONE);
        submitBtn.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is looked up by the same name as in initViews, so only the submit button matches.
        if (id == ResourceUtils.getResourceId("submit_btn", "id")) {
            presenter.submit();
        }
    }
}
