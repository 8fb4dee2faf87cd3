/*
 * Adapts Kotlin's platform-random base to the calling thread's ThreadLocalRandom, fetching it
 * afresh on each call so no generator instance is kept or shared.
 */
package util;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Draws from the calling thread's ThreadLocalRandom, so threads share no generator.
 */
public final class ThreadLocalPlatformRandom extends kotlin.random.AbstractPlatformRandom {
    @Override
    public final Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }

    @Override
    public final int nextInt(int origin, int bound) {
        // Skips getImpl and its null check; ThreadLocalRandom throws IllegalArgumentException here
        // unless origin is below bound.
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }
}
