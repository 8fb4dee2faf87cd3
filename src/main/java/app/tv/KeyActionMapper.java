package app.tv;

/**
 * Maps a remote key number to the main screen's key action, and joins path parts.
 */
public final class KeyActionMapper {
    private KeyActionMapper() {
    }

    public static int toKeyAction(int code) {
        return code;
    }

    public static String buildPath(StringBuilder path, String separator, String name) {
        return path.append(separator).append(name).toString();
    }
}
