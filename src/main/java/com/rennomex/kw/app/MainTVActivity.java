/*
 * Runs the TV main screen. onCreate wires the PlayerController and its event listeners, the queue,
 * song and recommend lists, the search box and the LAN connection manager. The song catalog
 * arrives by one of three routes: syncSongs compares stored and remote timestamps of the
 * compressed all-songs and recommends files; fetchServerSongs polls another device on the LAN; and
 * in server mode applySongData queues missing mp4 files, which processSyncQueue downloads one at a
 * time. Panels hide through separate debounced DelayedCallbackHolder timers that
 * restartPanelTimers rearms on activity. Queue changes are saved to SessionPrefs and pushed to
 * connected remotes as "102|" messages.
 */
package com.rennomex.kw.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.audiofx.PresetReverb;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AuxEffectInfo;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.rennomex.kw.app.ez.R;
import com.rennomex.kw.core.Core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.network.ConnectionManager;
import app.network.UdpPeer;
import app.search.ApiClient;
import app.search.AppHelper;
import app.search.SessionPrefs;
import app.server.FileStreamServer;
import app.server.SocketConnection;
import app.songs.RecommendListAdapter;
import app.songs.SearchAdapter;
import app.songs.SongListAdapter;
import app.songs.YoutubeListAdapter;
import app.tv.ActivityClickListener;
import app.tv.AllSongsErrorListener;
import app.tv.AllSongsFailureListener;
import app.tv.AllSongsFetchCallback;
import app.tv.ErrorCallback;
import app.tv.HideNextSongAction;
import app.tv.KeywordFocusListener;
import app.tv.MainActionHandler;
import app.tv.MainLayoutRunnable;
import app.tv.MainQueueRunnable;
import app.tv.MainScanStatusRunnable;
import app.tv.MainSongCountRunnable;
import app.tv.MainSyncStatusRunnable;
import app.tv.MainTouchListener;
import app.tv.MainTvCallbacks;
import app.tv.MainTvClientListener;
import app.tv.PlayerController;
import app.tv.PlayerLoadTask;
import app.tv.RecommendsDecodeCallback;
import app.tv.RecommendsTimestampCallback;
import app.tv.ScreenClickListener;
import app.tv.ServerSongsCallback;
import app.tv.SongDownloader;
import app.tv.SongsCacheCallback;
import app.tv.SongsErrorListener;
import app.tv.SongsFailureListener;
import app.tv.SyncStatusUpdater;
import app.ui.AdvancedModeFragment;
import app.ui.BottombarDialog;
import app.ui.SettingDialog;
import remote.RequestClient;
import remote.TimestampResult;
import tasks.ApiCall;
import tasks.ThreadMode;
import timing.DelayedCallbackHolder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

/**
 * The main screen: player, search, recommended lists, queue, remote control and the LAN modes.
 */
public class MainTVActivity extends AppCompatActivity {

    /**
     * Remote object paths of the catalog files; both are fetched as bytes and decoded by the fetch
     * callbacks.
     */
    public static final String ALLSONGS_PATH = "/songs/allsongs.json.gz";
    public static final String RECOMMENDS_PATH = "/songs/recommends.json.gz";
    /**
     * Port of the peer device's HTTP endpoints, used by lanUrl.
     */
    public static final int LAN_PORT = 10555;
    /**
     * After a LAN fetch finishes or fails, the next poll is posted this many ms later, which is
     * one minute.
     */
    public static final long LAN_POLL_MS = 60000L;
    /**
     * Hide delays in ms: 10 s for the now-playing and next-song panels, 15 s for the remote panel,
     * and 3 s for the score before the next song starts.
     */
    public static final long PANEL_HIDE_MS = 10000L;
    public static final long REMOTE_HIDE_MS = 15000L;
    public static final long SCORE_SHOW_MS = 3000L;

    /**
     * The same object as SessionPrefs.instance; assigned in onCreate.
     */
    public SessionPrefs settings;
    /**
     * When true, applySettings writes the expired message into the sync text and hides the loading
     * layout.
     */
    public boolean expired;
    public PlayerController playerController;
    public SearchAdapter songAdapter;
    public RecommendListAdapter recommendAdapter;
    public SongListAdapter queueAdapter;
    public YoutubeListAdapter youtubeAdapter;
    public AdvancedModeFragment advancedModeFragment;
    /**
     * Each panel has its own holder, so debouncing one hide does not cancel another.
     */
    public DelayedCallbackHolder nowPlayingTimer = new DelayedCallbackHolder(0);
    /**
     * How long after a song change nowPlayingTimer fires.
     */
    public long nowPlayingDelay = 1000L;
    public DelayedCallbackHolder setupTimer = new DelayedCallbackHolder(0);
    public DelayedCallbackHolder queueTimer = new DelayedCallbackHolder(0);
    public DelayedCallbackHolder panelTimer = new DelayedCallbackHolder(0);
    public DelayedCallbackHolder nextSongTimer = new DelayedCallbackHolder(0);
    /**
     * The recommend list last opened. Back press clears it together with the expanded row.
     */
    public JsonObject currentRecommend;
    /**
     * Both lists start empty so the adapters built in onCreate have data before any catalog
     * arrives. Later code replaces these references instead of changing them, so refreshUi must
     * point the adapters at the new lists.
     */
    public JsonArray songList = new JsonArray();
    public JsonArray recommendList = new JsonArray();
    /**
     * Catalog timestamps taken by applySongData from the last applied data.
     */
    public long lastSongUpdate;
    public long lastRecommendUpdate;
    /**
     * Songs still to be downloaded in server mode. Access is guarded by synchronizing on the list
     * itself, because applySongData and processSyncQueue also run from network callbacks.
     */
    public final ArrayList<JsonObject> downloadQueue = new ArrayList<>();
    /**
     * The song being downloaded now, or null. It is kept out of downloadQueue while in flight, and
     * requeued only on failure.
     */
    public JsonObject syncingSong;
    public int pendingCount;
    public int retryCount;
    public FileStreamServer fileServer;
    /**
     * Display flags loaded from userData by applySettings; these initial values match its
     * fallbacks.
     */
    public boolean fillScreen = true;
    public boolean useLr;
    public boolean showScore = true;
    /**
     * Reverb preset index from 0 to PresetReverb.PRESET_PLATE, where 0 turns the effect off.
     */
    public int echoLevel;
    public PresetReverb reverb;
    /**
     * Key code whose ACTION_DOWN was used to wake the screen. Its repeats and ACTION_UP are
     * swallowed too, then the field resets to -1.
     */
    private int swallowedKey = -1;
    public RequestQueue requestQueue;
    /**
     * Main-looper handler for delayed UI work; all its callbacks are dropped in onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so remote messages go out in the order they were queued and socket writes
     * stay off the UI thread.
     */
    public final ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
    /**
     * Views found once per id. A null result from findViewById is not stored, so it is looked up
     * again next time.
     */
    private final HashMap<Integer, View> viewCache = new HashMap<>();

