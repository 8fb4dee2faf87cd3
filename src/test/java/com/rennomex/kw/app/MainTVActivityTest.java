/*
 * Robolectric tests for the main TV screen, run against the local backend. Each test signs up a
 * fresh user, gives it a far-future expiry through the backend's test call, signs in and saves the
 * returned user into SessionPrefs, then builds MainTVActivity and waits for its catalog and
 * recommendations. Helpers read the visible rows of a RecyclerView, click rows, and compare the
 * player queue with the queue saved in SessionPrefs. AppHelper.sessionExpired, the Android ID
 * setting, SessionPrefs.instance and the backend's stored files persist beyond a single test, so
 * tests reset what they change in setup, teardown or finally blocks.
 */
package com.rennomex.kw.app;

import static com.rennomex.kw.app.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.ez.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.network.ConnectionManager;
import app.search.AppHelper;
import app.search.SessionPrefs;
import app.ui.BottombarDialog;
import app.ui.PurchaseCodeFragment;
import app.ui.SettingDialog;
import json.JsonArray;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class MainTVActivityTest {
    /**
     * Used both as the Android ID the screen sees and as the X-Did header of direct API calls; the
     * invalid-session case switches the Android ID away from it.
     */
    private static final String DEVICE = "main-device";
    /**
     * Backend store path of the recommendations file; one test empties it and then restores it
     * from the stubs data.
     */
    private static final String RECOMMENDS = "/songs/recommends.json.gz";
    private ActivityController<MainTVActivity> screen;
    private String user;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        device(DEVICE);
        AppHelper.sessionExpired = false;
        // The nanoTime suffix keeps each username unique, so signup never meets an existing name,
        // even against a backend reused across runs.
        user = "main" + System.nanoTime();
        api("/api/user/signup", new JSONObject().put("username", user).put("password", "pw").put("did", DEVICE));
        // A far-future expiry makes the account valid; tests later set it to a past date or a
        // non-date to reach the other branches.
        user("expire", "2099-01-01T00:00:00");
        // Storing data.user from the sign-in reply makes the activity open as logged in.
        SessionPrefs.instance.saveUser(api("/api/user/signin", new JSONObject().put("username", user).put("password", "pw")).getJSONObject("data").getJSONObject("user"));
    }

    @After
    public void tearDown() {
        // Some tests set this static flag to true, and it would otherwise carry into the next
        // test.
        AppHelper.sessionExpired = false;
        if (screen != null) {
            screen.destroy();
        }
    }

    private static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /**
     * Calls the backend directly, outside the app, and parses the reply into the app's JsonObject;
     * an error status throws IOException.
     */
    private static JsonObject api(String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Did", DEVICE);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void user(String field, Object value) throws Exception {
        Backend.post("/test/user", new JSONObject().put("username", user).put(field, value).toString());
    }

    /**
     * The previous instance is destroyed first so only one MainTVActivity is alive; setup drives
     * it through create, start and resume.
     */
    private MainTVActivity open() {
        if (screen != null) {
            screen.destroy();
        }
        screen = Robolectric.buildActivity(MainTVActivity.class).setup();
        return screen.get();
    }

    private MainTVActivity openLoaded() throws Exception {
        MainTVActivity a = open();
        // Both lists being non-empty means the catalog and the recommendations have been parsed.
        await(() -> a.songList.length() > 0 && a.recommendList.length() > 0);
        return a;
    }

    /** Like Backend.waitFor, but lets the main looper's clock run too (the 500 ms pick delay, layout). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Each poll advances the main looper's clock by 10 ms before checking, so delayed posts
        // such as the pick delay become due.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    private static void search(MainTVActivity a, String keyword) {
        ((TextView) a.findViewById(R.id.keywordtxt)).setText(keyword);
    }

    /**
     * Returns one entry per adapter item, with null where no ViewHolder is bound yet (before
     * layout or off-screen); callers wait until no entry is null before relying on it.
     */
    private static List<String> rows(MainTVActivity a, int recycler) {
        RecyclerView r = a.findViewById(recycler);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < r.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = r.findViewHolderForAdapterPosition(i);
            texts.add(h == null ? null : ((TextView) h.itemView.findViewById(R.id.titletxt)).getText().toString());
        }
        return texts;
    }

    /**
     * Throws NullPointerException if the row is not laid out, which is why callers first wait for
     * non-null rows.
     */
    private static void click(MainTVActivity a, int recycler, int position) {
        ((RecyclerView) a.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> queue(MainTVActivity a) {
        List<String> codes = new ArrayList<>();
        for (JsonObject song : a.playerController.queue) {
            codes.add(song.getString("code"));
        }
        return codes;
    }

    private static List<String> saved() {
        List<String> codes = new ArrayList<>();
        JsonArray list = SessionPrefs.instance.getQueue();
        for (int i = 0; i < list.length(); i++) {
            codes.add(list.getJSONObject(i).getString("code"));
        }
        return codes;
    }

    @Test
    public void userReplyLoadsCatalogOrMarksExpiredOrLogsOutOrCloses() throws Exception {
        // The backend's catalog data holds four songs.
        assertEquals(4, openLoaded().songList.length());

        // With a past expiry the screen shows the expired alert, sets expired, and loads no
        // catalog.
        user("expire", "2000-01-01T00:00:00");
        MainTVActivity expired = open();
        dialog(expired, expired.getString(R.string.alert_user_expired));
        assertTrue(expired.expired);
        assertEquals(0, expired.songList.length());

        user("expire", "2099-01-01T00:00:00");
        // A valid user on a different Android ID gets the invalid-session alert; cancelling it
        // logs out and opens AuthenTVActivity.
        device("other-device");
        MainTVActivity moved = open();
        dialog(moved, moved.getString(R.string.alert_invalid_session)).requireView().findViewById(R.id.cancelbn).performClick();
        assertFalse(SessionPrefs.instance.isLoggedIn());
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());

        device(DEVICE);
        // A number where a date string is expected makes the user reply fail; cancelling that
        // alert finishes the activity.
        user("expire", 5);
        MainTVActivity failed = open();
        dialog(failed, failed.getString(R.string.alert_getuser_error)).requireView().findViewById(R.id.cancelbn).performClick();
        assertTrue(failed.isFinishing());
    }

    @Test
    public void sessionAndExpiryDialogsActWhenTheyCloseThemselvesAndOnlyOnce() throws Exception {
        user("expire", "2000-01-01T00:00:00");
        MainTVActivity expired = open();
        dialog(expired, expired.getString(R.string.alert_user_expired));
        // Without any click, 6 s of looper time is enough for the expiry alert to lead to
        // PurchaseCodeFragment.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(expired.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PurchaseCodeFragment));

        user("expire", "2099-01-01T00:00:00");
        device("other-device");
        MainTVActivity moved = open();
        dialog(moved, moved.getString(R.string.alert_invalid_session)).requireView().findViewById(R.id.cancelbn).performClick();
        assertEquals(AuthenTVActivity.class.getName(), nextActivityName());
        // The click already started AuthenTVActivity, so once the alert's own timer has run,
        // nothing further may be started: the action happens once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void catalogIsDownloadedCachedAndHeldCopyUsedWhenNotNewerOrUnreachable() throws Exception {
        MainTVActivity a = openLoaded();
        assertEquals(2, a.recommendList.length());
        assertEquals("4 songs (4)", ((TextView) a.findViewById(R.id.songcounttxt)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.loadinglayout).getVisibility());
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PREF", 0);
        JsonObject cached = new JsonObject(prefs.getString("ALLSONG_KEY", ""));
        // The cached catalog keeps the backend's timestamp, which equals UPDATED.
        assertEquals(UPDATED, cached.getLong("timestamp"));
        assertEquals(4, cached.getJSONArray("songs").length());
        assertEquals(UPDATED, SessionPrefs.instance.getRecommendSong().getLong("timestamp"));
        assertEquals(2, SessionPrefs.instance.getRecommendSong().getJSONArray("recommends").length());

        // Seeds a one-song catalog whose timestamp equals the server's, and a one-list
        // recommendation cache with timestamp 5.
        prefs.edit().putString("ALLSONG_KEY", "{\"songs\":[{\"code\":\"9\",\"title\":\"Held\",\"artist\":\"A\",\"searchword\":\"held\"}],\"timestamp\":" + UPDATED + "}")
                .putString("RECOMMENDSONG_KEY", "{\"recommends\":[{\"name\":\"Held list\",\"list\":[]}],\"timestamp\":5}").commit();
        // Leaves the recommendations path without content, so both held copies must be used: the
        // catalog because the server's is not newer, the recommendations because none arrive.
        store(RECOMMENDS, null, 0);
        try {
            MainTVActivity held = open();
            await(() -> held.songList.length() == 1 && held.recommendList.length() == 1);
            assertEquals("Held", held.songList.getJSONObject(0).getString("title"));
            assertEquals("Held list", held.recommendList.getJSONObject(0).getString("name"));
            assertEquals("1 songs (1)", ((TextView) held.findViewById(R.id.songcounttxt)).getText().toString());
        } finally {
            // Restores the two original lists so later tests see them.
            store(RECOMMENDS, new String(Files.readAllBytes(Paths.get("stubs/backend/data/recommends.json")), "UTF-8"), UPDATED);
        }
    }

    @Test
    public void searchOrdersByKeywordPositionShowsNotFoundAndOffersYoutubeRow() throws Exception {
        MainTVActivity a = openLoaded();
        // In the titles shown, "R" sits at index 0 of "Rainy Road", 1 of "Green" and 3 of "Star",
        // which is the expected order; the other catalog title has no r.
        search(a, "R");
        await(() -> List.of("Rainy Road - Demo Trio", "Green Fields - Sample Singer", "Star Light - Test Voices").equals(rows(a, R.id.songrecycler)));
        search(a, "zzz");
        await(() -> a.findViewById(R.id.notfoundtxt).getVisibility() == View.VISIBLE);
        assertEquals(0, a.songAdapter.filteredSongs.length());

        // With sessionExpired true, the results end with a YouTube row whose filtered item carries
        // the typed keyword, and the not-found text stays hidden.
        AppHelper.sessionExpired = true;
        search(a, "green");
        await(() -> List.of("Green Fields - Sample Singer", a.getString(R.string.youtube_search_desc)).equals(rows(a, R.id.songrecycler)));
        assertEquals(View.GONE, a.findViewById(R.id.notfoundtxt).getVisibility());
        assertEquals("green", a.songAdapter.filteredSongs.getJSONObject(1).getString("keyword"));
    }

    @Test
    public void youtubeRowSearchesAndPickedResultIsQueuedOrFailedSearchAlerts() throws Exception {
        // One key is saved so the YouTube search can run; the backend's result list includes
        // "Green Fields karaoke".
        SessionPrefs.instance.saveYoutubeSearch(new JsonObject("{\"apikeys\":[\"test-key-1\"],\"timestamp\":0}"));
        AppHelper.sessionExpired = true;
        MainTVActivity a = openLoaded();
        search(a, "green");
        // Row 1 is the YouTube row; it must be bound before it can be clicked.
        await(() -> rows(a, R.id.songrecycler).size() == 2 && rows(a, R.id.songrecycler).get(1) != null);
        click(a, R.id.songrecycler, 1);
        await(() -> a.findViewById(R.id.ytlayout).getVisibility() == View.VISIBLE && rows(a, R.id.ytrecycler).contains("Green Fields karaoke"));
        assertEquals("YouTube results for \"green\"", ((TextView) a.findViewById(R.id.ytkeywordtxt)).getText().toString());

        // Picking a result queues a song with the result's uri, artist "YouTube" and other set,
        // hides the results panel and shows the added toast.
        click(a, R.id.ytrecycler, 0);
        await(() -> !a.playerController.queue.isEmpty());
        JsonObject song = a.playerController.queue.get(0);
        assertEquals("yt-green", song.getString("uri"));
        assertEquals("YouTube", song.getString("artist"));
        assertTrue(song.getBoolean("other"));
        assertEquals(View.GONE, a.findViewById(R.id.ytlayout).getVisibility());
        assertEquals(a.getString(R.string.added_song), ShadowToast.getTextOfLatestToast());

        // With a key the backend rejects, the next YouTube search ends in the cannot-search alert
        // instead of a results panel.
        SessionPrefs.instance.saveYoutubeSearch(new JsonObject("{\"apikeys\":[\"bad-key\"],\"timestamp\":0}"));
        View root = a.findViewById(android.R.id.content);
        shadowOf(root).getOnTouchListener().onTouch(root, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        search(a, "blue");
        await(() -> rows(a, R.id.songrecycler).size() == 2 && rows(a, R.id.songrecycler).get(1) != null);
        click(a, R.id.songrecycler, 1);
        await(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottombarDialog
                && f.getView() != null && text(f, R.id.messagetxt).equals(a.getString(R.string.cannot_search_youtube))));
    }

    @Test
    public void recommendListOpensAndAddAllQueuesItAfterConfirm() throws Exception {
        MainTVActivity a = openLoaded();
        // Clicking the first list replaces the rows with its songs and shows the add-all button.
        await(() -> List.of("Party hits", "Slow songs").equals(rows(a, R.id.recommendrecycler)));
        click(a, R.id.recommendrecycler, 0);
        await(() -> List.of("Blue Moon Night - The Example Band", "Green Fields - Sample Singer").equals(rows(a, R.id.recommendrecycler)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.recommendaddbn).getVisibility());
        a.findViewById(R.id.recommendaddbn).performClick();
        // The confirm alert names the list; OK appends its songs in list order.
        dialog(a, "Add every song of \"Party hits\"").requireView().findViewById(R.id.okbn).performClick();
        assertEquals(List.of("10001", "10002"), queue(a));
    }

    @Test
    public void queueAddPlayRemoveMoveClearIsSavedAndRestored() throws Exception {
        MainTVActivity a = openLoaded();
        // All four rows must be bound before they are clicked; each click appends one song in row
        // order.
        await(() -> rows(a, R.id.songrecycler).size() == 4 && !rows(a, R.id.songrecycler).contains(null));
        for (int i = 0; i < 4; i++) {
            click(a, R.id.songrecycler, i);
        }
        await(() -> queue(a).size() == 4);
        assertEquals(a.getString(R.string.added_song), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("10001", "10002", "10003", "10004"), saved());

        // Remote commands take an index string: moving up "2" gives 1,3,2,4; moving down "0" gives
        // 3,1,2,4; removing "3" leaves 3,1,2 (last digits of the codes).
        ConnectionManager.ConnectionListener remote = ConnectionManager.instance.listener;
        remote.onCommand(null, ConnectionManager.Command.MOVESONGUP, "2");
        assertEquals(List.of("10001", "10003", "10002", "10004"), queue(a));
        remote.onCommand(null, ConnectionManager.Command.MOVESONGDOWN, "0");
        assertEquals(List.of("10003", "10001", "10002", "10004"), queue(a));
        remote.onCommand(null, ConnectionManager.Command.REMOVESONG, "3");
        assertEquals(List.of("10003", "10001", "10002"), queue(a));
        // The saved copy is compared only after idling the looper, because the save after these
        // commands may be posted rather than immediate.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(queue(a), saved());

        // Index 1 of 3,1,2 is 10001; playing it keeps all three songs in the queue, numbered from
        // 1 in the rows.
        remote.onCommand(null, ConnectionManager.Command.PLAYSONG, "1");
        assertEquals("10001", a.playerController.getCurrentSong().getString("code"));
        await(() -> rows(a, R.id.queuerecycler).size() == 3 && !rows(a, R.id.queuerecycler).contains(null));
        assertEquals("3. Green Fields - Sample Singer", rows(a, R.id.queuerecycler).get(2));
        // Row 2 holds 10002; clicking it plays that song and hides the queue panel.
        click(a, R.id.queuerecycler, 2);
        assertEquals("10002", a.playerController.getCurrentSong().getString("code"));
        assertEquals(View.GONE, a.findViewById(R.id.queuelayout).getVisibility());

        // A new activity restores the queue saved by the previous one.
        MainTVActivity next = open();
        assertEquals(List.of("10003", "10001", "10002"), queue(next));
        ConnectionManager.instance.listener.onCommand(null, ConnectionManager.Command.REMOVEALLSONG, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), queue(next));
        assertEquals(List.of(), saved());

        // a title stored for the device language ("title" and its code) is the one the row shows
        Locale.setDefault(new Locale("th"));
        ConnectionManager.instance.listener.onCommand(null, ConnectionManager.Command.ADDSONG,
                "{\"code\":\"9\",\"title\":\"Plain\",\"titleth\":\"Thai\",\"artist\":\"A\"}");
        // Builds and binds row 0 directly instead of waiting for layout.
        RecyclerView.ViewHolder row = next.queueAdapter.onCreateViewHolder(next.findViewById(R.id.queuerecycler), 0);
        next.queueAdapter.onBindViewHolder(row, 0);
        assertEquals("1. Thai - A", ((TextView) row.itemView.findViewById(R.id.titletxt)).getText().toString());
    }

    @Test
    public void remoteKeyBringsTheHiddenPanelBackToTheSearchFieldAndDoesNothingElse() throws Exception {
        MainTVActivity a = openLoaded();
        await(() -> rows(a, R.id.songrecycler).size() == 4 && !rows(a, R.id.songrecycler).contains(null));
        // Adding a song hides the setup panel, which the remote key must bring back.
        click(a, R.id.songrecycler, 0);
        await(() -> queue(a).size() == 1);
        assertEquals(View.GONE, a.findViewById(R.id.setuplayout).getVisibility());
        View window = a.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, a.findViewById(R.id.setuplayout).getVisibility());
        assertTrue(a.findViewById(R.id.keywordtxt).isFocused());
        // 600 ms runs past the 500 ms pick delay, and the queue still has one song, so the key
        // press did not also pick a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, queue(a).size());
    }

    @Test
    public void settingsButtonOpensSettingsDialog() throws Exception {
        // The catalog is not awaited; the button works as soon as the screen is set up.
        MainTVActivity a = open();
        a.findViewById(R.id.settingbn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingDialog));
    }
}
