package call;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import rx.Observable;

/**
 * The rx Observable of a response (reactive.ApiCall) under the name most services use.
 */
public class ApiCall<T> extends reactive.ApiCall<T> {

    public ApiCall(Observable<T> source) {
        super(source);
    }

    /**
     * Lets Retrofit return call.ApiCall or reactive.ApiCall by wrapping the Observable that the next
     * call adapter for Observable gives.
     */
    public static class Factory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            final Class<?> rawType = getRawType(returnType);
            if (!reactive.ApiCall.class.isAssignableFrom(rawType) || !(returnType instanceof ParameterizedType)) {
                return null;
            }
            Type observableType = new ObservableType(((ParameterizedType) returnType).getActualTypeArguments());
            @SuppressWarnings("unchecked")
            final CallAdapter<Object, Observable<Object>> delegate =
                    (CallAdapter<Object, Observable<Object>>) retrofit.nextCallAdapter(this, observableType, annotations);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return delegate.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Observable<Object> observable = delegate.adapt(call);
                    return rawType == reactive.ApiCall.class
                            ? new reactive.ApiCall<>(observable) : new ApiCall<>(observable);
                }
            };
        }
    }

    private static class ObservableType implements ParameterizedType {
        private final Type[] arguments;

        ObservableType(Type[] arguments) {
            this.arguments = arguments;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return arguments.clone();
        }

        @Override
        public Type getRawType() {
            return Observable.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }
}
