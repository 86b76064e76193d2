/*
 * Contract for the pay screen: PayModel asks the server about a user's pay options with checkPay
 * and reports through an RxJava Observer. The view gives the uid and can show web pay, start
 * Google Pay, or report a failure.
 */
package com.belvenor.jqgamesdk.pay;

import com.belvenor.jqgamesdk.base.BasePresenter;
import com.belvenor.jqgamesdk.base.BaseView;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultPayCheckBody;

import io.reactivex.Observer;

/**
 * Pay MVP interfaces.
 */
public interface PayContract {
    interface PayView extends BaseView<PayPresenter> {
        String getUid();

        void showWebPay(String payUrl);

        void startGooglePay();

        void payFail(String errorMsg);
    }

    interface PayPresenter extends BasePresenter {
    }

    interface PayModel {
        void checkPay(String uid, Observer<ResultContent<ResultPayCheckBody>> callback);
    }
}
