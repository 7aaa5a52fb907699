/*
 * Opens a session's connection in a thread of its own, starts its send and read threads and
 * reports the outcome to the session's handler.
 */
package nro;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class NetworkInit implements Runnable {

    private final Session_ME session;
    private final String host;
    private final int port;

    NetworkInit(Session_ME session, String host, int port) {
        this.session = session;
        this.host = host;
        this.port = port;
        session.connecting = true; // set before the thread starts: a second connect meanwhile is ignored
    }

    public final void run() {
        try {
            mSocket sc = new mSocket(host, port);
            Session_ME.setSocket(session, sc);
            Session_ME.setOutputStream(session, new DataOutputStream(sc.socket.openOutputStream()));
            session.dis = new DataInputStream(sc.socket.openInputStream());
            session.connected = true;
            session.connecting = false;
            session.sendThread = new Thread(Session_ME.getSender(session));
            session.collectorThread = new Thread(new MessageCollector(session));
            session.sendThread.start();
            session.collectorThread.start();
            if (session.isMainSession) {
                ServerListScreen.testConnect = 2;
            }
            if (session.messageHandler != null) {
                session.messageHandler.onConnectOK();
            }
        } catch (Exception e) {
            Session_ME.cleanNetwork(session);
            session.clearSendingMessage();
            if (session.messageHandler != null) {
                session.messageHandler.onConnectionFail();
            }
        }
    }
}
