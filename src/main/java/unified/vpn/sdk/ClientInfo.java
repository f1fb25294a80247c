/*
 * Holds the carrier id, which is sent at login and put in the login event, and the base URL list
 * that UrlRotatorFactory gives to a UrlRotator.
 */
package unified.vpn.sdk;

import java.util.List;

class ClientInfo {
    private final String carrierId;
    private final List<String> urls;

    ClientInfo(String carrierId, List<String> urls) {
        this.carrierId = carrierId;
        this.urls = urls;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public List<String> getUrls() {
        return urls;
    }
}
