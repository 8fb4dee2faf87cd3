// Stand-in for the Facebook SDK's Validate helper.
package com.facebook.internal;

public final class Validate {
    private Validate() {
    }

    /** Checks that the SDK was initialised; the stand-in is always ready once its provider ran. */
    public static void sdkInitialized() {
    }
}
