/*
 * Front end for partner backend calls. Each public method hands an IPartnerApi call to call, which
 * adds threading and retry. login also posts a carrier login event and tracks a backend event once
 * the user arrives. Typed GET and POST calls pass parsed results through, while the
 * CompletableCallback variants go through complete, which keeps only done or error. isLoggedIn
 * reads local storage and makes no request.
 */
package unified.vpn.sdk;

import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Calls run on the executor and answer on the callback executor; failures that RetryService allows
 * move the URL rotator on and are tried again.
 */
class CarrierBackend {
    private final AccessTokenRepository tokenRepository;
    private final IPartnerApi partnerApi;
    private final ClientInfo clientInfo;
    private final RetryService retryService;
    private final EventBus eventBus;
    private final UrlRotator urlRotator;
    private final Tracker tracker;
    private final Executor callbackExecutor;
    private final Executor executor;

    CarrierBackend(AccessTokenRepository tokenRepository, IPartnerApi partnerApi, KeyValueStorage prefs,
                   ClientInfo clientInfo, RetryService retryService, EventBus eventBus, UrlRotator urlRotator,
                   Tracker tracker, Executor callbackExecutor, Executor executor) {
        this.tokenRepository = tokenRepository;
        this.partnerApi = partnerApi;
        this.clientInfo = clientInfo;
        this.retryService = retryService;
        this.eventBus = eventBus;
        this.urlRotator = urlRotator;
        this.tracker = tracker;
        this.callbackExecutor = callbackExecutor;
        this.executor = executor;
    }

    void login(AuthMethod authMethod, Bundle bundle, ApiCallback<User> callback) {
        // The mapper runs only on success, so a refused login posts and tracks nothing; because
        // call wraps this mapped callback, the mapper runs on callbackExecutor and returns the
        // user unchanged.
        call(cb -> partnerApi.login(authMethod, cb), callback.map((User user) -> {
            eventBus.post(new CarrierLoginEvent(clientInfo.getCarrierId(), bundle));
            tracker.track(new BackendEvent("login", bundle));
            return user;
        }), 0);
    }

    void isLoggedIn(ApiCallback<Boolean> callback) {
        // True as soon as any token is stored, even one the server would reject.
        callbackExecutor.execute(() -> callback.success(tokenRepository.load() != null));
    }

    void currentUser(ApiCallback<User> callback) {
        getRequest("user/current", Map.of(), User.class, callback);
    }

    void credentials(ApiCallback<PartnerApiCredentials> callback) {
        call(partnerApi::credentials, callback, 0);
    }

    void remainingTraffic(ApiCallback<RemainingTraffic> callback) {
        getRequest("user/remainingTraffic", Map.of(), RemainingTraffic.class, callback);
    }

    void remoteConfig(Bundle bundle, ApiCallback<CallbackData> callback) {
        getRequest("user/remoteConfig", Map.of(), CallbackData.class, callback);
    }

    <T> void getRequest(String method, Map<String, String> params, Class<T> clazz, ApiCallback<T> callback) {
        call(cb -> partnerApi.request("GET", method, params, clazz, cb), callback, 0);
    }

    <T> void postRequest(String method, Map<String, String> params, Class<T> clazz, ApiCallback<T> callback) {
        call(cb -> partnerApi.request("POST", method, params, clazz, cb), callback, 0);
    }

    void postRequest(String method, Map<String, String> params, CompletableCallback callback) {
        complete("POST", method, params, callback);
    }

    void putRequest(String method, Map<String, String> params, CompletableCallback callback) {
        complete("PUT", method, params, callback);
    }

    void deleteRequest(String method, Map<String, String> params, CompletableCallback callback) {
        complete("DELETE", method, params, callback);
    }

    private void complete(String httpMethod, String method, Map<String, String> params, CompletableCallback callback) {
        // Asking for CallbackData keeps the reply raw with no JSON parsing, while a non-2xx code
        // still arrives here as a failure.
        call(cb -> partnerApi.request(httpMethod, method, params, CallbackData.class, cb), new ApiCallback<CallbackData>() {
            @Override
            public void success(CallbackData result) {
                callback.complete();
            }

            @Override
            public void failure(Exception e) {
                callback.error(e);
            }
        }, 0);
    }

    /**
     * attempt counts tries already made, starting at 0, and each retry re-enters with attempt + 1
     * on a fresh execute. Example: with RetryService(3) and an IOException every time, attempts 0
     * and 1 retry and attempt 2 fails to the caller, after three requests and two URL rotations.
     */
    private <T> void call(Consumer<ApiCallback<T>> request, ApiCallback<T> callback, int attempt) {
        executor.execute(() -> request.accept(new ApiCallback<T>() {
            @Override
            public void success(T result) {
                // Results and final failures both move to callbackExecutor, so the caller never
                // gets them on the thread that ran the request.
                callbackExecutor.execute(() -> callback.success(result));
            }

            @Override
            public void failure(Exception e) {
                if (retryService.shouldRetry(e, attempt)) {
                    // The rotator advances before the retry, so a request that reads its host
                    // afterwards gets the next URL; after the last URL it wraps to the first.
                    urlRotator.next();
                    call(request, callback, attempt + 1);
                } else {
                    callbackExecutor.execute(() -> callback.failure(e));
                }
            }
        }));
    }
}
