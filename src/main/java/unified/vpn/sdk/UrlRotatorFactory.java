/*
 * Builds a UrlRotator over the URLs listed in ClientInfo.
 */
package unified.vpn.sdk;

import android.content.Context;

class UrlRotatorFactory {
    UrlRotator create(Context context, ClientInfo clientInfo) {
        return new UrlRotator(clientInfo.getUrls());
    }
}
