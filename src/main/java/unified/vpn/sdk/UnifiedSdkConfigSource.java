package unified.vpn.sdk;

import com.anchorfree.bolts.Task;
import com.google.gson.Gson;

/**
 * The last VPN start keeps its SessionConfig as JSON under KEY_LAST_START.
 */
class UnifiedSdkConfigSource {
    static final String KEY_LAST_START = "last_start_config";

    private final KeyValueStorage storage;

    UnifiedSdkConfigSource(KeyValueStorage storage) {
        this.storage = storage;
    }

    Task<SessionConfig> loadLastStart() {
        // With nothing stored, Gson returns null, so the task succeeds with a null result.
        // Malformed JSON throws here.
        return Task.forResult(new Gson().fromJson(storage.getString(KEY_LAST_START), SessionConfig.class));
    }
}
