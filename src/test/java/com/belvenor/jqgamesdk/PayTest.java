/*
 * Tests the example game's pay flow from pay(6) onward. The pay screen then either sends the
 * player to Google Play, through the billing service that SdkTestCase binds, or shows a web pay
 * page when the sdkserver.payUrl property is set, or shows a fail dialog when the billing service
 * is not selling. Play purchases come back through onActivityResult with request code 1001: a
 * verified order is removed from GooglePayOrderDao and the host gets result 10, while a rejected
 * one stays stored for GooglePayRetry and the host gets 11. GooglePayRetry polls on
 * SdkCallbacks.handler with a delay that grows.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.result.ResultAddOrderBody;
import com.belvenor.jqgamesdk.common.SdkCallbacks;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.googlepay.GooglePayOrderDao;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.pay.google.GooglePayRetry;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.ssu8.example.GameActivity;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PayTest extends SdkTestCase {
    private static final String PAY_URL = "https://pay.example/pay";
    /**
     * The counter is static and never reset, so account names stay unique for the whole JVM, whose
     * server keeps every account.
     */
    private static int accounts;

    @Test
    public void googlePlayPurchaseIsVerified() throws Exception {
        // The billing service is told to sell, so the Play screen returns a purchase.
        billing.sellForTest(true);
        PayActivity pay = payAsNewPlayer();
        Intent bought = playScreen(pay);
        // The purchase is handed back as the Play screen's result, with the request code the SDK
        // used.
        shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, bought);
        waitFor("host result 10", () -> hostResults.contains(10));
        // After verification, the stored order row is removed.
        assertEquals(0, orderRows());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void cancelledPlayScreenClosesPayScreen() throws Exception {
        billing.sellForTest(true);
        PayActivity pay = payAsNewPlayer();
        playScreen(pay);
        // A cancel carries no purchase data, so no order row is stored.
        shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertTrue(pay.isFinishing());
        assertEquals(0, orderRows());
    }

    @Test
    public void unpaidAnswerShowsFailDialogThatClosesPayScreen() throws Exception {
        PayActivity pay = payAsNewPlayer(); // the stand-in does not sell
        // sellForTest was not called, so the SDK ends up at the AlertDialog.
        waitFor("fail dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string("unable_to_pay"), ((TextView) dialog.findViewById(ResourceUtils.getResourceId("alertTitle", "id"))).getText().toString());
        // The dialog's positive button closes the pay screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPayPageWhenServerGivesAddress() throws Exception {
        // The property is set before paying so the server answers with the page address, and it is
        // cleared in finally so later tests go to Play.
        System.setProperty("sdkserver.payUrl", PAY_URL);
        try {
            PayActivity pay = payAsNewPlayer();
            waitFor("web pay page", () -> pay.findViewById(ResourceUtils.getResourceId("pay_wv", "id")) != null);
            shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_CANCELED, null); // web pay: no Play purchase to hand it to
            WebView web = (WebView) view(pay, "pay_wv");
            String url = shadowOf(web).getLastLoadedUrl();
            String prefix = PAY_URL + "?jsonData=";
            assertTrue(url, url.startsWith(prefix));
            // The jsonData query value is URL-decoded into JSON; for pay(6) it carries jq.coin_6
            // and "6.00 USD" for the logged-in uid.
            JSONObject payment = new JSONObject(URLDecoder.decode(url.substring(prefix.length()), "UTF-8"));
            assertEquals(SdkConstants.loginUid, payment.getString("uid"));
            assertEquals("jq.coin_6", payment.getString("productCode"));
            assertEquals("6.00 USD", payment.getString("orderAmount"));
            // The return_game URL is intercepted, and it closes the pay screen.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, string("return_game")));
            assertTrue(pay.isFinishing());
        } finally {
            System.clearProperty("sdkserver.payUrl");
        }
    }

    @Test
    public void retryPollVerifiesStoredOrderAndConsumesIt() throws Exception {
        loggedInGame();
        String uid = SdkConstants.loginUid;
        String orderId = addOrder(uid);
        billing.sellForTest(true);
        // The buy intent's saved intent holds the purchase data and signature, as the Play
        // purchase screen would return them.
        Intent bought = shadowOf((PendingIntent) billing.getBuyIntent(3, app.getPackageName(), "jq.coin_6", "inapp", "")
                .getParcelable("BUY_INTENT")).getSavedIntent();
        String data = bought.getStringExtra("INAPP_PURCHASE_DATA");
        // Storing the order locally puts it in the state of a purchase that is still waiting for
        // verification.
        GooglePayOrderDao.saveOrder(uid, orderId, data, bought.getStringExtra("INAPP_DATA_SIGNATURE"));
        new GooglePayRetry().scheduleRetry();
        // The first retry delay is 10 s, as the next test shows, so idling 10 s lets the poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the poll verifies and removes the order", () -> orderRows() == 0);
        // The SDK binds again to consume the item; an unbound connection shows that it also
        // released that binding.
        waitFor("consumed through a fresh binding, then unbound", () -> !shadowOf(app).getUnboundServiceConnections().isEmpty());
        // 8: the item is no longer owned, the SDK has consumed it.
        assertEquals(8, billing.consumePurchase(3, app.getPackageName(), new JSONObject(data).getString("purchaseToken")));
    }

    @Test
    public void retryDelayDoublesEverySecondTry() {
        GooglePayRetry retry = new GooglePayRetry();
        // The delay of the last task scheduled on this looper, minus the current uptime, is the
        // retry delay.
        ShadowLooper looper = shadowOf(SdkCallbacks.handler.getLooper());
        // The delays 10, 10, 20, 20, 40 seconds: tries one and two wait 10 s, three and four wait
        // 20 s, and five waits 40 s.
        for (long seconds : new long[] {10, 10, 20, 20, 40}) {
            retry.scheduleRetry();
            assertEquals(seconds * 1000, looper.getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            // The queued poll is removed so it never runs, but the same retry object keeps
            // counting its tries.
            SdkCallbacks.handler.removeCallbacksAndMessages(null);
        }
    }

    @Test
    public void payWhileLoggedOutEndsAtFieldCheck() throws Exception {
        startGame().pay(6); // no uid: a required field is missing
        PayActivity pay = startedActivity(PayActivity.class);
        assertTrue(pay.isFinishing());
        runFor(1000); // time for a pay check's answer, were one sent
        assertEquals(string("fill_in_completely"), lastToast());
        // Only init (1) and the pay failure (11) reach the host, in that order.
        assertEquals(Arrays.asList(1, 11), hostResults);
    }

    @Test
    public void rejectedVerificationKeepsOrderForRetry() throws Exception {
        billing.sellForTest(true);
        PayActivity pay = payAsNewPlayer();
        Intent bought = playScreen(pay);
        // Changing the product to jq.coin_60 makes the purchase data no longer match the jq.coin_6
        // order, so verification is rejected.
        String data = bought.getStringExtra("INAPP_PURCHASE_DATA").replace("jq.coin_6", "jq.coin_60");
        shadowOf(pay).callOnActivityResult(1001, Activity.RESULT_OK, bought.putExtra("INAPP_PURCHASE_DATA", data));
        waitFor("host result 11", () -> hostResults.contains(11));
        assertEquals(string("pay_fail"), lastToast());
        // The rejected order stays stored, so GooglePayRetry can try it again.
        assertEquals(1, orderRows());
        assertTrue(pay.isFinishing());
    }

    /** A new account registered and logged in on a started game. */
    private GameActivity loggedInGame() throws InterruptedException {
        // The pre-increment makes the first account paytest1.
        String account = "paytest" + ++accounts;
        registerAccount(account, "secret1");
        GameActivity game = startGame();
        login(game, account, "secret1");
        return game;
    }

    /** A new player's game pays 6 (purchase_6 / productCode_6): the pay screen. */
    private PayActivity payAsNewPlayer() throws InterruptedException {
        loggedInGame().pay(6);
        return startedActivity(PayActivity.class);
    }

    /** Waits for the buy intent (request code 1001); returns the purchase the Play screen gives back. */
    private Intent playScreen(PayActivity pay) throws InterruptedException {
        waitFor("buy intent started", () -> shadowOf(pay).getLastIntentSenderRequest() != null);
        // The SDK starts the buy intent with request code 1001, the same code the tests pass to
        // callOnActivityResult.
        assertEquals(1001, shadowOf(pay).getLastIntentSenderRequest().requestCode);
        // The purchase screen's start is recorded on the application's shadow, not on the pay
        // screen's.
        Intent bought = shadowOf(app).getNextStartedActivity();
        assertEquals(BillingStandIn.ACTION_PURCHASE, bought.getAction());
        return bought;
    }

    private static int orderRows() {
        Cursor rows = GooglePayOrderDao.queryOrders();
        // The count is read before the cursor is closed.
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /** A real order of the server for that uid; returns its id. */
    private static String addOrder(String uid) throws InterruptedException {
        // The order is built by hand for the given uid, and the server assigns the order id that
        // is returned.
        PaymentInfo info = new PaymentInfo();
        info.setUid(uid);
        info.setCpBillNo("bill1");
        info.setOrderAmount("6.00 USD");
        info.setProductCode("jq.coin_6");
        ResultAddOrderBody order = answerOf("order added",
                o -> RetrofitUtils.getInstance().addOrder(RequestBuilder.getInstance().buildAddOrderBody(info), o));
        return order.getOrderId();
    }
}
