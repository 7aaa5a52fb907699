/*
 * Turns a rectangular map area into an exit or entrance with a clickable label. The constructor
 * decides whether the waypoint is shown, places a PopUp, and registers the waypoint in
 * TileMap.vGO. The popup's Command calls perform with action 1 or 2. Action 1 walks the player to
 * the area. Action 2 asks the server to change map when the player already stands on an entry
 * point; otherwise it walks there first and repeats action 2 on arrival.
 */
package nro;

import main.GameCanvas;

public final class Waypoint implements IActionListener {
   public short minX;
   public short minY;
   public short maxX;
   public short maxY;
   public boolean isEnter;
   public boolean isOffline;
   public PopUp popup;

   public Waypoint(short minX, short minY, short maxX, short maxY, boolean isEnter, boolean isOffline, String name) {
      this.minX = minX;
      this.minY = minY;
      this.maxX = maxX;
      this.maxY = maxY;
      name = Res.changeString(name);
      this.isEnter = isEnter;
      this.isOffline = isOffline;
      // A waypoint gets no popup and is not registered when the map is 21, 22 or 23 and minX is
      // within 0..24. The same happens when it is offline and the map is 0, 7 or 14 while cgender
      // is not 0, 1 or 2 respectively.
      if ((TileMap.mapID != 21 && TileMap.mapID != 22 && TileMap.mapID != 23
            || this.minX < 0
            || this.minX > 24)
         && ((TileMap.mapID != 0 || Char.myCharz().cgender == 0)
               && (TileMap.mapID != 7 || Char.myCharz().cgender == 1)
               && (TileMap.mapID != 14 || Char.myCharz().cgender == 2)
            || !isOffline)) {
         if (TileMap.isInAirMap() || TileMap.mapID == 47) {
            // In air maps, waypoints below y 150 are dropped entirely.
            if (minY > 150 && TileMap.isInAirMap()) {
               return;
            }

            // The label is centred horizontally and raised 24 pixels when minX > 100, or 48
            // otherwise.
            this.popup = new PopUp(name, minX + (maxX - minX) / 2, maxY - (minX > 100 ? 24 : 48));
            this.popup.command = new Command(null, this, 1, this);
            this.popup.isWayPoint = true;
            this.popup.isPaint = false;
            PopUp.addPopUp(this.popup);
            TileMap.vGO.addElement(this);
         } else if (!isEnter && !isOffline) {
            this.popup = new PopUp(name, minX, minY - 24);
            this.popup.command = new Command(null, this, 1, this);
            this.popup.isWayPoint = true;
            this.popup.isPaint = false;
            PopUp.addPopUp(this.popup);
            TileMap.vGO.addElement(this);
         } else {
            if (TileMap.isTrainingMap()) {
               this.popup = new PopUp(name, minX, minY - 16);
            } else {
               short centerX = (short)(minX + (maxX - minX) / 2);
               // When minY is 0 the label is placed 32 pixels below instead of 16 above.
               this.popup = new PopUp(name, centerX, minY - (minY != 0 ? 16 : -32));
            }

            this.popup.command = new Command(null, this, 2, this);
            this.popup.isWayPoint = true;
            this.popup.isPaint = false;
            PopUp.addPopUp(this.popup);
            TileMap.vGO.addElement(this);
         }
      }
   }

   @Override
   public final void perform(int idAction, Object p) {
      switch (idAction) {
         case 1:
            // The target is the area's horizontal centre. For areas taller than 24 pixels it is
            // the vertical middle, e.g. minY 100 and maxY 200 gives 150; otherwise it is maxY.
            int x = (this.minX + this.maxX) / 2;
            int y = this.maxY;
            if (this.maxY > this.minY + 24) {
               y = (this.minY + this.maxY) / 2;
            }

            GameScr.gI().auto = 0;
            Char.myCharz().currentMovePoint = new MovePoint(x, y);
            // The player faces left (-1) when standing right of the target.
            Char.myCharz().cdir = Char.myCharz().cx - Char.myCharz().currentMovePoint.xEnd > 0 ? -1 : 1;
            Service.gI().charMove();
            break;
         case 2:
            GameScr.gI().auto = 0;
            // An offline entry point requests the offline map, while an online one requests a map
            // change and locks keys until the change is handled.
            if (Char.myCharz().isInEnterOfflinePoint() != null) {
               Service.gI().charMove();
               InfoDlg.showWait();
               Service.gI().getMapOffline();
               Char.isChangingMap = true;
            } else if (Char.myCharz().isInEnterOnlinePoint() != null) {
               Service.gI().charMove();
               Service.gI().requestChangeMap();
               Char.isLockKey = true;
               Char.isChangingMap = true;
               GameCanvas.clearKeyHold();
               GameCanvas.clearKeyPressed();
               InfoDlg.showWait();
            } else {
               x = (this.minX + this.maxX) / 2;
               y = this.maxY;
               Char.myCharz().currentMovePoint = new MovePoint(x, y);
               Char.myCharz().cdir = Char.myCharz().cx - Char.myCharz().currentMovePoint.xEnd > 0 ? -1 : 1;
               // After walking to the area, the command re-runs action 2, so the map change is
               // requested on arrival.
               Char.myCharz().endMovePointCommand = new Command(null, this, 2, null);
            }
      }
   }
}
