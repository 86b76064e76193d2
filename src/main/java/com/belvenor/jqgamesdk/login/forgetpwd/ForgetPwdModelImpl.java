/*
 * Sends the account and email to the server: RequestBuilder builds the parameters, RetrofitUtils
 * makes the call, and the presenter's observer receives the result.
 */
package com.belvenor.jqgamesdk.login.forgetpwd;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

public class ForgetPwdModelImpl implements ForgetPwdContract.ForgetPwdModel {

    @Override
    public void submitAccount(String account, String email, Observer<ResultContent<JSONObject>> observer) {
        RetrofitUtils.getInstance().submitAccountAndEmail(RequestBuilder.getInstance().getSubmitAccountParams(account, email), observer);
    }
}
