package com.belvenor.jqgamesdk.ball.email;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

import java.util.Map;

import org.json.JSONObject;

/**
 * A thin layer over RequestBuilder and RetrofitUtils. Each method builds the body map and passes
 * the observer to the network call, with no checks or changes of its own.
 */
public class EmailModel implements EmailContract.Model {
    @Override
    public void sendVerificationCode(String email, String type, Observer<ResultContent<JSONObject>> observer) {
        // type is passed through unchanged ("1" bind, "2" unbind).
        String codeMap = RequestBuilder.builder().verificationCodeBody(email,type);
        RetrofitUtils.getInstance().sendVerificationCode(codeMap, observer);
    }

    @Override
    public void bindEmail(String sdkLoginAccount, String email, String code, Observer<ResultContent<JSONObject>> observer) {
        String map = RequestBuilder.builder().bindEmailBody(sdkLoginAccount, email, code);
        RetrofitUtils.getInstance().bindEmail(map, observer);
    }

    @Override
    public void unbindEmail(String sdkLoginAccount, String code, Observer<ResultContent<JSONObject>> observer) {
        String map = RequestBuilder.builder().unbindEmailBody(sdkLoginAccount, code);
        RetrofitUtils.getInstance().unBindEmail(map, observer);
    }
}
