/*
 * Weather and water of the background: rain drops that fall across the screen and the shimmer
 * of a water surface. loadBG clears them (clear()) and adds the ones its background has.
 */
package nro;

import main.GameCanvas;

public final class BackgroudEffect {

    public static final int RAIN = 0;
    public static final int WATER = 100;

    /**
     * Shared by all effects and filled only through addEffect and addEffectWater; paintFar and
     * paintWater walk it and act only on entries of their own type.
     */
    public static MyVector vBgEffect = new MyVector("vBgEffect");
    public static int yfog;

    public int type, color, y;
    private int[] dropX, dropY;

    public static void clear() {
        vBgEffect.removeAllElements();
        TileMap.county = 0;
    }

    public static void addEffect(int type) {
        BackgroudEffect e = new BackgroudEffect();
        e.type = type;
        if (type == RAIN) {
            // A rain effect keeps 30 drops, each at a random point inside the screen as it was
            // sized when the effect was added.
            e.dropX = new int[30];
            e.dropY = new int[30];
            for (int i = 0; i < e.dropX.length; i++) {
                e.dropX[i] = Res.random(0, Math.max(1, GameCanvas.w));
                e.dropY[i] = Res.random(0, Math.max(1, GameCanvas.h));
            }
        }
        vBgEffect.addElement(e);
    }

    public static void addEffectWater(int color, int y) {
        BackgroudEffect e = new BackgroudEffect();
        e.type = WATER;
        e.color = color;
        e.y = y;
        vBgEffect.addElement(e);
    }

    public static void paintFar(mGraphics g) {
        for (int i = 0; i < vBgEffect.size(); i++) {
            BackgroudEffect e = (BackgroudEffect) vBgEffect.elementAt(i);
            if (e.type == RAIN) {
                g.setColor(0xa0c0e0);
                for (int j = 0; j < e.dropX.length; j++) {
                    // Painting also moves the drops: each call lowers them 8 pixels and wraps at
                    // the screen height, e.g. with h = 320 a drop at 316 goes to 4; Math.max keeps
                    // the modulus above zero.
                    e.dropY[j] = (e.dropY[j] + 8) % Math.max(1, GameCanvas.h);
                    g.fillRect(e.dropX[j], e.dropY[j], 1, 6);
                }
            }
        }
    }

    public static void paintWater(mGraphics g) {
        for (int i = 0; i < vBgEffect.size(); i++) {
            BackgroudEffect e = (BackgroudEffect) vBgEffect.elementAt(i);
            if (e.type == WATER) {
                g.setColor(e.color);
                // Starting at a multiple of 8 (cmx = 21 gives 16), one 4-pixel dash per 8-pixel
                // column, its offset cycling 0 to 3 with gameTick and column: at gameTick 10 the
                // column at 16 is drawn at 19.
                for (int x = GameScr.cmx - GameScr.cmx % 8; x < GameScr.cmx + GameScr.gW; x += 8) {
                    g.fillRect(x + (GameCanvas.gameTick / 2 + x / 8) % 4, e.y, 4, 1);
                }
            }
        }
    }
}
