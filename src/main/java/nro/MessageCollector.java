/*
 * The session's read thread. The first message carries the key; every later byte is decoded with
 * it and each message goes to the session's handler, unless Controller.isStopReadMessage holds it
 * back for a while. A read that fails while this thread still serves the session, and the session
 * was not closed on purpose, ends the connection and reports it.
 */
package nro;

import java.io.DataInputStream;

final class MessageCollector implements Runnable {

    private final Session_ME session;

    MessageCollector(Session_ME session) {
        this.session = session;
    }

    private byte read(DataInputStream dis) throws Exception {
        byte b = dis.readByte();
        return session.getKeyComplete ? Session_ME.readKey(session, b) : b;
    }

    public final void run() {
        try {
            DataInputStream dis = session.dis;
            while (session.collectorThread == Thread.currentThread()) {
                byte cmd = read(dis);
                int len = (read(dis) & 0xff) << 8 | read(dis) & 0xff;
                byte[] data = new byte[len];
                for (int i = 0; i < len; i++) {
                    data[i] = read(dis);
                }
                session.recvByteCount += 3 + len;
                if (!session.getKeyComplete && cmd == Controller.KEY) {
                    session.key = new byte[data[0]];
                    System.arraycopy(data, 1, session.key, 0, session.key.length);
                    session.getKeyComplete = true;
                    continue;
                }
                while (Controller.isStopReadMessage) {
                    Thread.sleep(10);
                }
                if (session.messageHandler != null) {
                    session.messageHandler.onMessage(new Message(cmd, data));
                }
            }
        } catch (Exception e) {
            if (session.collectorThread == Thread.currentThread() && session.connected) {
                Session_ME.cleanNetwork(session);
                if (session.messageHandler != null) {
                    session.messageHandler.onDisconnected();
                }
            }
        }
    }
}
