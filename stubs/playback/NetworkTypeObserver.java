// Stand-in for the player library's network-type monitor, as app.fonts.ResourceTaskRunnable
// kind 2 reads it: a lock, the current network type and its listener.
package playback;

public class NetworkTypeObserver {
    public final Object lock = new Object();
    public int networkType;

    public interface Listener {
        void onNetworkTypeChanged(int state);
    }
}
