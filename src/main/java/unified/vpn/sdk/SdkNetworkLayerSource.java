/*
 * Supplies an INetworkLayer whose requests wait for an asynchronous router lookup before they run.
 * SdkNetworkLayerSource builds one DelegateNetworkLayer and returns it from create().
 * DelegateNetworkLayer chains two Bolts tasks: the router from RouterProvider becomes a
 * RouterConfigurer, which then configures an OkHttpNetworkLayer. Each request method queues a
 * continuation on that client task and forwards its arguments unchanged. rebuild() replaces both
 * tasks, so later requests get a fresh router and client. RouterConfigurer sets timeouts and
 * HTTP/1.1, keeps no idle connections, and installs protected DNS and sockets when a router is
 * present, before the external configurer runs.
 */
package unified.vpn.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anchorfree.bolts.Task;
import com.anchorfree.toolkit.utils.ObjectHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

class SdkNetworkLayerSource {

    /**
     * Used for both the connect and read timeouts, and doubled to 20 seconds for the whole-call
     * timeout.
     */
    private static final int CONNECT_TIMEOUT = 10; // in seconds

    @NonNull
    private final INetworkLayer networkLayer;

    SdkNetworkLayerSource(@NonNull Context context, @NonNull RouterProvider routerProvider,
                          @Nullable HttpClientConfigurer externalConfigurer) {
        // Built once, so every create() call returns this same instance.
        networkLayer = new DelegateNetworkLayer(context, routerProvider, externalConfigurer);
    }

    @NonNull
    public INetworkLayer create() {
        return networkLayer;
    }

    static class DelegateNetworkLayer implements INetworkLayer, HttpClientConfigurer {

        @NonNull
        private final Context context;
        @NonNull
        private final RouterProvider routerProvider;
        @Nullable
        private final HttpClientConfigurer externalConfigurer;
        /**
         * Reassigned by rebuild(); buildClient() reads this field, so it must be set before
         * networkLayerTask is rebuilt.
         */
        @NonNull
        private Task<RouterConfigurer> routerConfigurerTask;
        /**
         * Each request reads this field when it is called, so a request made before rebuild()
         * stays on the old client.
         */
        @NonNull
        private Task<INetworkLayer> networkLayerTask;

        DelegateNetworkLayer(@NonNull Context context, @NonNull RouterProvider routerProvider,
                             @Nullable HttpClientConfigurer externalConfigurer) {
            this.context = context;
            this.routerProvider = routerProvider;
            this.externalConfigurer = externalConfigurer;
            // Order matters: buildClient() chains onto routerConfigurerTask, which would still be
            // null if these two lines were swapped.
            routerConfigurerTask = buildConfigurer();
            networkLayerTask = buildClient();
        }

        /**
         * Does nothing, so the delegate adds no client settings of its own; all of them come from
         * RouterConfigurer.
         */
        public void configure(@NonNull OkHttpClient.Builder builder) {
            // do nothing by default
        }

        @NonNull
        Task<INetworkLayer> buildClient() {
            // continueWith runs whether or not the configurer task succeeded, so a failed or null
            // result reaches requireNonNull instead of being skipped.
            return routerConfigurerTask.continueWith(
                    configurer -> new OkHttpNetworkLayer.Builder()
                            .configurer(ObjectHelper.requireNonNull(configurer.getResult()))
                            .build()
            );
        }

        @NonNull
        Task<RouterConfigurer> buildConfigurer() {
            // If the provider fails or yields no router, getResult() is null and RouterConfigurer
            // is built with a null router.
            return routerProvider.provide()
                    .continueWith(
                            router -> new RouterConfigurer(
                                    context,
                                    router.getResult(),
                                    externalConfigurer
                            )
                    );
        }