    public static void showExpiredDialog(MainTVActivity activity) {
        // Posted to the UI thread so network callbacks on other threads can call it.
        // resultCallback is set after show, before the user can answer.
        activity.runOnUiThread(() -> {
            BottombarDialog dialog = new BottombarDialog(activity.getString(R.string.alert_user_expired));
            dialog.show(activity.getSupportFragmentManager());
            dialog.resultCallback = new MainTvCallbacks(activity);
        });
    }

    public static void broadcastPlaylist(MainTVActivity activity) {
        ConnectionManager manager = ConnectionManager.instance;
        // Returns without doing anything until onCreate has created the ConnectionManager.
        if (manager == null) {
            return;
        }
        // The queue is serialized once, and the same text goes to every client.
        String message = "102|" + activity.queueJson();
        ArrayList<SocketConnection> connections;
        synchronized (manager.clients) {
            // Client keys are copied under the map's lock so the sends, which may block, never
            // hold it.
            connections = new ArrayList<>(manager.clients.keySet());
        }
        for (SocketConnection connection : connections) {
            // Each send runs on sendExecutor, so a stalled socket delays later sends but not the
            // UI.
            activity.sendExecutor.execute(() -> connection.send(message));
        }
    }

    public static class SyncSongsTask {
        public final MainTVActivity activity;

        public SyncSongsTask(MainTVActivity activity) {
            this.activity = activity;
        }

        public void execute() {
            activity.syncSongs(false);
        }
    }

    public static class FetchServerSongsTask {
        public final MainTVActivity activity;

        public FetchServerSongsTask(MainTVActivity activity) {
            this.activity = activity;
        }

        public void execute() {
            // Starts the LAN chain at step 0, the songs timestamp. The callbacks move on to the
            // recommends steps.
            activity.fetchServerSongsTimestamp(0);
        }
    }

    /**
     * GETs JSON from the LAN peer and parses it as an array or an object depending on array.
     * Caching is off so every poll reaches the peer.
     */
    public static final class LanJsonRequest extends Request<Object> {
        private final Response.Listener listener;
        private final boolean array;

        public LanJsonRequest(String url, boolean array, Response.Listener listener, Response.ErrorListener errorListener) {
            super(Request.Method.GET, url, errorListener);
            this.listener = listener;
            this.array = array;
            setShouldCache(false);
        }

        @Override
        protected Response<Object> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is decoded as UTF-8 whatever charset the response declares.
                String text = new String(response.data, StandardCharsets.UTF_8);
                Object value = array ? new JsonArray(text) : new JsonObject(text);
                return Response.success(value, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                // Any parse failure, malformed JSON included, reaches the error listener as a
                // ParseError instead of throwing.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void deliverResponse(Object response) {
            // Volley calls this on the main thread with the parsed JsonArray or JsonObject.
            listener.onResponse(response);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintv);
        // Relies on KaraokeApplication having set the instance; everything below reads settings.
        settings = SessionPrefs.instance;
        expired = false;
        requestQueue = Volley.newRequestQueue(this);
        ViewGroup root = findViewById(android.R.id.content);

        // The controller comes first: the queue adapter shares its queue list, and applySettings
        // later reaches its player view.
        playerController = new PlayerController(this, root);
        // Each player event is forwarded to an activity method; the lambdas return Unit to satisfy
        // the Kotlin function types.
        playerController.queueListener = (queue, action, index) -> {
            onQueueChanged();
            return Unit.INSTANCE;
        };
        playerController.setOnSongChangedListener(song -> {
            onSongChanged(song);
            return Unit.INSTANCE;
        });
        playerController.setOnEndListener(() -> {
            onQueueEnded();
            return Unit.INSTANCE;
        });
        playerController.setOnScoreListener(score -> {
            onSongEnded(score);
            return Unit.INSTANCE;
        });

