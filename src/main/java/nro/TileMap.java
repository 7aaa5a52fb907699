/*
 * Holds the current map's tile grid and draws it, as static state shared with the rest of the
 * game. loadMapFromResource reads the width, height and tile ids, and loadMap then ORs flag bits
 * from the tileType/tileIndex tables into the parallel types array. loadMainTile and loadTileImage
 * load the tile graphics that the paint methods use. paintTilemap draws the visible tiles, and
 * paintOutTilemap draws the water layer on top. The tileTypeAt helpers let other code query and
 * change the flag bits by cell or by pixel. When MapKame.active() is true, painting goes to
 * MapKame instead.
 */
package nro;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import main.GameCanvas;
import main.GameMidlet;

public final class TileMap {
   /**
    * Map width and height in tiles. They are set by loadMapFromResource and give the row stride of
    * maps and types.
    */
   public static int tmw;
   public static int tmh;
   /**
    * Map size in pixels, computed in loadMap as tiles times size.
    */
   public static int pxw;
   public static int pxh;
   public static int tileID;
   /**
    * Tile set currently held in imgTile; loadMainTile reloads only when tileID differs from it.
    */
   private static int lastTileID = -1;
   /**
    * Tile id per cell, row-major at x + y * tmw; 0 means an empty cell, and drawing uses id - 1.
    */
   public static int[] maps;
   /**
    * Flag bits per cell, parallel to maps and filled by loadMap; painting and collision checks
    * test single bits.
    */
   public static int[] types;
   private static Image[] imgTile;
   private static Image imgTileSmall;
   private static Image imgMiniMap;
   public static Image imgWaterfall;
   private static Image imgWaterlowN;
   private static Image imgWaterlowN2;
   /**
    * Tile edge in pixels, used by every tile-to-pixel conversion.
    */
   public static byte size = 24;
   /**
    * Scratch values for the parallax calculation in paintTilemap, kept between calls only as
    * fields.
    */
   private static int screenX;
   private static int relX;
   private static int drawX;
   private static int scaledX;
   public static boolean isMapDouble = false;
   public static String mapName = "";
   public static int mapID;
   public static int lastBgID = -1;
   public static int zoneID;
   public static int bgID;
   public static int bgType;
   public static int lastType = -1;
   public static byte planetID;
   public static byte lastPlanetId = -1;
   public static MyVector vGO = new MyVector("vGO");
   public static MyVector vItemBg = new MyVector("vItemBg");
   public static MyVector vCurrItem = new MyVector("vCurrItem");
   public static String[] mapNames;
   public static Image bong = mSystem.loadImage1("/mainImage/myTexture2dbong.png");
   private static int[] offlineId;
   public static int[][] tileType;
   public static int[][][] tileIndex;
   public static Image imgLight;
   public static int sizeMiniMap;
   public static int gssx;
   public static int gssxe;
   public static int gssy;
   public static int gssye;
   public static int countx;
   /**
    * Screen y of the first water surface found by paintOutTilemap; 0 means none has been recorded
    * yet.
    */
   public static int county;
   public static String dbgLM;

   public static boolean isVoDaiMap() {
      return mapID == 51 || mapID == 103 || mapID == 112 || mapID == 113 || mapID == 129 || mapID == 130;
   }

   public static boolean isTrainingMap() {
      return mapID == 39 || mapID == 40 || mapID == 41;
   }

   public static boolean mapPhuBang() {
      return GameScr.phuban_Info != null && mapID == GameScr.phuban_Info.idmapPaint;
   }

   /**
    * Linear search of vItemBg that returns the first item with a matching id, or null when none
    * matches.
    */
   public static BgItem getBIById(int id) {
      for (int i = 0; i < vItemBg.size(); i++) {
         BgItem bi = (BgItem)vItemBg.elementAt(i);
         if (bi.id == id) {
            return bi;
         }
      }

      return null;
   }

