/*
 * The wait box: a short text with the spinner, shown while the game waits for the server.
 */
package nro;

import main.GameCanvas;

public final class InfoDlg {

    private static boolean isShow;
    private static String text;
    private static long shownAt;
    /**
     * The box goes away by itself after this long.
     */
    public static final long TIMEOUT_MS = 10000;

    public static void showWait() {
        text = mResources.PLEASEWAIT;
        isShow = true;
        shownAt = System.currentTimeMillis();
    }

    public static void hide() {
        isShow = false;
    }

    public static void update() {
        if (isShow && System.currentTimeMillis() - shownAt > TIMEOUT_MS) {
            isShow = false;
        }
    }

    public static void paint(mGraphics g) {
        if (!isShow) {
            return;
        }
        GameCanvas.resetTrans(g);
        int w = mFont.tahoma_7b_white.getWidth(text) + 40;
        int y = GameCanvas.h / 3;
        Paint.paintFrame(g, (GameCanvas.w - w) / 2, y, w, 30);
        GameCanvas.paintShukiren((GameCanvas.w - w) / 2 + 14, y + 15, g);
        mFont.tahoma_7b_white.drawString(g, text, GameCanvas.hw + 8, y + 9, 2);
    }
}