        // The adapter holds the controller's live queue list, so notifyDataSetChanged in
        // onQueueChanged shows changes without copying.
        queueAdapter = new SongListAdapter(this, playerController.queue);
        queueAdapter.listener = new ItemSelectAction(this);
        RecyclerView queueRecycler = (RecyclerView) findCachedViewById(R.id.queuerecycler);
        queueRecycler.setLayoutManager(new LinearLayoutManager(this));
        queueRecycler.setAdapter(queueAdapter);

        // Gets the current songList reference. refreshUi reassigns it when a new catalog replaces
        // the list.
        songAdapter = new SearchAdapter(this, songList);
        songAdapter.listener = new MainTvCallbacks(this);
        songAdapter.loadingListener = new SearchLoadingListener(this);
        RecyclerView songRecycler = (RecyclerView) findCachedViewById(R.id.songrecycler);
        songRecycler.setLayoutManager(new LinearLayoutManager(this));
        songRecycler.setAdapter(songAdapter);

        recommendAdapter = new RecommendListAdapter(this, recommendList);
        recommendAdapter.listener = new RecommendOpenListener(this);
        recommendAdapter.songListener = new RecommendSongListener(this);
        RecyclerView recommendRecycler = (RecyclerView) findCachedViewById(R.id.recommendrecycler);
        recommendRecycler.setLayoutManager(new LinearLayoutManager(this));
        recommendRecycler.setAdapter(recommendAdapter);

        ((RecyclerView) findCachedViewById(R.id.ytrecycler)).setLayoutManager(new LinearLayoutManager(this));

