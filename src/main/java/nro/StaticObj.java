/*
 * Anchors and the sky colour of each background type.
 */
package nro;

import javax.microedition.lcdui.Graphics;

public final class StaticObj {

    /**
     * Anchor combinations for the drawing calls that take an anchor.
     */
    public static final int TOP_LEFT = Graphics.TOP | Graphics.LEFT;
    public static final int TOP_RIGHT = Graphics.TOP | Graphics.RIGHT;
    public static final int VCENTER_HCENTER = Graphics.VCENTER | Graphics.HCENTER;
    /**
     * Seventeen colours, so a valid background type runs from 0 to 16.
     */
    public static final int[] SKYCOLOR = {
        0x98d8f8, 0x58b0e8, 0xf8d088, 0x3878a8, 0xf8b060, 0x88c8f8, 0xe87848, 0xa8d8f0, 0x284868,
        0xf09858, 0x182848, 0xb0e0f8, 0x8bcaff, 0xe8f8f8, 0x484870, 0x282848, 0x78c0f0
    };
}
