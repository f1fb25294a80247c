/*
 * Hook that adjusts the OkHttp client builder before the client is built.
 */
package unified.vpn.sdk;

import okhttp3.OkHttpClient;

interface HttpClientConfigurer {
    void configure(OkHttpClient.Builder builder);
}