        @Override
        public void getRequest(@NonNull String url, @NonNull String ip, @NonNull Map<String, String> params,
                               @NonNull ApiCallback<CallbackData> callback) {
            // Only queues the forwarding step and returns at once; the request starts after the
            // client task completes, and the callback gets the result from the underlying layer.
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .getRequest(url, ip, params, callback);
                return null;
            });
        }

        @Override
        public void postRequest(@NonNull String url, @NonNull String ip, @NonNull String postPayload, Map<String, String> headers,
                                @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .postRequest(url, ip, postPayload, headers, callback);
                return null;
            });
        }

        @Override
        public void postRequest(@NonNull String url, @NonNull String host, @NonNull Map<String, String> params,
                                @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .postRequest(url, host, params, callback);
                return null;
            });
        }

        @Override
        public void putRequest(@NonNull String url, @NonNull String host, @NonNull Map<String, String> params,
                               @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .putRequest(url, host, params, callback);
                return null;
            });
        }

        @Override
        public void deleteRequest(@NonNull String url, @NonNull String host, @NonNull Map<String, String> params,
                                  @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .deleteRequest(url, host, params, callback);
                return null;
            });
        }

        @Override
        public void getFullRequest(@NonNull String url, @NonNull Map<String, String> params,
                                   @NonNull ApiCallback<CallbackData> callback) {
            networkLayerTask.continueWith(t -> {
                ObjectHelper.requireNonNull(t.getResult())
                        .getFullRequest(url, params, callback);
                return null;
            });
        }

        public void resetCache() {
            // Resetting the cache is the same as a full rebuild.
            rebuild();
        }

        public void rebuild() {
            // getResult() is null while the task is still running or if it failed, and in that
            // case nothing is cleared.
            RouterConfigurer configurer = routerConfigurerTask.getResult();
            if (configurer != null) {
                configurer.clear();
            }
            // Same order as in the constructor: the configurer task first, then the client that
            // depends on it.
            routerConfigurerTask = buildConfigurer();
            networkLayerTask = buildClient();
        }

    }

    private static class RouterConfigurer implements HttpClientConfigurer {

        @NonNull
        private final Context context;
        /**
         * When null, configure() leaves OkHttp's default DNS and socket factory in place.
         */
        @Nullable
        final VpnRouter vpnRouter;
        @Nullable
        private final HttpClientConfigurer externalConfigurer;
        @Nullable
        private ProtectedSocketFactory socketFactory;
        @Nullable
        private ProtectedDns dns;
        /**
         * Shared by each client this configurer builds, and emptied on each configure() call.
         */
        private ConnectionPool connectionPool;

        private RouterConfigurer(@NonNull Context context,
                                 @Nullable VpnRouter vpnRouter,
                                 @Nullable HttpClientConfigurer externalConfigurer) {
            this.context = context;
            this.vpnRouter = vpnRouter;
            this.externalConfigurer = externalConfigurer;
            // Allows zero idle connections with a one-nanosecond keep-alive, so a connection is
            // not kept for the next call.
            this.connectionPool = new ConnectionPool(0, 1, TimeUnit.NANOSECONDS);
        }

        @Override
        public void configure(@NonNull OkHttpClient.Builder builder) {
            builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
            builder.callTimeout(CONNECT_TIMEOUT * 2, TimeUnit.SECONDS);
            builder.protocols(
                    Collections.singletonList(Protocol.HTTP_1_1)
            );
            builder.retryOnConnectionFailure(true);
            // Fields are read when the event fires, so each call end or failure clears whichever
            // socket factory and DNS were installed most recently.
            builder.eventListener(new EventListener() {
                @Override
                public void callEnd(@NonNull Call call) {
                    super.callEnd(call);
                    ProtectedSocketFactory oldSocket = socketFactory;
                    if (oldSocket != null) {
                        oldSocket.clear();
                    }
                    ProtectedDns oldDns = dns;
                    if (oldDns != null) {
                        oldDns.clear();
                    }
                }

                @Override
                public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
                    super.callFailed(call, ioe);
                    ProtectedSocketFactory oldSocket = socketFactory;
                    if (oldSocket != null) {
                        oldSocket.clear();
                    }
                    ProtectedDns oldDns = dns;
                    if (oldDns != null) {
                        oldDns.clear();
                    }
                }
            });

            // Drops any connections left in the pool before it is attached to a new client.
            connectionPool.evictAll();
            builder.connectionPool(connectionPool);

            if (vpnRouter != null) {
                // Captured before dns is reassigned so the previous instance can be cleared below.
                // If create() returns null, the builder keeps the default DNS and the dns field
                // keeps its old value.
                ProtectedDns oldDns = dns;
                ProtectedDns protectedDns = ProtectedDns.create(context, vpnRouter);
                if (protectedDns != null) {
                    builder.dns(protectedDns);
                    dns = protectedDns;
                }

                // The previous socket factory and DNS are cleared before the new factory is
                // installed.
                ProtectedSocketFactory oldSocket = socketFactory;
                if (oldSocket != null) {
                    oldSocket.clear();
                }
                if (oldDns != null) {
                    oldDns.clear();
                }
                // A new factory is made on each configure() call and saved so the listener and the
                // next configure() can clear it.
                ProtectedSocketFactory protectedSocket = new ProtectedSocketFactory(vpnRouter);
                socketFactory = protectedSocket;
                builder.socketFactory(protectedSocket);
            }

            // Runs after the socket factory is set and before the external configurer.
            Tls12Api19Compat.Companion.enableTls12OnPreLollipop(builder);

            if (externalConfigurer != null) {
                // Runs last, so any setting it changes overrides the ones above.
                externalConfigurer.configure(builder);
            }
        }

        /**
         * Called by rebuild() before the configurer is replaced. It has no body, so the pool, DNS
         * and socket factory are only cleared through the paths above.
         */
        public void clear() {

        }
    }
}
