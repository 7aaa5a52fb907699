/*
 * A full screen of the game. The one in GameCanvas.currentScreen is updated and painted each
 * frame. A screen may have a command bar: left, center and right, fired by the soft keys, fire
 * or a tap.
 */
package nro;

import main.GameCanvas;

public abstract class mScreen {

    public static int ITEM_HEIGHT;
    public static int cmdH = 22;
    public static int keyTouch = -1;

    public Command left, center, right;

    public void switchToMe() {
        GameCanvas.clearKeyHold();
        GameCanvas.clearKeyPressed();
        GameCanvas.currentScreen = this;
    }

    public void update() {
    }

    public void updateKey() {
        if (updateCmdBar(left, center, right)) {
            GameCanvas.clearKeyPressed();
        }
    }

    public void paint(mGraphics g) {
        Paint.paintCmdBar(g, left, center, right);
    }

    public void keyPress(int keyCode) {
    }

    /**
     * Fires the command of the soft key or fire key pressed, or the one tapped; true when one
     * fired.
     */
    public static boolean updateCmdBar(Command left, Command center, Command right) {
        Command c = null;
        if (left != null && (GameCanvas.keyPressed[12] || left.isPointerPressInside())) {
            c = left;
        } else if (right != null && (GameCanvas.keyPressed[13] || right.isPointerPressInside())) {
            c = right;
        } else if (center != null && (GameCanvas.keyPressed[5] || center.isPointerPressInside())) {
            c = center;
        }
        if (c == null) {
            return false;
        }
        GameCanvas.clearKeyPressed();
        GameCanvas.clearAllPointerEvent();
        c.performAction();
        return true;
    }
}
