// Stand-in for the Facebook SDK's global settings.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static String applicationId = "stand-in-app";
    /** Application context, recorded by com.facebook.FacebookInitProvider at process start. */
    public static Context applicationContext;

    private FacebookSdk() {
    }
}
