/*
 * Part of the setting that points the app at the backend stand-in (stubs/): AQuery's HTTP client
 * takes this socket factory (AjaxCallback.setSSF) for https, and every connection it opens goes to
 * the stand-in's port on this machine as plain HTTP, whatever host and port the URL names.
 */
package app.zennetix.backend;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class LoopbackSocketFactory implements SocketFactory {

    private final int port;

    public LoopbackSocketFactory(int port) {
        this.port = port;
    }

    @Override
    public Socket createSocket() {
        return new Socket();
    }

    @Override
    public Socket connectSocket(Socket socket, String host, int ignoredPort, InetAddress localAddress,
                                int localPort, HttpParams params) throws IOException {
        Socket connected = socket != null ? socket : createSocket();
        // Unlike PlainSocketFactory, ignores localAddress, localPort and the params timeout; waits
        // 10 seconds.
        connected.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 10000);
        return connected;
    }

    @Override
    public boolean isSecure(Socket socket) {
        return false;
    }
}
