package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeSet;
import java.util.concurrent.ThreadLocalRandom;

@RunWith(RobolectricTestRunner.class)
public class PlatformRandomTest {

    @Test
    public void drawsEveryIntOfTheRangeFromTheThreadsRandom() {
        ThreadLocalPlatformRandom random = new ThreadLocalPlatformRandom();
        assertSame(ThreadLocalRandom.current(), random.getImpl());
        TreeSet<Integer> seen = new TreeSet<>();
        for (int i = 0; i < 500; i++) {
            seen.add(random.nextInt(-2, 3));
        }
        assertEquals("[-2, -1, 0, 1, 2]", seen.toString());
    }
}
