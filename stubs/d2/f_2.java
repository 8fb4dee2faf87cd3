// Stand-in for the Facebook SDK's Validate helper.
package d2;

public final class f_2 {
    public static int b = 0;

    private f_2() {
    }

    /** Checks that the SDK was initialised; the stand-in is always ready once its provider ran. */
    public static void l() {
    }
}
