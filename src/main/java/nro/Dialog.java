/*
 * A dialog over the current screen, with up to three commands: the left soft key fires left, the
 * right soft key right, fire or Enter center; a tap fires the command tapped. Keys arrive on the
 * platform's thread, so the command fires in the next update.
 */
package nro;

import main.GameCanvas;

public abstract class Dialog {

    public Command left, center, right;
    private Command pending;

    public void paint(mGraphics g) {
        g.setColor(0x102030);
        g.fillRect(0, GameCanvas.h - mScreen.cmdH - 4, GameCanvas.w, mScreen.cmdH + 4);
        Paint.paintCmdBar(g, left, center, right);
    }

    public void keyPress(int keyCode) {
        switch (keyCode) {
            case -6:
            case -21:
                pending = left;
                break;
            case -7:
            case -22:
                pending = right;
                break;
            case -5:
            case 10:
                pending = center;
                break;
        }
    }

    public void update() {
        Command c = pending;
        pending = null;
        if (c != null) {
            c.performAction();
        } else {
            mScreen.updateCmdBar(left, center, right);
        }
    }
}
