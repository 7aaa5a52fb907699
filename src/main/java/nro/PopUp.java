/*
 * A label on the map, such as a waypoint's name or the magic tree's countdown: its lines of text
 * in a box whose top-left corner is (cx, cy) in map coordinates. A tap on a painted label runs
 * its command.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class PopUp {

    public static MyVector vPopups = new MyVector("vPopups");
    public static Image imgPopup;

    public String[] says;
    public int cx, cy, sayWidth, sayHeight;
    public Command command;
    public boolean isWayPoint;
    public boolean isPaint = true;

    public PopUp(String say, int x, int y) {
        updateXYWH(mFont.tahoma_7b_white.splitFontArray(say, 90), x, y);
    }

    public static void addPopUp(PopUp p) {
        vPopups.addElement(p);
    }

    public static void loadBg() {
        imgPopup = mSystem.loadImage1("/x1/mainImage/myTexture2dpopup.png");
    }

    /**
     * Sets the lines, and places the box so that its bottom edge is centred on (x, y), inside the
     * map.
     */
    public final void updateXYWH(String[] says, int x, int y) {
        this.says = says;
        sayWidth = 10;
        for (int i = 0; i < says.length; i++) {
            sayWidth = Math.max(sayWidth, mFont.tahoma_7b_white.getWidth(says[i]) + 10);
        }
        sayHeight = says.length * 12 + 6;
        cx = x - sayWidth / 2;
        if (TileMap.pxw > sayWidth) {
            cx = Math.max(0, Math.min(TileMap.pxw - sayWidth, cx));
        }
        cy = y - sayHeight;
    }

    /**
     * A box filled with color, or with the light popup colour when color is -1.
     */
    public static void paintPopUp(mGraphics g, int x, int y, int w, int h, int color, boolean isButton) {
        g.setColor(color == -1 ? 0xf8ecc8 : color);
        g.fillRect(x, y, w, h);
        g.setColor(0x8a5a18);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Waypoint labels show while they are in view; returns the label tapped, if any.
     */
    public static PopUp updateAll() {
        PopUp tapped = null;
        for (int i = 0; i < vPopups.size(); i++) {
            PopUp p = (PopUp) vPopups.elementAt(i);
            if (p.isWayPoint) {
                p.isPaint = GameCanvas.isPaint(p.cx + p.sayWidth / 2, p.cy + p.sayHeight);
            }
            if (p.isPaint && GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick
                    && GameCanvas.isPointerHoldIn(p.cx - GameScr.cmx, p.cy - GameScr.cmy, p.sayWidth, p.sayHeight)) {
                tapped = p;
            }
        }
        return tapped;
    }

    public static void paintAll(mGraphics g) {
        for (int i = 0; i < vPopups.size(); i++) {
            PopUp p = (PopUp) vPopups.elementAt(i);
            if (p.isPaint) {
                if (p.isWayPoint) {
                    Paint.paintFrame(g, p.cx, p.cy, p.sayWidth, p.sayHeight);
                } else {
                    paintPopUp(g, p.cx, p.cy, p.sayWidth, p.sayHeight, -1, false);
                }
                for (int j = 0; j < p.says.length; j++) {
                    (p.isWayPoint ? mFont.tahoma_7b_yellow : mFont.tahoma_7b_dark).drawString(g, p.says[j], p.cx + p.sayWidth / 2, p.cy + 3 + j * 12, 2);
                }
            }
        }
    }
}
