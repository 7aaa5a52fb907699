/*
 * Holds the flare image, loaded once when the class first loads.
 */
package nro;

import javax.microedition.lcdui.Image;

public final class ItemMap {

    public static Image imageFlare = mSystem.loadImage1("/mainImage/flare.png");
}
