/*
 * The screen the world runs in: the map, its NPCs and mobs, the player, the labels and the item
 * timers. The camera (cmx, cmy) follows the player. The player walks with the arrow or number
 * keys, jumps with up, and changes map by walking into an exit gate; a tapped label runs its
 * command and a tapped NPC opens its menu. The auto button (top right) opens the menu of the
 * automatic features: Xmap, auto item use, idle mode and automatic re-login.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * A singleton got through gI(); it is also its own IActionListener, so every Command it builds
 * comes back to perform with one of the action ids below.
 */
public final class GameScr extends mScreen implements IActionListener {

    public static final int MAGIC_TREE_NPC = 4;

    /**
     * Action ids for perform: MAP_SELECT, CHANGE_ZONE and CHANGE_FLAG unbox an Integer payload,
     * and CLAN_CREATE reads the text of the InputDlg on show.
     */
    public static final int OPEN_PANEL = 1;
    public static final int XMAP = 2;
    public static final int AUTO_ITEM = 3;
    public static final int TREO = 4;
    public static final int AUTO_LOGIN = 5;
    public static final int MAP_SELECT = 6;
    public static final int CHANGE_ZONE = 7;
    public static final int CHANGE_FLAG = 8;
    public static final int CLAN_CREATE = 9;
    public static final int CLAN_ICON = 10;

    /**
     * Shortest time between two position updates sent while moving.
     */
    public static final long MOVE_SEND_MS = 200;

    public static GameScr instance;
    /**
     * cmx, cmy is the camera's top-left in map pixels and cmtoX, cmtoY where it is heading;
     * updateCamera eases the first toward the second.
     */
    public static int cmx, cmy, cmxLim, cmyLim, cmtoX, cmtoY;
    /**
     * Screen size taken when the singleton is built; gW2 and gH23 are where the player is kept on
     * screen, half the width across and two thirds of the height down.
     */
    public static int gW, gH, gW2, gH23;
    /**
     * Tiles in view, columns gssx up to gssxe and rows gssy up to gssye, with margin and clamped
     * to the map; updateCamera recomputes them each call.
     */
    public static int gssx, gssxe, gssy, gssye;
    public static int xHP = 2, yHP = 2;
    public static InfoBar info1 = new InfoBar(26);
    public static InfoBar info2 = new InfoBar(40);
    public static boolean isPaint = true;
    public static boolean isPaintChatVip;
    public static boolean isPing;
    /**
     * Read from the record store when the class loads; perform(AUTO_LOGIN) flips it and saves it
     * back, so it survives a restart.
     */
    public static boolean autoLogin = Rms.loadRMSInt("autoLogin") == 1;
    public static boolean pendingAutoMap;
    /**
     * A group whose Xmap map menu opens at the next update; -1 means none.
     */
    public static int pendingMapGroup = -1;
    public static long mapHold;
    public static PhuBanInfo phuban_Info;
    public static MyVector textTime = new MyVector("textTime");
    public static MyVector vClan = new MyVector("vClan");
    public static MyVector vFriend = new MyVector("vFriend");
    public static MyVector vEnemies = new MyVector("vEnemies");
    public static MyVector vNpc = new MyVector("vNpc");
    public static MyVector vMob = new MyVector("vMob");
    public static Image arrow;
    /**
     * The last tap-to-walk target in map pixels, -1 until the first tap; paint draws it as a dot
     * while the walk lasts.
     */
    private static int xTouch = -1, yTouch = -1;
    /**
     * Each entry is {text, int[]{x, y, frames left}}; update raises y a pixel per frame and drops
     * the entry when the frames run out.
     */
    private static MyVector flyTexts = new MyVector("flyTexts");

    public int auto;
    public Command cmdMenu;
    public ItemOptionTemplate[] iot = new ItemOptionTemplate[0];
    public boolean isFireWorks;
    public boolean isRongThanXuatHien;
    public boolean isPointerDowning;
    public long lastSingleClick;
    public int mautroi;
    public Effect2 popUpYesNo;
    /**
     * Position and time of the last charMove, which sendMove compares against.
     */
    private int lastSentX = -1, lastSentY = -1;
    private long lastSent;

