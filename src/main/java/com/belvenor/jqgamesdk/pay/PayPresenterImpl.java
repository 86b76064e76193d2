/*
 * Picks the payment path from the server's answer. start() sends the pay check for the view's uid.
 * On a SUCCESS code it opens web pay when the body carries a change-pay URL and Google Play
 * billing when it does not. Any other code, and any error in the request, reports failure through
 * the view, which closes the pay screen.
 */
package com.belvenor.jqgamesdk.pay;

import android.text.TextUtils;

import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayView view;
    private PayContract.PayModel model;

    public PayPresenterImpl(PayContract.PayView view, PayContract.PayModel model) {
        this.view = view;
        this.model = model;

        view.setPresenter(this);
    }

    @Override
    public void start() {
        model.checkPay(view.getUid(), new Observer<ResultContent<ResultPayCheckBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultPayCheckBody> content) {
                // SUCCESS is the receiver of equals, so a null response code falls into the
                // failure branch.
                if (ResponseCodeConstant.SUCCESS.equals(content.getHead().getResponseCode())) {
                    String changePayUrl = content.getBody().getChangePayUrl();
                    // TextUtils.isEmpty treats both null and an empty string as no URL, so either
                    // case chooses Google Play.
                    if (TextUtils.isEmpty(changePayUrl)) {
                        view.startGooglePay();
                    } else {
                        view.showWebPay(changePayUrl);
                    }
                } else {
                    view.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_request_fail", "string")));
                }
            }

            @Override
            public void onError(Throwable e) {
                view.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_request_fail", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
