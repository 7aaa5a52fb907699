/*
 * A line of text shown for a while; hide() ends it at once.
 */
package nro;

public final class Info {

    public String text;
    public long until;

    public final void hide() {
        until = 0;
        text = null;
    }

    public final boolean isShow() {
        return text != null && System.currentTimeMillis() < until;
    }
}
