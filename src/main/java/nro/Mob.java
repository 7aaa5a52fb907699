/*
 * A monster of the map: its name and place. imgHP is the marker drawn over a focused target.
 */
package nro;

import javax.microedition.lcdui.Image;

public final class Mob {

    public static Image imgHP = mSystem.loadImage1("/mainImage/myTexture2dhp.png");

    public int mobId;
    public String name;
    public int x, y;

    public final void paint(mGraphics g) {
        SmallImage.drawSmallImage(g, 2000 + mobId, x, y, 0, 33);
        mFont.tahoma_7_red.drawString(g, name, x, y - 30, 2, mFont.tahoma_7b_dark);
    }
}
