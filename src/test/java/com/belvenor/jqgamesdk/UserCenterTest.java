/*
 * Exercises the SDK's float ball menu and user-centre screens under Robolectric: binding state,
 * Facebook and email binding, and changing the password. A test registers an account, logs it in
 * through a started game, then drives each screen by clicking views found by their resource id
 * names. It waits on toasts or view text that change once the server answers. The binding flags in
 * SdkConstants are static, so they are reset before each test. The get helper reads private fields
 * such as the ball, its popup menu and its layout params by reflection, and Answer collects
 * replies to requests sent straight through the SDK's request layer.
 */
package com.belvenor.jqgamesdk;

import static com.facebook.login.LoginManager.EXTRA_TOKEN;
import static com.facebook.login.LoginManager.EXTRA_USER_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvenor.jqgamesdk.account.AccountCursor;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.ball.FloatBall;
import com.belvenor.jqgamesdk.ball.UserCenterActivity;
import com.belvenor.jqgamesdk.ball.email.BindOrUnbindEmailActivity;
import com.belvenor.jqgamesdk.ball.modifypwd.ModifyPwdActivity;
import com.belvenor.jqgamesdk.bean.result.ResultContent;
import com.belvenor.jqgamesdk.bean.result.ResultFusionLoginBody;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.login.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.RequestBuilder;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.belvenor.jqgamesdk.utils.RetrofitUtils;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The float ball's menu and the user centre: binding state, Facebook and email binding, password. */
public class UserCenterTest extends SdkTestCase {

    /**
     * Runs before every test so that a bound email or Facebook left by one test cannot reach the
     * next; tests that need stale flags set them after this.
     */
    @Before
    public void nothingBound() {
        // The binding state lives in statics (email, Facebook, bound email) that SdkTestCase leaves as they were.
        SdkConstants.isBindEmail = false;
        SdkConstants.isBindFacebook = false;
        SdkConstants.email = null;
    }

    @Test
    public void floatBallMenuOpensUserCenterTabs() throws Exception {
        // loggedIn registers the account, starts the game, waits for init and logs in, so the
        // pause and resume below have a logged-in game.
        ActivityController<RecordingGame> game = loggedIn("ballfloat01");
        // items[i] should open the user centre at position i + 1 with toolbar text titles[i]; for
        // example ll_gift (i = 1) gives position 2 and the gift_center title.
        String[] items = {"ll_person", "ll_gift", "ll_customer"};
        String[] titles = {"toolbar_userCenter", "gift_center", "cs_center"};
        FloatBall ball = null;
        for (int i = 0; i < 3; i++) {
            game.pause().resume(); // creates the ball, then shows again the ball a menu item hid
            // The ball is read once on the first pass; later passes check that pause and resume
            // reuse that same FloatBall rather than building another.
            if (ball == null) {
                ball = (FloatBall) get(JqGame.class, null, "floatBall");
            } else {
                assertSame(ball, get(JqGame.class, null, "floatBall"));
                tap(ball); // within click_again_delay_duration of the last menu: no new one
                assertFalse(menu(ball).isShowing());
                // Waits out the click_again_delay_duration resource so the tap below opens the
                // menu again.
                runFor(ResourceUtils.getInteger(ResourceUtils.getResourceId("click_again_delay_duration", "integer")));
            }
            assertEquals(View.VISIBLE, ball.getVisibility());
            tap(ball);
            assertTrue(menu(ball).isShowing());
            menu(ball).getContentView().findViewById(ResourceUtils.getResourceId(items[i], "id")).performClick();
            // Choosing a menu item hides the ball, and the next pass's resume shows it again.
            assertEquals(View.GONE, ball.getVisibility());
            UserCenterActivity centre = startedActivity(UserCenterActivity.class);
            // 0 is the default, so a missing position extra fails here rather than matching.
            assertEquals(i + 1, centre.getIntent().getIntExtra("position", 0));
            assertEquals(string(titles[i]), text(centre, "toolbar_tv"));
        }
    }

