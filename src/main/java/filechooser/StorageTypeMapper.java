package filechooser;

/**
 * Maps a StorageVolume type to the row style of the storage list: 0 internal, 1 SD card, -1 other.
 */
public final class StorageTypeMapper {
    private StorageTypeMapper() {
    }

    public static int rowStyle(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }
}
