// Stand-in for the Facebook SDK's user settings.
package p1;

public final class n0_2 {
    private n0_2() {
    }

    /** Whether app events are logged automatically. */
    public static boolean c() {
        return true;
    }
}
