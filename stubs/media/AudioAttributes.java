// Stand-in for the player library's audio attributes as the audio focus handler reads them:
// only the content type (1 = speech).
package media;

public final class AudioAttributes {
    public int contentType;
}
