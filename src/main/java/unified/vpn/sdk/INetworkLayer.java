package unified.vpn.sdk;

import java.util.Map;

/**
 * url is a path under host (or ip); every answer goes to success, whatever its code.
 */
interface INetworkLayer {
    void getRequest(String url, String ip, Map<String, String> params, ApiCallback<CallbackData> callback);

    /**
     * Sends postPayload as a JSON body; headers may be null.
     */
    void postRequest(String url, String ip, String postPayload, Map<String, String> headers,
                     ApiCallback<CallbackData> callback);

    void postRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback);

    void putRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback);

    void deleteRequest(String url, String host, Map<String, String> params, ApiCallback<CallbackData> callback);

    /**
     * Takes a full URL, not a path; params are added to its query.
     */
    void getFullRequest(String url, Map<String, String> params, ApiCallback<CallbackData> callback);
}
