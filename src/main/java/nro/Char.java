/*
 * A character on the map: the player's own one (myCharz()) and, through Npc, the NPCs. The
 * player walks at a steady speed, jumps, and falls until it stands on a ground tile (type bit 2).
 * A currentMovePoint makes it walk there by itself; on arrival it runs endMovePointCommand.
 */
package nro;

import main.GameCanvas;

public class Char {

    private static Char myChar;

    public static MyVector vItemTime = new MyVector("vItemTime");
    public static boolean isLoadingMap;
    public static boolean isChangingMap;
    public static boolean isLockKey;
    public static boolean isPaintAura;
    public static boolean isPaintAura2;

    public static final int SPEED = 6;
    public static final int JUMP = -12;
    public static final int GRAVITY = 1;

    public int charID;
    public String cName = "";
    public int cgender;
    public int cx, cy, cvx, cvy;
    public int cdir = 1;
    public int cf;
    /**
     * 1 alive, 14 dead.
     */
    public int statusMe = 1;
    public boolean isTeleport, isTeleport1;
    public Npc npcFocus;
    public Task taskMaint;
    public Item[] arrItemBag;
    public long cPower;
    public int cHP, cHPFull, cMP, cMPFull;
    public MovePoint currentMovePoint;
    public Command endMovePointCommand;
    public Clan clan;
    public short head = -1, body = -1, leg = -1;

    public static Char myCharz() {
        if (myChar == null) {
            myChar = new Char();
        }
        return myChar;
    }

    public static void clearMyChar() {
        myChar = null;
    }

    private Waypoint isInEnterPoint(boolean offline) {
        for (int i = 0; i < TileMap.vGO.size(); i++) {
            Waypoint w = (Waypoint) TileMap.vGO.elementAt(i);
            if (w.isEnter && w.isOffline == offline && isIn(w)) {
                return w;
            }
        }
        return null;
    }

    public final boolean isIn(Waypoint w) {
        return cx >= w.minX && cx <= w.maxX && cy >= w.minY && cy <= w.maxY;
    }

    public final Waypoint isInEnterOfflinePoint() {
        return isInEnterPoint(true);
    }

    public final Waypoint isInEnterOnlinePoint() {
        return isInEnterPoint(false);
    }

    public final boolean isStanding() {
        return cvy >= 0 && TileMap.tileTypeAt(cx, cy, 2);
    }

    /**
     * One frame of movement: the walk to currentMovePoint, then the horizontal step, then the fall
     * or jump, landing on the top of the first ground tile met.
     */
    public void update() {
        if (currentMovePoint != null) {
            int dx = currentMovePoint.xEnd - cx;
            if (Res.abs(dx) <= SPEED) {
                cx = currentMovePoint.xEnd;
                cvx = 0;
                currentMovePoint = null;
                Command c = endMovePointCommand;
                endMovePointCommand = null;
                if (c != null) {
                    c.performAction();
                }
            } else {
                cvx = dx > 0 ? SPEED : -SPEED;
                cdir = dx > 0 ? 1 : -1;
            }
        }
        cx = Math.max(0, Math.min(TileMap.pxw - 1, cx + cvx));
        if (!isStanding()) {
            cvy = Math.min(cvy + GRAVITY, 12);
            int ny = cy + cvy;
            if (cvy > 0 && TileMap.tileTypeAt(cx, ny, 2) && !TileMap.tileTypeAt(cx, cy - 1, 2)) {
                ny = TileMap.tileYofPixel(ny);
                cvy = 0;
            }
            cy = Math.max(0, Math.min(TileMap.pxh - 1, ny));
        }
    }

    public final void jump() {
        if (isStanding()) {
            cvy = JUMP;
            cy += cvy;
        }
    }

    public void paint(mGraphics g) {
        paintCharBody(g, cx, cy, cdir, cf, true);
        mFont.tahoma_7b_white.drawString(g, cName, cx, cy - 52, 2, mFont.tahoma_7b_dark);
    }

    public final void paintBag(mGraphics g, short[] bag, int x, int y, int dir, boolean isPaintChar) {
        if (bag != null && bag.length > 0) {
            SmallImage.drawSmallImage(g, bag[GameCanvas.gameTick / 4 % bag.length], x - 8 * dir, y - 30, dir == 1 ? 0 : 2, StaticObj.VCENTER_HCENTER);
        }
    }

    /**
     * Leg, body and head, each a small image standing on (x, y).
     */
    public final void paintCharBody(mGraphics g, int x, int y, int dir, int cf, boolean isPaintBag) {
        int trans = dir == 1 ? 0 : 2;
        SmallImage.drawSmallImage(g, leg, x, y, trans, 33);
        SmallImage.drawSmallImage(g, body, x, y - 14, trans, 33);
        SmallImage.drawSmallImage(g, head, x, y - 28, trans, 33);
    }
}
