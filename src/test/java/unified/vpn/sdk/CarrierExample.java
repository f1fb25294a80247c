/*
 * Exercises the SDK's backend client against a local MockWebServer under Robolectric. It fills the
 * process-wide DepsLocator with the services the backend needs and builds a BackendBolts aimed at
 * the server. It then runs a fixed list of calls in list order and prints each result as JSON or
 * its error.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.anchorfree.bolts.Task;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CarrierExample {

    /**
     * Must run before backend(), which reads KeyValueStorage back from the same DepsLocator
     * instance. The listener is registered on the new EventBus, and the tracker lambda receives
     * tracked events.
     */
    static void register(Context context, Consumer<Object> listener, Tracker tracker) {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        EventBus eventBus = new EventBus();
        eventBus.register(listener);
        DepsLocator deps = DepsLocator.instance();
        deps.register(KeyValueStorage.class, new KeyValueStorage(context));
        deps.register(EventBus.class, eventBus);
        deps.register(DeviceIDProvider.class, new DeviceIDProvider(context));
        deps.register(UrlRotatorFactory.class, new UrlRotatorFactory());
        deps.register(Tracker.class, tracker);
        deps.register(RetryService.class, new RetryService(2));
        deps.register(HttpClientConfigurer.class, null);
    }

    /**
     * The RemoteVpnBolts holds a null router, so its getVpnRouter task yields null. Runnable::run
     * makes the given executor run work on the calling thread.
     */
    static BackendBolts backend(Context context, String... urls) {
        KeyValueStorage prefs = DepsLocator.instance().provide(KeyValueStorage.class);
        RouterProvider routerProvider = new RouterProvider(new UnifiedSdkConfigSource(prefs), "example", new RemoteVpnBolts(null));
        return new BackendBolts(CarrierFactory.createBackend(context, new ClientInfo("example", List.of(urls)),
                "5.0.7-RC5", "1.0", routerProvider, Runnable::run));
    }

    /**
     * Blocks for at most ten seconds per call, so each call finishes or times out before the next
     * one starts.
     */
    static <T> Task<T> done(Task<T> task) throws InterruptedException {
        task.waitForCompletion(10, TimeUnit.SECONDS);
        return task;
    }

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        // 1,000,000 becomes the dispatcher's traffic limit. It reports remaining traffic as that
        // limit minus the response body bytes it has already served to the same user.
        server.setDispatcher(new PartnerBackendStandIn(1_000_000));
        Context context = RuntimeEnvironment.getApplication();
        // Every object posted on the bus is cast to CarrierLoginEvent, so posting any other type
        // would throw.
        register(context, event -> System.out.println("posted: login of " + ((CarrierLoginEvent) event).getCarrier()),
                event -> System.out.println("tracked: " + event.getEventName()));
        DepsLocator.instance().provide(KeyValueStorage.class).putString(UnifiedSdkConfigSource.KEY_LAST_START, "{}");
        BackendBolts backend = backend(context, server.url("/").toString());
        // Suppliers delay each request until get() is called in the loop, so login is sent before
        // every later call.
        List<Supplier<Task<?>>> calls = List.of(() -> backend.login(new AuthMethod("anonymous", "example-user"), new Bundle()),
                backend::isLoggedIn, backend::currentUser, backend::credentials,
                () -> backend.putRequest("user/remoteConfig", Map.of("country", "de")), () -> backend.remoteConfig(new Bundle()),
                () -> backend.postRequest("profile", Map.of("name", "ann"), Map.class),
                () -> backend.postRequest("profile", Map.of("name", "bob")), () -> backend.getRequest("profile", Map.of(), Map.class),
                () -> backend.deleteRequest("profile", Map.of()), backend::remainingTraffic);
        for (Supplier<Task<?>> call : calls) {
            Task<?> task = done(call.get());
            System.out.println(task.isFaulted() ? "failed: " + task.getError() : "ok: " + new Gson().toJson(task.getResult()));
        }
        server.shutdown();
    }
}
