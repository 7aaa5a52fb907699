/*
 * System helpers: the clock, image loading (null when the image is not packed with the game) and
 * the way back to the login screen when the connection is lost.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class mSystem {

    public static int clientTypec = 4;

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    public static Image loadImage1(String path) {
        return loadImage(path);
    }

    public static Image loadImageRMS(String path) {
        return loadImage(path);
    }

    /**
     * Goes back to the login screen on the next frame; with isMsg set, a dialog says that the
     * connection is gone.
     */
    public static void onDisconnected(boolean isMsg) {
        GameCanvas.instance.resetToLoginScrz();
        if (isMsg) {
            GameCanvas.startOKDlg(mResources.maychutathoacmatsong);
        }
    }
}
