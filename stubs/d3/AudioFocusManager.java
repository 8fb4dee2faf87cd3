// Stand-in for ExoPlayer's package-private AudioFocusManager: only the members that
// app.fonts.AudioFocusRunnable calls (the focus attributes, the player command, the focus state
// and the focus release).
package d3;

import media.AudioFocusState;

public class AudioFocusManager {
    public AudioFocusState d;
    public int playerCommand;
    public int focusState;

    public void b(int command) {
        playerCommand = command;
    }

    public void d(int state) {
        focusState = state;
    }

    public void a() {
        focusState = 0;
    }

    public static final class AudioFocusListener {
        public final AudioFocusManager this$0;

        public AudioFocusListener(AudioFocusManager manager) {
            this$0 = manager;
        }
    }
}
