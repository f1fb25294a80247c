/*
 * The host-name overloads resolve the name with InetAddress.getByName, a possibly blocking lookup
 * that throws UnknownHostException, then take the address path, which binds and connects the
 * unconnected socket made by the no-argument overload.
 */
package unified.vpn.sdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Hands every socket it makes to the router before the socket connects.
 */
class ProtectedSocketFactory extends SocketFactory {
    private final VpnRouter vpnRouter;

    ProtectedSocketFactory(VpnRouter vpnRouter) {
        this.vpnRouter = vpnRouter;
    }

    @Override
    public Socket createSocket() {
        Socket socket = new Socket();
        vpnRouter.bypassSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // Resolution happens before any socket exists, so a failed lookup creates no socket.
        return createSocket(InetAddress.getByName(host), port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createSocket(InetAddress.getByName(host), port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        // A null local address with port 0 binds to the wildcard address on a port the system
        // picks.
        return createSocket(host, port, null, 0);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = createSocket();
        socket.bind(new InetSocketAddress(localAddress, localPort));
        socket.connect(new InetSocketAddress(address, port));
        return socket;
    }

    /**
     * Nothing is kept per call, so nothing is dropped.
     */
    void clear() {
    }
}
