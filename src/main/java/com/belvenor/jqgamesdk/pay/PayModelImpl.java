/*
 * Sends the pay check for a user id through the shared request builder and Retrofit client, and
 * gives the server's reply to the caller's observer.
 */
package com.belvenor.jqgamesdk.pay;

import android.support.annotation.NonNull;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;

public class PayModelImpl implements PayContract.PayModel {

    @Override
    public void checkPay(@NonNull String uid, Observer<ResultContent<ResultPayCheckBody>> callback) {
        RetrofitUtils.getInstance().payCheck(RequestBuilder.getInstance().buildPayCheckRequest(uid), callback);
    }
}
