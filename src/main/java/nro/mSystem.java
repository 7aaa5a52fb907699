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
     * Ends the session and its dialog: with toLogin set the game goes back to the login screen on
     * the next frame, else the session closes now.
     */
    public static void onDisconnected(boolean toLogin) {
        GameCanvas.endDlg();
        if (toLogin) {
            GameCanvas.instance.resetToLoginScrz();
        } else {
            Session_ME.GI2().close();
        }
    }
}
