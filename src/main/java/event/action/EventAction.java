package event.action;

import rx.functions.Action1;

/**
 * Handles one event posted on the RxBus.
 */
public interface EventAction<T> extends Action1<T> {
}
