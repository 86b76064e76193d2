package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.ssu8.example.GameActivity;
import com.ssu8.sdk.U8SDK;
import com.ssu8.sdk.verify.UToken;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;
import zalrilin.com.jingqihkmatw.JingQiSDK;

/**
 * Runs the SDK as the example game joins it, against the server stand-in on 127.0.0.1 (one per
 * test JVM: the SDK reads its address once) and the billing stand-in bound for the Play intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected static SdkServer server;

    protected Application app;
    protected BillingStandIn billing;
    protected static final List<Integer> hostResults = new ArrayList<>();
    protected static UToken authResult;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = SdkServer.start();
            server.addGame("10001");
            System.setProperty("jqgamesdk.baseUrl", server.baseUrl());
        }
        app = RuntimeEnvironment.getApplication();
        ResourceUtils.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The host, the plug-in and the float ball are process-wide singletons: each test starts a new game.
        setStatic(U8SDK.class, "instance", null);
        setStatic(JingQiSDK.class, "_instance", null);
        setStatic(JqGame.class, "floatBall", null);
        hostResults.clear();
        authResult = null;
        SdkConstants.isLoggedIn = false;
        SdkConstants.loginUid = null;
        billing = new BillingStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", BillingStandIn.class.getName()), billing);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Lets the main looper run (10 ms of its clock a step) until the condition holds, 10 s at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Runs the main looper for that long, of its clock and of real time (server answers included). */
    protected static void runFor(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** The example game, started and initialised (host result 1). */
    protected GameActivity startGame() throws InterruptedException {
        GameActivity game = launchGame();
        waitFor("init reaches host result 1", () -> hostResults.contains(1));
        return game;
    }

    /** Starts the example game, its host results recorded here. */
    protected GameActivity launchGame() {
        return Robolectric.buildActivity(RecordingGame.class).setup().get();
    }

    /** Records what the host receives. */
    protected static final U8SDK.IU8SDKListener RECORDER = new U8SDK.IU8SDKListener() {
        @Override
        public void onResult(int code, String msg) {
            hostResults.add(code);
        }

        @Override
        public void onAuthResult(UToken token) {
            authResult = token;
        }
    };

    /** The example game, with the host results recorded from its first moment on. */
    public static class RecordingGame extends GameActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            U8SDK.getInstance().setSDKListener(RECORDER);
        }
    }

    /** Registers an account through the SDK's register model; returns its uid. */
    protected static String registerAccount(String account, String pwd) throws InterruptedException {
        ResultRegisterBody body = answerOf("account registered",
                o -> new RegisterModelImpl().register(account, EncryptUtils.encrypt(pwd), "", o));
        return body.getUid();
    }

    /** Sends a request through the SDK and returns the body of its answer. */
    protected static <T> T answerOf(String what, Consumer<Observer<ResultContent<T>>> request) throws InterruptedException {
        final List<T> body = new ArrayList<>();
        request.accept(new Observer<ResultContent<T>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResultContent<T> result) {
                body.add(result.getBody());
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        });
        waitFor(what, () -> !body.isEmpty());
        return body.get(0);
    }

    /** Logs the game in on the first login screen: host result 4. Returns the login screen. */
    protected LoginActivity login(GameActivity game, String account, String pwd) throws InterruptedException {
        game.login();
        LoginActivity login = startedActivity(LoginActivity.class);
        type(login, "account_et", account);
        type(login, "pwd_et", pwd);
        click(login, "login_btn");
        waitFor("host result 4", () -> hostResults.contains(4));
        return login;
    }

    /** Builds the next activity the SDK started, which must be of this type. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static void click(Activity activity, String idName) {
        view(activity, idName).performClick();
    }

    protected static View view(Activity activity, String idName) {
        View view = activity.findViewById(ResourceUtils.getResourceId(idName, "id"));
        assertNotNull(idName, view);
        return view;
    }

    protected static String string(String name) {
        return ResourceUtils.getString(ResourceUtils.getResourceId(name, "string"));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
