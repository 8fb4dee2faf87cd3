// Stand-in for the Facebook SDK's callback manager (activity results routed by request code).
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;

public final class CallbackManagerImpl {
    public static final HashMap<Integer, Callback> staticCallbacks = new HashMap<>();
    public static final Object staticCallbacksLock = new Object();

    public final HashMap<Integer, Callback> callbacks = new HashMap<>();

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }
}
