/*
 * Implements INetworkLayer with one OkHttp client. Each method builds a Request from a base URL
 * and a path and encodes params as a query string (GET, DELETE, full URL) or a form body (POST,
 * PUT). The JSON POST sends its payload as application/json and sets headers from the map when one
 * is given. execute queues every request and reports the body and status. Instances come only from
 * Builder, which lets a configurer adjust the client first.
 */
package unified.vpn.sdk;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

class OkHttpNetworkLayer implements INetworkLayer {
    private final OkHttpClient client;

    private OkHttpNetworkLayer(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public void getRequest(String url, String ip, Map<String, String> params, ApiCallback<CallbackData> callback) {
        execute(new Request.Builder().url(query(url(ip, url), params)), callback);
    }

    @Override
    public void postRequest(String url, String ip, String postPayload, Map<String, String> headers,
                            ApiCallback<CallbackData> callback) {
        Request.Builder request = new Request.Builder().url(url(ip, url)).post(RequestBody.create(postPayload, MediaType.get("application/json")));
        if (headers != null) {
            request.headers(Headers.of(headers));
        }
        execute(request, callback);
    }

    @Override
    public void postRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback) {
        execute(new Request.Builder().url(url(host, url)).post(form(params)), callback);
    }

    @Override
    public void putRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback) {
        execute(new Request.Builder().url(url(host, url)).put(form(params)), callback);
    }

    @Override
    public void deleteRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback) {
        execute(new Request.Builder().url(query(url(host, url), params)).delete(), callback);
    }

    @Override
    public void getFullRequest(String url, Map<String, String> params, ApiCallback<CallbackData> callback) {
        execute(new Request.Builder().url(query(HttpUrl.get(url), params)), callback);
    }

    private static HttpUrl url(String host, String path) {
        return HttpUrl.get(host).newBuilder().addPathSegments(path).build();
    }

    private static HttpUrl query(HttpUrl url, Map<String, String> params) {
        HttpUrl.Builder builder = url.newBuilder();
        // Query order follows the map's iteration order; an empty map adds nothing.
        params.forEach(builder::addQueryParameter);
        return builder.build();
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        params.forEach(builder::add);
        return builder.build();
    }

    private void execute(Request.Builder request, ApiCallback<CallbackData> callback) {
        // enqueue runs the call on OkHttp's dispatcher threads, so both callbacks fire away from
        // the caller's thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                // Try-with-resources closes the response and frees its connection on every path;
                // an IOException while reading the body goes to failure.
                try (response) {
                    body = response.body().string();
                } catch (IOException e) {
                    callback.failure(e);
                    return;
                }
                // Any status, 404 or 500 included, reaches success; only transport or read errors
                // reach failure, and those are the IOExceptions that RetryService may retry.
                callback.success(new CallbackData(body, response.code()));
            }
        });
    }

    static class Builder {
        private HttpClientConfigurer configurer;

        Builder configurer(HttpClientConfigurer configurer) {
            this.configurer = configurer;
            return this;
        }

        OkHttpNetworkLayer build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Without a configurer the client keeps OkHttp's defaults.
            if (configurer != null) {
                configurer.configure(builder);
            }
            return new OkHttpNetworkLayer(builder.build());
        }
    }
}
