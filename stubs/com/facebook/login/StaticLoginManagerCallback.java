// Stand-in for the Facebook SDK's static login callback entry (no user callback).
package com.facebook.login;

import android.content.Intent;
import com.facebook.internal.CallbackManagerImpl;

public final class StaticLoginManagerCallback implements CallbackManagerImpl.Callback {
    public final LoginManager loginManager;

    public StaticLoginManagerCallback(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return loginManager.onActivityResult(resultCode, data, null);
    }
}
