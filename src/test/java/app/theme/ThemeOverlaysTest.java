/*
 * Checks ThemeOverlays.wrapWithOverlay. With a materialThemeOverlay attribute it wraps the context
 * in a ContextThemeWrapper using the named style. Passing that wrapper in again returns the same
 * object instead of a second layer, and a context whose attributes carry no overlay comes back
 * unchanged.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.rennomex.kw.app.ez.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlaysTest {

    @Test
    public void wrapsOnceWithTheNamedOverlayAndLeavesOtherContextsAlone() {
        Context app = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/Theme.AppCompat.Light").build();
        // The attribute names the style by reference, so the wrapper's theme id must be the
        // resolved style resource.
        Context wrapped = ThemeOverlays.wrapWithOverlay(app, attrs, 0, 0);
        assertEquals(R.style.Theme_AppCompat_Light, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertSame(wrapped, ThemeOverlays.wrapWithOverlay(wrapped, attrs, 0, 0));
        assertSame(app, ThemeOverlays.wrapWithOverlay(app, Robolectric.buildAttributeSet().build(), 0, 0));
    }
}
