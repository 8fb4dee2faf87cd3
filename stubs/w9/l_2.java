// Adapter: Kotlin's Function1 under its shortened name.
package w9;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface l_2<P, R> extends Function1<P, R> {
    void b(Object value);

    @SuppressWarnings("unchecked")
    @Override
    default R invoke(P value) {
        b(value);
        return (R) Unit.INSTANCE;
    }
}
