/*
 * What the session's reader reports: each message the server sends, and the state of the
 * connection.
 */
package nro;

public interface IMessageHandler {

    void onMessage(Message msg);

    void onConnectOK();

    void onConnectionFail();

    void onDisconnected();
}
