/*
 * Robolectric test of the folder chooser opened from advanced mode. It picks a storage volume,
 * walks into folders, steps back with the toolbar, selects a folder and checks that reopening
 * starts there. After each step it reads the toolbar title and the adapter's listing to see where
 * the chooser stands.
 */
package filechooser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.rennomex.kw.app.MainTVActivity;
import com.rennomex.kw.app.ez.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.ui.AdvancedModeFragment;
import app.ui.MainScreen;

@RunWith(RobolectricTestRunner.class)
public class FileChooserDialogTest {

    @After
    public void close() throws InterruptedException {
        MainScreen.close();
    }

    @Test
    public void browsesFoldersGoesUpAndSelectsTheShownFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        // Music then holds one folder and one file, the two entries that the later size checks
        // count.
        new File(root, "Music/A").mkdirs();
        new File(root, "Music/song.txt").createNewFile();
        // Granted before launch so the chooser may list external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // nanoTime keeps the username unique, since each run signs up a new user.
        MainTVActivity activity = MainScreen.launch("t7f" + System.nanoTime(), 1);
        AdvancedModeFragment advanced = activity.advancedModeFragment;
        FileChooserDialog chooser = openReadFolderChooser(activity, advanced);

        RecyclerView volumes = chooser.requireView().findViewById(R.id.storagerecycler);
        assertEquals("Internal Storage", MainScreen.rowText(volumes, 0));
        MainScreen.row(chooser, R.id.storagerecycler, 0);
        assertEquals("Internal Storage", title(chooser));
        MainScreen.open(chooser, "Music");
        assertEquals("Internal Storage > Music", title(chooser));
        // A comes first because the listing puts folders before files.
        assertEquals("A", listing(chooser).files.get(0).getName());
        MainScreen.open(chooser, "song.txt");
        // Clicking a file row leaves the dialog shown instead of closing it.
        assertTrue(chooser.isAdded());
        MainScreen.open(chooser, "A");
        assertEquals("Internal Storage > Music > A", title(chooser));
        // Going up drops the last " > " part of the title.
        back(chooser);
        assertEquals("Internal Storage > Music", title(chooser));
        assertEquals(2, listing(chooser).files.size());
        chooser.requireView().findViewById(R.id.selectbn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The select button stores the folder currently shown, not the last row clicked.
        assertEquals(new File(root, "Music").getPath(), advanced.readPath);

        chooser = openReadFolderChooser(activity, advanced);
        // On reopening, the title is the remembered folder's full path rather than a volume name.
        assertEquals(new File(root, "Music").getPath(), title(chooser));
        assertEquals(2, listing(chooser).files.size());
    }

    private static FileChooserDialog openReadFolderChooser(MainTVActivity activity, AdvancedModeFragment advanced) throws Exception {
        // On the second call the advanced fragment is still added, so settings are not opened
        // again.
        if (!advanced.isAdded()) {
            MainScreen.click(MainScreen.openSettings(activity), R.id.advmodetxt);
            MainScreen.find(activity, AdvancedModeFragment.class);
        }
        MainScreen.click(advanced, R.id.datalocbn);
        FileChooserDialog chooser = MainScreen.find(activity, FileChooserDialog.class);
        RecyclerView volumes = chooser.requireView().findViewById(R.id.storagerecycler);
        // A measure and layout pass makes the RecyclerView bind its rows; without it,
        // findViewHolderForAdapterPosition finds no holder.
        volumes.measure(0, 0);
        volumes.layout(0, 0, 1000, 2000);
        return chooser;
    }

    private static String title(FileChooserDialog chooser) {
        return String.valueOf(((Toolbar) chooser.requireView().findViewById(R.id.toolbar)).getTitle());
    }

    private static storage.DirectoryListing listing(FileChooserDialog chooser) {
        RecyclerView files = chooser.requireView().findViewById(R.id.filerecycler);
        return ((FileChooserDialog.DirectoryAdapter) files.getAdapter()).listing;
    }

    /**
     * Treats the toolbar's ImageButton children as its up button and clicks them, then drains the
     * main looper so the parent folder's listing is in place.
     */
    private static void back(FileChooserDialog chooser) {
        ViewGroup toolbar = chooser.requireView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                child.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
