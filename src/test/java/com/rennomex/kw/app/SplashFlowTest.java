/*
 * Robolectric tests for the splash screen: it reads the app config and YouTube search keys from
 * the backend's store, copies config values into AppHelper statics, may show an update prompt, and
 * then opens AuthenTVActivity or MainTVActivity depending on login. Each test rewrites stored
 * files through Screens.store, and tearDown restores them so later tests start from the original
 * data.
 */
package com.rennomex.kw.app;

import static com.rennomex.kw.app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.search.AppHelper;
import app.search.SessionPrefs;
import app.ui.BottombarDialog;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
    }

    @After
    public void tearDown() throws Exception {
        restoreStore();
    }

    @Test
    public void afterTheDelayKnobsReachAppHelperKeysAreFetchedAndSignInOpens() throws Exception {
        // Distinct values 11 to 21 make each config field's destination checkable by position in
        // the array compare below.
        store(CONFIG, "{\"build\":54,\"play403count\":11,\"play403time\":12,\"playerrortime\":13,\"playsourcesize\":14,"
                + "\"youtubesource\":false,\"loadfullbuffer\":true,\"dl403count\":15,\"dl403time\":16,\"dlsourcesize\":17,"
                + "\"dltxtcount\":18,\"dltxttime\":19,\"endsongtime\":20,\"endsongcount\":21,\"youtubesearch\":false}", UPDATED);
        SplashTVActivity splash = Robolectric.buildActivity(SplashTVActivity.class).setup().get();
        // At 4 s the loading bar is hidden but nothing has started; 2 s more brings the sign-in
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, splash.findViewById(R.id.loadingpg).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        assertArrayEquals(new long[]{11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21}, new long[]{AppHelper.pendingStatus,
                AppHelper.POLL_INTERVAL_MS, AppHelper.RETRY_BASE_DELAY, AppHelper.MAX_RETRIES, AppHelper.MAX_QUEUE_SIZE,
                AppHelper.QUEUE_TIMEOUT_MS, AppHelper.MAX_PROGRESS, AppHelper.PAGE_SIZE, AppHelper.SESSION_TIMEOUT_MS,
                AppHelper.REFRESH_INTERVAL_MS, AppHelper.LOGIN_RETRY_LIMIT});
        // The config's false and true flags show up in these AppHelper fields.
        assertFalse(AppHelper.AUTO_REFRESH || AppHelper.sessionExpired);
        assertTrue(AppHelper.progressShowing);
        // No search keys are stored in this run.
        assertNull(SessionPrefs.instance.getYoutubeSearch());

        // The restored config sets MAX_RETRIES to 3, and the restored key file yields two keys
        // with timestamp UPDATED.
        restoreStore();
        launchSplash();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        assertEquals(3, AppHelper.MAX_RETRIES);
        JsonObject keys = SessionPrefs.instance.getYoutubeSearch();
        assertEquals(UPDATED, keys.getLong("timestamp"));
        assertEquals(2, keys.getJSONArray("apikeys").length());
    }

    @Test
    public void keysNotNewerAreKeptAndMainScreenOpensWhenLoggedIn() throws Exception {
        // Stored keys whose timestamp equals the server's are not replaced, and a saved user sends
        // the splash to the main screen.
        SessionPrefs.instance.saveUser(new JsonObject("{\"uid\":77,\"username\":\"splash\"}"));
        SessionPrefs.instance.saveYoutubeSearch(new JsonObject("{\"apikeys\":[\"old-key\"],\"timestamp\":" + UPDATED + "}"));
        launchSplash();
        assertEquals(MainTVActivity.class.getName(), nextActivityName());
        assertEquals("[\"old-key\"]", SessionPrefs.instance.getYoutubeSearch().getJSONArray("apikeys").toString());
    }

    @Test
    public void criticalUpdateOpensTheStoreOrEndsTheApp() throws Exception {
        // A critical build 60 prompt names the version and labels cancel as close; OK opens the
        // store details page and finishes the splash.
        store(CONFIG, "{\"build\":60,\"version\":\"9.9.9\",\"critical\":true}", UPDATED);
        SplashTVActivity splash = launchSplash();
        BottombarDialog prompt = dialog(splash, "9.9.9");
        assertEquals(splash.getString(R.string.close), text(prompt, R.id.cancelbn));
        prompt.requireView().findViewById(R.id.okbn).performClick();
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("details?id=com.rennomex.kw.app.ez"));
        assertTrue(splash.isFinishing());

        // Cancelling the critical prompt finishes the splash and starts nothing, even after 6 s
        // more.
        SplashTVActivity second = launchSplash();
        dialog(second, "9.9.9").requireView().findViewById(R.id.cancelbn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(second.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateRemindMeLaterGoesOn() throws Exception {
        AppHelper.sessionExpired = false;
        // For an optional update, cancel reads remind me later and carries on to sign-in.
        store(CONFIG, "{\"build\":60,\"version\":\"9.9.9\",\"critical\":false}", UPDATED);
        SplashTVActivity splash = launchSplash();
        BottombarDialog prompt = dialog(splash, "9.9.9");
        assertEquals(splash.getString(R.string.remind_me_later), text(prompt, R.id.cancelbn));
        prompt.requireView().findViewById(R.id.cancelbn).performClick();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
    }

    @Test
    public void failedFetchesMoveOn() throws Exception {
        // With both files missing the splash still reaches sign-in, hides the loading bar and
        // stores no keys.
        AppHelper.sessionExpired = true;
        store(CONFIG, null, 0);
        store(KEYS, null, 0);
        SplashTVActivity splash = launchSplash();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        assertEquals(View.GONE, splash.findViewById(R.id.loadingpg).getVisibility());
        assertNull(SessionPrefs.instance.getYoutubeSearch());
    }
}