    public static GameScr gI() {
        if (instance == null) {
            instance = new GameScr();
        }
        return instance;
    }

    /**
     * Private so gI() is the only way to get the screen; the menu command fills the left soft key.
     */
    private GameScr() {
        gW = GameCanvas.w;
        gH = GameCanvas.h;
        gW2 = gW / 2;
        gH23 = gH * 2 / 3;
        cmdMenu = new Command(mResources.MENU, this, OPEN_PANEL, null);
        left = cmdMenu;
    }

    public final void loadGameScr() {
        arrow = mSystem.loadImage1("/mainImage/myTexture2darrow.png");
        Panel.imgBantay = mSystem.loadImage1("/mainImage/myTexture2dbantay.png");
    }

    /**
     * Sets the camera's limits for the map just loaded and puts it on the player at once.
     */
    public final void loadCamera() {
        // Example: tmw 20, size 24 and gW 176 give cmxLim = 19 * 24 - 176 = 280; updateCamera
        // itself clamps to the map's pixel size instead.
        cmxLim = (TileMap.tmw - 1) * TileMap.size - gW;
        cmyLim = (TileMap.tmh - 1) * TileMap.size - gH;
        updateCamera(true);
    }

    /**
     * The target keeps the player at (gW2, gH23) on screen, clamped between 0 and the map's pixel
     * size minus the screen. Without snap the camera covers a third of the gap per call: cmx 0
     * toward 90 goes 30, 50, 63, 72, and so on, then stops at 88, since integer division leaves it
     * up to 2 pixels short.
     */
    private static void updateCamera(boolean snap) {
        Char c = Char.myCharz();
        cmtoX = Math.max(0, Math.min(TileMap.pxw - gW, c.cx - gW2));
        cmtoY = Math.max(0, Math.min(TileMap.pxh - gH, c.cy - gH23));
        cmx = snap ? cmtoX : cmx + (cmtoX - cmx) / 3;
        cmy = snap ? cmtoY : cmy + (cmtoY - cmy) / 3;
        // From one tile before the camera's tile to the screen's width in tiles plus three after
        // it; e.g. cmx 100, size 24, gW 176 give gssx 3 and gssxe 13.
        gssx = Math.max(0, cmx / TileMap.size - 1);
        gssxe = Math.min(TileMap.tmw, gssx + gW / TileMap.size + 3);
        gssy = Math.max(0, cmy / TileMap.size - 1);
        gssye = Math.min(TileMap.tmh, gssy + gH / TileMap.size + 3);
    }

    public static void setTouch(int x, int y) {
        xTouch = x;
        yTouch = y;
    }

    /**
     * A 44 by 20 button 4 pixels from the top-right corner; paintAutoBtn draws it at these values
     * and paintItemTime starts its column under it.
     */
    public static int autoBtnX() {
        return gW - autoBtnW() - 4;
    }

    public static int autoBtnY() {
        return 4;
    }

    public static int autoBtnW() {
        return 44;
    }

    public static int autoBtnH() {
        return 20;
    }

    public static void paintAutoBtn(mGraphics g) {
        Paint.paintFrame(g, autoBtnX(), autoBtnY(), autoBtnW(), autoBtnH());
        mFont.tahoma_7b_yellow.drawString(g, "AUTO", autoBtnX() + autoBtnW() / 2, autoBtnY() + 4, 2);
    }

    /**
     * The menu of the automatic features, with each one's state.
     */
    public static void openMainMenu() {
        // Labels are built at opening, so the states shown are those of that moment; the row taken
        // returns to perform with no payload.
        GameScr s = gI();
        MyVector v = new MyVector("vAutoMenu");
        v.addElement(new Command(Xmap.running ? "Xmap: đang chạy" : "Xmap", s, XMAP, null));
        v.addElement(new Command("Auto item: " + (TabAutoItem.isAuto ? "BẬT" : "TẮT"), s, AUTO_ITEM, null));
        v.addElement(new Command("Treo: " + (GameCanvas.isTreo ? "BẬT" : "TẮT"), s, TREO, null));
        v.addElement(new Command("Tự đăng nhập lại: " + (autoLogin ? "BẬT" : "TẮT"), s, AUTO_LOGIN, null));
        GameCanvas.menu.startAt(v);
    }

