/*
 * Shared drawing of frames and command bars.
 */
package nro;

import main.GameCanvas;

public final class Paint {

    public static int hTab = 20;

    public static void paintFrame(mGraphics g, int x, int y, int w, int h) {
        g.setColor(0x1c1208);
        g.fillRect(x, y, w, h);
        g.setColor(0xd8a848);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Draws each command as a button. A command that was never placed gets its slot in the bar at
     * the foot of the screen: left, centre or right.
     */
    public static void paintCmdBar(mGraphics g, Command left, Command center, Command right) {
        Command[] cmds = {left, center, right};
        for (int i = 0; i < 3; i++) {
            Command c = cmds[i];
            if (c == null || c.caption == null) {
                continue;
            }
            if (c.x == 0 && c.y == 0) {
                c.h = mScreen.cmdH;
                c.x = i == 0 ? 2 : i == 1 ? (GameCanvas.w - c.w) / 2 : GameCanvas.w - c.w - 2;
                c.y = GameCanvas.h - c.h - 2;
            }
            paintFrame(g, c.x, c.y, c.w, c.h);
            mFont.tahoma_7b_white.drawString(g, c.caption, c.x + c.w / 2, c.y + (c.h - mFont.tahoma_7b_white.getHeight()) / 2, 2);
        }
    }

    public final void paintInputDlg(mGraphics g, int x, int y, int w, int h, String[] info) {
        paintFrame(g, x, y, w, h);
        for (int i = 0; info != null && i < info.length; i++) {
            mFont.tahoma_7b_white.drawString(g, info[i], x + w / 2, y + 6 + i * 12, 2);
        }
    }
}
