/*
 * The one operation a session offers: hand it a Message to send.
 */
package nro;

public interface ISession {

    void sendMessage(Message m);
}
