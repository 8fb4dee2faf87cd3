// Stand-in for ExoPlayer's package-private AudioFocusManager: only the members that
// app.fonts.AudioFocusRunnable calls (the focus attributes, the player command, the focus state
// and the focus release).
package media;

public class AudioFocusManager {
    public AudioAttributes audioAttributes;
    public int playerCommand;
    public int focusState;

    public void executePlayerCommand(int command) {
        playerCommand = command;
    }

    public void setAudioFocusState(int state) {
        focusState = state;
    }

    public void abandonAudioFocusIfHeld() {
        focusState = 0;
    }

    public static final class AudioFocusListener {
        public final AudioFocusManager manager;

        public AudioFocusListener(AudioFocusManager manager) {
            this.manager = manager;
        }
    }
}
