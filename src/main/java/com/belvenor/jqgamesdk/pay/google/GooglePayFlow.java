/*
 * Runs one Google Play in-app purchase for a PayActivity. Binding the billing service triggers a
 * backend order request, and a successful order supplies the product id and backend order id used
 * to launch the Play buy intent. The activity must forward its results to onActivityResult, which
 * saves the returned purchase data and signature locally before sending them to the backend for
 * verification. Every verification outcome consumes the Play purchase on a worker thread, and a
 * rejection or network failure also starts a GooglePayRetry poll over the stored orders. The bound
 * service and the fetched ids live in fields shared by these callbacks, and unbindBillingService
 * releases the binding.
 */
package com.belvenor.jqgamesdk.pay.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AlertDialog;

import com.android.vending.billing.IInAppBillingService;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAddOrderBody;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.googlepay.GooglePayOrderDao;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌支付流程:
 * 1,绑定谷歌支付服务(bindBillingService)
 * 2,调用JQ后台获取支付所需要的productId与JQ的订单号(addOrder)
 * 3,谷歌支付(launchPurchaseIntent)
 * 4,回调处理(GooglePayFlow.onActivityResult)
 * 5,本地保存订单并向JQ后台验证
 * (GooglePayFlow.onActivityResult -> GooglePayFlow.verifyPurchase)
 * 6,消耗谷歌支付单
 * (GooglePayFlow.verifyPurchase -> GooglePayFlow.consumePurchase)
 * 7,解绑谷歌支付(GooglePayFlow.unbindBillingService)
 **/

public class GooglePayFlow {
    /**
     * Set only by the 00000 branch of addOrder. launchPurchaseIntent and onActivityResult read
     * them later, so they stay null until the backend order succeeds.
     */
    private String jqOrderId;
    private String productId;
    private PayActivity payActivity;
    private PaymentInfo paymentInfo;
    /**
     * Null until onServiceConnected runs, and null again after a disconnect. launchPurchaseIntent
     * and consumePurchase call it without a null check, so the connection must be up when they
     * run.
     */
    private IInAppBillingService billingService;
    /**
     * Holds the result of bindService. True means the system accepted the bind request, not that
     * the service has connected yet.
     */
    private boolean bound;

    public GooglePayFlow(PayActivity activity, PaymentInfo paymentInfo) {
        this.payActivity = activity;
        this.paymentInfo = paymentInfo;
    }

