/*
 * Drives the login screens through the example game, looking up LoginActivity's views by their
 * resource id names, against the server that SdkTestCase starts once per JVM. Because that server
 * keeps its accounts from test to test, every test uses its own account name. Accounts are either
 * registered on the server, or written straight into the local table with AccountDao as a password
 * or check-token account. A saved account makes game.login show a "logging in" dialog and log in
 * automatically after a delay. Success is seen as host result 4 together with
 * SdkConstants.loginUid; failures are seen through the latest toast and through result 4 never
 * arriving.
 */
package com.belvenor.jqgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.belvenor.jqgamesdk.account.AccountCursor;
import com.belvenor.jqgamesdk.account.AccountDao;
import com.belvenor.jqgamesdk.ball.UserCenterActivity;
import com.belvenor.jqgamesdk.bean.db.AccountInfo;
import com.belvenor.jqgamesdk.bean.result.ResultRegisterBody;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.config.SdkConstants;
import com.belvenor.jqgamesdk.login.LoginActivity;
import com.belvenor.jqgamesdk.login.register.RegisterModelImpl;
import com.belvenor.jqgamesdk.utils.EncryptUtils;
import com.belvenor.jqgamesdk.utils.ResourceUtils;
import com.facebook.login.LoginManager;
import com.ssu8.example.GameActivity;
import com.ssu8.sdk.U8SDK;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Login screens, automatic login, logout/exit and role data, driven through the example game. */
public class LoginFlowTest extends SdkTestCase {
    /**
     * Six characters, so it passes the length rule that rejects the five-character "12345" below.
     */
    private static final String PWD = "secret1";

    @Test
    public void savedAccountLogsInByPasswordAfterTheDelay() throws Exception {
        registerAccount("lfpass01", PWD);
        GameActivity game = startGame();
        login(game, "lfpass01", PWD); // saved with the jq-account login type
        // Clearing drops the result 4 from the first login, so the checks below see only the
        // automatic login.
        hostResults.clear();
        // The account saved by the first login makes this second login open the "logging in"
        // dialog instead of the form.
        game.login();
        startedActivity(LoginActivity.class);
        Dialog loggingIn = ShadowDialog.getLatestDialog();
        // After 1300 ms of looper time and real time, the dialog still shows and no login result
        // has arrived, so the automatic login waits longer than that before it answers.
        runFor(1300);
        assertTrue(loggingIn.isShowing());
        assertFalse(hostResults.contains(4));
        waitFor("host result 4", () -> hostResults.contains(4));
        assertFalse(loggingIn.isShowing());
    }

    @Test
    public void savedTokenAccountLogsInByCheckToken() throws Exception {
        ResultRegisterBody acc = register("lftoken01", "");
        // The account is saved with an empty password and the check-token login type, so the
        // automatic login sends the token and not a password.
        saveTokenAccount(acc.getUid(), "lftoken01", acc.getToken());
        // Startup is not awaited here, so the test only shows that the saved token logs in
        // unattended.
        firstScreen(startGame()); // shows "logging in" first
        waitFor("host result 4", () -> hostResults.contains(4));
        assertEquals(acc.getUid(), SdkConstants.loginUid);
    }

    @Test
    public void switchAccountCancelsTheDelayedLogin() throws Exception {
        ResultRegisterBody acc = register("lfswitch01", "");
        saveTokenAccount(acc.getUid(), "lfswitch01", acc.getToken());
        LoginActivity login = firstScreen(startGame());
        Dialog loggingIn = ShadowDialog.getLatestDialog();
        // dialog_btn is the dialog's switch-account button; clicking it must cancel the login that
        // is already scheduled.
        loggingIn.findViewById(ResourceUtils.getResourceId("dialog_btn", "id")).performClick();
        // 2500 ms is well past the delay that the password test saw still pending at 1300 ms.
        runFor(2500);
        assertFalse(loggingIn.isShowing());
        // view asserts that account_et exists, which means the first screen is back.
        view(login, "account_et");
        assertFalse(hostResults.contains(4));
    }

    @Test
    public void registerLogsTheNewAccountIn() throws Exception {
        LoginActivity login = openFrom(firstScreen(startGame()), "register_account_tv");
        type(login, "jq_account_et", "lfnew01");
        type(login, "pwd_et", PWD);
        type(login, "email_et", "lfnew01@mail.example");
        click(login, "register_btn");
        // While the register request is in flight, its progress dialog is showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("host result 4", () -> hostResults.contains(4));
        assertEquals(authResult.getUserID(), SdkConstants.loginUid);
        // The newly registered account is the one saved locally, under the uid that is now logged
        // in.
        assertEquals(SdkConstants.loginUid, savedAccount().getUid());
    }

