/*
 * Keeps the shown folder and the volume it lies under, lists that folder for the chooser, and
 * saves its path under "recent" in prefs. root is fixed at construction while current may change,
 * and isAtRoot compares their paths to pick the listing title.
 */
package filechooser;

import android.content.Context;

import storage.StorageVolumes;

import storage.DirectoryListing;
import storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Folder navigator of the file chooser. current is the folder shown; root is the storage volume it lies
 * on, found among the device's volumes for a remembered folder.
 */
public final class FolderNavigator {
    public final Context context;
    public final StorageVolume root;
    public File current;

    public FolderNavigator(Context context, StorageVolume volume) {
        this.context = context;
        this.current = volume;
        StorageVolume found = volume;
        if (volume.type == 3) {
            for (StorageVolume v : StorageVolumes.getStorageVolumes(context)) {
                // The separator check stops /storage/ab matching /storage/abc. If no volume
                // matches, root stays the folder itself.
                if (volume.getPath().equals(v.getPath()) || volume.getPath().startsWith(v.getPath() + File.separator)) {
                    found = v;
                    break;
                }
            }
        }
        this.root = found;
    }

    public DirectoryListing readListing() {
        File folder = this.current;
        File[] entries = folder.listFiles();
        if (entries == null) {
            // listFiles gives null for an unreadable path or a non-folder, and the caller gets
            // null too.
            return null;
        }
        List<File> files = new ArrayList<>(Arrays.asList(entries));
        files.sort((a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        return new DirectoryListing(isAtRoot() ? this.root.toString() : folder.getName(), files);
    }

    public boolean isAtRoot() {
        return this.current.getPath().equals(this.root.getPath());
    }

    public void saveAsRecent() {
        this.context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("recent", this.current.getPath()).apply();
    }
}
