/*
 * A speech bubble over an NPC (or over the player when there is no NPC). A bubble counts down
 * its frames and goes; the one in currChatPopup stays until the player taps or presses fire.
 */
package nro;

import main.GameCanvas;

public final class ChatPopup extends Effect2 {

    public static ChatPopup serverChatPopUp;
    public static ChatPopup currChatPopup;
    /**
     * The screen that a full-screen chat belongs to; the tutorial hand hides while one is set.
     */
    public static Object scr;

    private String[] says;
    private Char c;
    private int time;

    /**
     * Shows text over c for delay frames, replacing the bubble it had.
     */
    public static ChatPopup addChatPopup(String text, int delay, Npc c) {
        ChatPopup p = new ChatPopup();
        p.says = mFont.tahoma_7_white.splitFontArray(text == null ? "" : text, 140);
        p.c = c == null ? (Char) Char.myCharz() : c;
        p.time = delay;
        for (int i = vEffect3.size() - 1; i >= 0; i--) {
            Object o = vEffect3.elementAt(i);
            if (o instanceof ChatPopup && ((ChatPopup) o).c == p.c) {
                vEffect3.removeElementAt(i);
            }
        }
        vEffect3.addElement(p);
        return p;
    }

    private void close() {
        vEffect3.removeElement(this);
        if (currChatPopup == this) {
            currChatPopup = null;
        }
        if (serverChatPopUp == this) {
            serverChatPopUp = null;
        }
    }

    public final void update() {
        if (this != currChatPopup && this != serverChatPopUp && --time <= 0) {
            close();
        }
    }

    public final void updateKey() {
        if (GameCanvas.keyPressed[5] || GameCanvas.keyPressed[12] || GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick) {
            GameCanvas.clearKeyPressed();
            GameCanvas.clearAllPointerEvent();
            close();
        }
    }

    public final void paint(mGraphics g) {
        if (says.length == 0 || says.length == 1 && says[0].length() == 0) {
            return;
        }
        GameCanvas.resetTrans(g);
        int w = 20;
        for (int i = 0; i < says.length; i++) {
            w = Math.max(w, mFont.tahoma_7_white.getWidth(says[i]) + 12);
        }
        int h = says.length * 12 + 8;
        int x = Math.max(2, Math.min(GameCanvas.w - w - 2, c.cx - GameScr.cmx - w / 2));
        int y = Math.max(2, c.cy - GameScr.cmy - 64 - h);
        PopUp.paintPopUp(g, x, y, w, h, 0x203040, false);
        for (int i = 0; i < says.length; i++) {
            mFont.tahoma_7_white.drawString(g, says[i], x + w / 2, y + 4 + i * 12, 2);
        }
    }
}
