package x9;

import java.io.Serializable;

/**
 * Adapter: the shortened name of Kotlin's lambda base class. It holds no type argument, so that
 * its subclasses may implement the function adapters (w9) with whatever result type they give.
 */
public abstract class c_2 implements Serializable {
    public c_2() {
    }
}
