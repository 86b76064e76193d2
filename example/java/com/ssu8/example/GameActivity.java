/*
 * Plays the game side of the host SDK for the example run: onCreate hands U8SDK the channel params
 * and a result listener, sets JingQiActivity as the activity callback, builds the JingQiUser and
 * JingQiPay plug-ins and then calls sdk.onCreate. Each lifecycle step, new intent, activity result
 * and key event goes on to the U8SDK singleton after the activity's own handling. The public
 * methods build fixed role and order data and call the plug-ins, and every host result code is
 * kept so a test can poll for it.
 */
package com.ssu8.example;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.ssu8.sdk.PayParams;
import com.ssu8.sdk.SDKParams;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.UserExtraData;
import com.ssu8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zalrilin.com.jingqihkmatw.JingQiActivity;
import zalrilin.com.jingqihkmatw.JingQiPay;
import zalrilin.com.jingqihkmatw.JingQiUser;

/**
 * Stands for a game that loads the channel plug-in through the host SDK: it gives the host
 * itself and the channel params, forwards its lifecycle, and calls login, pay, role data,
 * logout and exit like a game would. Host results: 1 init finished, 4 login, 10/11 pay.
 */
public class GameActivity extends FragmentActivity {
    /**
     * Every code passed to onResult, in arrival order and with repeats kept; hasHostResult only
     * checks membership, so a code seen once stays seen.
     */
    private final List<Integer> hostResults = new ArrayList<Integer>();
    private JingQiUser user;
    private JingQiPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", "10001");
        params.put("client_key", "example_client_key");
        // 6 is the only amount with purchase_ and productCode_ entries here.
        params.put("purchase_6", "6.00 USD");
        params.put("productCode_6", "jq.coin_6");
        U8SDK sdk = U8SDK.getInstance();
        sdk.init(this, new SDKParams(params));
        // Registered before the plug-ins are built and before sdk.onCreate, so any result reported
        // from those steps reaches hostResults.
        sdk.setSDKListener(new U8SDK.IU8SDKListener() {
            @Override
            public void onResult(int code, String msg) {
                hostResults.add(code);
                System.out.println("host result " + code + ": " + msg);
            }

            @Override
            public void onAuthResult(UToken token) {
                System.out.println("host auth result: " + token);
            }
        });
        sdk.setActivityCallback(new JingQiActivity());
        user = new JingQiUser(this);
        pay = new JingQiPay(this);
        sdk.onCreate();
    }

    /** Whether the host has received a result with this code. */
    public boolean hasHostResult(int code) {
        return hostResults.contains(code);
    }

    public void login() {
        user.login();
    }

    public void pay(int amount) {
        PayParams params = new PayParams();
        // The amount goes out as a string: pay(6) posts "6" with the description "6 coins", the
        // amount that has purchase_6 and productCode_6 entries.
        params.setPostAmount(String.valueOf(amount));
        params.setServerId("1");
        params.setServerName("Server 1");
        params.setPlayerId("role_1");
        params.setPlayerName("Hero");
        params.setPlayerLevel("10");
        params.setProductDesc(amount + " coins");
        params.setCustom("example");
        pay.pay(params);
    }

    public void submitExtraData(int dataType) {
        UserExtraData data = new UserExtraData();
        // The type code is passed through unchanged; role, level and server values are fixed.
        data.setDataType(dataType);
        data.setRoleID("role_1");
        data.setRoleName("Hero");
        data.setRoleLevel("10");
        data.setServerID(1);
        data.setServerName("Server 1");
        user.submitExtraData(data);
    }

    public void logout() {
        user.logout();
    }

    public void exit() {
        user.exit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        U8SDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The SDK sees each key event first; when it returns true, super is skipped and the
        // activity's own handling, such as the back key closing it, does not run.
        return U8SDK.getInstance().dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