    /**
     * A menu of the given rows; the row taken is performed with this action and its index.
     */
    public final void startMenu(String[] rows, int action) {
        // The payload is the row's index as an Integer, which the MAP_SELECT, CHANGE_ZONE and
        // CHANGE_FLAG cases unbox.
        MyVector v = new MyVector("vMenu");
        for (int i = 0; i < rows.length; i++) {
            v.addElement(new Command(rows[i], this, action, new Integer(i)));
        }
        GameCanvas.menu.startAt(v);
    }

    public final void perform(int idAction, Object p) {
        switch (idAction) {
            case OPEN_PANEL:
                GameCanvas.panel.showMain();
                break;
            case XMAP:
                Xmap.openGroupMenu();
                break;
            case AUTO_ITEM:
                TabAutoItem.open();
                break;
            case TREO:
                GameCanvas.setTreo(!GameCanvas.isTreo);
                break;
            case AUTO_LOGIN:
                // Saved as 1 or 0, the form the field's initializer reads back.
                autoLogin = !autoLogin;
                Rms.saveRMSInt("autoLogin", autoLogin ? 1 : 0);
                break;
            case MAP_SELECT:
                // The wait box stays until hidden or until InfoDlg's timeout passes.
                InfoDlg.showWait();
                Service.gI().requestMapSelect(((Integer) p).intValue());
                break;
            case CHANGE_ZONE:
                InfoDlg.showWait();
                Service.gI().requestChangeZone(((Integer) p).intValue());
                break;
            case CHANGE_FLAG:
                // The row index is narrowed to a byte; this request shows no wait box.
                Service.gI().getFlag((byte) 1, (byte) ((Integer) p).intValue());
                break;
            case CLAN_CREATE: {
                // Assumes the dialog on show is the InputDlg whose command fired; a blank or
                // whitespace-only name shows an OK box and sends nothing.
                String name = ((InputDlg) GameCanvas.currentDialog).tfInput.getText().trim();
                if (name.length() == 0) {
                    GameCanvas.startOKDlg(mResources.clan_name_blank);
                    break;
                }
                GameCanvas.endDlg();
                InfoDlg.showWait();
                Service.gI().getClan((byte) 1, (byte) 0, name);
                break;
            }
            case CLAN_ICON:
                InfoDlg.showWait();
                Service.gI().getClan((byte) 3, (byte) 0, "");
                break;
        }
    }

    /**
     * Linear search by template id; the first match wins, and null comes back when the map has
     * none.
     */
    public static Npc findNPCInMap(short id) {
        for (int i = 0; i < vNpc.size(); i++) {
            Npc npc = (Npc) vNpc.elementAt(i);
            if (npc.template.npcTemplateId == id) {
                return npc;
            }
        }
        return null;
    }

    public static MagicTree findMagicTree() {
        // Relies on the NPC with that template id being built as a MagicTree; any other Npc there
        // makes the cast throw ClassCastException.
        return (MagicTree) findNPCInMap((short) MAGIC_TREE_NPC);
    }

    /**
     * The map where the current task is done: task i is done on map TASK_MAPS[i].
     */
    public static final int[] TASK_MAPS = {21, 0, 1, 2};

    /**
     * -1 with no current task or an id outside TASK_MAPS; e.g. taskId 2 gives map 1.
     */
    public static int getTaskMapId() {
        Task t = Char.myCharz().taskMaint;
        return t != null && t.taskId >= 0 && t.taskId < TASK_MAPS.length ? TASK_MAPS[t.taskId] : -1;
    }

