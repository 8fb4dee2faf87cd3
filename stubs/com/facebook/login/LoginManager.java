// Stand-in for the Facebook SDK's LoginManager: turns the login activity's result into a login
// result for the registered callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

public final class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Whether a permission asks for publish or manage rights. */
    public static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage"));
    }

    /** Logs the end of a login attempt. */
    public void logCompleteLogin(Context context, int code, Map<String, String> loggingExtras, Exception exception, boolean wasLoginActivityTried, LoginClient.Request request) {
        System.out.println("Facebook login complete: " + code + " " + exception);
    }

    /** Hands the login activity's result to the callback: cancel, error or a login result. */
    public boolean onActivityResult(int resultCode, Intent data, FacebookCallback callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String id = data == null ? null : data.getStringExtra("id");
        if (resultCode != Activity.RESULT_OK || id == null) {
            if (callback != null) {
                callback.onError(new FacebookException("Facebook login failed"));
            }
            return true;
        }
        AccessToken token = new AccessToken(id, data.getStringExtra("name"), data.getStringExtra("email"), data.getStringExtra("picture"));
        AccessToken.currentAccessToken = token;
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }

    public static final class LoginLoggerHolder {
        private LoginLoggerHolder() {
        }

        /** The login logger for a context. */
        public static LoginLogger getLogger(Context context) {
            return new LoginLogger(context);
        }
    }
}
