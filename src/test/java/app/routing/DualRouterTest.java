/*
 * Checks that DualRouter sends a type 0 request to its first handler and a type 1 request to its
 * second, passing the flag along and returning true. A type 2 request reaches neither handler and
 * returns false.
 */
package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DualRouterTest {

    @Test
    public void requestGoesToTheHandlerOfItsTypeAndAnUnknownTypeToNone() {
        List<String> routed = new ArrayList<>();
        // Each handler appends its role and the flag it received, so the one list at the end shows
        // which handler ran, with what flag, and in what order.
        DualRouter router = new DualRouter((request, flag) -> routed.add("primary " + flag),
                (request, flag) -> routed.add("secondary " + flag));
        assertTrue(router.route(request(0), true));
        assertTrue(router.route(request(1), false));
        assertFalse(router.route(request(2), true));
        assertEquals(List.of("primary true", "secondary false"), routed);
    }

    private static RouteRequest request(int kind) {
        RouteRequest request = new RouteRequest();
        request.type = new app.routing.RequestType(kind);
        return request;
    }
}
