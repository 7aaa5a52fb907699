/*
 * The session's send thread: it writes the queued messages in order, once the session holds the
 * server's key.
 */
package nro;

final class Sender implements Runnable {

    private final Session_ME session;
    private final MyVector queue = new MyVector("sendingMessage");

    Sender(Session_ME session) {
        this.session = session;
    }

    static MyVector getQueue(Sender sender) {
        return sender.queue;
    }

    public final void AddMessage(Message m) {
        queue.addElement(m);
    }

    public final void run() {
        // The loop runs only while this thread is still the session's sendThread, so changing that
        // field ends it after the current pass.
        while (session.sendThread == Thread.currentThread()) {
            try {
                // Messages wait until the key exchange completes and then go out first in, first
                // out.
                if (session.getKeyComplete && queue.size() > 0) {
                    Message m = (Message) queue.elementAt(0);
                    queue.removeElementAt(0);
                    Session_ME.sendMessage(session, m);
                } else {
                    Thread.sleep(5);
                }
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the thread at once.
                return;
            }
        }
    }
}
