/*
 * A button or menu entry: its caption, and the listener that performs its action id with its
 * payload. x, y, w and h are where it was last drawn, for taps.
 */
package nro;

import main.GameCanvas;

public final class Command {

    public String caption;
    public IActionListener actionListener;
    public int idAction;
    public Object p;
    public int x, y, w = 68, h = 26;

    public Command(String caption, IActionListener actionListener, int idAction, Object p) {
        this.caption = caption;
        this.actionListener = actionListener;
        this.idAction = idAction;
        this.p = p;
    }

    public final void performAction() {
        if (actionListener != null) {
            actionListener.perform(idAction, p);
        }
    }

    /**
     * True in the frame when a tap is released on the button.
     */
    public final boolean isPointerPressInside() {
        return GameCanvas.isPointerJustRelease && GameCanvas.isPointerHoldIn(x, y, w, h);
    }
}
