package aa;

import e5.c0_2;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Draws from the calling thread's ThreadLocalRandom, so threads share no generator.
 */
public final class a_2 extends z9.a_2 {
    @Override
    public final Random d() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        c0_2.g(current, "current()");
        return current;
    }

    @Override
    public final int c(int origin, int bound) {
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }
}