    /**
     * Empties the map of what stood in it: gates, labels, NPCs, mobs, bubbles and effects.
     */
    public static void clearMap() {
        vNpc.removeAllElements();
        vMob.removeAllElements();
        PopUp.vPopups.removeAllElements();
        TileMap.vGO.removeAllElements();
        Effect2.vEffect3.removeAllElements();
        ServerEffect.vEffect.removeAllElements();
        flyTexts.removeAllElements();
    }

    /**
     * Also stops Xmap and drops a queued map menu, so nothing queued before the clear opens at the
     * next update.
     */
    public static void clearGameScr() {
        clearMap();
        Xmap.finish();
        pendingAutoMap = false;
        pendingMapGroup = -1;
    }

    /**
     * Clears what clearMap leaves alone: item timers, timed texts, server messages and the image
     * download queue.
     */
    public static void resetAllvector() {
        Char.vItemTime.removeAllElements();
        textTime.removeAllElements();
        GameCanvas.messageServer.removeAllElements();
        SmallImage.vt_images_watingDowload.removeAllElements();
    }

    public static void resetTranslate(mGraphics g) {
        // Undoes whatever translation is in force and restores the full-screen clip; paint calls
        // it after drawing the world in map coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.w, GameCanvas.h);
    }

    /**
     * A text that rises from (x, y) on the map for a while.
     */
    public static void startFlyText(String text, int x, int y, int dx, int dy, int type) {
        // dy sets how many frames the text lives, 20 when dy is zero or less, rising a pixel per
        // frame; e.g. dy 0 makes it climb 20 pixels before it goes.
        flyTexts.addElement(new Object[]{text, new int[]{x, y, dy > 0 ? dy : 20}});
    }

    /**
     * paint calls this with layer 3 after the tile map's front part, so those items cover the
     * characters.
     */
    public static void paintBgItem(mGraphics g, int layer) {
        for (int i = 0; i < TileMap.vCurrItem.size(); i++) {
            BgItem bi = (BgItem) TileMap.vCurrItem.elementAt(i);
            if (bi.layer == layer) {
                SmallImage.drawSmallImage(g, bi.id, bi.x, bi.y, 0, 33);
            }
        }
    }

    public final void update() {
        Char c = Char.myCharz();
        // Taken and cleared before the menu opens, so the menu opens once.
        if (pendingMapGroup >= 0) {
            int group = pendingMapGroup;
            pendingMapGroup = -1;
            Xmap.openMapsMenu(group);
        }
        // statusMe 14 or a key lock stops the character. Held left or right (indexes 4 and 6) sets
        // speed and facing and cancels a tap-to-walk target; with neither held it stops only when
        // no target is being walked to.
        if (c.statusMe != 14 && !Char.isLockKey) {
            if (GameCanvas.keyHold[4] || GameCanvas.keyHold[6]) {
                c.currentMovePoint = null;
                c.cvx = GameCanvas.keyHold[4] ? -Char.SPEED : Char.SPEED;
                c.cdir = GameCanvas.keyHold[4] ? -1 : 1;
            } else if (c.currentMovePoint == null) {
                c.cvx = 0;
            }
            // Up jumps on a press, not on a hold.
            if (GameCanvas.keyPressed[2]) {
                c.jump();
            }
        } else {
            c.cvx = 0;
        }
        // Order matters: the character moves first, then the new position is sent and checked
        // against gates, and the camera follows at the end.
        c.update();
        sendMove(c);
        checkExitGate(c);
        for (int i = 0; i < vNpc.size(); i++) {
            ((Npc) vNpc.elementAt(i)).update();
        }
        // These lists are walked from the end, so an entry removed during its own update does not
        // make the loop skip the next one.
        for (int i = Char.vItemTime.size() - 1; i >= 0; i--) {
            ((ItemTime) Char.vItemTime.elementAt(i)).update();
        }
        for (int i = textTime.size() - 1; i >= 0; i--) {
            ((ItemTime) textTime.elementAt(i)).update();
        }
        for (int i = Effect2.vEffect3.size() - 1; i >= 0; i--) {
            ((Effect2) Effect2.vEffect3.elementAt(i)).update();
        }
        ServerEffect.updateAll();
        // f[1] is y and f[2] the frames left.
        for (int i = flyTexts.size() - 1; i >= 0; i--) {
            int[] f = (int[]) ((Object[]) flyTexts.elementAt(i))[1];
            f[1]--;
            if (--f[2] <= 0) {
                flyTexts.removeElementAt(i);
            }
        }
        updateCamera(false);
        Xmap.update();
    }

