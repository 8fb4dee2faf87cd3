/*
 * Robolectric tests of the settings dialog on the main TV screen: what it shows for the signed-in
 * user, how its choices are stored, and its language, logout, exit and background actions.
 * Spinners and switches write to SessionPrefs as soon as they change, while the activity picks the
 * new values up only when the dialog is dismissed; the first test checks both sides of that split.
 * Actions that leave the screen are confirmed through a BottombarDialog answered with
 * MainScreen.answer.
 */
package app.ui;

import static app.ui.MainScreen.click;
import static com.rennomex.kw.app.Screens.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.rennomex.kw.app.AuthenTVActivity;
import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.SplashTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import app.search.SessionPrefs;
import filechooser.FileChooserDialog;
import json.JsonArray;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    @After
    public void close() throws InterruptedException {
        MainScreen.close();
    }

    @Test
    public void showsTheUserAndSavesChoicesThatApplyOnClose() throws Exception {
        String name = "t7s" + System.nanoTime();
        MainTVActivity activity = MainScreen.launch(name, 0);
        SessionPrefs prefs = SessionPrefs.instance;
        // Seeded before the dialog opens, so its search spinner starts at position 2 for a 30000
        // ms delay and the score switch starts off.
        prefs.userData.put("search_delay", 30000L);
        prefs.userData.put("score", false);
        SettingDialog dialog = MainScreen.openSettings(activity);
        View view = dialog.requireView();
        assertEquals(name, text(dialog, R.id.useridtxt));
        // The launch stored a fixed expiry, which the dialog shows day first.
        assertTrue(text(dialog, R.id.expiretxt).startsWith("02/01/2099"));
        // Mode 0 hides the advanced-mode entry.
        assertEquals(View.GONE, view.findViewById(R.id.advmodetxt).getVisibility());
        assertEquals(2, ((Spinner) view.findViewById(R.id.searchsp)).getSelectedItemPosition());
        assertFalse(((CompoundButton) view.findViewById(R.id.scoreswitch)).isChecked());

        select(view, R.id.searchsp, 3);
        select(view, R.id.queuesp, 5);
        ((CompoundButton) view.findViewById(R.id.lrswitch)).setChecked(true);
        // Search position 3 means 60000 ms and queue position 5 means 0, both written at once,
        // while the activity still holds its old useLr, showScore and channel mode 3.
        assertEquals(60000L, prefs.getSearchDelay());
        assertEquals(0L, prefs.getQueueDelay());
        assertTrue(!activity.useLr && activity.showScore);
        assertEquals(3, activity.playerController.getChannelMode());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing applies the choices: LR on, score hidden, channel mode 1, and the LR flag is
        // in stored prefs too.
        assertTrue(activity.useLr && !activity.showScore);
        assertEquals(1, activity.playerController.getChannelMode());
        assertTrue(new SessionPrefs(activity).userData.getBoolean("uselr"));

        // Language position 1 asks for confirmation; OK stores "th" and restarts at the splash
        // screen.
        dialog = MainScreen.openSettings(activity);
        select(dialog.requireView(), R.id.langsp, 1);
        MainScreen.answer(activity, activity.getString(R.string.alert_change_language), R.id.okbn);
        assertEquals("th", prefs.userData.getString("lang"));
        assertEquals(SplashTVActivity.class.getName(), MainScreen.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Idles the main looper after setSelection so any posted selection callback has run before the
     * caller asserts.
     */
    private static void select(View root, int id, int position) {
        ((Spinner) root.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutEmptiesTheQueueAndReturnsToSignIn() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7l" + System.nanoTime(), 0);
        // A one-item queue is stored first so the test can see logout empty it in stored prefs.
        SessionPrefs.instance.setQueue(new JsonArray("[{\"code\":\"1\"}]"));
        click(MainScreen.openSettings(activity), R.id.logouttxt);
        MainScreen.answer(activity, activity.getString(R.string.alert_logout), R.id.okbn);
        assertEquals(AuthenTVActivity.class.getName(), MainScreen.nextStarted().getComponent().getClassName());
        SessionPrefs stored = new SessionPrefs(activity);
        assertFalse(stored.isLoggedIn());
        assertEquals(0, stored.userData.getJSONArray("queue").length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitClosesTheAppAndKeepsTheUserSignedIn() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7e" + System.nanoTime(), 0);
        click(MainScreen.openSettings(activity), R.id.exittxt);
        MainScreen.answer(activity, activity.getString(R.string.alert_exit), R.id.okbn);
        assertTrue(activity.isFinishing());
        // Exit starts no other screen and leaves the stored sign-in in place.
        assertNull(MainScreen.nextStarted());
        assertTrue(new SessionPrefs(activity).isLoggedIn());
    }

    @Test
    @Config(shadows = FdImageDecoderShadow.class)
    public void backgroundAsksForStorageThenPicksAnImageAndSavesIt() throws Exception {
        MainTVActivity activity = MainScreen.launch("t7b" + System.nanoTime(), 0);
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures 100%");
        pictures.mkdirs();
        // The folder holds a 4 by 4 PNG for the chooser to pick.
        File image = new File(pictures, "wall.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingDialog settings = MainScreen.openSettings(activity);
        click(settings, R.id.backgoundtxt);
        // The background entry asks for storage with request code 101 and opens no chooser until
        // the grant is replayed.
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(MainScreen.shown(activity, FileChooserDialog.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});

        FileChooserDialog chooser = MainScreen.find(activity, FileChooserDialog.class);
        // With the select bar hidden, the chooser picks by tapping: first the storage root, then
        // the folder, then the image.
        assertEquals(View.GONE, chooser.requireView().findViewById(R.id.selectlayout).getVisibility());
        MainScreen.row(chooser, R.id.storagerecycler, 0);
        MainScreen.open(chooser, "Pictures 100%");
        // a folder name is shown as it is, percent sign and all
        assertTrue(((Toolbar) chooser.requireView().findViewById(R.id.toolbar)).getTitle().toString().endsWith(" > Pictures 100%"));
        MainScreen.open(chooser, "wall.png");
        // Picking the image closes settings and sets the wallpaper; BACKGROUND_KEY is polled for
        // because it may be written after the click returns.
        assertFalse(MainScreen.shown(activity, SettingDialog.class));
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaperimage)).getDrawable());
        Backend.waitFor(() -> activity.getSharedPreferences("PREF", 0).getString("BACKGROUND_KEY", null) != null);
    }
}
