package com.belvenor.jqgamesdk.ball.email;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import org.json.JSONObject;

/**
 * A thin layer over RequestBuilder and RetrofitUtils. Each method builds the JSON body and passes
 * the observer to the network call, with no checks or changes of its own.
 */
public class EmailModel implements EmailContract.Model {
    @Override
    public void sendVerificationCode(String email, String type, Observer<ResultContent<JSONObject>> observer) {
        // type is passed through unchanged ("1" bind, "2" unbind).
        String json = RequestBuilder.getInstance().verificationCodeBody(email,type);
        RetrofitUtils.getInstance().sendVerificationCode(json, observer);
    }

    @Override
    public void bindEmail(String uid, String email, String code, Observer<ResultContent<JSONObject>> observer) {
        String json = RequestBuilder.getInstance().bindEmailBody(uid, email, code);
        RetrofitUtils.getInstance().bindEmail(json, observer);
    }

    @Override
    public void unbindEmail(String uid, String code, Observer<ResultContent<JSONObject>> observer) {
        String json = RequestBuilder.getInstance().unbindEmailBody(uid, code);
        RetrofitUtils.getInstance().unBindEmail(json, observer);
    }
}
