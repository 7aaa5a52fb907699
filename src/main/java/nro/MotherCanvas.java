/*
 * The platform canvas under GameCanvas: it hands pointer events on in the game's terms and gives
 * the screen size.
 */
package nro;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import main.GameCanvas;
import main.GameMidlet;

public abstract class MotherCanvas extends Canvas {

    public MotherCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Shows the game canvas again, for example after the native text box.
     */
    public static void showGameCanvas(GameMidlet midlet) {
        Display.getDisplay(midlet).setCurrent(GameCanvas.instance);
    }

    public int getW() {
        return getWidth();
    }

    public int getH() {
        return getHeight();
    }

    protected final void pointerPressed(int x, int y) {
        onPointerPressed(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        onPointerDragged(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        onPointerReleased(x, y);
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerPressed(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    public void update() {
    }
}