    @Test
    public void forgotPasswordSubmitsAccountAndEmail() throws Exception {
        register("lfforgot01", "lfforgot01@mail.example");
        LoginActivity login = openFrom(firstScreen(startGame()), "forget_pwd_tv");
        submitForgotten(login, "lfforgot01", "lfforgot01@mail.example", "submit_success");
    }

    @Test
    public void facebookLoginIsSavedForTokenLogin() throws Exception {
        LoginActivity login = firstScreen(startGame());
        click(login, "fb_login_iv");
        // Facebook login starts an activity for result; the test answers it with a user id and
        // token as the sign-in screen would.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, signIn.intent.getAction());
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "lffb01").putExtra(LoginManager.EXTRA_TOKEN, "fbtoken"));
        waitFor("host result 4", () -> hostResults.contains(4));
        // The Facebook account is saved with the check-token type, so later logins can use its
        // token.
        assertEquals(string("login_type_check_token"), savedAccount().getLoginType());
    }

    @Test
    public void logoutRemovesTheBallAndExitClosesTheSdkScreens() throws Exception {
        GameActivity game = loggedInWithBall("lfexit01");
        View ball = floatBall();
        // A user centre screen is opened directly, so the test can see whether exit finishes it.
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        game.logout();
        // Idling lets the posted removal of the ball run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SdkConstants.isLoggedIn);
        assertNull(floatBall());
        // The view has left the window, not just the static field.
        assertFalse(ball.isAttachedToWindow());
        game.exit();
        // exit finishes the SDK screens that are still open.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void backKeyExitsTheSdk() throws Exception {
        GameActivity game = loggedInWithBall("lfexit02");
        View ball = floatBall();
        Activity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // A back key press on the game exits the SDK: the same screen and ball checks as an
        // explicit logout plus exit.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(centre.isFinishing());
        assertNull(floatBall());
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void onlyRoleDataTypesTwoToFourReachTheServer() throws Exception {
        // The log is reset so the $roleInfo count holds only this test's answers.
        ShadowLog.reset();
        registerAccount("lfrole01", PWD);
        GameActivity game = startGame();
        login(game, "lfrole01", PWD);
        // Types 1 to 4 are sent, but only three answers are expected, so type 1 is never sent to
        // the server.
        for (int type = 1; type <= 4; type++) {
            game.submitExtraData(type);
        }
        waitFor("three answers", () -> ShadowLog.getLogsForTag("$roleInfo").size() >= 3);
        // Running on for 300 ms after the third answer gives any fourth answer time to show up
        // before the count is checked.
        runFor(300);
        assertEquals(3, ShadowLog.getLogsForTag("$roleInfo").size());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("$roleInfo")) {
            assertEquals("00000", item.msg);
        }
    }

    // ---- rules and error paths ----

    @Test
    public void badInputSendsNoLoginOrRegistration() throws Exception {
        LoginActivity login = firstScreen(startGame());
        // Each step fixes the field the previous toast complained about, so every toast names the
        // next rule: account characters, empty password, then a five-character password.
        type(login, "account_et", "lf!bad");
        click(login, "login_btn");
        assertEquals(string("please_enter_correct_account"), lastToast());
        type(login, "account_et", "lfinput01");
        click(login, "login_btn");
        assertEquals(string("please_enter_the_pwd"), lastToast());
        type(login, "pwd_et", "12345");
        click(login, "login_btn");
        assertEquals(string("pwd_length"), lastToast());
        openFrom(login, "register_account_tv");
        type(login, "jq_account_et", "lfinput01");
        type(login, "pwd_et", PWD);
        type(login, "email_et", "no-email");
        click(login, "register_btn");
        assertEquals(string("please_enter_correct_email"), lastToast());
        // Sending a login or a registration would show a progress dialog, so no dialog at all
        // means nothing reached the server.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void loginAnswerCodesShowTheirMessages() throws Exception {
        registerAccount("lfcodes01", PWD);
        LoginActivity login = firstScreen(startGame());
        // Three failures in turn: a wrong password, an unknown account, and then the same correct
        // password after the account is closed.
        loginExpecting(login, "lfcodes01", "wrong12", string("account_or_pwd_error"));
        loginExpecting(login, "lfnobody01", PWD, string("account_not_exist"));
        // Closing the account on the server makes the correct password get the account-closed
        // answer.
        server.closeAccount("lfcodes01");
        loginExpecting(login, "lfcodes01", PWD, app.getString(ResourceUtils.getResourceId(
                "your_account_has_been_closed", "string"), SdkConstants.pendingAccount, SdkConstants.pendingUid));
        assertFalse(hostResults.contains(4));
    }

    @Test
    public void registerOfAnExistingAccountIsRefused() throws Exception {
        // The name is already on the server, so registering it again must end with the
        // account_exist toast.
        registerAccount("lfregdup01", PWD);
        LoginActivity login = openFrom(firstScreen(startGame()), "register_account_tv");
        type(login, "jq_account_et", "lfregdup01");
        type(login, "pwd_et", PWD);
        click(login, "register_btn");
        waitFor("account_exist", () -> string("account_exist").equals(lastToast()));
        assertFalse(hostResults.contains(4));
    }

    @Test
    public void forgotPasswordWithAnotherEmailIsRefused() throws Exception {
        register("lfforgot02", "lfforgot02@mail.example");
        LoginActivity login = openFrom(firstScreen(startGame()), "forget_pwd_tv");
        // The account exists, but with a different email, so the submission is refused.
        submitForgotten(login, "lfforgot02", "other02@mail.example", "account_email_no_matcher");
    }

    @Test
    public void invalidSavedTokenLeadsBackToTheFirstScreen() throws Exception {
        ResultRegisterBody acc = register("lfstale01", "");
        // The saved token is not the one registration returned, so the check fails, the login_fail
        // toast shows, and the first screen comes back.
        saveTokenAccount(acc.getUid(), "lfstale01", "0123456789abcdef0123456789abcdef");
        LoginActivity login = firstScreen(startGame());
        waitFor("login_fail", () -> string("login_fail").equals(lastToast()));
        // 50 ms more lets the screen switch that follows the toast run.
        runFor(50);
        view(login, "account_et");
        assertFalse(hostResults.contains(4));
    }

    @Test
    public void savedAccountTheServerRefusesLeadsBackToTheFirstScreen() throws Exception {
        // This account exists only in the local table, never on the server, and its password is
        // encrypted as the SDK stores it.
        AccountDao.saveAccount("100999", "lfgone01", EncryptUtils.encrypt(PWD), "", string("login_type_jq_account"), "");
        LoginActivity login = firstScreen(startGame());
        Dialog loggingIn = ShadowDialog.getLatestDialog();
        waitFor("account_not_exist", () -> string("account_not_exist").equals(lastToast()));
        runFor(50);
        assertFalse(loggingIn.isShowing());
        view(login, "account_et");
        assertFalse(hostResults.contains(4));
    }

    // ---- helpers ----

    /** game.login(): the login screen (the first screen, or "logging in" for a saved account). */
    private LoginActivity firstScreen(GameActivity game) {
        game.login();
        return startedActivity(LoginActivity.class);
    }

    /** Clicks a link of the first screen and lets the fragment it opens come up. */
    private static LoginActivity openFrom(LoginActivity login, String link) {
        // Idling lets the fragment transaction run, so the new fragment's views can be found.
        click(login, link);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private static void loginExpecting(LoginActivity login, String account, String pwd, String toast)
            throws InterruptedException {
        type(login, "account_et", account);
        type(login, "pwd_et", pwd);
        click(login, "login_btn");
        // toast is already the resolved text here, while submitForgotten takes a resource name and
        // resolves it.
        waitFor(toast, () -> toast.equals(lastToast()));
    }

    private static void submitForgotten(LoginActivity login, String account, String email, String toast)
            throws InterruptedException {
        type(login, "account_et", account);
        type(login, "email_et", email);
        click(login, "submit_btn");
        waitFor(toast, () -> string(toast).equals(lastToast()));
    }

    /** Logs a new account in and lets the game resume after the login screen: the float ball shows. */
    private GameActivity loggedInWithBall(String account) throws Exception {
        registerAccount(account, PWD);
        GameActivity game = startGame();
        login(game, account, PWD);
        // Resuming after login shows the float ball; idling attaches it to the window.
        U8SDK.getInstance().onResume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(floatBall().isAttachedToWindow());
        return game;
    }

    private static View floatBall() throws Exception {
        // floatBall is a private static of JqGame, so it is read by reflection; it is null when no
        // ball is shown.
        Field field = JqGame.class.getDeclaredField("floatBall");
        field.setAccessible(true);
        return (View) field.get(null);
    }

    private static void saveTokenAccount(String uid, String account, String token) {
        AccountDao.saveAccount(uid, account, "", token, string("login_type_check_token"), "");
    }

    private static AccountInfo savedAccount() {
        // Reads the first saved row and asserts that there is one; the cursor is closed before the
        // result is returned.
        AccountCursor cursor = new AccountCursor(AccountDao.queryAccounts());
        assertTrue(cursor.moveToFirst());
        AccountInfo info = cursor.toAccountInfo();
        cursor.close();
        return info;
    }

    /** Registers through the SDK's register model with that email; returns the answer (uid, token). */
    private static ResultRegisterBody register(String account, String email) throws InterruptedException {
        // Unlike registerAccount, this passes an email and returns the whole answer, token
        // included.
        return answerOf("account registered",
                o -> new RegisterModelImpl().register(account, EncryptUtils.encrypt(PWD), email, o));
    }
}
