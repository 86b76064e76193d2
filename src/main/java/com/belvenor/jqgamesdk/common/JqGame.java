/*
 * Static front door the game calls. init prepares ResourceUtils and asks the server whether the
 * game may start; login and pay park the game's callback in SdkCallbacks, then open the SDK's own
 * activity. Login state lives in SdkConstants and the float ball in one static field: onResume
 * shows it once logged in, while logout, exit and onDestroy remove it. commitRoleInfo sends the
 * role and only logs the answer.
 */
package com.belvenor.jqgamesdk.common;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.belvenor.jqgamesdk.ball.FloatBall;
import com.belvenor.jqgamesdk.bean.cp.LoginInfo;
import com.belvenor.jqgamesdk.bean.cp.PaymentInfo;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultInitBody;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.pay.PayActivity;
import com.belvenor.jqgamesdk.result.IResult;
import com.belvenor.jqgamesdk.result.OnExitListener;
import com.belvenor.jqgamesdk.result.ResponseCodeConstant;
import com.belvenor.jqgamesdk.utils.ActivityHelper;
import com.belvenor.jqgamesdk.utils.LogUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * The SDK's entry points for the game: init, login, logout, pay, exit, role info and the game
 * activity's lifecycle.
 */
public class JqGame {

    /**
     * The one ball shown across activities, or null when none is shown; set only in onResume and
     * cleared only in removeFloatBall.
     */
    private static FloatBall floatBall;

    /**
     * Keeps the application context, then asks the server whether this game may start.
     */
    public static void init(FragmentActivity activity, final IResult<String> result) {
        // Runs before the request, since the error path below reads its message through
        // ResourceUtils.
        ResourceUtils.init(activity);
        RetrofitUtils.getInstance().init(RequestBuilder.getInstance().buildInitRequest(), new Observer<ResultContent<ResultInitBody>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<ResultInitBody> content) {
                // Any other code (ResponseCodeConstant.Init) is a failure with the server's message.
                if (ResponseCodeConstant.SUCCESS.equals(content.getHead().getResponseCode())) {
                    result.onSuccess(content.getHead().getResponseMsg());
                } else {
                    result.onFail(content.getHead().getResponseMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A transport failure gets the local network_exception text, not a server message.
                result.onFail(ResourceUtils.getString(ResourceUtils.getResourceId("network_exception", "string")));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Every login passes through the callback kept here: it records the logged-in uid first.
     */
    public static void login(FragmentActivity activity, final IResult<LoginInfo> result) {
        // Replaced on every call, so if login runs twice before either finishes, only the latest
        // game callback gets the result.
        SdkCallbacks.loginCallback = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                SdkConstants.loginUid = loginInfo.getUid();
                // isLoggedIn is what onResume checks before showing the float ball; both values
                // are set before the game's own callback runs.
                SdkConstants.isLoggedIn = true;
                result.onSuccess(loginInfo);
            }

            @Override
            public void onFail(String msg) {
                result.onFail(msg);
            }
        };
        LoginActivity.start(activity);
    }

    public static void logout() {
        SdkConstants.isLoggedIn = false;
        SdkConstants.loginUid = null;
        SdkConstants.loginToken = null;
        removeFloatBall();
    }

    public static void exit(FragmentActivity activity, OnExitListener listener) {
        // Login state is left as is; only the activities tracked by ActivityHelper and the ball
        // are removed before the game is told.
        ActivityHelper.finishAll();
        removeFloatBall();
        listener.onExit();
    }

    public static void pay(FragmentActivity activity, PaymentInfo paymentInfo, IResult<String> result) {
        // Kept statically, like the login callback, so the pay screen can report through
        // SdkCallbacks.
        SdkCallbacks.payCallback = result;
        activity.startActivity(PayActivity.newIntent(activity, paymentInfo));
    }

    public static void commitRoleInfo(RoleInfo roleInfo) {
        // Nothing is reported back to the game; the answer's response code, or the error, is only
        // logged under $roleInfo.
        RetrofitUtils.getInstance().sendServer(RequestBuilder.getInstance().buildRoleInfoRequest(roleInfo), new Observer<ResultContent<JSONObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResultContent<JSONObject> content) {
                LogUtils.logInfo("$roleInfo", content.getHead().getResponseCode());
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logInfo("$roleInfo", String.valueOf(e));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This and the other empty hooks do nothing; only onResume and onDestroy act.
     */
    public static void onCreate(FragmentActivity activity) {
    }

    public static void onStart(FragmentActivity activity) {
    }

    /**
     * Shows the float ball once logged in, if the overlay permission allows it.
     */
    public static void onResume(FragmentActivity activity) {
        // Below API 23 no overlay check is made; from 23 on, the ball needs the overlay
        // permission. Example: logged in on API 22 the ball shows; on API 30 without the
        // permission nothing happens.
        if (SdkConstants.isLoggedIn && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity))) {
            if (floatBall == null) {
                floatBall = new FloatBall(activity);
            } else {
                // A later resume, even of another activity, resets the existing ball, which stays
                // tied to the activity it was created with.
                floatBall.resetBall();
            }
        }
    }

    public static void onPause(FragmentActivity activity) {
    }

    public static void onStop(FragmentActivity activity) {
    }

    public static void onRestart(FragmentActivity activity) {
    }

    public static void onDestroy(FragmentActivity activity) {
        // Removed whatever the login state, so the next resume while logged in creates a new ball.
        removeFloatBall();
    }

    public static void onNewIntent(FragmentActivity activity, Intent intent) {
    }

    public static void onActivityResult(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
    }

    private static void removeFloatBall() {
        // The null check makes repeat calls, such as logout followed by onDestroy, do nothing.
        if (floatBall != null) {
            // The ball was added through the window manager of the activity that created it.
            ((WindowManager) floatBall.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatBall);
            // Clearing the field lets the next onResume build a new ball.
            floatBall = null;
        }
    }
}
