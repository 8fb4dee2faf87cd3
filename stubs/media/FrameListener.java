// Stand-in for a player renderer's private frame listener, as app.fonts.ResourceTaskRunnable
// kind 1 calls it.
package media;

import decoding.DecodedFrame;

public interface FrameListener {
    void handleFrame(DecodedFrame frame);

    final class Holder {
        public FrameListener listener;
    }
}
