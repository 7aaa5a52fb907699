/*
 * Drawing wrapper over the platform Graphics of the frame being painted. Images may be null (the
 * art is missing): such a draw does nothing. An anchor of 0 means top-left.
 */
package nro;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class mGraphics {

    public static int zoomLevel = 1;

    public Graphics graphics;

    public static int getImageWidth(Image img) {
        return img == null ? 0 : img.getWidth();
    }

    public static int getImageHeight(Image img) {
        return img == null ? 0 : img.getHeight();
    }

    public static int getRealImageWidth(Image img) {
        return getImageWidth(img);
    }

    public static int getRealImageHeight(Image img) {
        return getImageHeight(img);
    }

    public final void translate(int x, int y) {
        graphics.translate(x, y);
    }

    public final int getTranslateX() {
        return graphics.getTranslateX();
    }

    public final int getTranslateY() {
        return graphics.getTranslateY();
    }

    public final void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public final void setColor(int rgb) {
        graphics.setColor(rgb);
    }

    public final void fillRect(int x, int y, int w, int h) {
        graphics.fillRect(x, y, w, h);
    }

    public final void drawRect(int x, int y, int w, int h) {
        graphics.drawRect(x, y, w, h);
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        if (img != null) {
            graphics.drawImage(img, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
        }
    }

    /**
     * Draws the region, or the part of it that lies inside the image; a region wholly outside it
     * draws nothing.
     */
    public final void drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
        if (img == null) {
            return;
        }
        w = Math.min(w, img.getWidth() - xSrc);
        h = Math.min(h, img.getHeight() - ySrc);
        if (xSrc < 0 || ySrc < 0 || w <= 0 || h <= 0) {
            return;
        }
        graphics.drawRegion(img, xSrc, ySrc, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    public final void _drawRegion(Image img, int xSrc, int ySrc, int w, int h, int transform, int x, int y, int anchor) {
        drawRegion(img, xSrc, ySrc, w, h, transform, x, y, anchor);
    }
}
