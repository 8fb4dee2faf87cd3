// Adapter: Kotlin's Function2 under its shortened name.
package w9;

import kotlin.jvm.functions.Function2;

public interface p<P1, P2, R> extends Function2<P1, P2, R> {
    Object c(Object first, Object second);

    @SuppressWarnings("unchecked")
    @Override
    default R invoke(P1 first, P2 second) {
        return (R) c(first, second);
    }
}
