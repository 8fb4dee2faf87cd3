/*
 * Runs one deferred callback chosen by taskKind. Kind 0 reports a font retrieval failure to a
 * ResourcesCompat.FontCallback and reuses focusChange as the failure reason. Any other kind
 * applies an AudioManager focus change to the AudioFocusManager held by an AudioFocusListener. The
 * change code decides which player command is sent and which focus state is recorded, and a full
 * loss abandons focus after its command.
 */
package app.fonts;

import android.media.AudioManager;

import media.AudioFocusManager;

import media.AudioAttributes;

import java.util.Objects;

public final class AudioFocusRunnable implements Runnable {

    /**
     * Selects the branch in run and so the type owner is cast to; only 0 is special, and every
     * other value takes the audio focus path.
     */
    public final int taskKind;
    public final Object owner;
    public final int focusChange;

    public AudioFocusRunnable(Object owner, int focusChange, int taskKind) {
        this.taskKind = taskKind;
        this.owner = owner;
        this.focusChange = focusChange;
    }

    @Override
    public final void run() {
        switch (this.taskKind) {
            case 0:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.owner).onFontRetrievalFailed(this.focusChange);
                return;
            default:
                AudioFocusManager.AudioFocusListener listener = (AudioFocusManager.AudioFocusListener) this.owner;
                int change = this.focusChange;
                AudioFocusManager manager = listener.manager;
                // Throws NullPointerException before any state changes if the listener has no
                // manager.
                Objects.requireNonNull(manager);

                switch (change) {
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        int newState;
                        // For -3, the same steps as -2 run only when manager.audioAttributes is set
                        // with type 1; otherwise only the state changes, to 3.
                        if (change != AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            AudioAttributes attributes = manager.audioAttributes;
                            if (attributes == null || attributes.contentType != 1) {
                                newState = 3;
                            } else {
                                manager.executePlayerCommand(0);
                                newState = 2;
                            }
                        } else {
                            manager.executePlayerCommand(0);
                            newState = 2;
                        }
                        manager.setAudioFocusState(newState);
                        return;
                    case AudioManager.AUDIOFOCUS_LOSS:
                        manager.executePlayerCommand(-1);
                        manager.abandonAudioFocusIfHeld();
                        return;
                    case AudioManager.AUDIOFOCUS_GAIN:
                        // State 1 is stored before command 1 is sent, the reverse of the loss
                        // branches, which send their command first.
                        manager.setAudioFocusState(1);
                        manager.executePlayerCommand(1);
                        return;
                    default:
                        // Other codes, such as AUDIOFOCUS_GAIN_TRANSIENT, change neither state nor
                        // commands; they are only logged.
                        util.Helpers.logWarning(38, "Unknown focus change type: ", change,
                                "AudioFocusManager");
                        return;
                }
        }
    }
}
