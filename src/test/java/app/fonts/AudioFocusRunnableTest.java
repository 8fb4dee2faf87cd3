/*
 * Exercises two kinds of AudioFocusRunnable. Kind 0 passes its int to a font callback's failure
 * method. Kind 1 hands a focus change to a manager's listener, and the resulting command and focus
 * state are compared for several changes and content types.
 */
package app.fonts;

import static org.junit.Assert.*;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import media.AudioFocusManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusRunnableTest {

    @Test
    public void kindZeroReportsToTheFontCallbackOthersApplyTheFocusChange() {
        Object[] got = {null, null};
        ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
            public void onFontRetrieved(Typeface typeface) {
                got[0] = typeface;
            }

            public void onFontRetrievalFailed(int reason) {
                got[1] = reason;
            }
        };
        // Run beside a kind-0 ResourceTaskRunnable so both callback slots fill: the typeface comes
        // from that runnable and the reason -3 from this one.
        new AudioFocusRunnable(callback, -3, 0).run();
        new ResourceTaskRunnable(callback, Typeface.MONOSPACE, 0).run();
        assertArrayEquals(new Object[]{Typeface.MONOSPACE, -3}, got);
        // Expected per change: -3 with no attributes gives 9 3 but with content type 1 gives 0 2,
        // -2 gives 0 2, -1 gives -1 0, 1 gives 1 1, and the unknown 7 leaves both at 9 and logs a
        // line.
        assertEquals("9 3|0 2|0 2|-1 0|1 1|9 9", focus(-3, 0) + "|" + focus(-3, 1) + "|" + focus(-2, 0) + "|"
                + focus(-1, 0) + "|" + focus(1, 0) + "|" + focus(7, 0));
        assertEquals("Unknown focus change type: 7", ShadowLog.getLogsForTag("AudioFocusManager").get(0).msg);
    }

    /** "command state" after one change on a manager whose attributes have this type (0: none). */
    private static String focus(int change, int type) {
        AudioFocusManager manager = new AudioFocusManager();
        // Both fields start at 9 so that a field the change leaves untouched reads back as 9.
        manager.playerCommand = manager.focusState = 9;
        if (type != 0) {
            manager.audioAttributes = new media.AudioAttributes();
            manager.audioAttributes.contentType = type;
        }
        new AudioFocusRunnable(new AudioFocusManager.AudioFocusListener(manager), change, 1).run();
        return manager.playerCommand + " " + manager.focusState;
    }
}
