/*
 * Runs the TV splash screen: it applies the saved language, plays a bundled intro video, and five
 * seconds later posts a step runnable with step 0. Later steps fetch an app-store config and
 * search-API data through the shared RequestClient singleton, and each request first sets its
 * timeout to 5000 ms. Results come back on the main thread to small callback objects that hold
 * this activity. proceedToNextScreen reshuffles any saved API keys, starts either the main TV
 * screen or the sign-in screen, and finishes the splash.
 */
package com.rennomex.kw.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.fragment.app.FragmentManager;

import app.search.AppHelper;
import app.search.SessionPrefs;

import app.ui.BottombarDialog;

import com.rennomex.kw.app.ez.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;

import remote.RequestClient;
import remote.TimestampResult;

import json.JsonArray;
import json.JsonObject;

import tasks.ApiCall;
import tasks.ThreadMode;

import app.tv.SplashConfigCallback;
import app.tv.SplashErrorListener;
import app.tv.SplashExitCallback;
import app.tv.SplashFailureListener;
import app.tv.SplashStepRunnable;
import app.tv.SplashTimestampCallback;
import app.tv.ApiKeysCallback;

public final class SplashTVActivity extends AppCompatActivity {

    /**
     * Used both by the timestamp check and by the full download, so both calls hit the same
     * resource.
     */
    public final String searchApiPath = "/youtube/searchapi.json";

    /**
     * Appended to the app's external files directory to form the folder the update file is created
     * in.
     */
    public final String apkDirPath = "/kanywhere/apk";

    public final String apkFileName = "kanywhereapp.apk";

    /**
     * Maps a view id to its View; it is filled lazily by findCachedViewById and never cleared, so
     * entries live as long as the activity.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    @Override
    public final void onCreate(Bundle bundle) {
        String language;
        super.onCreate(bundle);
        SessionPrefs sessionPrefs = SessionPrefs.instance;
        // A logged-in user gets the account's language; otherwise the language saved without an
        // account is used.
        if (sessionPrefs.isLoggedIn()) {
            language = sessionPrefs.getUserLanguage();
        } else {
            language = sessionPrefs.getLanguage();
        }
        // Any failure while applying the locale is swallowed, so the layout below still inflates
        // with the previous resources configuration.
        try {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        } catch (Exception ignored) {
        }
        // The logo is hidden and the video view shown, so the intro clip is what the user sees
        // during the delay.
        setContentView(R.layout.activity_splashtv);
        ((ImageView) findCachedViewById(R.id.logoimage)).setVisibility(View.GONE);
        ((VideoView) findCachedViewById(R.id.videoview)).setVisibility(View.VISIBLE);
        // Builds an android.resource URI from the package name and the raw resource id so
        // VideoView can play the bundled clip.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.intro);
        ((VideoView) findCachedViewById(R.id.videoview)).setVideoURI(videoUri);
        ((VideoView) findCachedViewById(R.id.videoview)).start();
        // The first step runs on the main looper 5000 ms after creation, whether or not the video
        // has finished.
        new Handler(Looper.getMainLooper()).postDelayed(new SplashStepRunnable(this, 0), 5000L);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled; for any other code only the superclass call runs.
        if (requestCode != 101) {
            return;
        }
        // An empty result array, as Android returns when the request is interrupted, or a denial
        // skips the update and goes straight to the next screen.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            proceedToNextScreen();
            return;
        }
        try {
            File externalFilesDir = getExternalFilesDir(null);
            String dirPath = externalFilesDir.getAbsolutePath() + this.apkDirPath;
            File apkDir = new File(dirPath);
            // If the folder is missing, mkdirs is tried first and mkdir only as a second attempt;
            // neither result is checked afterwards.
            if (!apkDir.exists() && !apkDir.mkdirs()) {
                apkDir.mkdir();
            }
            File apkFile = new File(apkDir, this.apkFileName);
            // Opening the stream creates the file, or truncates an existing one, to zero bytes
            // before it is closed.
            FileOutputStream fileOutputStream = new FileOutputStream(apkFile);
            fileOutputStream.close();
            // No source stream is set, so the update always ends in the failure dialog.
            throw null;
        } catch (Exception e) {
            System.out.println("Update: " + e);
            // AppHelper.progressDialog is static shared state and must be non-null here, or
            // dismiss throws from inside the catch block.
            AlertDialog progressDialog = AppHelper.progressDialog;
            progressDialog.dismiss();
            String message = getString(R.string.alert_updateapp_fail);
            BottombarDialog bottombarDialog = new BottombarDialog(message, 1);
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            bottombarDialog.show(supportFragmentManager);
            // The result callback is attached right after show; SplashExitCallback receives the
            // dialog's outcome.
            bottombarDialog.resultCallback = new SplashExitCallback(this);
        }
    }

    /**
     * Opens the app's store listing with a VIEW intent, then finishAffinity closes this activity
     * and the ones below it in the same task.
     */
    public static final void openStoreAndExit(SplashTVActivity splashTVActivity) {
        splashTVActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=com.rennomex.kw.app.ez")));
        splashTVActivity.finishAffinity();
    }

