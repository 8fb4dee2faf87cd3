// Stand-in for the Facebook SDK's internal app-events logger; events go to standard output.
package com.facebook.appevents;

import android.os.Bundle;

public final class InternalAppEventsLogger {
    public final AppEventsLoggerImpl loggerImpl = new AppEventsLoggerImpl();

    public static final class AppEventsLoggerImpl {
        public void logEventImplicitly(String eventName, Bundle parameters) {
            System.out.println("AppEvents: " + eventName + " " + parameters);
        }
    }
}
