/*
 * The first screen: the logo for a moment, then the server list (GameCanvas action 9000).
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class SplashScr extends mScreen {

    public static Image imgLogo;
    public static SplashScr instance;
    /**
     * Frames that the splash stays.
     */
    public static final int SPLASH_FRAMES = 30;
    private int count;

    public SplashScr() {
        instance = this;
        imgLogo = mSystem.loadImage1("/gamelogo.png");
    }

    public final void update() {
        if (++count == SPLASH_FRAMES) {
            GameCanvas.instance.perform(9000, null);
        }
    }

    public final void paint(mGraphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.w, GameCanvas.h);
        g.drawImage(imgLogo, GameCanvas.hw, GameCanvas.hh, StaticObj.VCENTER_HCENTER);
        mFont.tahoma_7b_white.drawString(g, mResources.downloading_data + "...", GameCanvas.hw, GameCanvas.h - 30, 2);
    }
}
