/*
 * Drives SDK initialisation and a first login through the U8SDK host and the JingQi plug-in, with
 * the host's results collected by SdkTestCase's RECORDER. Going by these tests, host result 1
 * means init succeeded, 2 means the server refused init, and 4 means login. One test points the
 * shared RetrofitUtils at a second SdkServer that knows no game and puts the usual service back in
 * finally. Another builds the host by hand, so the plug-in's activity callback runs onCreate
 * before any JingQiUser exists, and it checks that login still goes ahead.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.request.RequestService;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.ssu8.example.GameActivity;
import com.ssu8.sdk.SDKParams;
import com.ssu8.sdk.U8SDK;

import android.database.Cursor;
import android.support.v4.app.FragmentActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import sdkserver.SdkServer;
import zalrilin.com.jingqihkmatw.JingQiActivity;
import zalrilin.com.jingqihkmatw.JingQiSDK;
import zalrilin.com.jingqihkmatw.JingQiUser;

public class InitAndLoginTest extends SdkTestCase {

    @Test
    public void initReachesHostResultOne() throws Exception {
        startGame();
        // hostResults keeps the order of arrival, so index 0 shows that init's answer is the first
        // thing the host receives.
        assertEquals(1, (int) hostResults.get(0));
    }

    @Test
    public void serverThatRefusesInitGivesHostResultTwo() throws Exception {
        SdkServer refusing = SdkServer.start(); // knows no game: init answers 30035
        // RetrofitUtils is a singleton, so its private mService is saved here and restored in
        // finally; otherwise later tests would send to a stopped server.
        Field service = RetrofitUtils.class.getDeclaredField("mService");
        service.setAccessible(true);
        Object usual = service.get(RetrofitUtils.getInstance());
        try {
            // The Gson converter and RxJava2 adapter are needed because RequestService answers are
            // consumed as observables of Gson-decoded bodies.
            service.set(RetrofitUtils.getInstance(), new Retrofit.Builder().baseUrl(refusing.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(RequestService.class));
            // launchGame is used instead of startGame because startGame waits for result 1, which
            // never arrives here.
            launchGame();
            waitFor("host result 2", () -> hostResults.contains(2));
            // This is checked after 2 has arrived, so a refused init reports only the refusal and
            // never success.
            assertFalse(hostResults.contains(1));
        } finally {
            service.set(RetrofitUtils.getInstance(), usual);
            refusing.stop();
        }
    }

    @Test
    public void loginGoesOnWhenChannelInitAnswersBeforeTheGameInits() throws Exception {
        // A host that starts the plug-in's activity callback before it creates JingQiUser.
        FragmentActivity game = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        U8SDK host = U8SDK.getInstance();
        // An empty parameter map is enough for the host to start.
        host.init(game, new SDKParams(new HashMap<String, String>()));
        host.setSDKListener(RECORDER);
        host.setActivityCallback(new JingQiActivity());
        // onCreate runs the plug-in's activity callback, which starts channel init before any
        // JingQiUser has been made.
        host.onCreate();
        // The init log line from the JingQiSDK tag marks that the channel init has already
        // answered.
        waitFor("channel init answered", () -> ShadowLog.getLogsForTag("JingQiSDK").stream()
                .anyMatch(log -> log.msg.contains("initJingQiSDK")));
        // The user is created only after that answer; result 1 must still reach the host, and
        // login must still open the login screen.
        JingQiUser user = new JingQiUser(game);
        waitFor("host result 1", () -> hostResults.contains(1));
        user.login();
        startedActivity(LoginActivity.class);
    }

    @Test
    public void firstLoginWithAccountAndPassword() throws Exception {
        // The account is registered on the server before the game starts, so the login screen has
        // something to log in to.
        String uid = registerAccount("player01", "secret1");
        GameActivity game = startGame();
        LoginActivity login = login(game, "player01", "secret1");
        assertEquals(uid, authResult.getUserID());
        // Signed with the game's client_key for the host's server.
        assertEquals(JingQiSDK.stringToMD5("gameAppkey=example_client_key&userType=0&openId=" + uid
                + "&timestamp=" + authResult.getTimestamp()), authResult.getSign());
        assertEquals(uid, SdkConstants.loginUid);
        assertTrue(login.isFinishing());
        // A successful login leaves exactly one row in the local account table, which later
        // game.login calls use for automatic login.
        Cursor saved = AccountDao.queryAccounts();
        assertEquals(1, saved.getCount());
        saved.close();
    }
}
