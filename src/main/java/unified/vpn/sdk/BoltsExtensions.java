/*
 * Bridges the callback interfaces to Task: each CallbackTask owns a TaskCompletionSource and
 * completes its Task from success or failure, and the completable variant turns complete into a
 * null result.
 */
package unified.vpn.sdk;

import com.anchorfree.bolts.Task;
import com.anchorfree.bolts.TaskCompletionSource;

class BoltsExtensions {

    static class CallbackTask<T> implements ApiCallback<T> {
        private final TaskCompletionSource<T> source = new TaskCompletionSource<>();

        Task<T> getTask() {
            return source.getTask();
        }

        @Override
        public void success(T result) {
            source.setResult(result);
        }

        @Override
        public void failure(Exception e) {
            source.setError(e);
        }
    }

    static class CompletableCallbackTask extends CallbackTask<Void> implements CompletableCallback {
        @Override
        public void complete() {
            // A Void task has no value to give, so null marks that the call finished.
            success(null);
        }

        @Override
        public void error(Exception e) {
            failure(e);
        }
    }
}
