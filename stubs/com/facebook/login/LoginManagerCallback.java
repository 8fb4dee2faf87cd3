// Stand-in for the Facebook SDK's login callback entry of the callback manager.
package com.facebook.login;

import android.content.Intent;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

public final class LoginManagerCallback implements CallbackManagerImpl.Callback {
    public final LoginManager loginManager;
    public final FacebookCallback callback;

    public LoginManagerCallback(LoginManager loginManager, FacebookCallback callback) {
        this.loginManager = loginManager;
        this.callback = callback;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return loginManager.onActivityResult(resultCode, data, callback);
    }
}
