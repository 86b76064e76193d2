/*
 * Re-verifies Google Play purchases that are stored locally but not yet confirmed by the backend.
 * scheduleRetry posts a poll on the shared SDK handler. Each poll reads every stored order, sends
 * those belonging to the logged-in uid for verification, and then schedules itself again with a
 * growing delay. A verified order is reported, deleted from the store and consumed through a
 * short-lived billing service binding. The retry count, the delay and the current connection
 * belong to each instance, so separate instances poll independently.
 */
package com.belvenor.jqgamesdk.pay.google;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.belvenor.jqgamesdk.bean.db.GooglePayOrderInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.googlepay.GooglePayOrderCursor;
import com.belvenor.jqgamesdk.googlepay.GooglePayOrderDao;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class GooglePayRetry {
    private int retryCount = 0;
    private long retryDelay = 1;

    /**
     * The delay doubles every second call: counts 0 and 1 give 10 s, 2 and 3 give 20 s, and 4
     * gives 40 s. The count is never reset, and each poll calls this method again.
     */
    public void scheduleRetry() {
        // 延迟按 10s * 2^(次数/2) 递增
        retryDelay = (long) (10L * Math.pow(2, retryCount++ / 2));
        SdkCallbacks.handler.postDelayed(pollRunnable, retryDelay * 1000);
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            GooglePayOrderCursor cursor = new GooglePayOrderCursor(GooglePayOrderDao.queryOrders());
            try {
                // Orders stored for other uids stay in the store untouched and are read again on
                // each poll.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    final GooglePayOrderInfo info = cursor.toOrderInfo();
                    if (info.getUid().equals(SdkConstants.loginUid)) {
                        verifyOrder(info);
                    }
                }
            } finally {
                cursor.close();
            }

            // Rescheduling happens after the scan whether or not any order matched.
            scheduleRetry();
        }
    };


    private void verifyOrder(final GooglePayOrderInfo info) {
        LogUtils.logInfo("$Msg", "try times:" + retryCount);
        String signtureData = info.getPurchaseData();
        String signture = info.getSignature();
        final String jqOrderId = info.getJqOrderId();
        // The amount is the last underscore-separated part of the product id, so an id ending in
        // "_6" reports "6". An id with no underscore yields the whole id.
        final String payAmount = info.getProductId().split("_")[info.getProductId().split("_").length - 1];
        RetrofitUtils.getInstance().googlePayVerify(RequestBuilder.getInstance().buildGooglePayVerifyBody(signtureData, signture, jqOrderId), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResult(value);
            }

            // A network error leaves the order stored, so the next poll sends it again.
            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            // Any code other than success also leaves the order stored for the next poll.
            private void handleResult(ResultContent<JSONObject> value) {
                String responseCode = value.getHead().getResponseCode();
                if (ResponseCodeConstant.SUCCESS.equals(responseCode)) {
                    ResourceUtils.reportPurchase(payAmount, jqOrderId);
                    ResourceUtils.reportPayAmount(payAmount);
                    // 删除本地存储的该条订单
                    GooglePayOrderDao.deleteOrder(jqOrderId);
                    bindAndConsume(info.getPurchaseToken());
                }
            }
        });
    }

    private IInAppBillingService billingService;
    private ServiceConnection serviceConnection;

    /**
     * Binds the billing service for a single consume. The connection callback consumes the token
     * and then unbinds right away.
     */
    private void bindAndConsume(final String purchaseToken) {
        // Replaces the previous connection, so unbindService always acts on the latest binding.
        serviceConnection = new ServiceConnection() {
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
            }

            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
                try {
                    billingService.consumePurchase(3, ResourceUtils.getContext().getPackageName(), purchaseToken);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService();
            }
        };
        bindService();
    }

    public void bindService() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        ResourceUtils.getContext().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * billingService is set only inside onServiceConnected, so a bind that never connected is not
     * released here.
     */
    public void unbindService() {
        if (billingService != null) {
            ResourceUtils.getContext().unbindService(serviceConnection);
        }
    }
}
