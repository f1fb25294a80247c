/*
 * Robolectric tests that run the backend stack against a MockWebServer with a custom dispatcher.
 * The posted and tracked lists go to CarrierExample.register, and assertions read events back from
 * them, while routed records sockets handed to a router. The cases cover when a router is
 * provided, how request sockets follow the last-start config, a full logged-in session, failures
 * that must not retry, and URL rotation after a network failure.
 */
package unified.vpn.sdk;

import static org.junit.Assert.*;
import static unified.vpn.sdk.CarrierExample.done;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockWebServer;
import unified.vpn.sdk.BoltsExtensions.CallbackTask;

@RunWith(RobolectricTestRunner.class)
public class CarrierBackendTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final KeyValueStorage prefs = new KeyValueStorage(context);
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    private final List<EventBase> tracked = new CopyOnWriteArrayList<>();
    private final List<Socket> routed = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private final AuthMethod auth = new AuthMethod("anonymous", "user-1");
    /**
     * Base URL of the mock server ending in a slash, so paths such as user/current append under
     * it.
     */
    private String standIn;

    @Before
    public void setUp() {
        CarrierExample.register(context, posted::add, tracked::add);
        server.setDispatcher(new PartnerBackendStandIn(1000));
        standIn = server.url("/").toString();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private static int httpCode(Exception e) {
        return ((PartnerApiException) e).getHttpCode();
    }

    private void lastStart(boolean keepVpnOnReconnect) {
        // Writes JSON such as {"keepVpnOnReconnect":true}, which UnifiedSdkConfigSource reads back
        // as the last start's SessionConfig.
        prefs.putString(UnifiedSdkConfigSource.KEY_LAST_START, "{\"keepVpnOnReconnect\":" + keepVpnOnReconnect + "}");
    }

    private RouterProvider routerProvider(VpnRouter vpnRouter, boolean alwaysAllow) {
        return new RouterProvider(new UnifiedSdkConfigSource(prefs), "example", new RemoteVpnBolts(vpnRouter), alwaysAllow);
    }

    private boolean routes(boolean alwaysAllow) {
        // routed::add works as a VpnRouter because List.add returns true, so an accepted socket is
        // recorded and also reports true.
        return routerProvider(routed::add, alwaysAllow).provide().getResult().bypassSocket(new Socket());
    }

    @Test
    public void routerIsAllowedAsTheLastStartSays() {
        // Expected: with no saved start and no always-allow there is no router; keepVpnOnReconnect
        // false or always-allow gives one that accepts; true without always-allow gives one that
        // refuses; a null VpnRouter gives none.
        assertNull(routerProvider(routed::add, false).provide().getResult());
        assertTrue(routes(true));
        lastStart(false);
        assertTrue(routes(false));
        lastStart(true);
        assertFalse(routes(false));
        assertTrue(routes(true));
        assertNull(routerProvider(null, true).provide().getResult());
    }

    private CallbackData get(INetworkLayer layer) throws InterruptedException {
        CallbackTask<CallbackData> callback = new CallbackTask<>();
        // The layer is called directly without PartnerApi, so no token is sent and the server's
        // 401 arrives as a result rather than an error.
        layer.getRequest("user/current", standIn, Map.of(), callback);
        return done(callback.getTask()).getResult();
    }

    @Test
    public void requestSocketsFollowTheRouterStateAcrossRebuild() throws Exception {
        lastStart(false);
        SdkNetworkLayerSource.DelegateNetworkLayer layer = (SdkNetworkLayerSource.DelegateNetworkLayer)
                new SdkNetworkLayerSource(context, routerProvider(routed::add, false), null).create();
        CallbackData answer = get(layer);
        assertEquals(401, answer.getHttpCode());
        assertEquals("{\"error\":\"unknown access token\"}", answer.getBody());
        // With keepVpnOnReconnect false, the first request's socket reached the router once.
        assertEquals(1, routed.size());
        lastStart(true);
        // After rebuilding under keepVpnOnReconnect true, the next request must leave routed
        // unchanged.
        layer.rebuild();
        assertEquals(401, get(layer).getHttpCode());
        assertEquals(1, routed.size());
    }

    @Test
    public void loginThenEveryPartnerCall() throws Exception {
        // The configurer adds X-Configured to every outgoing request, and the last assertion
        // checks that it arrived.
        DepsLocator.instance().register(HttpClientConfigurer.class, builder -> builder.addInterceptor(
                chain -> chain.proceed(chain.request().newBuilder().header("X-Configured", "yes").build())));
        BackendBolts backend = CarrierExample.backend(context, standIn);
        Bundle bundle = new Bundle();
        bundle.putString("source", "test");
        User user = done(backend.login(auth, bundle)).getResult();
        assertEquals(bundle, ((BackendEvent) tracked.get(0)).getTrackingBundle());
        // Round-trips the login event through a Parcel, with setDataPosition(0) rewinding before
        // reading, to check that the carrier and extras survive.
        Parcel parcel = Parcel.obtain();
        ((CarrierLoginEvent) posted.get(0)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CarrierLoginEvent event = CarrierLoginEvent.CREATOR.createFromParcel(parcel);
        assertEquals("example", event.getCarrier());
        assertEquals("test", event.getExtras().getString("source"));
        assertTrue(done(backend.isLoggedIn()).getResult());
        assertEquals(user.getId(), done(backend.currentUser()).getResult().getId());

        String password = done(backend.credentials()).getResult().getPassword();
        // The second credentials call must add no request, because the first one cached unexpired
        // credentials.
        int requests = server.getRequestCount();
        assertEquals(password, done(backend.credentials()).getResult().getPassword());
        assertEquals(requests, server.getRequestCount());
        RemainingTraffic traffic = done(backend.remainingTraffic()).getResult();
        assertTrue(traffic.getTrafficUsed() > 0);
        // Remaining plus used must equal the 1000 given to the dispatcher.
        assertEquals(1000 - traffic.getTrafficUsed(), traffic.getTrafficRemaining());

        // Completable calls are checked for a null error, since their result is always null.
        assertNull(done(backend.putRequest("user/remoteConfig", Map.of("country", "de"))).getError());
        assertEquals("{\"country\":\"de\"}", done(backend.remoteConfig(bundle)).getResult().getBody());
        assertEquals("ann", done(backend.postRequest("profile", Map.of("name", "ann"), Map.class)).getResult().get("name"));
        assertNull(done(backend.postRequest("profile", Map.of("name", "bob"))).getError());
        assertEquals("bob", done(backend.getRequest("profile", Map.of(), Map.class)).getResult().get("name"));
        assertNull(done(backend.deleteRequest("profile", Map.of())).getError());
        // After the delete, reading the profile must fail with a PartnerApiException that carries
        // 404.
        assertEquals(404, httpCode(done(backend.getRequest("profile", Map.of(), Map.class)).getError()));
        assertEquals("yes", server.takeRequest().getHeader("X-Configured"));
    }

    @Test
    public void refusedLoginAndUnknownTokenFailWithoutRetry() throws Exception {
        BackendBolts backend = CarrierExample.backend(context, standIn);
        // The server refuses an empty auth token, and the failure leaves no token and no login
        // event, since login's mapper runs only on success.
        assertTrue(done(backend.login(new AuthMethod("anonymous", ""), new Bundle())).isFaulted());
        assertFalse(done(backend.isLoggedIn()).getResult());
        assertTrue(posted.isEmpty());
        new AccessTokenRepository(prefs, "example").save("unknown");
        assertEquals(401, httpCode(done(backend.currentUser()).getError()));
        // One request per call: neither the refused login nor the 401 is an IOException, so
        // RetryService retries neither.
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void networkFailureMovesToNextUrlWhileRetriesRemain() throws Exception {
        String refusing;
        // Binding port 0 takes a free port, and closing it at once leaves an address that refuses
        // connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            refusing = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        assertNotNull(done(CarrierExample.backend(context, refusing, standIn).login(auth, new Bundle())).getResult());
        // RetryService(1) allows no retry: at attempt 0, 0 + 1 < 1 is false, so the first
        // IOException goes straight to the caller.
        DepsLocator.instance().register(RetryService.class, new RetryService(1));
        Exception failure = done(CarrierExample.backend(context, refusing, standIn).login(auth, new Bundle())).getError();
        assertTrue(failure instanceof IOException);
        // Only the earlier login reached the server; the second never got past the refusing
        // address.
        assertEquals(1, server.getRequestCount());
    }
}
