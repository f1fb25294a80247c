/*
 * Gson-read settings of the last VPN start; keepVpnOnReconnect is false when the JSON omits it.
 */
package unified.vpn.sdk;

class SessionConfig {
    private boolean keepVpnOnReconnect;

    boolean isKeepVpnOnReconnect() {
        return keepVpnOnReconnect;
    }
}