        EditText keywordText = (EditText) findCachedViewById(R.id.keywordtxt);
        keywordText.setOnFocusChangeListener(new KeywordFocusListener(this));
        keywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the song list and restarts the hide timers, so open panels
                // stay up while the user types.
                songAdapter.getFilter().filter(s.toString());
                restartPanelTimers();
            }
        });
        root.setOnTouchListener(new MainTouchListener(this));
        findCachedViewById(R.id.settingbn).setOnClickListener(new ScreenClickListener(this, 0));
        findCachedViewById(R.id.recommendaddbn).setOnClickListener(new ActivityClickListener(this, 1));

        // A new manager is made on each creation and stopped in onDestroy. Its client events go to
        // MainTvClientListener.
        ConnectionManager.instance = new ConnectionManager();
        ConnectionManager.instance.listener = new MainTvClientListener(this);
        ConnectionManager.instance.start();

        advancedModeFragment = new AdvancedModeFragment();
        loadWallpaper();
        new PlayerLoadTask(this).invoke();
        // Applied after the player load task so the channel mode and resize mode can reach the
        // player view.
        applySettings();
        // The user info reply goes to MainTvClientListener. The request identifies the user only
        // through the stored session headers.
        ApiClient.instance.fetchUser(new MainTvClientListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ConnectionManager.instance != null) {
            ConnectionManager.instance.stop();
        }
        if (fileServer != null) {
            try {
                // Closing the server socket makes the accept loop's accept call throw, which ends
                // that loop.
                fileServer.serverSocket.close();
            } catch (IOException e) {
                System.out.println("FileStreamServer close error >> " + e);
            }
            fileServer = null;
        }
        // Releases the player only if one was attached to the view.
        if (playerController != null && playerController.playerView != null && playerController.playerView.getPlayer() != null) {
            playerController.playerView.getPlayer().release();
        }
        if (reverb != null) {
            reverb.release();
        }
        // Drops pending hides, polls and download starts so none run after destroy. shutdown lets
        // queued sends finish but accepts no new ones.
        handler.removeCallbacksAndMessages(null);
        sendExecutor.shutdown();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a TV a key does what a touch does while the setup panel is hidden, and is used up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && findCachedViewById(R.id.setuplayout).getVisibility() != View.VISIBLE) {
            onScreenTouched();
            focusSetupView();
            // For example, OK pressed while the panel is hidden: its ACTION_DOWN opens setup and
            // is used up. Because the panel is now visible, the next event goes to the check
            // below, which swallows repeats of that key and clears the code on its ACTION_UP.
            swallowedKey = event.getKeyCode();
            return true;
        }
        if (event.getKeyCode() == swallowedKey) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                swallowedKey = -1;
            }
            return true;
        }
        // Any other key, or any key once the panel is visible and nothing is swallowed, goes to
        // normal view dispatch.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // Back closes one layer at a time: first an expanded recommend list, then the YouTube
        // results, and only then the default behaviour.
        if (recommendAdapter != null && recommendAdapter.expandedPosition != -1) {
            recommendAdapter.expandedPosition = -1;
            currentRecommend = null;
            findCachedViewById(R.id.recommendaddbn).setVisibility(View.GONE);
            recommendAdapter.notifyDataSetChanged();
            return;
        }
        if (findCachedViewById(R.id.ytlayout).getVisibility() == View.VISIBLE) {
            showYoutube(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only for request codes 101 and 102 with the first permission granted. An empty
        // result, which comes from a cancelled request, stops here.
        if ((requestCode != 101 && requestCode != 102) || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A shown advanced mode fragment takes either code. Otherwise only 101 is handled, by the
        // first open SettingDialog's background picker.
        if (advancedModeFragment != null && advancedModeFragment.isAdded()) {
            advancedModeFragment.pickDirectory(requestCode);
            return;
        }
        if (requestCode == 101) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SettingDialog) {
                    ((SettingDialog) fragment).showBackgroundPicker();
                    return;
                }
            }
        }
    }

    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public void refreshUi() {
        if (songAdapter != null) {
            // Points the adapter at the current list, then refilters it by the current keyword so
            // a new catalog still respects the search text.
            songAdapter.songs = songList;
            songAdapter.filteredSongs = songList;
            songAdapter.getFilter().filter(((TextView) findCachedViewById(R.id.keywordtxt)).getText().toString());
            songAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.recommendLists = recommendList;
            // An expanded row that would fall outside a shorter new list is closed. For example,
            // expanded position 5 with 3 lists becomes -1.
            if (recommendAdapter.expandedPosition >= recommendList.length()) {
                recommendAdapter.expandedPosition = -1;
            }
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Showing setup also shows the queue and arms the setup hide timer with the search delay.
     * Hiding setup leaves the queue as it is.
     */
    public void setSetupVisible(boolean visible) {
        findCachedViewById(R.id.setuplayout).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            showQueue(true);
            setupTimer.debounce(new SetupHideAction(this), settings.getSearchDelay());
        }
    }

    public void showQueue(boolean visible) {
        findCachedViewById(R.id.queuelayout).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Each showing restarts the queue hide countdown using the queue delay from settings.
            queueTimer.debounce(new QueueHideAction(this), settings.getQueueDelay());
        }
    }

    public void showYoutube(boolean visible) {
        findCachedViewById(R.id.ytlayout).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Focus moves to the results list so remote keys scroll it right away.
            findCachedViewById(R.id.ytrecycler).requestFocus();
        }
    }

    public void focusSetupView() {
        // When setup is open, focus goes to the keyword field; otherwise it goes to the settings
        // button.
        if (findCachedViewById(R.id.setuplayout).getVisibility() == View.VISIBLE) {
            findCachedViewById(R.id.keywordtxt).requestFocus();
        } else {
            findCachedViewById(R.id.settingbn).requestFocus();
        }
    }

    public void showSettingsDialog() {
        SettingDialog dialog = new SettingDialog();
        dialog.onSettingChanged = new MainActionHandler(this);
        dialog.show(getSupportFragmentManager(), "");
    }

    public void updateProgress() {
        if (playerController == null) {
            return;
        }
        long position = playerController.getCurrentPosition();
        long duration = playerController.getDuration();
        ((TextView) findCachedViewById(R.id.playtimetxt)).setText(formatTime(position) + " / " + formatTime(duration < 0 ? 0 : duration));
    }

    public void onScreenTouched() {
        setSetupVisible(true);
    }

    public void applySettings() {
        JsonObject userData = settings.userData;
        // Missing userData or missing keys fall back to fill screen on, LR off and score on.
        fillScreen = readFlag(userData, "fillscreen", true);
        useLr = readFlag(userData, "uselr", false);
        showScore = readFlag(userData, "score", true);
        if (playerController != null) {
            // Channel mode 1 when LR is on, 3 otherwise.
            applyChannelMode(useLr ? 1 : 3);
        }
        if (playerController != null && playerController.playerView != null) {
            playerController.playerView.setResizeMode(fillScreen ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
        if (expired) {
            TextView syncText = (TextView) findCachedViewById(R.id.synctxt);
            if (syncText != null) {
                syncText.setText(R.string.alert_user_expired);
            }
            findCachedViewById(R.id.loadinglayout).setVisibility(View.GONE);
        }
        restartPanelTimers();
    }

    public void setupTimer() {
        restartPanelTimers();
    }

    public void updateSyncState() {
        new MainSyncStatusRunnable(this, 0).run();
        // The scan progress indicator stays visible while any song is queued or downloading.
        findCachedViewById(R.id.scanhddpg).setVisibility(downloadQueue.isEmpty() && syncingSong == null ? View.GONE : View.VISIBLE);
    }

    public void syncSongs(boolean refresh) {
        runOnUiThread(new SyncStatusUpdater(refresh, this, 0));
        JsonObject stored;
        try {
            // If the stored text is missing or lacks "songs" or "timestamp", the catalog falls
            // back to empty with timestamp 0. That makes any remote timestamp look newer.
            stored = new JsonObject(getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE).getString(settings.allSongKey, ""));
            stored.getJSONArray("songs");
            stored.getLong("timestamp");
        } catch (Exception e) {
            stored = new JsonObject("{\"songs\":[],\"timestamp\":0}");
        }
        RequestClient ref = RequestClient.getInstance().root().child(ALLSONGS_PATH);
        ApiCall<TimestampResult> task = ref.fetchMetadata();
        // The stored timestamp is passed for comparison. The callback runs on the main thread and
        // chooses between downloading and using the stored data.
        task.onSuccess(ThreadMode.MAIN, new AllSongsFetchCallback(stored.getLong("timestamp"), this, stored, ref, refresh));
        task.onFailure(new AllSongsErrorListener(this, stored, refresh));
    }

    /**
     * Second step of the all-songs sync: fetches the file's bytes. On failure, the listener gets
     * the stored data to fall back on.
     */
    public void downloadAllSongs(JsonObject allsongData, RequestClient ref, long serverTs, boolean refresh) {
        ApiCall<byte[]> task = ref.fetch();
        task.onSuccess(ThreadMode.MAIN, new SongsCacheCallback(serverTs, this, refresh));
        task.onFailure(new AllSongsFailureListener(this, allsongData, refresh));
    }

    /**
     * Recommends stage of the sync, run after the all-songs data is settled. It follows the same
     * timestamp check using the stored recommends data.
     */
    public void loadRecommends(JsonObject allsongData, boolean refresh) {
        runOnUiThread(new SyncStatusUpdater(refresh, this, 1));
        JsonObject stored = settings.getRecommendSong();
        RequestClient ref = RequestClient.getInstance().root().child(RECOMMENDS_PATH);
        ApiCall<TimestampResult> task = ref.fetchMetadata();
        task.onSuccess(ThreadMode.MAIN, new RecommendsTimestampCallback(stored.getLong("timestamp"), this, allsongData, stored, ref));
        task.onFailure(new SongsErrorListener(this, allsongData, stored));
    }

    public void downloadRecommends(JsonObject allsongData, JsonObject recData, RequestClient ref, long serverTs) {
        ApiCall<byte[]> task = ref.fetch();
        task.onSuccess(ThreadMode.MAIN, new RecommendsDecodeCallback(serverTs, this, allsongData));
        task.onFailure(new SongsFailureListener(this, allsongData, recData));
    }

    public void applySongData(JsonObject allsongData, JsonObject recData) {
        JsonArray songs = allsongData.getJSONArray("songs");
        recommendList = recData.getJSONArray("recommends");
        lastSongUpdate = allsongData.getLong("timestamp");
        lastRecommendUpdate = recData.getLong("timestamp");
        if (isServerMode()) {
            JsonArray held = new JsonArray();
            // In server mode, only songs whose file exists at readPath/mp4/CODE.mp4 are listed.
            // Every other song goes to downloadQueue, except the one downloading now, so it is not
            // fetched twice.
            String dir = settings.getReadPath() + File.separator + "mp4" + File.separator;
            synchronized (downloadQueue) {
                // The queue is rebuilt from scratch on each apply, so songs already downloaded
                // since the last apply drop out of it.
                downloadQueue.clear();
                for (int i = 0; i < songs.length(); i++) {
                    JsonObject song = songs.getJSONObject(i);
                    if (new File(dir + song.getString("code") + ".mp4").exists()) {
                        held.put(song);
                    } else if (syncingSong == null || !song.getString("code").equals(syncingSong.getString("code"))) {
                        downloadQueue.add(song);
                    }
                }
            }
            songList = held;
            // The file server starts once and is kept until onDestroy. If it fails to start, this
            // is logged and the next apply tries again.
            if (fileServer == null) {
                try {
                    fileServer = new FileStreamServer(settings.getReadPath() + "/mp4/", this);
                } catch (IOException e) {
                    System.out.println("FileStreamServer: cannot start >> " + e);
                }
            }
            // Starts the download chain only when idle; an active download continues it through
            // processSyncQueue.
            if (syncingSong == null) {
                processSyncQueue(false, 0L);
            }
        } else {
            songList = songs;
        }
        // Layout and song count updates are posted to the UI thread, because this can run on a
        // callback thread.
        runOnUiThread(new MainLayoutRunnable(this, 1));
        runOnUiThread(new MainLayoutRunnable(this, 0));
        runOnUiThread(new MainSongCountRunnable(this, 1));
    }

    public void fetchServerSongsTimestamp(int step) {
        // Step 0 reads the songs data and any other step the recommends data. ServerSongsCallback
        // kind 0 handles the timestamp reply.
        String path = step == 0 ? "searchsongstimestamp" : "searchrecommendstimestamp";
        requestQueue.add(new LanJsonRequest(lanUrl(path), false, new ServerSongsCallback(step, this, 0), new ErrorCallback(this, step, 0)));
    }

    public void fetchServerSongs(int step) {
        String path = step == 0 ? "searchsongs" : "searchrecommends";
        // Same as the timestamp fetch but parsed as an array, with kind 1 for the list reply.
        requestQueue.add(new LanJsonRequest(lanUrl(path), true, new ServerSongsCallback(step, this, 1), new ErrorCallback(this, step, 1)));
    }

    public void showSongList(JsonArray songs, JsonArray unused) {
        // Replaces the catalog, then refreshUi points the adapters at it.
        songList = songs;
        refreshUi();
        new MainSongCountRunnable(this, 1).run();
    }

    public void showRecommendList(JsonArray recommends) {
        recommendList = recommends;
        refreshUi();
    }

    public void onServerSongsFinished() {
        new MainLayoutRunnable(this, 0).run();
        ((TextView) findCachedViewById(R.id.synctxt)).setText("");
        new MainSongCountRunnable(this, 1).run();
        // Schedules the next LAN poll after LAN_POLL_MS.
        handler.postDelayed(new MainQueueRunnable(this, 0, 1), LAN_POLL_MS);
    }

    public void onServerError(int step, VolleyError error) {
        System.out.println("Get Server Songs: error at step " + step + " >> " + error);
        new MainLayoutRunnable(this, 0).run();
        TextView syncText = (TextView) findCachedViewById(R.id.synctxt);
        if (syncText != null) {
            // On any failure, the sync text shows that the song path was not found and the poll is
            // still rescheduled, so LAN polling continues either way.
            syncText.setText(R.string.desc_songpath_notfound);
        }
        handler.postDelayed(new MainQueueRunnable(this, 0, 1), LAN_POLL_MS);
    }

    public void processSyncQueue(boolean failed, long delayMs) {
        JsonObject next;
        synchronized (downloadQueue) {
            // A failed song goes to the back of the queue and the front one is taken. For example,
            // queue [A, B] with C failing becomes [B, C], and A starts after delayMs.
            if (failed && syncingSong != null) {
                downloadQueue.add(syncingSong);
            }
            syncingSong = null;
            next = downloadQueue.isEmpty() ? null : downloadQueue.remove(0);
            syncingSong = next;
        }
        runOnUiThread(new MainScanStatusRunnable(this, 3));
        if (next == null) {
            runOnUiThread(new MainSyncStatusRunnable(this, 0));
            runOnUiThread(new MainScanStatusRunnable(this, 2));
            // When nothing is left, a recheck runs after delayMs, or after 5 minutes when delayMs
            // is 0.
            handler.postDelayed(new MainSongCountRunnable(this, 2), delayMs > 0 ? delayMs : 5 * 60 * 1000);
            return;
        }
        runOnUiThread(new MainSyncStatusRunnable(this, 3));
        // After a success, the next download starts at once; after a failure, it waits delayMs.
        handler.postDelayed(() -> startDownload(next), failed ? delayMs : 0L);
    }

    public void startDownload(JsonObject song) {
        ApiClient.instance.fetchSongData(song.getString("code"), new DownloadSourceCallback(this, song));
    }

    public void retryDownload(JsonObject song, URL startUrl) {
        // Retries from the same URL on a new thread after AppHelper.QUEUE_TIMEOUT_MS.
        handler.postDelayed(() -> new Thread(new SongDownloader(startUrl, song, this, startUrl.toString())).start(), AppHelper.QUEUE_TIMEOUT_MS);
    }

    public OutputStream openSongOutputStream(String fileName) {
        try {
            ContentResolver resolver = getContentResolver();
            // Writes go through the document tree granted for the write path, not through plain
            // files.
            Uri tree = Uri.parse(settings.getWritePath());
            String rootId = DocumentsContract.getTreeDocumentId(tree);
            Uri rootDoc = DocumentsContract.buildDocumentUriUsingTree(tree, rootId);
            Uri mp4Dir = findChild(resolver, tree, rootId, "mp4");
            if (mp4Dir == null) {
                // Creates the mp4 folder at the tree root the first time.
                mp4Dir = DocumentsContract.createDocument(resolver, rootDoc, DocumentsContract.Document.MIME_TYPE_DIR, "mp4");
            }
            if (mp4Dir == null) {
                return null;
            }
            Uri file = findChild(resolver, tree, DocumentsContract.getDocumentId(mp4Dir), fileName);
            if (file == null) {
                file = DocumentsContract.createDocument(resolver, mp4Dir, "video/mp4", fileName);
            }
            // Mode "wt" truncates an existing file, so a restarted download does not leave old
            // bytes behind. Any exception returns null, which callers must handle.
            return file == null ? null : resolver.openOutputStream(file, "wt");
        } catch (Exception e) {
            System.out.println("Sync Songs: cannot open output stream >> " + e);
            return null;
        }
    }

    private static Uri findChild(ContentResolver resolver, Uri tree, String parentId, String name) {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, parentId);
        // Scans the folder's children for an exact display name match and returns the first one. A
        // null cursor yields null, and try-with-resources closes the cursor.
        try (Cursor cursor = resolver.query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (name.equals(cursor.getString(1))) {
                    return DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0));
                }
            }
        }
        return null;
    }

    public void sendPlaylist(UdpPeer client) {
        SocketConnection connection = client.client;
        if (connection != null) {
            String message = "102|" + queueJson();
            // Sends to this one client only, on sendExecutor like broadcasts.
            sendExecutor.execute(() -> connection.send(message));
        }
    }

    public int remoteCommandOf(int code) {
        return code;
    }

    public void playNextSong() {
        playerController.removeCurrentFromQueue();
        playerController.playNext();
    }

    public void toggleStereoMode() {
        // Cycles the modes 1 to 2 to 3 and back to 1; for example, mode 3 gives 3 % 3 + 1 = 1.
        applyChannelMode(playerController.getChannelMode() % 3 + 1);
    }

    private void applyChannelMode(int mode) {
        playerController.setChannelMode(mode);
        // The volume processor is updated only when a song is pending.
        if (playerController.pendingSong == null) {
            return;
        }
        int channel = playerController.getVocalChannel();
        float volume = playerController.getVolume(channel);
        playerController.volumeProcessor.channelMode = channel;
        // Volume above 1.0 is capped; for example, 1.4 becomes 1.0.
        playerController.volumeProcessor.volume = volume > 1.0f ? 1.0f : volume;
    }

    public void seekToMark(boolean forward) {
        Player player = currentPlayer();
        if (player == null) {
            return;
        }
        if (forward) {
            // Forward jumps to stopPosition only when it is positive; backward always goes to
            // startPosition.
            if (playerController.stopPosition > 0L) {
                player.seekTo(playerController.stopPosition);
            }
        } else {
            player.seekTo(playerController.startPosition);
        }
    }

    public void changeTempo(boolean up) {
        int index = playerController.speedIndex + (up ? 1 : -1);
        // Steps that would leave the array are ignored, so the index always stays valid for
        // applyPlaybackParameters.
        if (index < 0 || index >= playerController.speedSteps.length) {
            return;
        }
        playerController.speedIndex = index;
        applyPlaybackParameters();
    }

    public void changeKey(boolean up) {
        int index = playerController.pitchIndex + (up ? 1 : -1);
        // Same bounds rule as tempo, applied to pitchRatios.
        if (index < 0 || index >= playerController.pitchRatios.length) {
            return;
        }
        playerController.pitchIndex = index;
        applyPlaybackParameters();
    }

    public void changeEcho(boolean up) {
        int level = echoLevel + (up ? 1 : -1);
        // Levels run from 0 to PRESET_PLATE; a step past either end is ignored.
        if (level < 0 || level > PresetReverb.PRESET_PLATE) {
            return;
        }
        echoLevel = level;
        if (reverb == null) {
            // Created on the first change and attached to the player as an aux effect with full
            // send level. Later changes only switch the preset.
            reverb = new PresetReverb(0, 0);
            ((ExoPlayer) currentPlayer()).setAuxEffectInfo(new AuxEffectInfo(reverb.getId(), 1f));
        }
        reverb.setPreset((short) level);
        // Level 0 keeps the reverb object but turns it off.
        reverb.setEnabled(level > 0);
    }

    public void adjustVolume(boolean up) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // Adjusts the system music stream and shows the system volume UI.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    public void onQueueChanged() {
        // The adapter refresh, the saved queue and the next-song panel update run on the UI
        // thread. The broadcast goes out from the calling thread.
        runOnUiThread(() -> {
            queueAdapter.notifyDataSetChanged();
            settings.setQueue(new JsonArray(queueJson()));
            updateNextSong();
        });
        broadcastPlaylist(this);
    }

    public void onSongChanged(JsonObject song) {
        // A new song hides setup and the YouTube results, shows the now-playing panel and rearms
        // its timers.
        setSetupVisible(false);
        showYoutube(false);
        if (song != null) {
            ((TextView) findCachedViewById(R.id.nowplayingtxt)).setText(songTitle(song));
        }
        findCachedViewById(R.id.nowplayinglayout).setVisibility(View.VISIBLE);
        updateProgress();
        nowPlayingTimer.debounce(new MainTvCallbacks(this), nowPlayingDelay);
        panelTimer.debounce(new MainActionHandler(this), PANEL_HIDE_MS);
        updateNextSong();
    }

    public void onSongEnded(int score) {
        if (showScore && score > 0) {
            ((TextView) findCachedViewById(R.id.scoretxt)).setText(String.valueOf(score > 100 ? 100 : score));
            findCachedViewById(R.id.scorelayout).setVisibility(View.VISIBLE);
            // The song leaves the queue at once. After SCORE_SHOW_MS, the next song starts only if
            // nothing began playing in the meantime.
            playerController.removeCurrentFromQueue();
            handler.postDelayed(() -> {
                new MainSyncStatusRunnable(this, 1).run();
                if (playerController.getCurrentSong() == null) {
                    playerController.playNext();
                }
            }, SCORE_SHOW_MS);
            return;
        }
        // With scores off, or a score of 0, the next song starts immediately.
        playNextSong();
    }

    public void onQueueEnded() {
        findCachedViewById(R.id.nowplayinglayout).setVisibility(View.GONE);
        findCachedViewById(R.id.nextsonglayout).setVisibility(View.GONE);
        setSetupVisible(true);
    }

    public void updateNextSong() {
        JsonObject next = null;
        synchronized (playerController.queue) {
            // The next song is the entry after the current one. If the current song is not in the
            // queue, indexOf gives -1, so index is 0 and the index > 0 test rejects it.
            int index = playerController.queue.indexOf(playerController.getCurrentSong()) + 1;
            if (index > 0 && index < playerController.queue.size()) {
                next = playerController.queue.get(index);
            }
        }
        LinearLayout layout = (LinearLayout) findCachedViewById(R.id.nextsonglayout);
        if (next == null || playerController.getCurrentSong() == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        ((TextView) findCachedViewById(R.id.nextsongtxt)).setText(songTitle(next));
        layout.setVisibility(View.VISIBLE);
        nextSongTimer.debounce(new HideNextSongAction(this), PANEL_HIDE_MS);
    }

    public void restartPanelTimers() {
        // Only panels already visible are rearmed, so this never makes a hidden panel appear.
        if (findCachedViewById(R.id.setuplayout).getVisibility() == View.VISIBLE) {
            setupTimer.debounce(new SetupHideAction(this), settings.getSearchDelay());
        }
        if (findCachedViewById(R.id.queuelayout).getVisibility() == View.VISIBLE) {
            queueTimer.debounce(new QueueHideAction(this), settings.getQueueDelay());
        }
    }

    public String queueJson() {
        JsonArray list = new JsonArray();
        if (playerController != null) {
            // Copies the queue under its lock so a concurrent change cannot break the loop.
            // Returns "[]" before the controller exists.
            synchronized (playerController.queue) {
                for (JsonObject song : playerController.queue) {
                    list.put(song);
                }
            }
        }
        return list.toString();
    }

    public boolean isServerMode() {
        JsonObject user = settings.getUser();
        // Server mode needs both the user's "mode" equal to 1 and the advanced mode setting equal
        // to 1.
        return user != null && !user.isNull("mode") && user.getInt("mode") == 1 && settings.getAdvMode() == 1;
    }

    private String lanUrl(String path) {
        return "http://" + settings.getServerIp() + ":" + LAN_PORT + "/" + path;
    }

    private Player currentPlayer() {
        if (playerController == null || playerController.playerView == null) {
            return null;
        }
        return playerController.playerView.getPlayer();
    }

    private void applyPlaybackParameters() {
        Player player = currentPlayer();
        if (player != null) {
            // Speed and pitch come from the two index arrays, which changeTempo and changeKey keep
            // within range.
            player.setPlaybackParameters(new PlaybackParameters(playerController.speedSteps[playerController.speedIndex], playerController.pitchRatios[playerController.pitchIndex]));
        }
    }

    private void loadWallpaper() {
        try {
            SharedPreferences prefs = getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE);
            // The background is stored as Base64 text in preferences. Undecodable data is logged
            // and the default wallpaper stays.
            String saved = prefs.getString(settings.backgroundKey, "");
            if (saved.length() > 0) {
                byte[] bytes = Base64.decode(saved, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    ((ImageView) findCachedViewById(R.id.wallpaperimage)).setImageBitmap(bitmap);
                }
            }
        } catch (Exception e) {
            System.out.println("Wallpaper: cannot load >> " + e);
        }
    }

    private String songTitle(JsonObject song) {
        String title = song.isNull("title") ? "" : song.getString("title");
        String artist = song.isNull("artist") ? "" : song.getString("artist");
        // Without an artist only the title is shown; otherwise both go through the title_artist
        // format string.
        return artist.length() == 0 ? title : String.format(getString(R.string.title_artist), title, artist);
    }

    private static boolean readFlag(JsonObject data, String key, boolean fallback) {
        if (data == null) {
            return fallback;
        }
        try {
            // A missing or non-boolean key returns the fallback instead of throwing.
            return data.getBoolean(key);
        } catch (JsonException e) {
            return fallback;
        }
    }

    private static String formatTime(long ms) {
        long seconds = ms / 1000L;
        // For example, 185000 ms gives 185 seconds, which prints as "3:05".
        return String.format(Locale.US, "%d:%02d", seconds / 60L, seconds % 60L);
    }

    static final class SetupHideAction implements Function0<Unit> {
        final MainTVActivity activity;

        SetupHideAction(MainTVActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            long delay = activity.settings.getSearchDelay();
            // Hides only while a song is playing and the delay is positive. A delay of 0 keeps
            // setup open, and so does a stopped player.
            if (delay > 0 && activity.playerController.isPlaying()) {
                activity.findCachedViewById(R.id.setuplayout).setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        }
    }

    static final class QueueHideAction implements Function0<Unit> {
        final MainTVActivity activity;

        QueueHideAction(MainTVActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke() {
            long delay = activity.settings.getQueueDelay();
            // Same rule as SetupHideAction, using the queue delay.
            if (delay > 0 && activity.playerController.isPlaying()) {
                activity.findCachedViewById(R.id.queuelayout).setVisibility(View.GONE);
            }
            return Unit.INSTANCE;
        }
    }

    static final class SearchLoadingListener implements Function1<Boolean, Unit> {
        final MainTVActivity activity;

        SearchLoadingListener(MainTVActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(Boolean value) {
            boolean loading = value;
            activity.runOnUiThread(() -> {
                // When a filter pass ends, "not found" shows only for zero matches, and the list
                // scrolls back to the top.
                if (!loading) {
                    TextView notFound = (TextView) activity.findCachedViewById(R.id.notfoundtxt);
                    notFound.setVisibility(activity.songAdapter.filteredSongs.length() == 0 ? View.VISIBLE : View.GONE);
                    ((RecyclerView) activity.findCachedViewById(R.id.songrecycler)).scrollToPosition(0);
                }
            });
            return Unit.INSTANCE;
        }
    }

    static final class RecommendOpenListener implements Function2<Integer, JsonObject, Unit> {
        final MainTVActivity activity;

        RecommendOpenListener(MainTVActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(Integer position, JsonObject list) {
            // Opening a list remembers it for the add button and shows that button.
            activity.currentRecommend = list;
            activity.findCachedViewById(R.id.recommendaddbn).setVisibility(View.VISIBLE);
            activity.restartPanelTimers();
            return Unit.INSTANCE;
        }
    }

    static final class RecommendSongListener implements Function1<JsonObject, Unit> {
        final MainTVActivity activity;

        RecommendSongListener(MainTVActivity activity) {
            this.activity = activity;
        }

        @Override
        public Unit invoke(JsonObject song) {
            // Queues the tapped song with a toast and keeps the panels open.
            new AddSongToastAction(activity, song).invoke();
            activity.restartPanelTimers();
            return Unit.INSTANCE;
        }
    }

    static final class DownloadSourceCallback implements ApiClient.ResponseCallback {
        final MainTVActivity activity;
        final JsonObject song;

        DownloadSourceCallback(MainTVActivity activity, JsonObject song) {
            this.activity = activity;
            this.song = song;
        }

        @Override
        public void onSuccess(ApiClient.ApiAction action, JsonObject json) {
            try {
                JsonObject data = json.getJSONObject("data");
                JsonArray sources = data.getJSONArray("sources");
                JsonArray uris = data.getJSONArray("uriencs");
                // Looks at most at AppHelper.MAX_PROGRESS sources and never past the sources
                // array. The first source of kind 2 or 5 whose decoded address starts with
                // "https:" starts a downloader thread.
                int count = Math.min(sources.length(), AppHelper.MAX_PROGRESS);
                for (int i = 0; i < count; i++) {
                    int source = sources.getInt(i);
                    if (source == 2 || source == 5) {
                        String url = Core.instance.decodeUri(uris.getString(i));
                        if (url.startsWith("https:")) {
                            URL start = new URL(url);
                            new Thread(new SongDownloader(start, song, activity, url)).start();
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("Sync Songs: no download url >> " + e);
            }
            // No usable source, or any error while reading the reply, requeues the song with a
            // 30-minute wait.
            activity.processSyncQueue(true, 30 * 60 * 1000);
        }

        @Override
        public void onFailure(ApiClient.ApiAction action, String message, VolleyError error) {
            // A failed request requeues the song and waits AppHelper.SESSION_TIMEOUT_MS before the
            // next attempt.
            activity.processSyncQueue(true, AppHelper.SESSION_TIMEOUT_MS);
        }
    }
}
