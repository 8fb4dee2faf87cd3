package android.support.v4.media;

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
        assertEquals("w=3 h=4 No. 7 a-b", b_2.f(0, "w=", 3, " h=", 4) + " " + b_2.g("No. ", 7) + " "
                + b_2.h(new Object[]{"a", "b", "c"}, 2, "%s-%s", "format(...)"));
        b_2.m(0, "Unknown: ", 9, "T9");
        assertEquals("Unknown: 9", ShadowLog.getLogsForTag("T9").get(0).msg);
        assertEquals("Argument 'id' cannot be null", assertThrows(NullPointerException.class, () -> b_2.l(0, "id")).getMessage());
        assertTrue(assertThrows(NullPointerException.class, () -> b_2.n(0, "view")).getMessage().endsWith(", parameter view"));
        b_2.l(1, "id");
        b_2.n(1, "view");

        assertTrue(b_2.a.acquireExoMediaDrm(C.COMMON_PSSH_UUID) instanceof DummyExoMediaDrm);
        assertEquals("cancel instagram EXACT REMOVING IMMEDIATE AUTH_ERROR BASELINE FATAL_ERROR null ERROR FACEBOOK 3 7",
                String.join(" ", b_2.d(2), b_2.e(2), b_2.q(6), b_2.r(3), b_2.s(4), b_2.t(3), b_2.u(8), b_2.v(3), b_2.u(9),
                        b_2.o(b_2.w("ERROR")), b_2.p(b_2.x("FACEBOOK")), "" + b_2.y("TEXT_CHANGED"), "" + b_2.c(6)));
        assertThrows(IllegalArgumentException.class, () -> b_2.w("error"));
        assertThrows(NullPointerException.class, () -> b_2.d(4));
    }
}
