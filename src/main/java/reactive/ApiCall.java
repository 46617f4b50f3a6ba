package reactive;

import rx.Observable;

/**
 * The same rx Observable of a response as call.ApiCall, under the name some services use.
 */
public class ApiCall<T> extends call.ApiCall<T> {

    public ApiCall(Observable<T> source) {
        super(source);
    }
}
