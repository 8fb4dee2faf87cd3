package x9;

import kotlin.jvm.internal.Lambda;

/** Adapter: the shortened name of Kotlin's lambda base class. */
public abstract class c_2 extends Lambda<Object> {
    public c_2() {
        super(-1);
    }
}
