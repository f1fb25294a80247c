/*
 * Keeps one access token per carrier in KeyValueStorage, under the key "access_token:" followed by
 * the carrier id.
 */
package unified.vpn.sdk;

class AccessTokenRepository {
    private final KeyValueStorage prefs;
    private final String key;

    AccessTokenRepository(KeyValueStorage prefs, String carrierId) {
        this.prefs = prefs;
        this.key = "access_token:" + carrierId;
    }
    /**
     * Null until a token has been saved for this carrier.
     */
    String load() {
        return prefs.getString(key);
    }

    void save(String token) {
        prefs.putString(key, token);
    }
}
