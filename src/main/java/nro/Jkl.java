/*
 * A keyboard shortcut that moves the player's character straight to a map exit. load sorts the
 * waypoints in TileMap.vGO into left, center and right targets as (x, y) pairs, with zero meaning
 * unset. go picks a target by direction, falls back to a fixed x with groundY when the target is
 * unset, and moveTo writes the position and reports it to the server. Maps 45 to 47, and a
 * character with statusMe 14 or mid-teleport, are ignored; maps 85 to 91 use fixed edges or an NPC
 * instead.
 */
package nro;

public final class Jkl {
    private static int[] left = new int[2];
    private static int[] center = new int[2];
    private static int[] right = new int[2];

    private static void load() {
        // Fresh arrays on each call keep targets from an earlier map from carrying over.
        left = new int[2];
        center = new int[2];
        right = new int[2];
        int size = TileMap.vGO.size();
        if (size == 2) {
            Waypoint way1 = (Waypoint) TileMap.vGO.elementAt(0);
            Waypoint way2 = (Waypoint) TileMap.vGO.elementAt(1);
            // With two waypoints, way1 is taken as left when both lie near the same edge or way1
            // ends further left; otherwise the two swap roles. Each target sits 15px inside its
            // waypoint at its maxY.
            if (way1.maxX < 60 && way2.maxX < 60
                    || way1.minX > TileMap.pxw - 60 && way2.minX > TileMap.pxw - 60
                    || way1.maxX < way2.maxX)
            {
                left[0] = way1.minX + 15;
                left[1] = way1.maxY;
                right[0] = way2.maxX - 15;
                right[1] = way2.maxY;
            } else {
                left[0] = way2.minX + 15;
                left[1] = way2.maxY;
                right[0] = way1.maxX - 15;
                right[1] = way1.maxY;
            }
        } else {
            // Each waypoint goes by position, and a later one overwrites an earlier one in the
            // same slot; with no waypoints every target stays 0.
            for (int i = 0; i < size; i++) {
                Waypoint way = (Waypoint) TileMap.vGO.elementAt(i);
                if (way.maxX < 60) {
                    left[0] = way.minX + 15;
                    left[1] = way.maxY;
                } else if (way.maxX > TileMap.pxw - 60) {
                    right[0] = way.maxX - 15;
                    right[1] = way.maxY;
                } else {
                    center[0] = way.minX + 15;
                    center[1] = way.maxY;
                }
            }
        }
    }

    // Steps down in 24px rows until a ground tile is found, snapping to the row
    private static int groundY(int x) {
        // Probes at most 30 rows, from y 74 to 770, for a tile of type 2, and returns 770 if none
        // matches; a hit at 74 snaps to 72 (74 % 24 = 2).
        int y = 50;
        for (int count = 0; count < 30; count++) {
            y += 24;
            if (TileMap.tileTypeAt(x, y, 2)) {
                if (y % 24 != 0) {
                    y -= y % 24;
                }
                break;
            }
        }
        return y;
    }

    private static void moveTo(int x, int y) {
        // Sends three moves, at y, one pixel lower, then at y again, so the final position is (x,
        // y).
        Char c = Char.myCharz();
        c.cx = x;
        c.cy = y;
        Service.gI().charMove();
        c.cx = x;
        c.cy = y + 1;
        Service.gI().charMove();
        c.cx = x;
        c.cy = y;
        Service.gI().charMove();
    }

    public static void go(int direction) {
        int mapid = TileMap.mapID;
        if (mapid >= 45 && mapid <= 47) {
            return;
        }
        Char c = Char.myCharz();
        if (c == null || c.statusMe == 14 || c.isTeleport) {
            return;
        }
        if (mapid >= 85 && mapid <= 91) {
            // Direction 0 goes to x 60, 1 goes to pxw - 60, and any other value goes 3px above the
            // first NPC with template id 30 to 36 and focuses on it.
            if (direction == 0) {
                moveTo(60, groundY(60));
            } else if (direction == 1) {
                moveTo(TileMap.pxw - 60, groundY(TileMap.pxw - 60));
            } else {
                for (int n = 0; n < GameScr.vNpc.size(); n++) {
                    Npc npc = (Npc) GameScr.vNpc.elementAt(n);
                    if (npc.template.npcTemplateId >= 30 && npc.template.npcTemplateId <= 36) {
                        c.npcFocus = npc;
                        moveTo(npc.cx, npc.cy - 3);
                        return;
                    }
                }
            }
            return;
        }
        load();
        int x;
        int y;
        if (direction == 0) {
            // A zero in either coordinate counts as unset, so a real target at x or y 0 still
            // falls back.
            if (left[0] == 0 || left[1] == 0) {
                x = 60;
                y = groundY(60);
                moveTo(x, y);
                return;
            } else {
                x = left[0];
                y = left[1];
                moveTo(x, y);
            }
        } else if (direction == 1) {
            if (right[0] == 0 || right[1] == 0) {
                x = TileMap.pxw - 60;
                y = groundY(x);
                moveTo(x, y);
                return;
            }
            x = right[0];
            y = right[1];
            moveTo(x, y);
        } else {
            if (center[0] == 0 || center[1] == 0) {
                x = TileMap.pxw / 2;
                y = groundY(x);
                moveTo(x, y);
                return;
            }
            x = center[0];
            y = center[1];
            moveTo(x, y);
            // Only the center path asks for a map change after moving, checking the offline point
            // before the online point.
            if (c.isInEnterOfflinePoint() != null) {
                Service.gI().getMapOffline();
            } else
                if (c.isInEnterOnlinePoint() != null) {
                Service.gI().requestChangeMap();
            }
        }
    }

    // J/j: left exit, L/l: right exit, K/k: center
    public static boolean onKey(int keyCode) {
        // Returns true when the key was handled (codes 106/74, 108/76, 107/75) and false
        // otherwise, so the caller can process other keys.
        int direction;
        if (keyCode == 106 || keyCode == 74) {
            direction = 0;
        } else if (keyCode == 108 || keyCode == 76) {
            direction = 1;
        } else if (keyCode == 107 || keyCode == 75) {
            direction = 2;
        } else {
            return false;
        }
        Jkl.go(direction);
        return true;
    }
}
