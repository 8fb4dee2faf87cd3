// Stand-in for the player library's device constants: the platform API level.
package playback;

import android.os.Build;

public final class PlayerConstants {
    public static final int apiLevel = Build.VERSION.SDK_INT;

    private PlayerConstants() {
    }
}
