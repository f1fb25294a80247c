/*
 * Gates another router with a fixed flag: when allowed is false, it refuses sockets without
 * passing them to the wrapped router.
 */
package unified.vpn.sdk;

import java.net.Socket;

class ControllableVpnRouter implements VpnRouter {
    private final boolean allowed;
    private final VpnRouter vpnRouter;

    ControllableVpnRouter(boolean allowed, VpnRouter vpnRouter) {
        this.allowed = allowed;
        this.vpnRouter = vpnRouter;
    }

    @Override
    public boolean bypassSocket(Socket socket) {
        return allowed && vpnRouter.bypassSocket(socket);
    }
}
