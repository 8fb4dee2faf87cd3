// Stand-in for a player renderer's private frame listener, as app.fonts.ResourceTaskRunnable
// kind 1 calls it.
package media;

import decoding.DecodedFrame;

public interface ModelLoader {
    void handleFrame(DecodedFrame frame);

    final class ModelLoaderHolder {
        public ModelLoader loader;
    }
}