    private void sendMove(Char c) {
        long now = System.currentTimeMillis();
        // Sends only when the position changed, at most once per MOVE_SEND_MS while moving, and at
        // once when both speeds are zero, so the stop position always goes out; e.g. moves at 0,
        // 50 and 120 ms send at 0 only, and a stop at 150 ms sends then.
        if ((c.cx != lastSentX || c.cy != lastSentY) && (now - lastSent >= MOVE_SEND_MS || c.cvx == 0 && c.cvy == 0)) {
            lastSentX = c.cx;
            lastSentY = c.cy;
            lastSent = now;
            Service.gI().charMove();
        }
    }

    /**
     * Standing inside an exit gate asks the server for the map behind it, once.
     */
    private void checkExitGate(Char c) {
        // The flags set below keep this from firing again, which makes the request go once per
        // gate.
        if (Char.isChangingMap || Char.isLoadingMap) {
            return;
        }
        for (int i = 0; i < TileMap.vGO.size(); i++) {
            Waypoint w = (Waypoint) TileMap.vGO.elementAt(i);
            if (!w.isEnter && !w.isOffline && c.isIn(w)) {
                // The exact position is sent and recorded as sent, so sendMove does not repeat it;
                // then speed, walk target and held keys are cleared so the player does not keep
                // walking.
                lastSentX = c.cx;
                lastSentY = c.cy;
                Service.gI().charMove();
                Service.gI().requestChangeMap();
                Char.isChangingMap = true;
                c.cvx = 0;
                c.currentMovePoint = null;
                GameCanvas.clearKeyHold();
                return;
            }
        }
    }

    public final void updateKey() {
        // Key index 13 opens the auto menu before any other handling and uses up the press.
        if (GameCanvas.keyPressed[13]) {
            GameCanvas.clearKeyPressed();
            openMainMenu();
            return;
        }
        // A soft-key command that took the input ends this frame's key handling.
        if (updateCmdBar(left, center, right)) {
            return;
        }
        Char c = Char.myCharz();
        if (GameCanvas.keyPressed[5] && c.npcFocus != null) {
            Service.gI().openMenu(c.npcFocus.template.npcTemplateId);
        }
        // A finished tap goes to the labels first; only when no label with a command was hit is it
        // turned into map coordinates by adding the camera offset.
        if (GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick) {
            PopUp p = PopUp.updateAll();
            if (p != null && p.command != null) {
                GameCanvas.clearAllPointerEvent();
                p.command.performAction();
            } else {
                tapWorld(GameCanvas.px + cmx, GameCanvas.py + cmy);
            }
        } else {
            // Labels still update on frames without a tap.
            PopUp.updateAll();
        }
        // Presses are cleared at the end, so each counts for one frame.
        GameCanvas.clearKeyPressed();
    }

    /**
     * A tap on an NPC opens its menu; a tap elsewhere walks there.
     */
    private void tapWorld(int x, int y) {
        Char c = Char.myCharz();
        for (int i = 0; i < vNpc.size(); i++) {
            Npc npc = (Npc) vNpc.elementAt(i);
            // The hit box runs 24 pixels either side and from 64 above to 8 below cy; an NPC at
            // (300, 200) catches x 276 to 324, y 136 to 208. The first NPC hit wins.
            if (Res.abs(npc.cx - x) <= 24 && y <= npc.cy + 8 && y >= npc.cy - 64) {
                c.npcFocus = npc;
                Service.gI().openMenu(npc.template.npcTemplateId);
                GameCanvas.clearAllPointerEvent();
                return;
            }
        }
        setTouch(x, y);
        c.endMovePointCommand = null;
        // Only x comes from the tap; the target keeps the player's own height, and any old end
        // command is dropped.
        c.currentMovePoint = new MovePoint(x, c.cy);
        GameCanvas.clearAllPointerEvent();
    }

