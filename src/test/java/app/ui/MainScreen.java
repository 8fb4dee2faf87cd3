package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.network.ConnectionManager;
import app.search.SessionPrefs;
import filechooser.FileChooserDialog;
import json.JsonObject;

/** The main screen with a signed-in, unexpired user, and the settings dialog opened from it. */
public final class MainScreen {
    public static final String DEVICE = "t7-device";
    private static ActivityController<MainTVActivity> controller;

    private MainScreen() {
    }

    /** Signs a new user up and in on the stand-in, saves it as the app does and launches the main screen. */
    public static MainTVActivity launch(String username, int mode) throws Exception {
        Backend.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        String body = "{\"username\":\"" + username + "\",\"password\":\"pw\"}";
        api("/api/user/signup", body);
        Backend.post("/test/user", "{\"username\":\"" + username + "\",\"expire\":\"2099-01-02T03:04:05\",\"mode\":" + mode + "}");
        SessionPrefs.instance.saveUser(new JsonObject(api("/api/user/signin", body)).getJSONObject("data").getJSONObject("user"));
        controller = Robolectric.buildActivity(MainTVActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Destroys the screen, which stops its LAN server so the next test can bind the ports. */
    public static void close() throws InterruptedException {
        try {
            if (controller != null) {
                controller.destroy();
            }
        } finally {
            controller = null;
            app.search.AppHelper.progressDialog = null;
            if (ConnectionManager.instance != null) {
                ConnectionManager.instance.stop();
            }
        }
        // the JVM frees a socket only once its blocked accept/receive thread has left
        Thread.sleep(500);
    }

    public static String api(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Did", DEVICE);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Clicks the main screen's settings control and returns the dialog it opens. */
    public static SettingDialog openSettings(MainTVActivity activity) throws InterruptedException {
        activity.findViewById(R.id.settingbn).performClick();
        return find(activity, SettingDialog.class);
    }

    /** Waits for a shown fragment of the type. */
    public static <T extends Fragment> T find(MainTVActivity activity, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        Backend.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    public static boolean shown(MainTVActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    public static void click(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the shown BottombarDialog whose message contains the text. */
    public static void answer(MainTVActivity activity, String text, int button) throws InterruptedException {
        click(com.rennomex.kw.app.Screens.dialog(activity, text), button);
    }

    /** Clicks the row at the position of one of the file chooser's lists. */
    public static void row(FileChooserDialog chooser, int list, int position) {
        RecyclerView recycler = chooser.requireView().findViewById(list);
        shadowOf(Looper.getMainLooper()).idle();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String rowText(RecyclerView recycler, int position) {
        return ((android.widget.TextView) recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.titletxt)).getText().toString();
    }

    /** Clicks the row of the shown folder that has the name. */
    public static void open(FileChooserDialog chooser, String name) {
        RecyclerView recycler = chooser.requireView().findViewById(R.id.filerecycler);
        java.util.List<java.io.File> files = ((FileChooserDialog.DirectoryAdapter) recycler.getAdapter()).listing.files;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getName().equals(name)) {
                row(chooser, R.id.filerecycler, i);
                return;
            }
        }
        throw new AssertionError(name + " not listed in " + files);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
