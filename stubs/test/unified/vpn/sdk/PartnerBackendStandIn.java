// Stand-in for the partner backend, which can't be had here: a MockWebServer dispatcher that keeps its
// state in memory and computes every answer; every path but login needs a known access token.
package unified.vpn.sdk;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

class PartnerBackendStandIn extends Dispatcher {
    private static final Gson GSON = new Gson();

    private final long trafficLimit;
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private final Map<String, Long> served = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> store = new ConcurrentHashMap<>();

    PartnerBackendStandIn(long trafficLimit) {
        this.trafficLimit = trafficLimit;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Map<String, String> params = new HashMap<>();
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        for (HttpUrl url : List.of(request.getRequestUrl(), form)) {
            url.queryParameterNames().forEach(name -> params.put(name, url.queryParameter(name)));
        }
        String path = request.getRequestUrl().encodedPath().substring(1);
        String type = params.get("auth_method");
        String token = params.get("auth_token");
        if (path.equals("login")) {
            if (type == null || token == null || token.isEmpty()) {
                return answer(400, Map.of("error", "no auth token"));
            }
            Map<String, String> user = users.computeIfAbsent(type + ":" + token,
                    key -> Map.of("id", UUID.randomUUID().toString(), "authMethod", type));
            String accessToken = UUID.randomUUID().toString();
            sessions.put(accessToken, user);
            return answer(200, Map.of("access_token", accessToken, "user", user));
        }
        Map<String, String> user = sessions.get(String.valueOf(params.remove("access_token")));
        if (user == null) {
            return answer(401, Map.of("error", "unknown access token"));
        }
        String userId = user.get("id");
        Object body;
        if (path.equals("user/current")) {
            body = user;
        } else if (path.equals("user/credentials")) {
            body = Map.of("username", userId, "password", UUID.randomUUID().toString(),
                    "expireTime", System.currentTimeMillis() + 3_600_000);
        } else if (path.equals("user/remainingTraffic")) {
            long used = served.getOrDefault(userId, 0L);
            body = Map.of("trafficLimit", trafficLimit, "trafficUsed", used, "trafficRemaining", trafficLimit - used);
        } else if (request.getMethod().equals("GET")) {
            body = store.get(path);
        } else if (request.getMethod().equals("DELETE")) {
            body = store.remove(path);
        } else {
            store.put(path, params);
            body = params;
        }
        if (body == null) {
            return answer(404, Map.of("error", "not found"));
        }
        MockResponse response = answer(200, body);
        served.merge(userId, response.getBody().size(), Long::sum);
        return response;
    }

    private static MockResponse answer(int code, Object body) {
        return new MockResponse().setResponseCode(code).setBody(GSON.toJson(body));
    }
}
