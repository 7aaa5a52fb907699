/*
 * The tutorial hand. GameCanvas.update places it each frame for the character's task and step;
 * these helpers aim it, in map coordinates, at the next map's gate, at an NPC or at a mob.
 */
package nro;

public final class Hint {

    /**
     * The item that task 2 asks for.
     */
    public static final int TASK_ITEM_ID = 13;

    public static int x, y, trans, type, tick;
    public static boolean isPaint, isViewPotential, isPaintArrow, activeClick, isViewMap, isCloseMap, isShow, paintFlare;

    private static void point(int px, int py, int hintType) {
        x = px;
        y = py;
        type = hintType;
        isPaint = true;
    }

    /**
     * Points at waypoint i of the map, or hides the hand when there is none.
     */
    public static void nextMap(int i) {
        if (i < TileMap.vGO.size()) {
            Waypoint w = (Waypoint) TileMap.vGO.elementAt(i);
            point((w.minX + w.maxX) / 2, w.minY - 10, 0);
        } else {
            isPaint = false;
        }
    }

    /**
     * Points at the first NPC of the map that is not the magic tree.
     */
    public static void clickNpc() {
        for (int i = 0; i < GameScr.vNpc.size(); i++) {
            Npc npc = (Npc) GameScr.vNpc.elementAt(i);
            if (!(npc instanceof MagicTree)) {
                point(npc.cx, npc.cy - 40, 1);
                return;
            }
        }
        isPaint = false;
    }

    /**
     * Points at the mob nearest to the player.
     */
    public static void clickMob() {
        Mob best = null;
        for (int i = 0; i < GameScr.vMob.size(); i++) {
            Mob mob = (Mob) GameScr.vMob.elementAt(i);
            if (best == null || Res.abs(mob.x - Char.myCharz().cx) < Res.abs(best.x - Char.myCharz().cx)) {
                best = mob;
            }
        }
        if (best == null) {
            isPaint = false;
        } else {
            point(best.x, best.y - 30, 1);
        }
    }

    public static boolean isHaveItem() {
        Item[] bag = Char.myCharz().arrItemBag;
        for (int i = 0; bag != null && i < bag.length; i++) {
            if (bag[i] != null && bag[i].template != null && bag[i].template.id == TASK_ITEM_ID) {
                return true;
            }
        }
        return false;
    }
}
