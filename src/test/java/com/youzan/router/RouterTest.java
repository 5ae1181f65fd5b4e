/*
 * Checks the router against routes declared only in this class. A @Nav activity is opened by path,
 * with the builder's extras and the query parameters both passed as intent extras. @Call static
 * methods are invoked by method name or by the name given in the annotation. A path nothing
 * declares opens nothing and finds no fragment, and a call nothing declares throws
 * MappingNotFoundException.
 */
package com.youzan.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.youzan.router.annotation.Call;
import com.youzan.router.annotation.Nav;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The routes below are declared here only: the build indexes src/test/java for the tests. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    @Nav("//test/screen")
    public static class ScreenActivity extends Activity {
    }

    public static class Providers {
        /**
         * With no name given, the call is registered under the method name, "getScreen", as the
         * invoke below uses.
         */
        @Call
        public static Class getScreen() {
            return ScreenActivity.class;
        }

        /**
         * Named "sum", so invoke("sum", 2, 3) reaches add, with the boxed Integer arguments
         * matching its parameters.
         */
        @Call("sum")
        public static int add(Integer a, Integer b) {
            return a + b;
        }
    }

    @Test
    public void opensTheDeclaredActivityWithItsExtrasAndCallsByName() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("order_no", "E1");

        // The query part, from=welcome, becomes a string extra beside the builder's extras; open
        // returns true when the path matches.
        assertTrue(new Router.RouterBuilder(host).withExtras(extras).build().open("//test/screen?from=welcome"));

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("E1", started.getStringExtra("order_no"));
        assertEquals("welcome", started.getStringExtra("from"));
        // An empty argument array calls the no-argument provider.
        assertEquals(ScreenActivity.class, Router.invoke("getScreen", new Object[0]));
        assertEquals(5, Router.invoke("sum", 2, 3));
    }

    @Test
    public void whatNothingDeclaresOpensNothing() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        assertFalse(new Router.RouterBuilder(host).build().open("//nowhere/screen"));
        assertNull(shadowOf(host).getNextStartedActivity());
        // A @Nav activity is not a fragment, so its path finds no fragment class.
        assertNull(Router.findFragmentClass("//test/screen"));
        assertThrows(MappingNotFoundException.class, () -> Router.invoke("getNothingDeclared"));
    }
}
