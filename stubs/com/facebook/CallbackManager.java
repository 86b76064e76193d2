// Stand-in for the Facebook sign-in service's result dispatcher; not the real one.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Turns the sign-in screen's answer (request code {@link LoginManager#REQUEST_CODE}) into a call
 * of the callback registered through {@link LoginManager#registerCallback}.
 */
public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private FacebookCallback<LoginResult> callback;

    /** Called by LoginManager.registerCallback. */
    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * RESULT_OK with a user id and a token makes that token current and reports success;
     * RESULT_CANCELED reports a cancel; anything else an error. False for other request codes.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || userId == null || token == null) {
            callback.onError(new FacebookException("sign-in failed, result " + resultCode));
            return true;
        }
        AccessToken accessToken = new AccessToken(token, AccessToken.APPLICATION_ID, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
