/*
 * Receives the single outcome of an asynchronous call, either a result or an exception.
 */
package unified.vpn.sdk;

import java.util.function.Function;

interface ApiCallback<T> {
    void success(T result);

    void failure(Exception e);

    /**
     * A callback that hands results on through mapper, and failures, the mapper's too, as they are.
     */
    default <S> ApiCallback<S> map(Function<S, T> mapper) {
        ApiCallback<T> target = this;
        return new ApiCallback<S>() {
            @Override
            public void success(S result) {
                T mapped;
                try {
                    mapped = mapper.apply(result);
                } catch (RuntimeException e) {
                    target.failure(e);
                    return;
                }
                target.success(mapped);
            }

            @Override
            public void failure(Exception e) {
                target.failure(e);
            }
        };
    }
}
