// Stand-in for the player UI's spherical GL view, as app.fonts.ResourceTaskRunnable kind 5 uses
// it: the current texture and surface and the listeners told of a new surface.
package views;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SurfaceHolderView {
    public SurfaceTexture texture;
    public Surface surface;
    public final List<SurfaceListener> listeners = new CopyOnWriteArrayList<>();

    public interface SurfaceListener {
        void onSurface(Surface surface);
    }
}