    /**
     * Starts the whole flow; every later step is driven from onServiceConnected. The explicit
     * package limits the intent to the Play Store's billing service.
     */
    public void bindBillingService() {
        Intent serviceIntent =
                new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bound = payActivity.bindService(serviceIntent,
                serviceConnection,
                PayActivity.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            //在后台进行网络请求
            billingService = IInAppBillingService.Stub.asInterface(service);
            // The backend order is requested only here, after billingService is assigned, because
            // a successful order goes straight to launchPurchaseIntent, which calls
            // billingService.
            addOrder();
            LogUtils.logInfo("$Service", "mServiceInited:" + billingService);
        }
    };

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 must match the request code passed in launchPurchaseIntent. A missing RESPONSE_CODE
        // reads as 0, so success then rests on resultCode alone. A cancel may bring no intent.
        if (1001 == requestCode) {
            int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
            if (Activity.RESULT_OK == resultCode && data != null && responseCode == 0) {
                LogUtils.logInfo("$Msg", "responseCode1:" + responseCode);
                String signtureData = data.getStringExtra("INAPP_PURCHASE_DATA");  //获取购买信息
                String signture = data.getStringExtra("INAPP_DATA_SIGNATURE"); //获取签名
                LogUtils.logInfo("$signture", "signtureData: " + signtureData);
                LogUtils.logInfo("$signture", "signture: " + signture);
                // The purchase is stored before verification so that a failed or rejected
                // verification still leaves a record. GooglePayRetry can later resend that record
                // for the same uid.
                GooglePayOrderDao.saveOrder(paymentInfo.getUid(), jqOrderId, signtureData, signture);
                verifyPurchase(signtureData, signture, jqOrderId);
            } else {
                // A cancel, a Play error or missing data only closes the pay screen; payFail is
                // not called on this path.
                payActivity.finish();
            }
        }
    }

    /**
     * Sends the purchase JSON, its signature and the backend order id for verification. Only a
     * success deletes the stored order and reports the amount. A network error or rejection keeps
     * the order for retry, and the purchase is consumed in all three cases.
     */
    private void verifyPurchase(final String signtureData, String signture, final String jqOrderId) {
        RetrofitUtils.getInstance().googlePayVerify(RequestBuilder.getInstance().buildGooglePayVerifyBody(signtureData, signture, jqOrderId), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<JSONObject> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                // A fresh GooglePayRetry starts with retryCount 0, so its first poll runs after 10
                // * 2^0 = 10 seconds and resends the order saved in onActivityResult.
                new GooglePayRetry().scheduleRetry();
                consumePurchase(signtureData);
                payActivity.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_error_please_check_network", "string")));
            }

            @Override
            public void onComplete() {
            }

            private void handleResult(ResultContent<JSONObject> value) {
                // Consumption runs before the response code is checked, so it happens whatever
                // code the backend returns.
                consumePurchase(signtureData);
                String responseCode = value.getHead().getResponseCode();
                if (ResponseCodeConstant.SUCCESS.equals(responseCode)) {
                    // 删除本地存储的该条订单
                    GooglePayOrderDao.deleteOrder(jqOrderId);
                    ResourceUtils.reportPurchase(paymentInfo.getOrderAmount(), jqOrderId);
                    ResourceUtils.reportPayAmount(paymentInfo.getOrderAmount());
                    //验签成功，刷新ui
                    payActivity.paySuccess();
                } else {
                    new GooglePayRetry().scheduleRetry();
                    payActivity.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")));
                }
            }
        });
    }

    /**
     * Runs on a new thread because the AIDL consumePurchase call is synchronous. The token is read
     * from the purchase JSON and consumed with billing API version 3. If any of the six keys read
     * is missing, a JSONException skips the consume. Both exception types are only printed, so the
     * caller never learns of a failed consume.
     */
    private void consumePurchase(final String signtureData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(signtureData);
                    String orderId = jsonObject.getString("orderId");
                    String packageName = jsonObject.getString("packageName");
                    String productId = jsonObject.getString("productId");
                    String purchaseTime = jsonObject.getString("purchaseTime");
                    String purchaseState = jsonObject.getString("purchaseState");
                    String purchaseToken = jsonObject.getString("purchaseToken");
                    int responseCode = billingService.consumePurchase(3, payActivity.getPackageName(), purchaseToken);
                    LogUtils.logInfo("$Msg", "Comsume responseCode1: " + responseCode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Skipped only when the bind was refused; a binding whose service has not connected yet, or
     * has disconnected, is released too.
     */
    public void unbindBillingService() {
        if (bound) {
            payActivity.unbindService(serviceConnection);
        }
    }


    /**
     * Asks the backend to create an order from paymentInfo. Only the success code continues to
     * launchPurchaseIntent. Other codes end in payFail with the code appended to the message, and
     * network errors end in payFail with a check-network message.
     */
    public void addOrder() {
        RetrofitUtils.getInstance().addOrder(RequestBuilder.getInstance().buildAddOrderBody(paymentInfo), new Observer<ResultContent<ResultAddOrderBody>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<ResultAddOrderBody> value) {
                handleResult(value);
            }

            @Override
            public void onError(Throwable e) {
                payActivity.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_error_please_check_network", "string")));
            }

            @Override
            public void onComplete() {
            }

            private void handleResult(ResultContent<ResultAddOrderBody> value) {
                String responseCode = value.getHead().getResponseCode();
                // A string switch on a null responseCode throws NullPointerException instead of
                // reaching the default branch.
                switch (responseCode) {
                    case ResponseCodeConstant.SUCCESS:
                        jqOrderId = value.getBody().getOrderId();
                        productId = value.getBody().getProductId();
                        launchPurchaseIntent();
                        break;

                    case ResponseCodeConstant.AddOrder.ADD_ORDER_ERROR:
                        payActivity.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")) + ResponseCodeConstant.AddOrder.ADD_ORDER_ERROR);
                        break;
                    default:
                        payActivity.payFail(ResourceUtils.getString(ResourceUtils.getResourceId("pay_error", "string")) + value.getHead().getResponseCode());
                        break;
                }
            }
        });
    }


    /**
     * Requests a buy intent for productId as an "inapp" item with billing API version 3. On
     * RESPONSE_CODE 0 it starts the Play purchase UI with request code 1001, and the outcome comes
     * back through onActivityResult.
     */
    private void launchPurchaseIntent() {
        try {
            LogUtils.logInfo("$productId", "productId: " + productId);
            LogUtils.logInfo("$productId", "jqOrderId: " + jqOrderId);
            LogUtils.logInfo("$Service", "invokeGooglePay:" + billingService);
            Bundle buyIntentBundle = billingService.getBuyIntent(3,
                    payActivity.getPackageName(),
                    productId,
                    "inapp",
                    "");
            int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
            LogUtils.logInfo("$Msg", "responseCode0: " + responseCode);
            if (responseCode == 0) {
                PendingIntent pendingIntent =
                        buyIntentBundle.getParcelable("BUY_INTENT");
                payActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
                        1001,
                        new Intent(),
                        0,
                        0,
                        0);
            } else {
                // A nonzero code, a RemoteException or a failed IntentSender all show the failure
                // dialog rather than calling payFail.
                showPayFailDialog();
            }
        } catch (RemoteException e) {
            showPayFailDialog();
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            showPayFailDialog();
            e.printStackTrace();
        }
    }

    /**
     * Every failure shows the same pay_fail message, and the dialog's single button finishes the
     * activity.
     */
    private void showPayFailDialog() {
        new AlertDialog.Builder(payActivity).setTitle(ResourceUtils.getString(ResourceUtils.getResourceId("unable_to_pay", "string")))
                .setMessage(ResourceUtils.getString(ResourceUtils.getResourceId("pay_fail", "string")))
                .setPositiveButton(ResourceUtils.getResourceId("determine", "string"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payActivity.finish();
                    }
                })
                .create()
                .show();
    }
}
