// Stand-in for a player renderer's private event listener, as app.fonts.ResourceTaskRunnable
// kinds 3 and 4 call it.
package player;

public interface RendererListener {
    void handleName(String name);

    void handleError(Exception error);

    final class Holder {
        public RendererListener listener;
    }
}
