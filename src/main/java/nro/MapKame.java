/*
 * Replaces the tile grid for a few listed map ids with one read from a per-map resources folder,
 * and paints background and foreground as vertical image strips. buildMapData must run after
 * TileMap.mapID is set. active() is then true only if the tile file loaded and the map id still
 * matches. paintLayer loads strips lazily and keeps the visible ones plus one neighbour on each
 * side. It frees all others and records failed loads so they are not retried until the next build.
 */
package nro;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public class MapKame
{
    /**
     * IDS, DIRS and COUNTS are parallel arrays indexed by the position that indexOf returns.
     */
    public static final int[] IDS = {5, 190, 191, 192};

    private static final String[] DIRS = {
        "/mapkame/", "/map190/", "/map191/", "/map192/"
    };

    private static final int[] COUNTS = {9, 7, 8, 7};

    public static boolean ENABLED = true;

    /**
     * Pixel width of each strip image, and also the x step between drawn strips.
     */
    private static final int STRIP = 264;

    /**
     * Size of the cache arrays; every entry in COUNTS must be at most this.
     */
    private static final int MAXN = 9;

    private static Image[] back = new Image[MAXN];

    private static Image[] front = new Image[MAXN];

    private static boolean[] failB = new boolean[MAXN];

    private static boolean[] failF = new boolean[MAXN];

    private static boolean tilesOk = false;

    private static int cur = -1;

    private static int layerCount = MAXN;

    private static String dir = "/mapkame/";

    private static int indexOf(int id)
    {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasMap(int id)
    {
        return ENABLED && indexOf(id) >= 0;
    }

    public static boolean active()
    {
        return ENABLED && tilesOk && cur >= 0 && IDS[cur] == TileMap.mapID;
    }

    public static void buildMapData()
    {
        // Reset first, so any early return or failure leaves active() false.
        tilesOk = false;
        cur = -1;
        int idx = indexOf(TileMap.mapID);
        if (ENABLED) {
            if (idx >= 0) {
                // Drops strips and failure flags left over from the previous map.
                for (int i = 0; i < MAXN; i++) {
                    back[i] = null;
                    front[i] = null;
                    failB[i] = false;
                    failF[i] = false;
                }
                cur = idx;
                layerCount = COUNTS[idx];
                dir = DIRS[idx];
                try {
                    InputStream is = MapKame.class
                        .getResourceAsStream(dir + "tiles.bin");
                    // A missing file returns with cur set but tilesOk false.
                    if (is == null) {
                        return;
                    }
                    // little-endian: 16-bit width, 16-bit height, then 32-bit tile types
                    DataInputStream d = new DataInputStream(is);
                    // The 16-bit fields are little-endian; for example, bytes 64 then 1 give 64 +
                    // 256 = 320.
                    int tmw = d.read() | (d.read() << 8);
                    int tmh = d.read() | (d.read() << 8);
                    int[] tt = new int[tmw * tmh];
                    for (int i = 0; i < tmw * tmh; i++) {
                        tt[i] = d.read() | (d.read() << 8)
                            | (d.read() << 16) | (d.read() << 24);
                    }
                    d.close();
                    TileMap.tmw = (char) tmw;
                    TileMap.tmh = (char) tmh;
                    // The grid is replaced only after the whole file has been read, so an
                    // exception mid-read leaves TileMap unchanged.
                    TileMap.maps = new int[tmw * tmh];
                    TileMap.types = tt;
                    TileMap.pxw = tmw * TileMap.size;
                    TileMap.pxh = tmh * TileMap.size;
                    // The camera limit is the left edge of the last tile column minus the view
                    // width.
                    GameScr.cmxLim = (TileMap.tmw - 1) * TileMap.size
                        - GameScr.gW;
                    GameScr.cmyLim = (TileMap.tmh - 1) * TileMap.size
                        - GameScr.gH;
                    tilesOk = true;
                } catch (Throwable t) {
                    tilesOk = false;
                }
                return;
            }
        }
    }

    /**
     * Returns null on any failure, so paintLayer can mark that strip as failed.
     */
    private static Image load(String f)
    {
        try {
            return Image.createImage(dir + f);
        } catch (Throwable t) {
            return null;
        }
    }

    public static void paintLayer(mGraphics g, int pass)
    {
        // Pass 1 paints background strips ("b" files) and pass 3 foreground strips ("f" files);
        // other passes do nothing.
        if (pass != 1 && pass != 3) {
            return;
        }
        int camX = GameScr.cmx;
        int canvasW = GameCanvas.w;
        // Example: camX 600 and width 240 give first 2 and last 3 (840 / 264). Strips 1 and 4 stay
        // cached and 0 and 5+ are freed. Strip 2 is drawn at x 528.
        int first = Math.max(0, camX / STRIP);
        int last = Math.min(layerCount - 1, (camX + canvasW) / STRIP);
        Image[] arr = pass == 1 ? back : front;
        boolean[] fail = pass == 1 ? failB : failF;
        String pre = pass == 1 ? "b" : "f";
        for (int i = 0; i < layerCount; i++) {
            // strips more than one away from the visible range are released
            if (i < first - 1 || i > last + 1) {
                arr[i] = null;
                continue;
            }
            // direct neighbours stay cached but are not drawn
            if (i < first || i > last) {
                continue;
            }
            if (arr[i] == null && !fail[i]) {
                arr[i] = load(pre + i + ".png");
                if (arr[i] == null) {
                    fail[i] = true;
                }
            }
            if (arr[i] != null) {
                g.drawImage(arr[i], i * STRIP, 0, 0);
            }
        }
    }
}
