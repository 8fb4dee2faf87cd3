// Stand-in for the small string/enum helpers of the Facebook login SDK and the player library
// that the shrinker merged into this class.
package util;

public final class SdkHelpers {
    private static final String[] LOGIN_BEHAVIORS = {"NATIVE_WITH_FALLBACK", "NATIVE_ONLY", "KATANA_ONLY",
            "WEB_ONLY", "WEB_VIEW_ONLY", "DIALOG_ONLY", "DEVICE_AUTH"};

    private SdkHelpers() {
    }

    /** Request code of a callback-manager offset (1 = login). */
    public static int toRequestCode(int offset) {
        return 0xface + offset - 1;
    }

    /** Name of a login behaviour (1 = NATIVE_WITH_FALLBACK). */
    public static String loginBehaviorName(int behavior) {
        return LOGIN_BEHAVIORS[behavior - 1];
    }

    /** Name of a stereo mode, for logs. */
    public static String stereoModeName(int mode) {
        if (mode == 1) {
            return "LEFT";
        }
        if (mode == 2) {
            return "RIGHT";
        }
        return "STEREO";
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
