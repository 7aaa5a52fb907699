/*
 * Fireworks over the sky: a burst of sparks from a random point, then another.
 */
package nro;

import main.GameCanvas;

public final class Firework {

    private static int x, y, r;
    /**
     * The eight directions of the sparks, as (dx, dy) pairs.
     */
    private static final int[] DIRS = {1, 0, 1, 1, 0, 1, -1, 1, -1, 0, -1, -1, 0, -1, 1, -1};

    public static void paint(mGraphics g) {
        if (r == 0 || r > 40) {
            x = Res.random(20, Math.max(21, GameCanvas.w - 20));
            y = Res.random(20, Math.max(21, GameCanvas.h / 2));
            r = 1;
        }
        r += 2;
        g.setColor(GameCanvas.gameTick % 2 == 0 ? 0xffe060 : 0xff6040);
        for (int i = 0; i < DIRS.length; i += 2) {
            g.fillRect(x + DIRS[i] * r, y + DIRS[i + 1] * r, 2, 2);
        }
    }
}
