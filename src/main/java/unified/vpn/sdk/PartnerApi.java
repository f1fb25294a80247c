/*
 * Talks to the partner backend through an INetworkLayer and reads every collaborator from the
 * builder it was built with. request is the one path for all calls: it adds the stored token,
 * takes the current host from the UrlRotator and parses the answer. login and credentials build on
 * request and save what it returns.
 */
package unified.vpn.sdk;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class PartnerApi implements IPartnerApi {
    private static final Gson GSON = new Gson();

    private final PartnerApiBuilder deps;

    PartnerApi(PartnerApiBuilder deps) {
        this.deps = deps;
    }

    @Override
    public void login(AuthMethod authMethod, ApiCallback<User> callback) {
        // Map.of rejects nulls, so a null token, device id or version throws NullPointerException
        // here, before any request is sent.
        Map<String, String> params = Map.of("auth_method", authMethod.getType(), "auth_token", authMethod.getToken(),
                "device_id", deps.deviceIDProvider.provide(), "carrier_id", deps.clientInfo.getCarrierId(),
                "sdk_version", deps.sdkVersion, "app_version", deps.appVersion);
        request("POST", "login", params, JsonObject.class, callback.map(answer -> {
            // This runs only after the 2xx check, so the token is saved before the user reaches
            // the caller and later requests carry it; a missing access_token throws here and
            // becomes a failure.
            deps.tokenRepository.save(answer.get("access_token").getAsString());
            return GSON.fromJson(answer.get("user"), User.class);
        }));
    }

    @Override
    public void credentials(ApiCallback<PartnerApiCredentials> callback) {
        PartnerApiCredentials stored = deps.credentialsStorage.load();
        // Unexpired cached credentials are answered at once, on the calling thread, with no
        // request.
        if (stored != null) {
            callback.success(stored);
            return;
        }
        request("GET", "user/credentials", Map.of(), PartnerApiCredentials.class, callback.map(credentials -> {
            deps.credentialsStorage.store(credentials);
            return credentials;
        }));
    }

    @Override
    public <T> void request(String httpMethod, String method, Map<String, String> params, Class<T> clazz,
                            ApiCallback<T> callback) {
        // The copy is needed because Map.of maps are immutable; a caller's own access_token entry
        // is replaced by the stored token.
        Map<String, String> withToken = new HashMap<>(params);
        String token = deps.tokenRepository.load();
        if (token != null) {
            withToken.put("access_token", token);
        }
        String host = deps.urlRotator.provide();
        ApiCallback<CallbackData> parser = callback.map(answer -> {
            // Status is grouped by hundreds: 204 / 100 = 2 passes, while 301 / 100 = 3 fails.
            if (answer.getHttpCode() / 100 != 2) {
                throw new PartnerApiException(answer);
            }
            return clazz == CallbackData.class ? clazz.cast(answer) : GSON.fromJson(answer.getBody(), clazz);
        });
        switch (httpMethod) {
            case "GET":
                deps.networkLayer.getRequest(method, host, withToken, parser);
                break;
            case "POST":
                deps.networkLayer.postRequest(method, host, withToken, parser);
                break;
            case "PUT":
                deps.networkLayer.putRequest(method, host, withToken, parser);
                break;
            // Any method other than GET, POST or PUT is sent as DELETE.
            default:
                deps.networkLayer.deleteRequest(method, host, withToken, parser);
        }
    }
}
