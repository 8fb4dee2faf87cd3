package util;

import static org.junit.Assert.*;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DummyExoMediaDrm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void helpersGiveTheirTextsAndTheDrmAndNameMappingsAnswerAsWritten() {
        assertEquals("w=3 h=4 No. 7 a-b", Helpers.concat(0, "w=", 3, " h=", 4) + " " + Helpers.concat("No. ", 7) + " "
                + Helpers.format(new Object[]{"a", "b", "c"}, 2, "%s-%s", "format(...)"));
        Helpers.logWarning(0, "Unknown: ", 9, "T9");
        assertEquals("Unknown: 9", ShadowLog.getLogsForTag("T9").get(0).msg);
        assertEquals("Argument 'id' cannot be null", assertThrows(NullPointerException.class, () -> Helpers.checkArgumentPresent(0, "id")).getMessage());
        assertTrue(assertThrows(NullPointerException.class, () -> Helpers.checkParameterPresent(0, "view")).getMessage().endsWith(", parameter view"));
        Helpers.checkArgumentPresent(1, "id");
        Helpers.checkParameterPresent(1, "view");

        assertTrue(Helpers.a.acquireExoMediaDrm(C.COMMON_PSSH_UUID) instanceof DummyExoMediaDrm);
        assertEquals("cancel instagram EXACT REMOVING IMMEDIATE AUTH_ERROR BASELINE FATAL_ERROR null ERROR FACEBOOK 3 7",
                String.join(" ", Helpers.loginResultLoggingValue(2), Helpers.loginTargetAppValue(2), Helpers.matchTypeName(6), Helpers.lifecycleImpactName(3), Helpers.priorityName(4), Helpers.responseCodeName(3), Helpers.nodeTypeName(8), Helpers.statusName(3), Helpers.nodeTypeName(9),
                        Helpers.loginResultName(Helpers.loginResultValueOf("ERROR")), Helpers.loginTargetAppName(Helpers.loginTargetAppValueOf("FACEBOOK")), "" + Helpers.actionTypeValueOf("TEXT_CHANGED"), "" + Helpers.toOneBased(6)));
        assertThrows(IllegalArgumentException.class, () -> Helpers.loginResultValueOf("error"));
        assertThrows(NullPointerException.class, () -> Helpers.loginResultLoggingValue(4));
    }
}
