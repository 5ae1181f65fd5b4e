/*
 * Checks that the router reaches a registered object's annotated methods by authority and path,
 * both through the built path and through a scheme URL, and stops reaching them once the object is
 * unregistered. Desk records each call so the test can count what actually ran.
 */
package com.youzan.meiye.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    @Authority("desk")
    static class Desk {
        final List<String> calls = new ArrayList<>();

        @Path("open_order")
        private void openOrder(Bundle data) {
            // Reads the member extra from the bundle passed to navigate; the test puts 王 there.
            calls.add("order " + data.getString("member"));
        }

        @Path("close")
        private void close() {
            calls.add("close");
        }
    }

    @Test
    public void routesReachTheRegisteredPathUntilUnregistered() {
        Desk desk = new Desk();
        Router.register(desk);
        Bundle bundle = new Bundle();
        bundle.putString("member", "王");

        // navigate and open return whether a registered path was reached, as the true and false
        // asserts here show.
        assertTrue(PathRouter.navigate(Router.INSTANCE.path("desk", "open_order").build(), bundle));
        assertTrue(Router.open("meiye://desk/close"));
        assertFalse(Router.open("meiye://desk/unknown"));
        Router.unregister(desk);
        assertFalse(Router.open("meiye://desk/close"));
        // Two calls, order then close: neither the unknown path nor the open after unregister
        // reached anything.
        assertEquals(2, desk.calls.size());
        assertEquals("order 王", desk.calls.get(0));
    }
}
