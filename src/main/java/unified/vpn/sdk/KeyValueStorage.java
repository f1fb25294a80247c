/*
 * String store on a single private SharedPreferences file.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.content.SharedPreferences;

class KeyValueStorage {
    private final SharedPreferences prefs;

    KeyValueStorage(Context context) {
        prefs = context.getSharedPreferences("unified_vpn_sdk", Context.MODE_PRIVATE);
    }
    String getString(String key) {
        return prefs.getString(key, null);
    }

    void putString(String key, String value) {
        // apply updates memory at once, so a getString that follows sees the value; disk is
        // written later.
        prefs.edit().putString(key, value).apply();
    }
}
