// Stand-in for the Facebook SDK's crash shield.
package i2;

public final class a_2 {
    private a_2() {
    }

    /** Whether the object is disabled after an earlier crash. */
    public static boolean b(Object object) {
        return false;
    }

    public static void a(Throwable throwable, Object object) {
        System.out.println("Facebook SDK error: " + throwable);
    }
}
