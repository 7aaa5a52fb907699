/*
 * Small shared helpers: random numbers, console output and the on-screen debug line that
 * GameScr.isPing turns on.
 */
package nro;

import java.util.Random;

public final class Res {

    public static boolean isDebug = false;
    private static Random r = new Random();
    private static String onScreenDebug = "";

    public static void init() {
        r = new Random(System.currentTimeMillis());
    }

    /**
     * A number from a up to but not including b.
     */
    public static int random(int a, int b) {
        return a + r.nextInt(b - a);
    }

    public static int abs(int i) {
        return i < 0 ? -i : i;
    }

    public static void outz(String s) {
        if (isDebug) {
            System.out.println(s);
        }
    }

    public static String changeString(String s) {
        return s == null ? "" : s.trim();
    }

    public static void updateOnScreenDebug() {
        Runtime rt = Runtime.getRuntime();
        Session_ME s = Session_ME.GI2();
        onScreenDebug = "mem " + (rt.totalMemory() - rt.freeMemory()) / 1024 + "K recv " + s.recvByteCount + " send " + s.sendByteCount;
    }

    public static void paintOnScreenDebug(mGraphics g) {
        mFont.tahoma_7_white.drawString(g, onScreenDebug, 2, 2, 0, mFont.tahoma_7b_dark);
    }
}
