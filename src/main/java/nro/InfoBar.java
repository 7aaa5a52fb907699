/*
 * A line of messages at the top of the game screen: each addInfo text shows for three seconds,
 * then the next one queued.
 */
package nro;

import main.GameCanvas;

public final class InfoBar {

    public Info info = new Info();
    public Command cmdChat;
    private final MyVector queue = new MyVector("vInfo");
    private final int y;

    public InfoBar(int y) {
        this.y = y;
    }

    public final void addInfo(String text, int type) {
        queue.addElement(text);
    }

    public final void update() {
        if (!info.isShow() && queue.size() > 0) {
            info.text = (String) queue.elementAt(0);
            info.until = System.currentTimeMillis() + 3000;
            queue.removeElementAt(0);
        }
    }

    public final void paint(mGraphics g) {
        if (info.isShow()) {
            g.setColor(0x102030);
            g.fillRect(0, y, GameCanvas.w, mFont.tahoma_7_white.getHeight() + 2);
            mFont.tahoma_7_white.drawString(g, info.text, GameCanvas.hw, y + 1, 2);
        }
    }
}