   public static boolean isOfflineMap() {
      for (int i = 0; i < offlineId.length; i++) {
         if (mapID == offlineId[i]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns true when vCurrItem already holds more than two items with this id; e.g. three
    * matches gives sum 3 > 2. The four listed ids and the listed maps are never limited.
    */
   public static boolean isItemOverLimit(int itemId) {
      if (itemId != 156 && itemId != 330 && itemId != 345 && itemId != 334) {
         if (mapID != 54
            && mapID != 55
            && mapID != 56
            && mapID != 57
            && mapID != 58
            && mapID != 59
            && mapID != 103) {
            int sum = 0;

            for (int i = 0; i < vCurrItem.size(); i++) {
               BgItem item = (BgItem)vCurrItem.elementAt(i);
               if (item.id == itemId) {
                  sum++;
               }
            }

            return sum > 2;
         } else {
            return false;
         }
      } else {
         return false;
      }
   }

   /**
    * Each water image is loaded only while its field is still null, so repeated calls reuse what
    * was already loaded.
    */
   public static final void loadTileImage() {
      if (imgTileSmall == null) {
         imgTileSmall = mSystem.loadImageRMS("/tWater/wtf.png");
      }

      if (imgMiniMap == null) {
         imgMiniMap = mSystem.loadImageRMS("/tWater/twtf.png");
      }

      if (imgWaterfall == null) {
         imgWaterfall = mSystem.loadImageRMS("/tWater/wts.png");
      }

      if (imgWaterlowN == null) {
         imgWaterlowN = mSystem.loadImageRMS("/tWater/wtsN.png");
      }

      if (imgWaterlowN2 == null) {
         imgWaterlowN2 = mSystem.loadImageRMS("/tWater/wtsN2.png");
      }

      System.gc();
   }

   /**
    * Must run after loadMapFromResource, because it reads tmw, tmh, maps and types. The tmapID
    * argument is 1-based.
    */
   public static void loadMap(int tmapID) {
      pxh = tmh * size;
      pxw = tmw * size;
      if (MapKame.hasMap(mapID)) {
         MapKame.buildMapData();
      } else {
         // Makes the id a 0-based index into tileType and tileIndex.
         tmapID--;

         try {
            int n = 0;
            int mx = 0;

            for (int i = 0; i < maps.length; i++) {
               if (maps[i] > mx) {
                  mx = maps[i];
               }
            }

            // Builds a diagnostic summary of the tables: tile-group count, largest tile id, cell
            // count, types length and first index, or -9 when empty. Any failure is stored as text
            // instead of being thrown.
            dbgLM = "id="
               + (tmapID + 1)
               + " nt="
               + TileMap.tileType[tmapID].length
               + " mx="
               + mx
               + " n="
               + TileMap.maps.length
               + " ty="
               + TileMap.types.length
               + " i0="
               + (TileMap.tileIndex[tmapID].length > 0 && TileMap.tileIndex[tmapID][0].length > 0 ? TileMap.tileIndex[tmapID][0][0] : -9);
         } catch (Throwable e) {
            dbgLM = "ERR " + e;
         }

         try {
            // For each cell, every tile group whose index list contains the cell's tile id ORs its
            // type into the cell. For example, groups with types 2 and 4 that both list tile 5
            // give a tile-5 cell the value 6. OR is used because types starts at zero when
            // loadMapFromResource allocates it.
            for (int ix = 0; ix < tmw * tmh; ix++) {
               for (int ixx = 0; ixx < TileMap.tileType[tmapID].length; ixx++) {
                  int[] index = TileMap.tileIndex[tmapID][ixx];
                  int type = TileMap.tileType[tmapID][ixx];

                  for (int j = 0; j < index.length; j++) {
                     if (TileMap.maps[ix] == index[j]) {
                        TileMap.types[ix] |= type;
                        break;
                     }
                  }
               }
            }
         } catch (Exception e) {
            System.out.println("Error Load Map");
            e.printStackTrace();
            // A table that does not fit the map ends the whole application, not just this map
            // load.
            GameMidlet.instance.destroy();
         }

         MapKame.buildMapData();
      }
   }

   public static boolean isInAirMap() {
      return mapID == 45 || mapID == 46 || mapID == 48;
   }

   public static boolean isDoubleMap() {
      return isMapDouble || mapID == 45 || mapID == 46 || mapID == 48 || mapID == 51 || mapID == 52 || mapID == 103 || mapID == 112 || mapID == 113 || mapID == 115 || mapID == 117 || mapID == 118 || mapID == 119 || mapID == 120 || mapID == 121 || mapID == 125 || mapID == 129 || mapID == 130;
   }

   /**
    * Draws at tile coordinates. With one image, imgTile is a vertical strip and tile idx sits at y
    * = idx * size; otherwise each tile has its own image. Errors such as a null entry or an idx
    * out of range are swallowed, so that tile is simply skipped.
    */
   private static void drawTile(mGraphics g, int idx, int x, int y) {
      try {
         if (imgTile == null) {
            return;
         }

         if (imgTile.length != 1) {
            g.drawImage(imgTile[idx], x * size, y * size, 0);
         } else {
            g.drawRegion(imgTile[0], 0, idx * size, size, size, 0, x * size, y * size, 0);
         }
      } catch (Exception e) {
      }
   }

   /**
    * Pixel-coordinate version of drawTile; the strip offset always uses 24 pixels, whatever size
    * is.
    */
   private static void drawTilePx(mGraphics g, int idx, int x, int y, int s) {
      try {
         if (imgTile != null) {
            if (imgTile.length == 1) {
               g.drawRegion(imgTile[0], 0, idx * 24, 24, 24, 0, x, y, 0);
            } else {
               g.drawImage(imgTile[idx], x, y, 0);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Draws nothing while Char.isLoadingMap is set. The loops cover only the visible tile range
    * GameScr.gssx..gssxe by gssy..gssye.
    */
   public static final void paintTilemap(mGraphics g) {
      try {
         if (Char.isLoadingMap) {
            return;
         }

         if (!MapKame.active()) {
            GameScr.paintBgItem(g, 1);

            for (int x = GameScr.gssx; x < GameScr.gssxe; x++) {
               for (int y = GameScr.gssy; y < GameScr.gssye; y++) {
                  // The first and last columns are skipped here and filled afterwards from their
                  // neighbours.
                  if (x != 0 && x != tmw - 1) {
                     int id = maps[x + y * tmw];
                     id--;
                     // A cell with bit 256 set is never drawn here. Bits 32 and 128 select
                     // animated strips, and tileTypeAt returns 1000 for cells outside the grid.
                     if ((tileTypeAt(x, y) & 256) != 256) {
                        if ((tileTypeAt(x, y) & 32) == 32) {
                           // gameTick % 8 >> 1 cycles frames 0..3, each 24 pixels tall; e.g. tick
                           // 13 gives 5 >> 1 = 2, which reads the source region at y = 48.
                           g.drawRegion(imgTileSmall, 0, 24 * (GameCanvas.gameTick % 8 >> 1), 24, 24, 0, x * size, y * size, 0);
                        } else if ((tileTypeAt(x, y) & 128) == 128) {
                           g.drawRegion(imgMiniMap, 0, 24 * (GameCanvas.gameTick % 8 >> 1), 24, 24, 0, x * size, y * size, 0);
                        } else if (tileID != 13 || id == -1) {
                           if (tileID == 2 && (tileTypeAt(x, y) & 512) == 512 && id != -1) {
                              drawTilePx(g, id, x * size, y * size, 24);
                              drawTilePx(g, id, x * size, y * size + 1, 24);
                           }

                           if ((tileTypeAt(x, y) & 16) == 16) {
                              // parallax: shift the tile toward the screen centre
                              screenX = x * size - GameScr.cmx;
                              relX = screenX - GameScr.gW2;
                              // With size 24 the offset is scaled by 22/24. For example, relX = 48
                              // becomes 44, so the tile is drawn 4 pixels nearer the centre.
                              scaledX = (size - 2) * relX / size;
                              drawX = scaledX + GameScr.gW2;
                              drawTilePx(g, id, drawX + GameScr.cmx, y * size, 24);
                           } else if ((tileTypeAt(x, y) & 512) == 512) {
                              if (id != -1) {
                                 drawTilePx(g, id, x * size, y * size, 24);
                                 drawTilePx(g, id, x * size, y * size + 1, 24);
                              }
                           } else if (id != -1) {
                              drawTile(g, id, x, y);
                           }
                        }
                     }
                  }
               }
            }

            // Near the left edge, column 0 is drawn with column 1's tiles.
            if (GameScr.cmx < 24) {
               for (int y = GameScr.gssy; y < GameScr.gssye; y++) {
                  int id = maps[1 + y * tmw];
                  id--;
                  if (id != -1) {
                     drawTile(g, id, 0, y);
                  }
               }
            }

            // Past GameScr.cmxLim, the last column is drawn with column tmw - 2's tiles.
            if (GameScr.cmx > GameScr.cmxLim) {
               int x = tmw - 2;

               for (int y = GameScr.gssy; y < GameScr.gssye; y++) {
                  int id = maps[x + y * tmw];
                  id--;
                  if (id != -1) {
                     drawTile(g, id, x + 1, y);
                  }
               }

               return;
            }
         } else {
            MapKame.paintLayer(g, 1);
         }
      } catch (Exception e) {
      }
   }

   private static boolean isNotSpecialMap() {
      return mapID != 54
         && mapID != 55
         && mapID != 56
         && mapID != 57
         && mapID != 138
         && mapID != 167;
   }

   /**
    * Skipped entirely when GameCanvas.lowGraphic is set. It paints water over every visible cell
    * whose types has bit 64, then lets BackgroudEffect paint its water effect.
    */
   public static final void paintOutTilemap(mGraphics g) {
      if (!MapKame.active()) {
         if (!GameCanvas.lowGraphic) {
            try {
               for (int x = GameScr.gssx; x < GameScr.gssxe; x++) {
                  for (int y = GameScr.gssy; y < GameScr.gssye; y++) {
                     if ((tileTypeAt(x, y) & 64) == 64) {
                        Image typeImg;
                        // The water image depends on the current tile set: tileID 5 and 8 each
                        // have their own, and all others use imgWaterfall.
                        if (tileID == 5) {
                           typeImg = imgWaterlowN;
                        } else if (tileID == 8) {
                           typeImg = imgWaterlowN2;
                        } else {
                           typeImg = imgWaterfall;
                        }

                        // Only on the maps that isNotSpecialMap excludes are two extra still
                        // copies drawn, at 1 and 3 pixels above the cell top.
                        if (!isNotSpecialMap()) {
                           g.drawRegion(typeImg, 0, 0, 24, 24, 0, x * size, y * size - 1, 0);
                           g.drawRegion(typeImg, 0, 0, 24, 24, 0, x * size, y * size - 3, 0);
                        }

                        // gameTick % 8 >> 2 alternates between frames 0 and 1; e.g. tick 5 gives
                        // 1, which reads source y = 24.
                        g.drawRegion(typeImg, 0, (GameCanvas.gameTick % 8 >> 2) * 24, 24, 24, 0, x * size, y * size - 12, 0);

                        // The water effect is added only for the first water cell found while
                        // county is 0. After that county stays nonzero, so later cells and frames
                        // add no more effects. The effect sits at county + 15, which is 3 pixels
                        // below the cell top.
                        if (county == 0 && isNotSpecialMap()) {
                           county = y * size - 12;
                           int cwtop = 0xFFFFFF;
                           if (GameCanvas.typeBg == 2) {
                              cwtop = 10871287;
                           } else if (GameCanvas.typeBg == 4) {
                              cwtop = 8111470;
                           } else if (GameCanvas.typeBg == 7) {
                              cwtop = 5693125;
                           } else if (GameCanvas.typeBg == 19) {
                              cwtop = 0xFF0000;
                           }

                           BackgroudEffect.addEffectWater(cwtop, county + 15);
                        }
                     }
                  }
               }

               BackgroudEffect.paintWater(g);
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * The resource holds one unsigned byte each for width and height, then one byte per cell. maps
    * is sized by the bytes left after the header, and types gets a fresh zeroed array of the same
    * length.
    */
   public static void loadMapFromResource(int idMap) throws IOException {
      InputStream ii = MyStream.readFile("/mymap/" + idMap);
      DataInputStream dis = new DataInputStream(ii);
      try {
         tmw = (char)dis.read();
         tmh = (char)dis.read();
         maps = new int[dis.available()];

         for (int i = 0; i < tmw * tmh; i++) {
            maps[i] = (char)dis.read();
         }
      } finally {
         dis.close();
      }

      types = new int[maps.length];
   }

   /**
    * Returns 1000 when x + y * tmw falls outside types, so callers testing bits see a nonzero
    * value for those cells.
    */
   public static final int tileTypeAt(int x, int y) {
      try {
         return types[x + y * tmw];
      } catch (Exception e) {
         return 1000;
      }
   }

   public static final int tileTypeAtPixel(int px, int py) {
      try {
         return types[px / size + py / size * tmw];
      } catch (Exception e) {
         return 1000;
      }
   }

   /**
    * Tests whether all bits of t are set in the cell holding pixel (px, py); returns false when
    * the index falls outside types.
    */
   public static final boolean tileTypeAt(int px, int py, int t) {
      try {
         return (types[px / size + py / size * tmw] & t) == t;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Sets bit 512 on the cell holding the pixel.
    */
   public static final void setTileTypeAtPixel(int px, int py, int t) {
      types[px / size + py / size * tmw] |= 512;
   }

   public static final void clearTileTypeAtPixel(int px, int py, int t) {
      // -513 is every bit except 512, so this clears bit 512 on the cell holding the pixel.
      types[px / size + py / size * tmw] &= -513;
   }

   /**
    * Rounds down to the tile's top edge, e.g. 50 / 24 * 24 = 48. Java division truncates toward
    * zero, so small negative values give 0.
    */
   public static final int tileYofPixel(int py) {
      return py / size * size;
   }

   public static final int tileXofPixel(int px) {
      return px / size * size;
   }

   /**
    * Does nothing unless tileID changed. lastTileID is updated even when no image was found.
    */
   public static void loadMainTile() {
      System.gc();
      if (lastTileID != tileID) {
         // For client types other than 3, 5 and 8, one image per tile is tried first (the "$1"
         // name). If that is missing, a single strip image is used, and a different Rms entry is
         // deleted in each case.
         if (mSystem.clientTypec != 5 && mSystem.clientTypec != 3 && mSystem.clientTypec != 8) {
            Image img = mSystem.loadImageRMS("/t/" + tileID + "$1.png");
            if (img != null) {
               Rms.DeleteStorage("x" + mGraphics.zoomLevel + "t" + tileID);
               imgTile = new Image[100];

               for (int i = 0; i < imgTile.length; i++) {
                  imgTile[i] = mSystem.loadImageRMS("/t/" + tileID + "$" + (i + 1) + ".png");
               }
            } else {
               img = mSystem.loadImageRMS("/t/" + tileID + ".png");
               if (img != null) {
                  Rms.DeleteStorage("$");
                  imgTile = new Image[1];
                  imgTile[0] = img;
               }
            }
         } else if (mGraphics.zoomLevel == 1) {
            imgTile = new Image[1];
            imgTile[0] = mSystem.loadImage("/t/" + tileID + ".png");
         } else {
            imgTile = new Image[100];

            for (int i = 0; i < imgTile.length; i++) {
               imgTile[i] = mSystem.loadImage("/t/" + tileID + "/" + (i + 1) + ".png");
            }
         }

         lastTileID = tileID;
      }
   }

   static {
      // Map ids that isOfflineMap reports as offline.
      offlineId = new int[]{21, 22, 23, 39, 40, 41};
      imgLight = mSystem.loadImage1("/bg/light.png");
      county = 0;
      dbgLM = "no";
   }
}
