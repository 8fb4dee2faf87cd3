package util;

/**
 * Maps a remote key number to the main screen's key action, and joins path parts.
 */
public final class StorageTypeMapper {
    private StorageTypeMapper() {
    }

    public static int toKeyAction(int code) {
        return code;
    }

    public static String buildPath(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
