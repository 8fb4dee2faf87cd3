/*
 * Drives MainTVActivity's PlayerController against the local test backend. It covers queueing,
 * source resolution, retries after playback errors, the wait imposed on too many quick plays, the
 * score screen, remote-control commands, and server and client file modes. setUp registers a fresh
 * user, marks it unexpired on the backend and in SessionPrefs, starts the activity and waits for
 * the song list. It then sets AppHelper's static tuning values, which tearDown resets because
 * statics carry over between tests. Time advances through the main looper, which is the player's
 * clock. Background work is awaited with Backend.waitFor, and PlayerEventListener injects player
 * callbacks directly.
 */
package app.tv;

import static com.rennomex.kw.app.Screens.dialog;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.network.ConnectionManager;
import app.search.ApiClient;
import app.search.AppHelper;
import app.search.SessionPrefs;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private ActivityController<MainTVActivity> screen;
    private MainTVActivity activity;
    private PlayerController pc;
    private ExoPlayer player;
    /**
     * A second listener bound to the same controller, used to inject state changes and errors
     * without waiting for real playback.
     */
    private PlayerEventListener events;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        // nanoTime makes the username unique, so each test authenticates as a new user.
        String name = "u" + System.nanoTime();
        // A one-element array lets the anonymous callback hand the user out; only onSuccess fills
        // it.
        JsonObject[] user = new JsonObject[1];
        ApiClient.instance.postJson(ApiClient.ApiAction.USER_AUTHEN, "/api/user/auth",
                new JsonObject("{\"username\":\"" + name + "\",\"did\":\"test-device\",\"utype\":0}"), new ApiClient.ResponseCallback() {
                    public void onSuccess(ApiClient.ApiAction action, JsonObject json) {
                        user[0] = json.getJSONObject("data").getJSONObject("user");
                    }

                    public void onFailure(ApiClient.ApiAction action, String message, VolleyError error) {
                    }
                }, null);
        Backend.waitFor(() -> user[0] != null);
        // Extends the expiry on the backend, and the local copy saved next carries the same date,
        // so both sides treat the account as active.
        Backend.post("/test/user", "{\"username\":\"" + name + "\",\"expire\":\"2099-01-01T00:00:00\"}");
        SessionPrefs.instance.saveUser(user[0].put("expire", "2099-01-01T00:00:00"));
        screen = Robolectric.buildActivity(MainTVActivity.class).setup();
        activity = screen.get();
        pc = activity.playerController;
        player = (ExoPlayer) pc.playerView.getPlayer();
        events = new PlayerEventListener(pc);
        Backend.waitFor(() -> activity.songList.length() > 0);
        // Set after startup so that the timings the tests below measure, such as retry and wait
        // delays, run against these values.
        AppHelper.MAX_RETRIES = 3;
        AppHelper.AUTO_REFRESH = true;
        AppHelper.LOGIN_RETRY_LIMIT = 3;
        AppHelper.REFRESH_INTERVAL_MS = 60000L;
        AppHelper.RETRY_BASE_DELAY = 2000L;
        AppHelper.POLL_INTERVAL_MS = 500L;
        AppHelper.pendingStatus = 1;
    }

    @After
    public void tearDown() {
        // Statics outlive each test, so fixed values are written back and the activity is taken
        // through pause, stop and destroy before the next test builds its own.
        AppHelper.LOGIN_RETRY_LIMIT = 3;
        AppHelper.REFRESH_INTERVAL_MS = 60000L;
        AppHelper.RETRY_BASE_DELAY = 3000L;
        AppHelper.POLL_INTERVAL_MS = 5000L;
        AppHelper.pendingStatus = 0;
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static JsonObject song(String code) {
        // 22251 is also the byte size the server-mode test gives a song file before it plays.
        return new JsonObject("{\"code\":\"" + code + "\",\"title\":\"T" + code + "\",\"artist\":\"A\",\"length\":22251}");
    }

    /**
     * Resolved sources in these tests are song1.mp4 or song2.mp4 under this address.
     */
    private static final String VIDEOS = "https://127.0.0.1:18443/videos/";

    /** Waits for the player to be given a media item other than the one it had. */
    private String prepared(MediaItem before) throws InterruptedException {
        // Waits for an item that is not the same object as before; null accepts any item. Returns
        // that item's uri.
        Backend.waitFor(() -> player.getCurrentMediaItem() != null && player.getCurrentMediaItem() != before);
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private MediaItem item() {
        return player.getCurrentMediaItem();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the player run (its clock is the main looper's) until the condition holds. */
    private void until(BooleanSupplier condition) throws InterruptedException {
        // Each check first moves the main looper 10 ms, so the player's clock runs while waiting.
        Backend.waitFor(() -> {
            idle(10);
            return condition.getAsBoolean();
        });
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void remote(int command) {
        // Runs a remote command as the activity would, with the command number passed as text.
        new MainProgressRunnable(activity, String.valueOf(command), 1).run();
    }

    /** A phone remote's ADDSONG (103). */
    private void add(String code) {
        // No sender connection is given; the 10 ms idle lets the posted work run.
        ConnectionManager.instance.listener.onCommand(null, ConnectionManager.Command.ADDSONG, song(code).toString());
        idle(10);
    }

    @Test
    public void queuedSongPlaysFromItsResolvedSourceAndShowsThePanels() throws Exception {
        pc.addSong(song("10002"));
        pc.addSong(song("10001"));
        // The first song added plays at once and the second waits; code 10002 resolves to
        // song2.mp4 with two sources.
        assertEquals(VIDEOS + "song2.mp4", prepared(null));
        assertEquals("T10002", pc.pendingSong.getString("title"));
        assertEquals(2, pc.pendingSong.getJSONArray("sources").length());
        events.onPlayerStateChanged(true, Player.STATE_READY);
        idle(50);
        assertNotEquals(View.VISIBLE, pc.wallpaperImage.getVisibility());
        // Once ready, playback is expected at about 1000 ms, within 100 ms, with the wallpaper
        // hidden and both info panels shown.
        assertEquals(1000L, player.getCurrentPosition(), 100);
        assertTrue(player.getPlayWhenReady());
        assertEquals(View.VISIBLE, visibility(R.id.nowplayinglayout));
        assertEquals(View.VISIBLE, visibility(R.id.nextsonglayout));
        assertTrue(((TextView) activity.findViewById(R.id.nextsongtxt)).getText().toString().contains("T10001"));

        pc.play(song("10003"));
        // Each play call replaces the current item with the new song's resolved source, including
        // a song marked as "other" with its own uri.
        assertEquals("https://127.0.0.1:18443/videos/song1.mp4", prepared(item()));
        pc.play(song("10004"));
        assertEquals(VIDEOS + "song1.mp4", prepared(item()));
        pc.play(new JsonObject("{\"code\":\"00000\",\"title\":\"Green\",\"artist\":\"YouTube\",\"uri\":\"yt-green\",\"sources\":[0],\"other\":true}"));
        assertEquals(VIDEOS + "song2.mp4", prepared(item()));
    }

    @Test
    public void failedSourcesAreRetriedThenTheNextSourceThenTheErrorAndTheNextSong() throws Exception {
        pc.addSong(song("10002"));
        pc.addSong(song("10001"));
        prepared(null);
        MediaItem first = item();
        // Stopping the real player first leaves the injected errors as the only thing driving what
        // happens next.
        player.stop();
        events.onPlayerError(new PlaybackException("404", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        idle(400);
        // The first 404 is retried on the same source: nothing changes after 400 ms, a new item
        // appears by 600 ms, and the source index stays 0.
        assertSame(first, item());
        idle(200);
        prepared(first);
        assertEquals(0, pc.getSourceIndex());
        MediaItem retried = item();
        player.stop();
        events.onPlayerError(new PlaybackException("404", null, PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS));
        idle(1900);
        // The second 404 moves to the next source: nothing changes through 1900 ms, then index 1
        // is prepared within 200 ms more.
        assertSame(retried, item());
        idle(200);
        prepared(retried);
        assertEquals(1, pc.getSourceIndex());
        MediaItem second = item();
        player.stop();
        events.onPlayerError(new PlaybackException("net", null, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED));
        // A network failure on the last source shows the cannot-play alert and goes on to the next
        // song, song1.mp4. The queue then holds only 10001.
        dialog(activity, activity.getString(R.string.alert_cannot_play_video));
        assertEquals(VIDEOS + "song1.mp4", prepared(second));
        assertEquals(1, pc.queue.size());
        assertEquals("10001", pc.queue.get(0).getString("code"));
    }

    @Test
    public void songWithoutDataShowsItsMessageAndIsSkippedNotReplacedByThePreviousSong() throws Exception {
        pc.addSong(song("10002"));
        pc.addSong(song("99999"));
        pc.addSong(song("10001"));
        prepared(null);
        MediaItem before = item();
        activity.playNextSong();
        // Code 99999 has no song data: its message is shown, and 10001 plays next instead of a
        // replay of 10002. After 2.5 s it is still the pending song.
        dialog(activity, "Song not found");
        assertEquals(VIDEOS + "song1.mp4", prepared(before));
        idle(2500);
        assertEquals("10001", pc.pendingSong.getString("code"));
        assertEquals(1, pc.queue.size());
    }

    @Test
    public void tooManyQuickPlaysWaitForTheCurrentSongToEnd() throws Exception {
        // With these lowered, the second quick skip below must wait for the current song to end.
        AppHelper.LOGIN_RETRY_LIMIT = 1;
        AppHelper.REFRESH_INTERVAL_MS = 4000L;
        pc.addSong(song("10001"));
        pc.addSong(song("10004"));
        pc.addSong(song("10002"));
        prepared(null);
        MediaItem first = item();
        activity.playNextSong();
        prepared(first);
        until(() -> pc.started && player.getDuration() > 0);
        pc.togglePause();
        activity.playNextSong();
        dialog(activity, activity.getString(R.string.alert_wait_play_desc));
        ProgressBar wait = activity.findViewById(R.id.waitplaypg);
        assertEquals(View.VISIBLE, wait.getVisibility());
        // the rest of the song, read while the player thread may still move the position a little
        assertTrue(Math.abs(player.getDuration() - player.getCurrentPosition() - wait.getMax()) <= 100);
        // The wait keeps a timer, and the skipped-to song 10002 stays at the head of the queue.
        assertNotNull(pc.waitTimer);
        assertEquals("10002", pc.queue.get(0).getString("code"));
        MediaItem waiting = item();
        // A play request during the wait changes nothing: at max - 600 ms the item is the same and
        // the bar is showing. 700 ms later, 100 ms past max, the bar and timer are gone and 10002
        // plays as song2.mp4.
        pc.play(song("10003"));
        idle(wait.getMax() - 600);
        assertSame(waiting, item());
        assertEquals(View.VISIBLE, wait.getVisibility());
        idle(700);
        assertEquals(View.GONE, wait.getVisibility());
        assertNull(pc.waitTimer);
        until(() -> "10002".equals(pc.pendingSong.getString("code")) && item() != waiting);
        assertEquals(VIDEOS + "song2.mp4", item().localConfiguration.uri.toString());
    }

    @Test
    public void endOfSongShowsTheScorePlaysTheNextAndThenTheWallpaper() throws Exception {
        pc.addSong(song("10002"));
        pc.addSong(song("10001"));
        prepared(null);
        // The natural end shows the score over the wallpaper. The next song then plays with one
        // left queued, and after the last one the setup layout and wallpaper return with the
        // now-playing panel hidden.
        until(() -> visibility(R.id.scorelayout) == View.VISIBLE);
        assertEquals(View.VISIBLE, pc.wallpaperImage.getVisibility());
        assertFalse(((TextView) activity.findViewById(R.id.scoretxt)).getText().toString().isEmpty());
        until(() -> item() != null && item().localConfiguration.uri.toString().endsWith("song1.mp4"));
        assertEquals(1, pc.queue.size());
        until(() -> pc.queue.isEmpty() && visibility(R.id.setuplayout) == View.VISIBLE);
        idle(3500);
        assertEquals(View.VISIBLE, pc.wallpaperImage.getVisibility());
        assertEquals(View.GONE, visibility(R.id.nowplayinglayout));
    }

    @Test
    public void songAddedDuringTheScorePlaysOnceInsteadOfTheFinishedOne() throws Exception {
        pc.addSong(song("10002"));
        prepared(null);
        MediaItem ended = item();
        until(() -> visibility(R.id.scorelayout) == View.VISIBLE);
        // A song added while the score shows is expected to become the next item in place of the
        // finished one.
        add("10001");
        assertEquals(VIDEOS + "song1.mp4", prepared(ended));
        MediaItem picked = item();
        // the test video lasts 2 s: stopped, it can't end while the score's 3 s pass
        player.stop();
        idle(3500);
        // a song data request that the score's end might start answers within this
        Thread.sleep(500);
        idle(10);
        // After the 3 s score has passed, the picked song is still the item, nothing was added,
        // and 10001 is current.
        assertEquals(View.GONE, visibility(R.id.scorelayout));
        assertSame(picked, item());
        assertEquals(1, pc.queue.size());
        assertEquals("10001", pc.getCurrentSong().getString("code"));
    }

    @Test
    public void quickPlayWaitForASongThatHasEndedLeavesLaterPlaysFree() throws Exception {
        AppHelper.LOGIN_RETRY_LIMIT = 0;
        pc.addSong(song("10002"));
        prepared(null);
        until(() -> visibility(R.id.scorelayout) == View.VISIBLE);
        add("10001");
        // Adding during the score, after the song has ended, starts no wait timer.
        assertNull(pc.waitTimer);
        // the quick-play window has passed
        AppHelper.REFRESH_INTERVAL_MS = 0L;
        // With the window at zero, the added song becomes current.
        until(() -> pc.getCurrentSong() != null && "10001".equals(pc.getCurrentSong().getString("code")));
    }

    @Test
    public void waitThatEndsBeforeTheOldSongStartsExactlyOneNextSong() throws Exception {
        // The score is turned off so the end of a song goes straight on; applySettings makes the
        // change take effect.
        SessionPrefs.instance.userData.put("score", false);
        activity.applySettings();
        AppHelper.LOGIN_RETRY_LIMIT = 0;
        pc.addSong(song("10001"));
        pc.addSong(song("10002"));
        prepared(null);
        MediaItem first = item();
        until(() -> pc.started && player.getDuration() > 0);
        activity.playNextSong();
        // This skip lands in a wait. Setting the window to zero then ends it, and 10002 plays as
        // song2.mp4.
        assertNotNull(pc.waitTimer);
        AppHelper.REFRESH_INTERVAL_MS = 0L;
        until(() -> item() != first);
        assertEquals(VIDEOS + "song2.mp4", item().localConfiguration.uri.toString());
        // the test video lasts 2 s: stopped, it can't end while the 2 s pass
        player.stop();
        idle(2000);
        // Two seconds later exactly one next song has started: 10002 is still current with one
        // queue entry.
        assertEquals(1, pc.queue.size());
        assertEquals("10002", pc.getCurrentSong().getString("code"));
    }

    @Test
    public void remoteControlsChangeThePlayer() throws Exception {
        pc.addSong(song("10002"));
        pc.addSong(song("10001"));
        prepared(null);
        events.onPlayerStateChanged(true, Player.STATE_READY);
        remote(9);
        // Commands 9 and 8 step speed by 0.05: 1 + 0.05 = 1.05, then two steps down give 0.95.
        assertEquals(1.05f, player.getPlaybackParameters().speed, 1e-4);
        remote(8);
        remote(8);
        assertEquals(0.95f, player.getPlaybackParameters().speed, 1e-4);
        remote(10);
        // Each 10 multiplies pitch by about 1.0595 and each 11 divides by it. One step up and two
        // down leave one step below 1: 1 / 1.0594553 ≈ 0.94387.
        assertEquals(1.0594553f, player.getPlaybackParameters().pitch, 1e-4);
        remote(11);
        remote(11);
        assertEquals(0.94387007f, player.getPlaybackParameters().pitch, 1e-4);
        // the L/R switch is off: as recorded
        assertEquals(3, pc.volumeProcessor.channelMode);
        remote(4);
        // Command 4 switches channel mode from 3 to 2 and leaves volume at 0.7.
        assertEquals(2, pc.volumeProcessor.channelMode);
        assertEquals(0.7f, pc.volumeProcessor.volume, 1e-4);
        remote(12);
        remote(12);
        remote(13);
        // After two 12s, one 13 selects the small-room reverb and enables it; two more 13s end at
        // no preset, disabled.
        assertEquals(PresetReverb.PRESET_SMALLROOM, activity.reverb.getPreset());
        assertTrue(activity.reverb.getEnabled());
        remote(13);
        remote(13);
        assertEquals(PresetReverb.PRESET_NONE, activity.reverb.getPreset());
        assertFalse(activity.reverb.getEnabled());
        remote(5);
        // Command 5 toggles play/pause. Command 6 puts the position at 2000 ms and command 7 at
        // 1000 ms.
        assertFalse(player.getPlayWhenReady());
        remote(5);
        assertTrue(player.getPlayWhenReady());
        remote(6);
        assertEquals(2000L, player.getCurrentPosition());
        remote(7);
        assertEquals(1000L, player.getCurrentPosition());
        MediaItem before = item();
        remote(3);
        // Command 3 skips to the next song: song1.mp4 is prepared and 10001 heads the queue.
        assertEquals(VIDEOS + "song1.mp4", prepared(before));
        assertEquals("10001", pc.queue.get(0).getString("code"));
    }

    @Test
    public void serverModePlaysTheSongFileAndClientModeTheServersUrl() throws Exception {
        SessionPrefs prefs = SessionPrefs.instance;
        // Mode 1 reads songs from readpath's mp4 folder, named by code.
        prefs.saveUser(prefs.getUser().put("mode", 1));
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "songs");
        new File(dir, "mp4").mkdirs();
        File file = new File(dir, "mp4/10001.mp4");
        RandomAccessFile bytes = new RandomAccessFile(file, "rw");
        bytes.setLength(100);
        prefs.userData.put("readpath", dir.getPath());
        prefs.setAdvMode(1);
        pc.play(song("10001"));
        // A 100-byte file does not match the song's 22251 length: the hard-disk alert shows and
        // nothing is prepared.
        dialog(activity, activity.getString(R.string.alert_cannot_play_video_hdd));
        assertNull(item());
        bytes.setLength(22251);
        bytes.close();
        pc.play(song("10001"));
        // Once the size matches, the player is given the file's own path.
        assertEquals(file.getPath(), prepared(null));

        prefs.userData.put("serverip", "127.0.0.1");
        prefs.setAdvMode(2);
        MediaItem local = item();
        pc.play(song("10004"));
        // In mode 2 the same call yields the server's URL on port 10555 for the song's code.
        assertEquals("http://127.0.0.1:10555/10004.mp4", prepared(local));
    }
}