    @Test
    public void closingTheMenuOnTheBallLeavesNoHideTimerBehind() throws Exception {
        ActivityController<RecordingGame> game = loggedIn("ballhide01");
        game.pause().resume(); // creates the ball
        FloatBall ball = (FloatBall) get(JqGame.class, null, "floatBall");
        tap(ball);
        menu(ball).getContentView().findViewById(ResourceUtils.getResourceId("iv_whale_2", "id")).performClick();
        // The menu must be closed before the touch below, so the check covers the ball alone.
        assertFalse(menu(ball).isShowing());
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)); // held: not to hide
        // A real sleep past the hide delay, plus a 500 ms margin, then idling the main looper runs
        // anything posted in that time.
        Thread.sleep(ResourceUtils.getInteger(ResourceUtils.getResourceId("hide_float_ball_delay", "integer")) + 500);
        shadowOf(Looper.getMainLooper()).idle();
        // The width is still the normal width, so the held ball was not resized after the delay.
        assertEquals((int) ResourceUtils.getDimension(ResourceUtils.getResourceId("float_ball_normal_width", "dimen")),
                ((WindowManager.LayoutParams) get(FloatBall.class, ball, "layoutParams")).width);
    }

    @Test
    public void backOnTheCustomerServicePageStepsOnePageBack() throws Exception {
        // Position 3 is the customer service page, the third menu item in the first test.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("position", 3)).setup().get();
        WebView web = (WebView) view(centre, "webwiew");
        for (String page : new String[] {"service.html", "faq.html", "answer.html"}) {
            // Three history entries give the WebView earlier pages to go back to.
            shadowOf(web).pushEntryToHistory("https://app.gamesdk.example/resetPass/" + page);
        }
        // A WebView hands its key events to its key listener (this host's WebView does not dispatch).
        Object listeners = get(View.class, web, "mListenerInfo");
        // The key listener is read out of View's private listener holder, so the screen's own
        // handler gets the events.
        View.OnKeyListener keys = (View.OnKeyListener) get(listeners.getClass(), listeners, "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // A down and an up make a single back press; exactly one goBack shows that only one of the
        // two events stepped back.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void customerServicePageCarriesTheCurrentLogin() throws Exception {
        // Two accounts in a row: a URL that kept the first uid fails on the second.
        for (String account : new String[] {"ballcs01", "ballcs02"}) {
            SdkConstants.loginUid = registerAccount(account, "secret1");
            UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("position", 3)).setup().get();
            String url = shadowOf((WebView) view(centre, "webwiew")).getLastLoadedUrl();
            // The uid is bounded by "?uid=" and "&" so that uid 12 cannot match inside 123.
            assertTrue(url, url.contains("?uid=" + SdkConstants.loginUid + "&"));
        }
    }

    @Test
    public void userCentreShowsBindingStateAndBindsFacebook() throws Exception {
        loggedIn("ballfb01");
        SdkConstants.isBindEmail = true; // stale flags: the server's answer must replace them
        SdkConstants.isBindFacebook = true;
        final UserCenterActivity centre = userCentre();
        // The email row shows the unbound text only after the server's answer replaced the stale
        // true flag.
        waitFor("binding state answered", () -> string("user_center_binding_text").equals(text(centre, "email_center_tv")));
        assertEquals(string("user_center_binding_text"), text(centre, "facebook_state"));
        click(centre, "rl_binding_facebook");
        signInToFacebook(centre, "ballfbuser01");
        // The sign-in result goes to the user centre, which binds the Facebook id and updates
        // facebook_state.
        waitFor("Facebook bound", () -> string("binding_text").equals(text(centre, "facebook_state")));
    }

    @Test
    public void bindAndUnbindEmailWithTheCode() throws Exception {
        loggedIn("ballmail01");
        String email = "ball.mail01@example.com";
        // Opened from the user centre, so the screen gets whatever extras the centre passes.
        BindOrUnbindEmailActivity bind = emailScreenFrom(userCentre());
        type(bind, "input_email_et", email);
        sendCodeAndEnterIt(bind, email);
        click(bind, "binding_email_bt");
        waitFor("bound and closed", bind::isFinishing);
        // lastToast is read after the screen finishes, so it holds the bind result.
        assertEquals(string("bing_success"), lastToast());

        SdkConstants.isBindEmail = false; // the user centre asks the server again
        final UserCenterActivity centre = userCentre();
        waitFor("shown bound", () -> string("binding_text").equals(text(centre, "email_center_tv")));
        BindOrUnbindEmailActivity unbind = emailScreenFrom(centre);
        // With the email bound, the same screen opens in unbind mode, with the bound address
        // filled in.
        assertEquals(string("untie_email"), text(unbind, "toolbar_tv"));
        assertEquals(email, text(unbind, "input_email_et"));
        sendCodeAndEnterIt(unbind, email);
        click(unbind, "binding_email_bt");
        waitFor("unbound and closed", unbind::isFinishing);
        assertEquals(string("unbing_success"), lastToast());
        // Unbinding clears the static flag as well as the server's record.
        assertFalse(SdkConstants.isBindEmail);
    }

    @Test
    public void modifyPasswordKeepsTheNewOne() throws Exception {
        loggedIn("ballpwd01");
        click(userCentre(), "rl_password");
        ModifyPwdActivity screen = startedActivity(ModifyPwdActivity.class);
        type(screen, "old_pwd_et", "secret1");
        type(screen, "new_pwd_et", "secret2");
        click(screen, "submit_btn");
        waitFor("changed and closed", screen::isFinishing);
        assertEquals(string("modify_pwd_success"), lastToast());
        // The stored account's first row must now hold the new password, encrypted the same way
        // EncryptUtils encrypts it.
        AccountCursor saved = new AccountCursor(AccountDao.queryAccounts());
        assertTrue(saved.moveToNext());
        assertEquals(EncryptUtils.encrypt("secret2"), saved.toAccountInfo().getPwd());
        saved.close();
    }

    @Test
    public void sendCodeAnswersAndAnAddressTheScreenRefuses() throws Exception {
        SdkConstants.loginUid = registerAccount("ballsend01", "secret1");
        BindOrUnbindEmailActivity screen = emailScreen();
        // An address with no domain, which the label expects the server to refuse with 30091.
        type(screen, "input_email_et", "ball.send01");
        click(screen, "get_verification_code_btn");
        waitFor("30091 answered", () -> string("email_type_error").equals(lastToast()));

        String email = "ball!send01@example.com"; // the server takes it, the screen's check does not
        screen = emailScreen();
        type(screen, "input_email_et", email);
        String code = sendCodeAndEnterIt(screen, email);
        click(screen, "binding_email_bt");
        // No wait is needed: the screen's own check answers at once with not_email.
        assertEquals(string("not_email"), lastToast());
        runFor(1000);
        // After a second of running, the server still holds the same code, so no bind request was
        // sent with it.
        assertEquals("no bind request used the code up", code, server.codeSentTo(email));
        assertFalse(screen.isFinishing());

        screen = emailScreen(); // the server's 60 s between two codes
        type(screen, "input_email_et", email);
        click(screen, "get_verification_code_btn");
        waitFor("30092 answered", () -> string("verification_repeat").equals(lastToast()));
    }

    @Test
    public void bindEmailRefusesAWrongCodeAndAnotherAccountsEmail() throws Exception {
        Answer<ResultContent<ResultRegisterBody>> owner = new Answer<>();
        // A second account that already owns an email, registered directly through the model and
        // not a screen.
        new RegisterModelImpl().register("ballowner01", EncryptUtils.encrypt("secret1"), "ball.owned@example.com", owner);
        waitFor("owner registered", () -> owner.value != null);
        SdkConstants.loginUid = registerAccount("ballbind01", "secret1");
        BindOrUnbindEmailActivity screen = emailScreen();
        type(screen, "input_email_et", "ball.bind01@example.com");
        // Appending "0" to the sent code makes it wrong.
        type(screen, "verification_code_et", sendCodeAndEnterIt(screen, "ball.bind01@example.com") + "0");
        click(screen, "binding_email_bt");
        waitFor("30017 answered", () -> string("verification_error").equals(lastToast()));
        // Switches to the owner's email; the label expects the server's 30081 answer.
        type(screen, "input_email_et", "ball.owned@example.com");
        click(screen, "binding_email_bt");
        waitFor("30081 answered", () -> string("bind_email_exist").equals(lastToast()));
        assertFalse(screen.isFinishing());
        // Neither refusal closed the screen or set the flag.
        assertFalse(SdkConstants.isBindEmail);
    }

    @Test
    public void facebookIdOfAnotherAccountIsRefused() throws Exception {
        Answer<ResultContent<ResultFusionLoginBody>> fbAccount = new Answer<>();
        // Links the Facebook id ballfbused01 to an account of its own through a Facebook login
        // request, before another account tries to bind it.
        RetrofitUtils.getInstance().fbLoginVerify(RequestBuilder.getInstance()
                .buildFbLoginRequest("ballfbused01", AccessToken.APPLICATION_ID, "token", "tfb"), fbAccount);
        waitFor("Facebook account made", () -> fbAccount.value != null);
        SdkConstants.loginUid = registerAccount("ballfb02", "secret1");
        UserCenterActivity centre = userCentre();
        click(centre, "rl_binding_facebook");
        signInToFacebook(centre, "ballfbused01");
        waitFor("30094 answered", () -> string("facebook_is_used").equals(lastToast()));
        assertFalse(SdkConstants.isBindFacebook);
        // The refusal leaves the row showing the unbound text.
        assertEquals(string("user_center_binding_text"), text(centre, "facebook_state"));
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        SdkConstants.loginUid = registerAccount("ballpwd02", "secret1");
        // Built without a game: loginUid set above is all the screen needs to send the request.
        ModifyPwdActivity screen = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();
        type(screen, "old_pwd_et", "secret9");
        type(screen, "new_pwd_et", "secret2");
        click(screen, "submit_btn");
        waitFor("30088 answered", () -> string("old_pwd_error").equals(lastToast()));
        assertFalse(screen.isFinishing());
    }

    /** A new account logged in through a started game, whose controller is returned. */
    private ActivityController<RecordingGame> loggedIn(String account) throws Exception {
        registerAccount(account, "secret1");
        ActivityController<RecordingGame> game = Robolectric.buildActivity(RecordingGame.class).setup();
        // Login is only attempted after the host has received result 1 from init.
        waitFor("init reaches host result 1", () -> hostResults.contains(1));
        login(game.get(), account, "secret1");
        return game;
    }

    private static UserCenterActivity userCentre() {
        // Position 1 is the person tab, the first menu item.
        return Robolectric.buildActivity(UserCenterActivity.class, new Intent().putExtra("position", 1)).setup().get();
    }

    private BindOrUnbindEmailActivity emailScreenFrom(UserCenterActivity centre) {
        click(centre, "rl_binding_email");
        return startedActivity(BindOrUnbindEmailActivity.class);
    }

    private static BindOrUnbindEmailActivity emailScreen() {
        return Robolectric.buildActivity(BindOrUnbindEmailActivity.class).setup().get();
    }

    /** Asks for a code for the typed email and enters the one the server sent; returns it. */
    private static String sendCodeAndEnterIt(Activity screen, String email) throws InterruptedException {
        // The code is read from the server only after the send toast shows that it was issued.
        click(screen, "get_verification_code_btn");
        waitFor("code sent", () -> string("send").equals(lastToast()));
        String code = server.codeSentTo(email);
        type(screen, "verification_code_et", code);
        return code;
    }

    /** Plays the Facebook sign-in screen the user centre started: it answers OK for that user. */
    private static void signInToFacebook(Activity activity, String userId) {
        // Takes the sign-in request the click started; its action must be the login action.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, request.intent.getAction());
        // receiveResult delivers the intent to the activity's onActivityResult as the sign-in
        // screen's reply.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(EXTRA_USER_ID, userId).putExtra(EXTRA_TOKEN, "token-" + userId));
    }

    /** A tap: down and up at the same raw point. */
    private static void tap(View ball) {
        // Down and up at the same point, 50 ms apart, so the ball sees a tap and not a drag.
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static PopupWindow menu(FloatBall ball) throws Exception {
        return (PopupWindow) get(FloatBall.class, ball, "popupWindow");
    }

    /**
     * owner is null for static fields, as with JqGame's floatBall.
     */
    private static Object get(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    /** Keeps the answer to a request sent straight through the SDK's request layer. */
    private static class Answer<T> implements Observer<T> {
        /**
         * volatile because onNext may run on another thread while waitFor polls this field.
         */
        volatile T value;

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(T t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
            // A failed request becomes an AssertionError instead of leaving value null until
            // waitFor gives up.
            throw new AssertionError(e);
        }

        @Override
        public void onComplete() {
        }
    }
}
