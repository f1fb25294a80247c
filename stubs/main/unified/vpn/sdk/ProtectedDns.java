// Stand-in for the SDK's resolver over protected sockets, which would outgrow all its callers:
// lookups go to the system resolver.
package unified.vpn.sdk;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

class ProtectedDns implements Dns {

    static ProtectedDns create(Context context, VpnRouter vpnRouter) {
        return new ProtectedDns();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return Dns.SYSTEM.lookup(hostname);
    }

    void clear() {
    }
}
