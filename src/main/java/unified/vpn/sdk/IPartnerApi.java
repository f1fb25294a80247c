package unified.vpn.sdk;

import java.util.Map;

interface IPartnerApi {
    /**
     * A successful login stores the access token that later requests send.
     */
    void login(AuthMethod authMethod, ApiCallback<User> callback);

    /**
     * May answer from stored, unexpired credentials without making a request.
     */
    void credentials(ApiCallback<PartnerApiCredentials> callback);

    /**
     * method is a path under the current base URL, sent with the access token once logged in; a 2xx
     * answer is parsed into clazz (CallbackData: raw), any other fails with PartnerApiException.
     */
    <T> void request(String httpMethod, String method, Map<String, String> params, Class<T> clazz,
                     ApiCallback<T> callback);
}