    /**
     * This shows the loading spinner and fetches /app/appstore_ez.json with a 5000 ms timeout.
     * Success is delivered on the main thread; failure goes to SplashFailureListener with step 1.
     */
    public final void loadAppStore() {
        ((ProgressBar) findCachedViewById(R.id.loadingpg)).setVisibility(View.VISIBLE);
        // The timeout is a field on the shared client, so every request method here sets it to
        // 5000 ms just before building its call.
        RequestClient.getInstance().timeoutMs = 5000L;
        ApiCall apiCall = RequestClient.getInstance().root().child("/app/appstore_ez.json").fetch();
        SplashConfigCallback configCallback = new SplashConfigCallback(this);
        apiCall.onSuccess(ThreadMode.MAIN, configCallback);
        apiCall.onFailure(new SplashFailureListener(this, 1));
    }

    // Looks a view up by id once and keeps it for later calls.
    public final View findCachedViewById(int id) {
        View foundView;
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(id));
        // A null from findViewById is not stored, so an id missing from the layout is looked up
        // again on every call and null is returned.
        if (view == null && (foundView = findViewById(id)) != null) {
            linkedHashMap.put(Integer.valueOf(id), foundView);
            return foundView;
        }
        return view;
    }

    public final void checkSearchApi() {
        // With the youtubesearch setting off, no request is made.
        if (!AppHelper.sessionExpired) {
            // With the flag false, the key shuffle in proceedToNextScreen is skipped too, because
            // it checks the same flag.
            proceedToNextScreen();
            return;
        }
        SessionPrefs sessionPrefs = SessionPrefs.instance;
        JsonObject youtubeSearch = sessionPrefs.getYoutubeSearch();
        // This stays 0 when no API keys are saved.
        long timestamp = 0;
        if (youtubeSearch != null) {
            timestamp = youtubeSearch.getLong("timestamp");
        }
        RequestClient.getInstance().timeoutMs = 5000L;
        // Only metadata is fetched here; SplashTimestampCallback is given the saved timestamp
        // alongside the result, and downloadSearchApi performs the full fetch.
        ApiCall<TimestampResult> apiCall = RequestClient.getInstance().root().child(this.searchApiPath).fetchMetadata();
        SplashTimestampCallback timestampCallback = new SplashTimestampCallback(timestamp, this);
        apiCall.onSuccess(ThreadMode.MAIN, timestampCallback);
        apiCall.onFailure(new SplashErrorListener(this));
    }

    /**
     * Fetches the full search-API document and passes the given timestamp through to
     * ApiKeysCallback; a failure reports step 0, where loadAppStore reports step 1.
     */
    public final void downloadSearchApi(long timestamp) {
        RequestClient.getInstance().timeoutMs = 5000L;
        ApiCall apiCall = RequestClient.getInstance().root().child(this.searchApiPath).fetch();
        ApiKeysCallback apiKeysCallback = new ApiKeysCallback(timestamp, this);
        apiCall.onSuccess(ThreadMode.MAIN, apiKeysCallback);
        apiCall.onFailure(new SplashFailureListener(this, 0));
    }

    public final void proceedToNextScreen() {
        // With the youtubesearch setting on and API keys saved, the key record is rewritten with
        // the keys shuffled and the same timestamp.
        if (AppHelper.sessionExpired) {
            SessionPrefs sessionPrefs = SessionPrefs.instance;
            JsonObject youtubeSearch = sessionPrefs.getYoutubeSearch();
            if (youtubeSearch != null) {
                // Stores the API keys again in a random order.
                JsonArray savedKeys = youtubeSearch.getJSONArray("apikeys");
                ArrayList apiKeys = new ArrayList();
                // The keys are copied into a Java list because Collections.shuffle needs a List;
                // an empty array gives an empty shuffled array.
                int size = savedKeys.length();
                for (int i = 0; i < size; i++) {
                    apiKeys.add(savedKeys.getString(i));
                }
                Collections.shuffle(apiKeys);
                JsonArray shuffledKeys = new JsonArray();
                for (String apiKey : (ArrayList<String>) apiKeys) {
                    shuffledKeys.put(apiKey);
                }
                long timestamp = youtubeSearch.getLong("timestamp");
                // Only apikeys and timestamp are written to the new object, so any other fields in
                // the saved record are dropped when it is saved.
                JsonObject shuffledSearch = new JsonObject();
                shuffledSearch.put("apikeys", shuffledKeys);
                shuffledSearch.put("timestamp", timestamp);
                SessionPrefs savedPrefs = SessionPrefs.instance;
                savedPrefs.saveYoutubeSearch(shuffledSearch);
            }
        }
        SessionPrefs prefs = SessionPrefs.instance;
        // A logged-in user goes to the main TV screen and anyone else to the sign-in screen;
        // finish then removes the splash from the back stack.
        if (prefs.isLoggedIn()) {
            Intent intent;
            if (prefs.isControllerSet()) {
                intent = new Intent(this, MainTVActivity.class);
            } else {
                intent = new Intent(this, MainTVActivity.class);
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(this, AuthenTVActivity.class));
        }
        finish();
    }
}
