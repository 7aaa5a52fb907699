/*
 * One message of the wire format: a command byte and its data. A message to send is written
 * through writer(); a received one is read through reader().
 */
package nro;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Message {

    public byte command;
    private ByteArrayOutputStream os;
    private DataOutputStream dos;
    private DataInputStream dis;

    public Message(int command) {
        this.command = (byte) command;
        os = new ByteArrayOutputStream();
        dos = new DataOutputStream(os);
    }

    public Message(byte command, byte[] data) {
        this.command = command;
        dis = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final byte[] getData() {
        return os.toByteArray();
    }

    public final DataOutputStream writer() {
        return dos;
    }

    public final DataInputStream reader() {
        return dis;
    }
}
