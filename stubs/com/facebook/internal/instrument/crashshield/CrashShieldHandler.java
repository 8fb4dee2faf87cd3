// Stand-in for the Facebook SDK's crash shield.
package com.facebook.internal.instrument.crashshield;

public final class CrashShieldHandler {
    private CrashShieldHandler() {
    }

    /** Whether the object is disabled after an earlier crash. */
    public static boolean isObjectCrashing(Object object) {
        return false;
    }

    public static void handleThrowable(Throwable throwable, Object object) {
        System.out.println("Facebook SDK error: " + throwable);
    }
}
