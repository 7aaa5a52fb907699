/*
 * A message box: its text in the middle of the screen and its commands below.
 */
package nro;

import main.GameCanvas;

public final class MsgDlg extends Dialog {

    /**
     * When true, paint adds a spinner 12 pixels below the box; setInfo always clears it, so a
     * caller that wants the spinner sets it after setInfo.
     */
    public boolean isWait;
    private String[] info = new String[0];

    public final void setInfo(String text, Command left, Command center, Command right) {
        info = mFont.tahoma_7b_white.splitFontArray(text == null ? "" : text, GameCanvas.w - 40);
        this.left = left;
        this.center = center;
        this.right = right;
        isWait = false;
    }

    public final void show() {
        GameCanvas.currentDialog = this;
    }

    public final void paint(mGraphics g) {
        GameCanvas.resetTrans(g);
        // Each line takes 12 pixels plus 16 of padding; three lines give a box 52 high, centred
        // and then raised 10 pixels.
        int h = info.length * 12 + 16;
        int y = (GameCanvas.h - h) / 2 - 10;
        Paint.paintFrame(g, 10, y, GameCanvas.w - 20, h);
        for (int i = 0; i < info.length; i++) {
            mFont.tahoma_7b_white.drawString(g, info[i], GameCanvas.hw, y + 8 + i * 12, 2);
        }
        if (isWait) {
            GameCanvas.paintShukiren(GameCanvas.hw, y + h + 12, g);
        }
        super.paint(g);
    }
}
