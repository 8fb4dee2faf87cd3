package storage;

import java.io.File;

/**
 * A folder the file chooser lists as a storage entry: type 0 internal storage, 1 SD card, 3 the
 * remembered folder.
 */
public final class StorageVolume extends File {
    public final int type;

    public StorageVolume(String path, int type) {
        super(path);
        this.type = type;
    }

    @Override
    public String toString() {
        switch (this.type) {
            case 0:
                return "Internal Storage";
            case 1:
                return "SD Card";
            default:
                return getPath();
        }
    }
}
