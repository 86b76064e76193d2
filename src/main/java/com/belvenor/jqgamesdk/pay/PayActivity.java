/*
 * Hosts one payment. It reads a PaymentInfo from its launching intent and fails at once if any
 * required field is empty; otherwise it builds the pay presenter, whose start() asks the server
 * which payment path to use. The presenter then calls either showWebPay, which places a web pay
 * fragment in the content container, or startGooglePay, which creates the Google Play billing flow
 * and binds its service. Results reach the host through the static SdkCallbacks.payCallback in
 * payFail or paySuccess, and both of them close the activity.
 */
package com.belvenor.jqgamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.belvenor.jqgamesdk.base.BaseActivity;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.pay.google.GooglePayFlow;
import com.belvenor.jqgamesdk.pay.web.WebPayFragment;
import com.belvenor.jqgamesdk.utils.ActivityHelper;
import com.belvenor.jqgamesdk.utils.FragmentUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.ToastUtils;

public class PayActivity extends BaseActivity implements PayContract.PayView {

    private PayContract.PayPresenter presenter;
    private PaymentInfo paymentInfo;

    private GooglePayFlow googlePay;

    /**
     * The extra key "paymentInfo" must match the key that onCreate reads and the key that
     * showWebPay passes on to the fragment.
     */
    public static Intent newIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("paymentInfo", paymentInfo);
        return intent;
    }

    private void checkPaymentInfo() {
        // Bill number, amount, uid and product code are all required, and any one of them being
        // empty fails the payment before any server call is made.
        if (TextUtils.isEmpty(paymentInfo.getCpBillNo()) || TextUtils.isEmpty(paymentInfo.getOrderAmount()) || TextUtils.isEmpty(paymentInfo.getUid()) || TextUtils.isEmpty(paymentInfo.getProductCode())) {
            showToast(ResourceUtils.getString(ResourceUtils.getResourceId("fill_in_completely", "string")));
            payFail(ResourceUtils.getString(ResourceUtils.getResourceId("fill_in_completely", "string")));
            finish();
        }
    }

    @Override
    public String getUid() {
        // Returns an empty string instead of null when no payment info is held, because the
        // presenter passes this value straight into the pay check.
        return paymentInfo != null ? paymentInfo.getUid() : "";
    }

    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWebPay(String payUrl) {
        WebPayFragment webPayFragment = WebPayFragment.newInstance();
        Bundle args = new Bundle();
        // The bank-card flag is false on this path. The argument keys come from string resources,
        // so the fragment has to read them under the same resource names.
        args.putBoolean(ResourceUtils.getString(ResourceUtils.getResourceId("key_is_bank_card_web_pay", "string")), false);
        args.putString(ResourceUtils.getString(ResourceUtils.getResourceId("key_pay_url", "string")), payUrl);
        args.putParcelable("paymentInfo", paymentInfo);
        webPayFragment.setArguments(args);
        FragmentUtils.replaceFragment(getSupportFragmentManager(), webPayFragment, ResourceUtils.getResourceId("content_fl", "id"));
    }

    @Override
    public void startGooglePay() {
        googlePay = new GooglePayFlow(this, paymentInfo);
        // googlePay is kept in a field so that onActivityResult and onDestroy can reach the flow;
        // binding the billing service starts its work.
        googlePay.bindBillingService();
    }

    @Override
    public void payFail(String errorMsg) {
        ToastUtils.show(errorMsg);

        if (SdkCallbacks.payCallback != null) {
            SdkCallbacks.payCallback.onFail(errorMsg);
        }

        finish();
    }

    /**
     * Mirrors payFail: it shows a toast, calls the host callback if one is set, and then finishes.
     */
    public void paySuccess() {
        String msg = ResourceUtils.getString(ResourceUtils.getResourceId("pay_success", "string"));
        ToastUtils.show(msg);

        if (SdkCallbacks.payCallback != null) {
            SdkCallbacks.payCallback.onSuccess(msg);
        }

        finish();
    }

    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // googlePay exists only once startGooglePay has run; the web pay path has none.
        if (googlePay != null) {
            googlePay.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId("activity_pay", "layout"));

        paymentInfo = getIntent().getParcelableExtra("paymentInfo");
        // A failed field check ends the pay: it has called finish(), so the pay check does not run.
        checkPaymentInfo();
        if (isFinishing()) {
            return;
        }

        // The presenter's constructor hands itself to this activity through setPresenter, and
        // start() then sends the pay check for the uid returned by getUid.
        PayModelImpl model = new PayModelImpl();
        PayPresenterImpl presenter = new PayPresenterImpl(this, model);
        presenter.start();

        ActivityHelper.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbind google play
        if (googlePay != null) {
            googlePay.unbindBillingService();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so it neither closes this activity nor reaches
        // the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true; // disable backKey
        }
        return super.onKeyDown(keyCode, event);
    }
}
