// Stand-in for the Facebook SDK's internal app-events logger; events go to standard output.
package q1;

import android.os.Bundle;

public final class r_2 {
    public final a_2 a = new a_2();

    public static final class a_2 {
        public void f(String eventName, Bundle parameters) {
            System.out.println("AppEvents: " + eventName + " " + parameters);
        }
    }
}
