/*
 * Holds one network connection to a game server and moves framed messages over it. connect()
 * resets the session and starts a NetworkInit on its own thread for the given host and port;
 * sendMessage() only queues on the Sender, which later writes through doSendMessage(). Each frame
 * is a command byte followed by a two-byte length and the payload, and once getKeyComplete is set
 * every byte is XORed with key. Outgoing bytes advance curW and incoming bytes advance curR, so
 * both cursors must stay in step with the peer. cleanNetwork() drops the key, resets both cursors,
 * closes the streams and interrupts the worker threads.
 */
package nro;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Session_ME implements ISession{
    
    /**
     * Two separate sessions, each with its own socket, key and Sender: GI2() returns this one and
     * gI() returns the other.
     */
    private static Session_ME instance = new Session_ME();
    private static Session_ME sharedInstance = new Session_ME();

    public boolean isMainSession = true;
    
    private mSocket sc;
    public DataInputStream dis;
    private DataOutputStream dos;
    public boolean connected;
    public boolean connecting;
    private final Sender sender = new Sender(this);
    public Thread sendThread;
    public Thread collectorThread;
    public byte[] key = null;
    /**
     * Separate read and write positions into key, so decoding input never shifts the encoding of
     * output.
     */
    private byte curR, curW;
	public int sendByteCount, recvByteCount;
    long timeConnected;
    public String strRecvByteCount = "";
    public IMessageHandler messageHandler;
    private Thread initThread;
    private long timeWaitConnect = 0;
    public static boolean isCancel;

    boolean getKeyComplete;

    public static Session_ME GI2() {
        return instance;
    }

    public static Session_ME gI() {
        return sharedInstance;
    }
    
    public final boolean isConnected() {
        return connected && sc != null && sc.socket != null && dis != null;
    }
    
    public final void clearSendingMessage() {
        Sender.getQueue(sender).removeAllElements();
    }

    public final void setHandler(IMessageHandler ms) {
        this.messageHandler = ms;
    }

    public final void connect(final String host, int p) {

        if (connected || connecting) {
            return;
        }
        // Throttles attempts to at most one per 50 ms; calls inside that window are ignored.
        if (mSystem.currentTimeMillis() >= timeWaitConnect) {
            timeWaitConnect = mSystem.currentTimeMillis() + 50;

            if (isMainSession) {
                ServerListScreen.testConnect = -1;
            }
            
            // Frames stay unkeyed until getKeyComplete is set again, since cleanNetwork also
            // clears key.
            getKeyComplete = false;
            cleanNetwork();
            
            initThread = new Thread(new NetworkInit(this,host,p));
            initThread.start();
        }
    }

    private static int count;

    @Override
    public final void sendMessage(Message m) {
        count++;
        sender.AddMessage(m);
    }

    /**
     * Synchronized so concurrent senders cannot interleave frames or advance curW out of order.
     */
    private synchronized void doSendMessage(Message m) {
        byte[] array = m.getData();
        try {
            if (getKeyComplete) {
                dos.writeByte(writeKey(m.command));
            } else
                dos.writeByte(m.command);

            if (array != null) {
                int length = array.length;
                if (getKeyComplete) {
                    // Length goes high byte first, matching writeShort's big-endian order: 300
                    // becomes 0x01 then 0x2C.
                    dos.writeByte(writeKey((byte) (length >> 8)));
                    dos.writeByte(writeKey((byte) length));
                } else
                    dos.writeShort(length);

                // Encodes in place, so the array returned by getData holds encoded bytes
                // afterwards.
                if (getKeyComplete) {
                    for (int i = 0; i < array.length; i++) {
                        array[i] = writeKey(array[i]);
                    }
                }
                dos.write(array);
                sendByteCount += 5 + array.length;
            } else {
                if (getKeyComplete) {
                    dos.writeByte(writeKey((byte) 0));
                    dos.writeByte(writeKey((byte) 0));
                } else
                    dos.writeShort(0);
                sendByteCount += 5;
            }

            dos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null key. Example with a 4-byte key and curW 3: the byte is XORed with
     * key[3], curW becomes 4 and wraps to 0.
     */
    private byte writeKey(byte b) {

        byte a = (byte) (b ^ key[curW++]);
        if (curW >= key.length) {
            curW %= key.length;
        }

        return a;
    }

    public final void close() {
        cleanNetwork();
    }

    private void cleanNetwork() {
        key = null;
        curR = curW = 0;
        try {
            connected = false;
            connecting = false;
            if (sc != null && sc.socket != null) {
                sc.close();
            }
            sc = null;

            if (dos != null) dos.close();
            dos = null;
            if (dis != null) dis.close();
            dis = null;
            if (collectorThread != null) collectorThread.interrupt();
            collectorThread = null;
            if (sendThread != null) sendThread.interrupt();
            sendThread = null;

            // connect() sets testConnect to -1 and this resets it to 0, but only for the main
            // session.
            if (isMainSession) {
                ServerListScreen.testConnect = 0;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Accessors used by the networking helper classes
    static mSocket getSocket(Session_ME me) {
        return me.sc;
    }

    static void setSocket(Session_ME me, mSocket sc) {
        me.sc = sc;
    }

    static void setOutputStream(Session_ME me, DataOutputStream dos) {
        me.dos = dos;
    }

    static Sender getSender(Session_ME me) {
        return me.sender;
    }

    static void sendMessage(Session_ME me, Message m) {
        me.doSendMessage(m);
    }

    static void cleanNetwork(Session_ME me) {
        me.cleanNetwork();
    }

    // Decodes a received byte with the session key
    static byte readKey(Session_ME me, byte b) {
        byte result = (byte) (b ^ me.key[me.curR++]);
        if (me.curR >= me.key.length) {
            me.curR %= me.key.length;
        }

        return result;
    }

}
