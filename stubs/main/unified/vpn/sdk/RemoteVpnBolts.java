// Stand-in for the connection to the running VPN service (the device's VPN is not rebuilt here): it
// gives that VPN's router, or null when no VPN runs.
package unified.vpn.sdk;

import com.anchorfree.bolts.Task;

class RemoteVpnBolts {
    private final VpnRouter vpnRouter;

    RemoteVpnBolts(VpnRouter vpnRouter) {
        this.vpnRouter = vpnRouter;
    }

    Task<VpnRouter> getVpnRouter() {
        return Task.forResult(vpnRouter);
    }
}
