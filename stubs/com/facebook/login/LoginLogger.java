// Stand-in for the Facebook SDK's LoginLogger.
package com.facebook.login;

import android.content.Context;
import android.os.Bundle;
import com.facebook.appevents.InternalAppEventsLogger;

public final class LoginLogger {
    public final InternalAppEventsLogger logger;
    public final String facebookVersion;

    public LoginLogger(Context context) {
        this.logger = new InternalAppEventsLogger();
        this.facebookVersion = null;
    }

    /** Parameters of a login event. */
    public static Bundle newAuthorizationLoggingBundle(String authId) {
        // Holds only the auth id, unlike the SDK's fuller bundle.
        Bundle bundle = new Bundle();
        bundle.putString("0_auth_logger_id", authId);
        return bundle;
    }
}
