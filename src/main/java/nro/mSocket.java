/*
 * The socket connection of a session.
 */
package nro;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens a socket to host:port through the MIDP Connector with DELAY set to 0, which turns off the
 * small-write delay. close ignores an IOException and drops the reference.
 */
public final class mSocket {

    public SocketConnection socket;

    public mSocket(String host, int port) throws IOException {
        socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
        socket.setSocketOption(SocketConnection.DELAY, 0);
    }

    public final void close() {
        try {
            socket.close();
        } catch (IOException e) {
        }
        socket = null;
    }
}
