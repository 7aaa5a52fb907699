/*
 * An animation that plays at a place of the map, such as the pop of a harvested pea. Its frames
 * are a vertical strip of square cells in /x1/effect/<id>.png; it plays loop times, or lasts as
 * long as one pass would when its image is not packed.
 */
package nro;

import javax.microedition.lcdui.Image;

public final class ServerEffect {

    public static MyVector vEffect = new MyVector("vServerEffect");
    public static final int DEFAULT_FRAMES = 8;

    public int id, x, y, loop, frame, nFrame;
    private Image img;

    public static void addServerEffect(int id, int x, int y, int loop) {
        ServerEffect e = new ServerEffect();
        e.id = id;
        e.x = x;
        e.y = y;
        e.loop = loop;
        e.img = mSystem.loadImage1("/x1/effect/" + id + ".png");
        e.nFrame = e.img == null ? DEFAULT_FRAMES : Math.max(1, e.img.getHeight() / e.img.getWidth());
        vEffect.addElement(e);
    }

    public static void updateAll() {
        for (int i = vEffect.size() - 1; i >= 0; i--) {
            ServerEffect e = (ServerEffect) vEffect.elementAt(i);
            if (++e.frame >= e.nFrame) {
                e.frame = 0;
                if (--e.loop <= 0) {
                    vEffect.removeElementAt(i);
                }
            }
        }
    }

    public static void paintAll(mGraphics g) {
        for (int i = 0; i < vEffect.size(); i++) {
            ServerEffect e = (ServerEffect) vEffect.elementAt(i);
            if (e.img != null) {
                int s = e.img.getWidth();
                g.drawRegion(e.img, 0, e.frame * s, s, s, 0, e.x, e.y, StaticObj.VCENTER_HCENTER);
            }
        }
    }
}
