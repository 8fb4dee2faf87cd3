// Stand-in for a player decoder's output frame, as app.fonts.ResourceTaskRunnable kind 1 passes it.
package decoding;

public class DecodedFrame {
}
