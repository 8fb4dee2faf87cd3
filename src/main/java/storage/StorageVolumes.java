/*
 * Builds the storage list: primary external storage as type 0, then each other app files folder
 * cut back to its volume root as type 1.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class StorageVolumes {
    private StorageVolumes() {
    }

    /**
     * Internal storage first, then the root of each removable volume that holds an app files
     * folder.
     */
    public static StorageVolume[] getStorageVolumes(Context context) {
        List<StorageVolume> volumes = new ArrayList<>();
        volumes.add(new StorageVolume(Environment.getExternalStorageDirectory().getPath(), 0));
        File[] dirs = context.getExternalFilesDirs(null);
        // Index 0 is the primary volume, which is already added. Null entries are volumes that are
        // not available.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null) {
                continue;
            }
            String path = dirs[i].getPath();
            int end = path.indexOf("/Android/");
            // /storage/ab12/Android/data/x/files becomes /storage/ab12. A path without "/Android/"
            // is kept whole.
            volumes.add(new StorageVolume(end > 0 ? path.substring(0, end) : path, 1));
        }
        return volumes.toArray(new StorageVolume[0]);
    }
}
