// Adapter: Kotlin's lambda base class under its shortened name.
package x9;

import java.io.Serializable;

public abstract class c_2 implements Serializable {
    public c_2() {
    }
}
