/*
 * Vertical scrolling of a list of rows in a box: dragging moves cmy within the list's height,
 * and a tap gives the row under it.
 */
package nro;

import main.GameCanvas;

public final class Scroll {

    public int cmy;
    private int nItem, itemH, x, y, w, h;
    private int lastPy = -1;

    public final void setStyle(int nItem, int itemH, int x, int y, int w, int h, boolean isVertical, int nCols) {
        this.nItem = nItem;
        this.itemH = itemH;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        cmy = 0;
    }

    /**
     * The row tapped this frame, or -1.
     */
    public final int update() {
        if (GameCanvas.isPointerDown && GameCanvas.isPointerHoldIn(x, y, w, h)) {
            if (lastPy >= 0) {
                cmy = Math.max(0, Math.min(Math.max(0, nItem * itemH - h), cmy - (GameCanvas.py - lastPy)));
            }
            lastPy = GameCanvas.py;
        } else {
            lastPy = -1;
        }
        if (GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick && GameCanvas.isPointerHoldIn(x, y, w, h)) {
            int row = (GameCanvas.py - y + cmy) / itemH;
            return row < nItem ? row : -1;
        }
        return -1;
    }
}
