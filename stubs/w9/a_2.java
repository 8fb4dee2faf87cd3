package w9;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Adapter: Kotlin's Function0 under its shortened name; {@code d} is the body, {@code invoke} calls it. */
public interface a_2<R> extends Function0<R> {
    void d();

    @SuppressWarnings("unchecked")
    @Override
    default R invoke() {
        d();
        return (R) Unit.INSTANCE;
    }
}
