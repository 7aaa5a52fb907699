/*
 * The small images that characters, items and icons are drawn with, found by id in the packed
 * resources (/x1/small/Small<id>.png). smallImg holds each id's size at [3] (width) and [4]
 * (height). An id whose image is not packed is drawn as nothing and queued once in
 * vt_images_watingDowload, from which GameCanvas asks the server for it.
 */
package nro;

import javax.microedition.lcdui.Image;

public final class SmallImage {

    public static final int MAX_ID = 6000;
    public static final int DEFAULT_SIZE = 24;

    public static MyVector vt_images_watingDowload = new MyVector("vt_images_watingDowload");
    public static int[][] smallImg;
    private static MyHashTable imgs = new MyHashTable("smallImages");

    static {
        loadBigRMS();
    }

    public static void freeBig() {
        imgs.clear();
    }

    /**
     * Builds the size table, every id at the default size until its image is loaded.
     */
    public static void loadBigRMS() {
        smallImg = new int[MAX_ID][5];
        for (int i = 0; i < MAX_ID; i++) {
            smallImg[i][3] = DEFAULT_SIZE;
            smallImg[i][4] = DEFAULT_SIZE;
        }
    }

    public static void drawSmallImage(mGraphics g, int id, int x, int y, int transform, int anchor) {
        if (id < 0 || id >= MAX_ID) {
            return;
        }
        Integer key = new Integer(id);
        Small s = (Small) imgs.get(key);
        if (s == null) {
            Image img = mSystem.loadImage1("/x1/small/Small" + id + ".png");
            s = new Small(img, id);
            imgs.put(key, s);
            if (img == null) {
                vt_images_watingDowload.addElement(s);
            } else {
                smallImg[id][3] = img.getWidth();
                smallImg[id][4] = img.getHeight();
            }
        }
        if (s.img != null) {
            s.paint(g, transform, x, y, anchor);
        }
    }
}