    public final void paint(mGraphics g) {
        if (!isPaint) {
            return;
        }
        // The background is drawn even while a map loads; the world waits until loading ends.
        GameCanvas.paintBGGameScr(g);
        if (Char.isLoadingMap) {
            return;
        }
        // Everything up to resetTranslate is drawn in map coordinates shifted by the camera; the
        // HP bars and timers after it use screen coordinates.
        g.translate(-cmx, -cmy);
        TileMap.paintTilemap(g);
        for (int i = 0; i < vNpc.size(); i++) {
            ((Npc) vNpc.elementAt(i)).paint(g);
        }
        for (int i = 0; i < vMob.size(); i++) {
            ((Mob) vMob.elementAt(i)).paint(g);
        }
        Char.myCharz().paint(g);
        if (xTouch >= 0 && Char.myCharz().currentMovePoint != null) {
            g.setColor(0xffffff);
            g.fillRect(xTouch - 2, yTouch - 2, 4, 4);
        }
        // The tile map's front part goes over the characters, then layer-3 decorations, labels,
        // server effects and fly texts on top.
        TileMap.paintOutTilemap(g);
        if (MapKame.active()) {
            MapKame.paintLayer(g, 3);
        }
        paintBgItem(g, 3);
        PopUp.paintAll(g);
        ServerEffect.paintAll(g);
        for (int i = 0; i < flyTexts.size(); i++) {
            Object[] f = (Object[]) flyTexts.elementAt(i);
            int[] p = (int[]) f[1];
            mFont.tahoma_7b_yellow.drawString(g, (String) f[0], p[0], p[1], 2, mFont.tahoma_7b_dark);
        }
        resetTranslate(g);
        paintHP(g);
        paintItemTime(g);
        // The command bar is drawn last, over everything.
        super.paint(g);
    }

    private void paintHP(mGraphics g) {
        Char c = Char.myCharz();
        g.setColor(0x400000);
        g.fillRect(xHP, yHP, 80, 8);
        g.setColor(0x000040);
        g.fillRect(xHP, yHP + 10, 80, 8);
        g.setColor(0xe03030);
        // Bars are 80 pixels at full, e.g. HP 250 of 1000 fills 20; a zero maximum draws an empty
        // bar instead of dividing by zero.
        g.fillRect(xHP, yHP, c.cHPFull > 0 ? 80 * c.cHP / c.cHPFull : 0, 8);
        g.setColor(0x3070f0);
        g.fillRect(xHP, yHP + 10, c.cMPFull > 0 ? 80 * c.cMP / c.cMPFull : 0, 8);
        mFont.tahoma_7_white.drawString(g, c.cHP + "", xHP + 84, yHP - 2, 0);
        mFont.tahoma_7_white.drawString(g, c.cMP + "", xHP + 84, yHP + 8, 0);
    }

    /**
     * The item timers down the right side: each effect's icon and what is left of it, then the
     * timed texts.
     */
    private void paintItemTime(mGraphics g) {
        // Timers run down from under the auto button, 26 pixels apart and 16 pixels from the right
        // edge, showing minutes while any are left and seconds after.
        int y = autoBtnY() + autoBtnH() + 6;
        int x = gW - 16;
        for (int i = 0; i < Char.vItemTime.size(); i++, y += 26) {
            ItemTime it = (ItemTime) Char.vItemTime.elementAt(i);
            SmallImage.drawSmallImage(g, it.idIcon, x, y, 0, StaticObj.VCENTER_HCENTER);
            mFont.tahoma_7b_white.drawString(g, it.minute > 0 ? it.minute + "'" : it.second + "s", x, y + 6, 2, mFont.tahoma_7b_dark);
        }
        // Timed texts stack upward from just above the command bar, 12 pixels a line.
        for (int i = 0; i < textTime.size(); i++) {
            ((ItemTime) textTime.elementAt(i)).paintText(g, 4, gH - mScreen.cmdH - 20 - i * 12);
        }
    }
}
