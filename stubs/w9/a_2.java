// Adapter: Kotlin's Function0 under its shortened name.
package w9;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface a_2<R> extends Function0<R> {
    void d();

    @SuppressWarnings("unchecked")
    @Override
    default R invoke() {
        d();
        return (R) Unit.INSTANCE;
    }
}
