/*
 * Sends the registration request and saves accounts locally, in both cases by handing the work to
 * shared utilities.
 */
package com.belvenor.jqgamesdk.login.register;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class RegisterModelImpl implements RegisterContract.RegisterModel {

    @Override
    public void register(String account, String pwd, String email, Observer<ResultContent<ResultRegisterBody>> callback) {
        // The register type comes from the string resource register_type_jq_account, and the fifth
        // builder argument is passed as an empty string. The observer is handed straight to
        // RetrofitUtils, which delivers the server reply to it.
        RetrofitUtils.getInstance().register(RequestBuilder.getInstance()
                .buildRegisterRequest(account, pwd, email,
                        ResourceUtils.getString(ResourceUtils.getResourceId("register_type_jq_account", "string")),
                        ""), callback);
    }

    @Override
    public void saveAccount(@NonNull String uid, @NonNull String account, @NonNull String pwd, @NonNull String token, @NonNull String loginType, @NonNull String phone) {
        // Storage is left entirely to AccountDao. The arguments pass through unchanged, including
        // the login type chosen by the presenter.
        AccountDao.saveAccount(uid, account, pwd, token, loginType, phone);
    }
}
