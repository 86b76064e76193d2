package com.ssu8.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import com.belvenor.jqgamesdk.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

/**
 * Runs the example game against the local SDK server: init, then login, and prints what the
 * login screen shows. Run with
 * {@code mvn -q test -Dtest=ExampleLauncher -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExampleLauncher {

    @Test
    public void run() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            server.addGame("10001");
            // Read once by the SDK, so set before any SDK class loads.
            System.setProperty("jqgamesdk.baseUrl", server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                    new ComponentName("com.android.vending", BillingStandIn.class.getName()),
                    new BillingStandIn(app));

            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            // Server answers arrive on an io thread and reach the SDK only while the main looper idles.
            for (int i = 0; i < 1000 && !game.hasHostResult(1); i++) {
                idle();
            }
            assertTrue("init did not reach host result 1 (see the output above)", game.hasHostResult(1));

            game.login();
            Intent started = shadowOf(app).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
            for (int i = 0; i < 20; i++) {
                idle();
            }
            System.out.println("The login screen shows:");
            print(login.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /** Prints the text and hint of every visible text view (buttons and edit texts included). */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() == null ? "" : " hint \"" + text.getHint() + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
