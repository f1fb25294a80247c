/*
 * Produces the VpnRouter to use, wrapped in a ControllableVpnRouter whose flag is chosen from the
 * last saved session config. The provide method first loads the last start config, then fetches
 * the router from remoteVpnBolts. Only after both have finished does it decide the flag from the
 * keep-VPN-on-reconnect setting and alwaysAllow.
 */
package unified.vpn.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.anchorfree.bolts.Task;

class RouterProvider {

    @NonNull
    private final UnifiedSdkConfigSource configSource;

    @NonNull
    private final RemoteVpnBolts remoteVpnBolts;

    /**
     * When true, the wrapper's flag is forced to true, and a router is returned even if no saved
     * config exists.
     */
    private final boolean alwaysAllow;

    public RouterProvider(@NonNull UnifiedSdkConfigSource configSource,
                          @NonNull String carrierId,
                          @NonNull RemoteVpnBolts remoteVpnBolts,
                          boolean alwaysAllow) {
        this.configSource = configSource;
        this.remoteVpnBolts = remoteVpnBolts;
        this.alwaysAllow = alwaysAllow;
    }

    public RouterProvider(@NonNull UnifiedSdkConfigSource configSource,
                          @NonNull String carrierId,
                          @NonNull RemoteVpnBolts remoteVpnBolts) {
        // By default alwaysAllow is false, so the flag follows the saved config alone.
        this(configSource, carrierId, remoteVpnBolts, false);
    }

    @NonNull
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public Task<VpnRouter> provide() {
        return configSource
                .loadLastStart()
                .continueWithTask(sessionConfigTask -> {
                    // The result may be null when no last start config was loaded, so it is
                    // checked before use.
                    @Nullable SessionConfig params = sessionConfigTask.getResult();
                    return remoteVpnBolts
                            .getVpnRouter()
                            .continueWith(task -> {
                                @Nullable VpnRouter vpnRouter = task.getResult();
                                // Here the flag is true unless keep-VPN-on-reconnect is set:
                                // keep=true with alwaysAllow=false gives false, keep=false gives
                                // true, and alwaysAllow=true gives true either way.
                                if (vpnRouter != null && params != null) {
                                    return new ControllableVpnRouter(
                                            !params.isKeepVpnOnReconnect()
                                                    || alwaysAllow,
                                            vpnRouter
                                    );
                                } else if (alwaysAllow && vpnRouter != null) {
                                    // There is no saved config, but alwaysAllow lets the router
                                    // through with the flag set to true.
                                    return new ControllableVpnRouter(true, vpnRouter);
                                } else {
                                    // The task yields null when no router came back, or when no
                                    // config exists and alwaysAllow is false.
                                    return null;
                                }
                            });
                });

    }
}
