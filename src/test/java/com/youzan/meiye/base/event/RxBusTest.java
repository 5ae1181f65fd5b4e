/*
 * Posts objects through the RxBus singleton and the EventBus singleton and records what each
 * subscriber receives. The IO scheduler is made immediate for each test and the main looper is
 * idled before the assertions, so delivery has finished when they run.
 */
package com.youzan.meiye.base.event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rx.Subscription;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    @After
    public void resetHooks() {
        // Hooks are global to RxJava, so they are reset to keep the immediate scheduler from
        // reaching other tests.
        RxJavaHooks.reset();
    }

    @Test
    public void eventsAndIntentsReachOnlyTheirOwnStreams() {
        // Makes any work scheduled on the IO scheduler run on the calling thread.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        List<Event> events = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        Subscription a = RxBus.getInstance().observeEvents().subscribe(events::add);
        Subscription b = RxBus.getInstance().observeIntents().subscribe(intents::add);

        RxBus.getInstance().post(new Event(7, "paid"));
        RxBus.getInstance().post(new Intent("refresh"));
        // A String is neither an Event nor an Intent, so it must not show up in either list.
        RxBus.getInstance().post("neither");
        // Runs anything still queued on the main thread before the lists are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals(7, events.get(0).code);
        assertEquals("paid", events.get(0).data);
        assertEquals(1, intents.size());
        assertEquals("refresh", intents.get(0).getAction());
        a.unsubscribe();
        b.unsubscribe();
    }

    @Test
    public void eventBusPostsReachRxBusSubscribersOfThatType() {
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        List<String> actions = new ArrayList<>();
        Subscription a = RxBus.getInstance().toObservable(String.class).subscribe(actions::add);

        EventBus.getInstance().post("income_refresh_value_action");
        // An RxEvent is not a String, so only the first post may reach actions.
        EventBus.getInstance().post(new RxEvent(101));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, actions.size());
        assertEquals("income_refresh_value_action", actions.get(0));
        a.unsubscribe();
    }
}
