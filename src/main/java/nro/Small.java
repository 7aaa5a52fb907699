/*
 * Wraps an image with an id and draws it whole or as one frame of a strip. Both paint methods
 * count, in timePaint, the paints that land on a gameTick divisible by 1000.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class Small {

    public int id;
    public Image img;
    public int timePaint;
    public int timeUpdate;

    public Small(Image img, int id) {
        this.img = img;
        this.id = id;
        this.timePaint = 0;
        this.timeUpdate = 0;
    }

    public final void paint(mGraphics g, int transform, int x, int y, int anchor) {

        g._drawRegion(img, 0, 0, mGraphics.getImageWidth(img), mGraphics.getImageHeight(img), transform, x, y, anchor);
        if (GameCanvas.gameTick % 1000 == 0) {
            timePaint += 1;
            timeUpdate = timePaint;
        }
    }

    /**
     * Draws the w-by-h region starting frame * w pixels down; an image only 1 pixel wide is
     * skipped and leaves the counters untouched.
     */
    public final void paint(mGraphics g, int transform, int frame, int x, int y, int w, int h, int anchor) {
        if (mGraphics.getImageWidth(img) == 1) return;
        g._drawRegion(img, 0, frame * w, w, h, transform, x, y, anchor);
        if (GameCanvas.gameTick % 1000 == 0) {
            timePaint += 1;
            timeUpdate = timePaint;
        }
    }
}
