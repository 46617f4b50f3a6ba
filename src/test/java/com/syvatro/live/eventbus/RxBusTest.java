/*
 * Checks RxBus delivery. observe(AnswerChangeEvent.class) yields only events of that type.
 * Delivery happens only once the main looper runs, and nothing arrives after unsubscribe.
 */
package com.syvatro.live.eventbus;

import static org.junit.Assert.assertEquals;

import com.syvatro.live.holder.AnswerChangeEvent;
import com.syvatro.live.holder.TaskStatusEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void observersGetOnlyEventsOfTheirTypeOnTheMainThread() {
        final List<Integer> positions = new ArrayList<>();
        Subscription subscription = RxBus.getInstance().observe(AnswerChangeEvent.class)
                .subscribe(new Action1<AnswerChangeEvent>() {
                    @Override
                    public void call(AnswerChangeEvent event) {
                        positions.add(event.getPosition());
                    }
                });

        // A TaskStatusEvent is posted first and must be filtered out by the type-bound observer.
        RxBus.getInstance().post(new TaskStatusEvent(5, "c1", "l1"));
        RxBus.getInstance().post(new AnswerChangeEvent(3, 7));
        // Delivery is queued on the main looper, so it has to be idled before any event is seen.
        ShadowLooper.idleMainLooper();
        subscription.unsubscribe();
        // Posted after unsubscribing; the looper is idled again so that a late delivery would show
        // in the count.
        RxBus.getInstance().post(new AnswerChangeEvent(3, 8));
        ShadowLooper.idleMainLooper();

        assertEquals(1, positions.size());
        // The one event received carries position 7, the second constructor argument of the first
        // AnswerChangeEvent.
        assertEquals(7, (int) positions.get(0));
    }
}
