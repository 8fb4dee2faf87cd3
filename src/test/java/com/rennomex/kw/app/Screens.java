/*
 * Static helpers shared by the screen tests: launching the splash, waiting for the next started
 * activity or for a bottom-bar alert with given text, reading and typing text, and replacing files
 * in the backend's store. Every wait polls through Backend.waitFor, so it pumps the main looper
 * and fails after its time limit.
 */
package com.rennomex.kw.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.rennomex.kw.app.ez.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.ui.BottombarDialog;

/** Small steps the screen tests share: launching the splash, waiting for screens and dialogs. */
public final class Screens {
    public static final String CONFIG = "/app/appstore_ez.json";
    public static final String KEYS = "/youtube/searchapi.json";
    /**
     * Timestamp the backend files are restored with; tests compare cached timestamps against it.
     */
    public static final long UPDATED = 1765000000000L;

    private Screens() {
    }

    public static SplashTVActivity launchSplash() {
        SplashTVActivity activity = Robolectric.buildActivity(SplashTVActivity.class).setup().get();
        // Six seconds of looper time covers the splash delay: the splash tests show the loading
        // bar hidden at 4 s and the next screen started by 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return activity;
    }

    public static Intent nextActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started activity is seen
        // once; the one-element array lets the lambda hand it back.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static String nextActivityName() throws InterruptedException {
        return nextActivity().getComponent().getClassName();
    }

    public static BottombarDialog dialog(FragmentActivity activity, String text) throws InterruptedException {
        BottombarDialog[] found = new BottombarDialog[1];
        Backend.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Matches on a substring of messagetxt; when several alerts match, the last one in
                // fragment order is returned.
                if (f instanceof BottombarDialog && f.getView() != null && text(f, R.id.messagetxt).contains(text)) {
                    found[0] = (BottombarDialog) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Tests pass null content with 0 to leave a path without a file.
     */
    public static void store(String path, String content, long updated) throws Exception {
        Backend.post("/test/store", new JSONObject().put("path", path).put("content", content).put("updated", updated).toString());
    }

    /**
     * Puts back the original config and search keys from the stubs data so one test's changes do
     * not reach the next.
     */
    public static void restoreStore() throws Exception {
        store(CONFIG, new String(Files.readAllBytes(Paths.get("stubs/backend/data/appstore_ez.json")), "UTF-8"), UPDATED);
        store(KEYS, new String(Files.readAllBytes(Paths.get("stubs/backend/data/searchapi.json")), "UTF-8"), UPDATED);
    }
}
