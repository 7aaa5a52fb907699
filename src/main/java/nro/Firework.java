/*
 * Fireworks over the sky: a burst of sparks from a random point, then another.
 */
package nro;

import main.GameCanvas;

public final class Firework {

    private static int x, y, r;

    public static void paint(mGraphics g) {
        if (r == 0 || r > 40) {
            x = Res.random(20, Math.max(21, GameCanvas.w - 20));
            y = Res.random(20, Math.max(21, GameCanvas.h / 2));
            r = 1;
        }
        r += 2;
        g.setColor(GameCanvas.gameTick % 2 == 0 ? 0xffe060 : 0xff6040);
        for (int i = 0; i < 8; i++) {
            int dx = i % 4 == 0 ? 0 : i < 4 ? r : -r;
            int dy = (i + 2) % 4 == 0 ? 0 : i < 2 || i > 6 ? -r : r;
            g.fillRect(x + dx, y + dy, 2, 2);
        }
    }
}
