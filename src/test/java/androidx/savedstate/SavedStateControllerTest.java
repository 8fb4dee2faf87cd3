/*
 * Checks that SavedStateController accepts only one restore. It also checks that a save writes
 * back the restored entries under the registry key, with a registered provider's new bundle
 * replacing the restored bundle for that provider's key.
 */
package androidx.savedstate;

import static org.junit.Assert.*;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    @Test
    public void restoresOnceAndSavesProvidersOverTheRestoredBundles() {
        SavedStateController controller = new SavedStateController(Robolectric.buildActivity(ComponentActivity.class).get());
        // Restored state nests under KEY. Nothing provides 'kept', so the save must carry its v=1
        // through, while 'mine' later gets a provider that must turn v=2 into 3.
        Bundle saved = bundle(KEY, bundle("kept", bundle("v", 1), "mine", bundle("v", 2)));
        controller.performRestore(saved);
        assertEquals(2, controller.registry.consumeRestoredStateForKey("mine").getInt("v"));
        // A second restore on the same controller must throw.
        assertThrows(IllegalStateException.class, () -> controller.performRestore(saved));

        controller.registry.registerSavedStateProvider("mine", () -> bundle("v", 3));
        Bundle out = new Bundle();
        controller.performSave(out);
        assertEquals(1, out.getBundle(KEY).getBundle("kept").getInt("v"));
        assertEquals(3, out.getBundle(KEY).getBundle("mine").getInt("v"));
    }

    /**
     * Builds a Bundle from alternating key and value arguments: a Bundle value is nested, anything
     * else is cast to Integer, and an odd argument count indexes past the end and throws.
     */
    private static Bundle bundle(Object... pairs) {
        Bundle b = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Bundle) {
                b.putBundle((String) pairs[i], (Bundle) pairs[i + 1]);
            } else {
                b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
            }
        }
        return b;
    }
}
