/*
 * The map's decoration effects, by id: each is the image /x1/effect/bg<id>.png, drawn either under
 * a background layer (its id's layer is id % 10) or over the whole screen (layer 4).
 */
package nro;

import javax.microedition.lcdui.Image;

public final class EffecMn {

    public static MyVector effId = new MyVector("effId");
    private static MyHashTable images = new MyHashTable("effImages");

    private static Image image(int id) {
        Integer key = new Integer(id);
        if (!images.containsKey(key)) {
            Image img = mSystem.loadImage1("/x1/effect/bg" + id + ".png");
            images.put(key, img == null ? (Object) Boolean.FALSE : img);
        }
        Object o = images.get(key);
        return o instanceof Image ? (Image) o : null;
    }

    public static void paintBackGroundUnderLayer(mGraphics g, int x, int y, int layer) {
        for (int i = 0; i < effId.size(); i++) {
            int id = ((Integer) effId.elementAt(i)).intValue();
            if (id % 10 == layer) {
                g.drawImage(image(id), x, y, 33);
            }
        }
    }

    public static void paintLayer4(mGraphics g) {
        paintBackGroundUnderLayer(g, 0, 0, 4);
    }
}
