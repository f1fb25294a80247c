package unified.vpn.sdk;

import okhttp3.OkHttpClient;

/**
 * OkHttp 4 runs only on API 21 and up, where TLS 1.2 is already on: nothing is left to change.
 */
class Tls12Api19Compat {
    static final Companion Companion = new Companion();

    static final class Companion {
        /**
         * Returns without touching the builder.
         */
        void enableTls12OnPreLollipop(OkHttpClient.Builder builder) {
        }
    }
}
