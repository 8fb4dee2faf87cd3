/*
 * Creates the process-wide singletons once per process, before any activity's onCreate runs.
 */
package com.rennomex.kw.app;

import android.app.Application;

import app.search.ApiClient;
import app.search.SessionPrefs;

import com.rennomex.kw.core.Core;

/**
 * Sets the app-wide instances before the first screen starts.
 */
public final class KaraokeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Core.instance = new Core();
        // SessionPrefs is created before ApiClient because the client's request headers read
        // SessionPrefs.instance and need context, which is set right after construction.
        SessionPrefs.instance = new SessionPrefs(getApplicationContext());
        ApiClient.instance = new ApiClient();
        ApiClient.instance.context = getApplicationContext();
    }
}
