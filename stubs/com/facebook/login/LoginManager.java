// Stand-in for the Facebook sign-in service's login manager; not the real one.
package com.facebook.login;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Starts the sign-in screen for result: an Intent with action {@link #ACTION_LOGIN} and the
 * permissions in {@link #EXTRA_PERMISSIONS}, request code {@link #REQUEST_CODE}. Nothing in this
 * program handles it: the sign-in screen answers RESULT_OK with {@link #EXTRA_USER_ID} and
 * {@link #EXTRA_TOKEN}, or RESULT_CANCELED.
 */
public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.PERMISSIONS";
    public static final String EXTRA_USER_ID = "com.facebook.stand_in.USER_ID";
    public static final String EXTRA_TOKEN = "com.facebook.stand_in.TOKEN";
    public static final int REQUEST_CODE = 0xface;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(callback);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
