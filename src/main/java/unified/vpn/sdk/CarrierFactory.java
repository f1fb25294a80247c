/*
 * Assembles one CarrierBackend from shared services and per-carrier parts. Common services come
 * from the DepsLocator singleton, while credential and token storage are built on the shared
 * key-value prefs together with the client's carrier id. A network layer is built from the router
 * provider and then feeds, with the storages, URL rotator and device id provider, into the partner
 * API builder. The backend receives all of these plus two executors: the caller's one for
 * callbacks and a new one of its own.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

class CarrierFactory {
    public static CarrierBackend createBackend(
            @NonNull Context context,
            @NonNull ClientInfo clientInfo,
            @NonNull String sdkVersion,
            @NonNull String appVersion,
            @NonNull RouterProvider routerProvider,
            @NonNull Executor callbackExecutor) {
        KeyValueStorage prefs = DepsLocator.instance().provide(KeyValueStorage.class);
        EventBus eventBus = DepsLocator.instance().provide(EventBus.class);
        // Both storages get the same shared prefs plus the carrier id from clientInfo.
        CredentialsStorage credentialsRepository =  new CredentialsStorage(prefs, clientInfo.getCarrierId());
        AccessTokenRepository tokenRepository = new AccessTokenRepository(prefs, clientInfo.getCarrierId());
        DeviceIDProvider deviceIDProvider = DepsLocator.instance().provide(DeviceIDProvider.class);
        UrlRotatorFactory urlRotatorFactory = DepsLocator.instance().provide(UrlRotatorFactory.class);
        // HttpClientConfigurer is looked up with optional rather than provide, and whatever comes
        // back is passed as-is to the network layer source.
        HttpClientConfigurer httpClientConfigurer = DepsLocator.instance().optional(HttpClientConfigurer.class);
        Tracker tracker = DepsLocator.instance().provide(Tracker.class);
        // The same rotator instance goes to both the partner API and the backend, so both see the
        // same URL state.
        UrlRotator urlRotator = urlRotatorFactory.create(context, clientInfo);
        SdkNetworkLayerSource networkLayerSource = new SdkNetworkLayerSource(context, routerProvider, httpClientConfigurer);
        INetworkLayer networkLayer = networkLayerSource.create();
        IPartnerApi partnerApi = new PartnerApiBuilder()
                .credentialsRepository(credentialsRepository)
                .tokenRepository(tokenRepository)
                .clientInfo(clientInfo)
                .setDeviceIDProvider(deviceIDProvider)
                .setContext(context)
                .sdkVersion(sdkVersion)
                .appVersion(appVersion)
                .networkLayer(networkLayer)
                .urlRotator(urlRotator)
                .setPartnerCelpher(new PartnerCelpher(context))
                .build();
        RetryService retryService = DepsLocator.instance().provide(RetryService.class);
        // Each call creates a new single-thread executor for this backend, separate from
        // callbackExecutor.
        return new CarrierBackend(
                tokenRepository,
                partnerApi,
                prefs,
                clientInfo,
                retryService,
                eventBus,
                urlRotator,
                tracker,
                callbackExecutor,
                Executors.newSingleThreadExecutor());
    }

}
