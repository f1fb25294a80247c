/*
 * Takes a socket before it connects and returns whether the router accepted it.
 */
package unified.vpn.sdk;

import java.net.Socket;

interface VpnRouter {
    boolean bypassSocket(Socket socket);
}
