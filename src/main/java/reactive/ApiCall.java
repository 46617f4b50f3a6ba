package reactive;

import rx.Observable;

/**
 * What the Retrofit service interfaces return: an rx Observable of the response, built by
 * Retrofit's RxJava adapter (see call.ApiCall.Factory) and handed to HttpManager.subscribeWith.
 */
public class ApiCall<T> extends Observable<T> {

    public ApiCall(final Observable<T> source) {
        super(new OnSubscribe<T>() {
            @Override
            public void call(rx.Subscriber<? super T> subscriber) {
                source.unsafeSubscribe(subscriber);
            }
        });
    }
}
