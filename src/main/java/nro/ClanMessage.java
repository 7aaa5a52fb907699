/*
 * A single shared list, vMessage, created empty; nothing else.
 */
package nro;

public final class ClanMessage {

    public static MyVector vMessage = new MyVector("vMessage");
}
