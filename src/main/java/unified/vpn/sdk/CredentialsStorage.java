/*
 * Caches partner credentials per carrier as JSON in KeyValueStorage, under "credentials:" followed
 * by the carrier id.
 */
package unified.vpn.sdk;

import com.google.gson.Gson;

class CredentialsStorage {
    private static final Gson GSON = new Gson();

    private final KeyValueStorage prefs;
    private final String key;

    CredentialsStorage(KeyValueStorage prefs, String carrierId) {
        this.prefs = prefs;
        this.key = "credentials:" + carrierId;
    }
    PartnerApiCredentials load() {
        PartnerApiCredentials credentials = GSON.fromJson(prefs.getString(key), PartnerApiCredentials.class);
        // Null when nothing is stored, since Gson returns null for a null string, or when
        // expireTime is not later than now; an expireTime equal to the current millisecond counts
        // as expired.
        return credentials != null && credentials.getExpireTime() > System.currentTimeMillis() ? credentials : null;
    }

    void store(PartnerApiCredentials credentials) {
        prefs.putString(key, GSON.toJson(credentials));
    }
}
