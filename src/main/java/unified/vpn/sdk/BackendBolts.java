/*
 * Turns each callback-style CarrierBackend call into a Bolts Task. Every method creates a fresh
 * CallbackTask or CompletableCallbackTask and passes it to the matching backend method as the
 * callback. It then returns that wrapper's task, so the caller sees the result or failure the
 * backend reports through it. Calls share only the wrapped backend, so no call order is required.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.anchorfree.bolts.Task;

import java.util.Map;

import unified.vpn.sdk.BoltsExtensions.CallbackTask;
import unified.vpn.sdk.BoltsExtensions.CompletableCallbackTask;

class BackendBolts {

    /**
     * Every method delegates to this backend; nothing else is kept between calls.
     */
    @NonNull
    private final CarrierBackend backend;

    public BackendBolts(@NonNull CarrierBackend backend) {
        this.backend = backend;
    }

    @NonNull
    public Task<User> login(@NonNull AuthMethod authMethod, @NonNull Bundle bundle) {
        // A new wrapper is made per call, so each returned task reflects only this login attempt.
        CallbackTask<User> task = new CallbackTask<>();
        backend.login(authMethod, bundle, task);
        return task.getTask();
    }

    @NonNull
    public Task<PartnerApiCredentials> credentials() {
        CallbackTask<PartnerApiCredentials> task = new CallbackTask<>();
        backend.credentials(task);
        return task.getTask();
    }

    @NonNull
    public Task<User> currentUser() {
        CallbackTask<User> task = new CallbackTask<>();
        backend.currentUser(task);
        return task.getTask();
    }

    @NonNull
    public Task<Boolean> isLoggedIn() {
        CallbackTask<Boolean> task = new CallbackTask<>();
        backend.isLoggedIn(task);
        return task.getTask();
    }

    @NonNull
    public Task<CallbackData> remoteConfig(@NonNull Bundle bundle) {
        CallbackTask<CallbackData> task = new CallbackTask<>();
        backend.remoteConfig(bundle, task);
        return task.getTask();
    }

    @NonNull
    public Task<RemainingTraffic> remainingTraffic() {
        CallbackTask<RemainingTraffic> task = new CallbackTask<>();
        backend.remainingTraffic(task);
        return task.getTask();
    }

    /**
     * The class object is passed straight through so the backend can produce a value of the
     * caller's type T for this call.
     */
    @NonNull
    public <T> Task<T> getRequest(@NonNull String method,
                                  @NonNull Map<String, String> params,
                                  @NonNull Class<T> clazz) {
        CallbackTask<T> task = new CallbackTask<>();
        backend.getRequest(method, params, clazz, task);
        return task.getTask();
    }

    @NonNull
    public Task<Void> deleteRequest(@NonNull String method,
                                              @NonNull Map<String, String> params) {
        // CompletableCallbackTask is used where the call yields no value, which is why the result
        // type is Task<Void>.
        CompletableCallbackTask task = new CompletableCallbackTask();
        backend.deleteRequest(method, params, task);
        return task.getTask();
    }

    @NonNull
    public <T> Task<T> postRequest(@NonNull String method,
                                  @NonNull Map<String, String> params,
                                  @NonNull Class<T> clazz) {
        CallbackTask<T> task = new CallbackTask<>();
        backend.postRequest(method, params, clazz, task);
        return task.getTask();
    }

    /**
     * This overload takes no result class and completes with Void, for posts whose response body
     * is not needed.
     */
    @NonNull
    public Task<Void> postRequest(@NonNull String method,
                                              @NonNull Map<String, String> params) {
        CompletableCallbackTask task = new CompletableCallbackTask();
        backend.postRequest(method, params, task);
        return task.getTask();
    }

    @NonNull
    public Task<Void> putRequest(@NonNull String method, @NonNull Map<String, String> params) {
        CompletableCallbackTask task = new CompletableCallbackTask();
        backend.putRequest(method, params, task);
        return task.getTask();
    }
}
