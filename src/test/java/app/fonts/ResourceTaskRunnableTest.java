/*
 * Runs ResourceTaskRunnable with several kind numbers against real objects and checks each kind's
 * effect. Kinds 1 and 2 pass a value to a listener, kind 5 swaps a view's surface texture, kind 6
 * stores a wallpaper in preferences, and kind 9 resolves a link through redirects. The timer test
 * drives DelayedCallbackHolder with real sleeps while keeping the main looper's clock in step.
 */
package app.fonts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.rennomex.kw.app.Backend;
import com.rennomex.kw.app.MainTVActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResourceTaskRunnableTest {

    @Test
    public void listenerAndSurfaceKindsHandTheirArgumentOn() {
        List<Object> got = new ArrayList<>();
        media.FrameListener.Holder frames = new media.FrameListener.Holder();
        frames.listener = got::add;
        // Kind 1 delivers null to the frame listener; kind 2 delivers the source's networkType,
        // here 5.
        new ResourceTaskRunnable(frames, null, 1).run();
        playback.NetworkTypeObserver source = new playback.NetworkTypeObserver();
        source.networkType = 5;
        new ResourceTaskRunnable(source, (playback.NetworkTypeObserver.Listener) got::add, 2).run();
        assertEquals(Arrays.asList(null, 5), got);

        views.SurfaceHolderView view = new views.SurfaceHolderView();
        view.texture = new SurfaceTexture(1);
        Surface old = view.surface = new Surface(view.texture);
        view.listeners.add(got::add);
        SurfaceTexture texture = new SurfaceTexture(2);
        // Kind 5 must install the new texture, hand a new surface to the view's listeners and
        // release the old surface.
        new ResourceTaskRunnable(view, texture, 5).run();
        assertSame(texture, view.texture);
        assertSame(view.surface, got.get(2));
        assertFalse(old.isValid());
    }

    @Test
    public void savesTheWallpaperAsBase64Png() throws Exception {
        MainTVActivity activity = Robolectric.buildActivity(MainTVActivity.class).get();
        activity.settings = new app.search.SessionPrefs(activity);
        File file = File.createTempFile("wall", ".png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        new ResourceTaskRunnable(activity, file, 6).run();
        // Only presence is checked; the stored string is not compared with the file's bytes.
        assertNotNull(activity.getSharedPreferences("PREF", 0).getString("BACKGROUND_KEY", null));
    }

    @Test
    public void delayTimerRunsOnlyTheLatestCallbackOnceItsDeadlinePasses() throws Exception {
        List<String> ran = new ArrayList<>();
        // The second call at 500 ms replaces the first and moves the deadline to 1500 ms, so at
        // 1200 ms nothing has run and at 1800 ms only 'second' has.
        timing.DelayedCallbackHolder timer = new timing.DelayedCallbackHolder(0);
        timer.debounce(() -> ran.add("first"), 1000);
        pass(500);
        timer.debounce(() -> ran.add("second"), 1000);
        pass(700);
        assertEquals(List.of(), ran);
        pass(600);
        assertEquals(List.of("second"), ran);
    }

    /** Lets ms pass on the wall clock, which the timer reads, and on the looper's clock alike. */
    private static void pass(long ms) throws InterruptedException {
        // Each round sleeps briefly, then advances the looper by the gap between elapsed wall time
        // and elapsed looper time, so both clocks end about ms ahead once the wall clock has moved
        // that far.
        long real = System.currentTimeMillis();
        long looper = SystemClock.uptimeMillis();
        while (System.currentTimeMillis() - real < ms) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                    System.currentTimeMillis() - real - (SystemClock.uptimeMillis() - looper)));
        }
    }

    @Test
    public void googleDriveLinkResolvesToTheFinalVideoUrl() throws Exception {
        Backend.start();
        // A /drive/ link must end at its video URL, a 404 must surface the HTTP code in the
        // failure message, a non-video type must fail with 'not video', and the plain backend
        // address must bring no callback at all.
        assertEquals("https://127.0.0.1:18443/videos/song1.mp4", resolve("https://127.0.0.1:18443/drive/song1.mp4"));
        assertTrue(resolve("https://127.0.0.1:18443/videos/missing.mp4").contains("HTTP Code: 404"));
        assertTrue(resolve("https://127.0.0.1:18443/thumbs/default.jpg").contains("not video"));
        assertNull(resolve(Backend.URL + "/drive/song1.mp4"));
    }

    /** The final URL on success, the failure's message, or null when no callback came. */
    private static String resolve(String url) throws Exception {
        // A one-slot array lets the anonymous callback store its result; run() is called directly,
        // so only a callback made before it returns is seen.
        String[] result = {null};
        new ResourceTaskRunnable(new URL(url), new app.fonts.RedirectCallback() {
            public void onSuccess(app.fonts.ResultHolder holder) {
                result[0] = holder.uri.toString();
            }

            public void onFailure(Exception e) {
                result[0] = e.getMessage();
            }
        }, 9).run();
        return result[0];
    }
}
