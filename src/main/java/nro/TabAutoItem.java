/*
 * Keeps a saved list of item template ids to use automatically, shows a paged picker panel for
 * them, and on each tick sends use requests for selected bag items whose timed effect is not
 * active. The selection is stored through Rms as comma-separated text plus an on/off int, and load
 * runs lazily from toggleItem, has and tick so the list is read before its first use. open
 * rebuilds the rows through refresh. update and paint each call layout first, so taps are tested
 * against the same rectangles that are drawn. tick tracks each request it sends to learn which
 * effect icon an item produces.
 */
package nro;

import java.util.Hashtable;
import java.util.Vector;

import main.GameCanvas;

public final class TabAutoItem {

    public static boolean isOpen;
    public static boolean isAuto;

    /**
     * Only the panel's select-all and cell taps enforce this cap; toggleItem and load add ids
     * without checking it.
     */
    public static final int MAX_SELECT = 25;

    /**
     * Candidate rows in display order; an id gets a row only if its template is known or the bag
     * holds it.
     */
    public static final int[] BUFF_IDS = {
        381, 382, 383, 384, 385,
        1150, 1151, 1152, 1153, 1154, 764, 1628,
        663, 664, 665, 666, 667,
        880, 881, 882,
        1980, 1981, 1982, 1983, 1984, 1985, 1986, 1987,
        1731, 1727, 1728, 1729, 1730,
        1924, 1925, 1926, 638, 1016, 1017, 1635, 1517, 1518, 465, 466, 472, 473, 899, 900, 901, 902, 903
    };

    private static final int COLS = 2;
    private static final int ROWS = 4;
    /**
     * 2 columns by 4 rows gives 8 cells, so page n shows rows n*8 through n*8+7.
     */
    private static final int PER_PAGE = COLS * ROWS;

    /**
     * Parallel vectors rebuilt together by refresh: rows holds {templateId, iconId, bagQuantity}
     * and names holds the label at the same index.
     */
    private static Vector rows = new Vector();
    private static Vector names = new Vector();
    /**
     * Boxed Integer ids; contains and removeElement compare by equals, so a freshly boxed id still
     * matches.
     */
    private static Vector selected = new Vector();
    private static int page;
    private static long lastRefresh;
    /**
     * lastUse throttles tick to one pass per second and is zeroed by toggleItem so the next tick
     * runs at once; lastNote limits power notices to one per 5 s across all items.
     */
    private static long lastUse;
    private static long startAt;
    private static long lastNote;
    /**
     * Set after the first load even when reading storage threw, so a failing store is not read
     * again.
     */
    private static boolean loaded;

    private static int PW;
    private static int PH;
    private static int PX;
    private static int PY;

    private static boolean isSel(int id) {
        return selected.contains(new Integer(id));
    }

    public static void open() {
        isOpen = true;
        page = 0;
        load();
        refresh();
    }

    public static void close() {
        isOpen = false;
    }

    /**
     * Scans to s.length() inclusive so the last token is flushed, e.g. "381,,1150" yields 381 and
     * 1150, with the empty token skipped by i > start. A non-numeric token throws, keeping the ids
     * parsed before it and leaving isAuto unread.
     */
    public static void load() {
        selected.removeAllElements();
        try {
            String s = Rms.loadRMSString("autoItemSel");
            if (s != null && s.length() > 0) {
                int start = 0;
                for (int i = 0; i <= s.length(); i++) {
                    if (i == s.length() || s.charAt(i) == ',') {
                        if (i > start) {
                            selected.addElement(Integer.valueOf(s.substring(start, i)));
                        }
                        start = i + 1;
                    }
                }
            }
            isAuto = Rms.loadRMSInt("autoItemOn") == 1;
        } catch (Throwable e) {
        }
        loaded = true;
    }

    /**
     * Writes ids joined by commas, e.g. [381, 1150] becomes "381,1150", the format load parses;
     * storage errors are swallowed.
     */
    public static void save() {
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selected.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(selected.elementAt(i));
            }
            Rms.saveRMSString("autoItemSel", sb.toString());
            Rms.saveRMSInt("autoItemOn", isAuto ? 1 : 0);
        } catch (Throwable e) {
        }
    }

    /**
     * Removing the last selected id also turns auto off. Adding one turns auto on, zeroes lastUse
     * so tick acts immediately, and tries to use this exact bag instance, matched by reference,
     * unless power is below the requirement or its template icon is already an active effect.
     */
    public static void toggleItem(Item item) {
        if (!loaded) {
            load();
        }
        Integer key = new Integer(item.template.id);
        if (selected.contains(key)) {
            selected.removeElement(key);
            if (selected.size() == 0) {
                isAuto = false;
            }
            GameScr.info1.addInfo("Tự sử dụng " + item.template.name + ": TẮT", 0);
            save();
            return;
        }
        selected.addElement(key);
        isAuto = true;
        lastUse = 0;
        startAt = 1;
        save();
        GameScr.info1.addInfo("Tự sử dụng " + item.template.name + ": BẬT", 0);
        try {
            Item[] bag = Char.myCharz().arrItemBag;
            for (int i = 0; bag != null && i < bag.length; i++) {
                if (bag[i] == item) {
                    if (item.template.strRequire > Char.myCharz().cPower) {
                        GameScr.info1.addInfo("Sức mạnh không đủ yêu cầu", 0);
                        return;
                    }
                    if (ItemTime.isExistItem(item.template.iconID)) {
                        GameScr.info1.addInfo(item.template.name + " đang có hiệu ứng", 0);
                        return;
                    }
                    // Only the first slot holding this instance is used.
                    GameCanvas.panel.autoUseBagItem(i, item);
                    break;
                }
            }
        } catch (Throwable e) {
        }
    }

    public static boolean has(int id) {
        if (!loaded) {
            load();
        }
        return isSel(id);
    }

    /**
     * For each candidate id, sums quantities over matching bag slots, counting a slot with
     * quantity 0 or less as 1, e.g. slots of 3 and 0 give 4. A missing name falls back to the id's
     * digits.
     */
    private static void refresh() {
        rows.removeAllElements();
        names.removeAllElements();
        Item[] bag = Char.myCharz().arrItemBag;
        for (int n = 0; n < BUFF_IDS.length; n++) {
            int id = BUFF_IDS[n];
            int qty = 0;
            for (int j = 0; bag != null && j < bag.length; j++) {
                if (bag[j] != null && bag[j].template != null && bag[j].template.id == id) {
                    qty += Math.max(1, bag[j].quantity);
                }
            }
            ItemTemplate t = ItemTemplates.get((short) id);
            if (t == null && qty == 0) {
                continue;
            }
            rows.addElement(new int[]{id, t != null ? t.iconID : 0, qty});
            names.addElement(t != null ? t.name : ("" + id));
        }
        // Selected ids that are not candidates are appended with quantity 0, even if the bag holds
        // them, so they stay visible and can be unselected.
        for (int n = 0; n < selected.size(); n++) {
            int id = ((Integer) selected.elementAt(n)).intValue();
            boolean found = false;
            for (int j = 0; j < rows.size(); j++) {
                if (((int[]) rows.elementAt(j))[0] == id) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                ItemTemplate t = ItemTemplates.get((short) id);
                if (t != null) {
                    rows.addElement(new int[]{id, t.iconID, 0});
                    names.addElement(t.name);
                }
            }
        }
        // Clamps page after the row count shrinks, e.g. 17 rows gives (17-1)/8 = 2, pages 0 to 2;
        // zero rows gives -1/8 = 0 under truncating division.
        int maxPage = Math.max(0, (rows.size() - 1) / PER_PAGE);
        if (page > maxPage) {
            page = maxPage;
        }
        lastRefresh = System.currentTimeMillis();
    }
    /**
     * All four tables are keyed by boxed template id: effIcon is the learned effect icon, pendSnap
     * the active icons seen when a use was sent, pendTime that send time, lastSent the latest
     * send.
     */
    private static Hashtable effIcon = new Hashtable();
    private static Hashtable pendSnap = new Hashtable();
    private static Hashtable pendTime = new Hashtable();
    private static Hashtable lastSent = new Hashtable();

    /**
     * Copies the icon id of every active ItemTime, used later to spot the icon a use adds.
     */
    private static int[] snapIcons() {
        int m = Char.vItemTime.size();
        int[] s = new int[m];
        for (int i = 0; i < m; i++) {
            s[i] = ((ItemTime) Char.vItemTime.elementAt(i)).idIcon;
        }
        return s;
    }

    private static boolean inArr(int[] a, int v) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == v) {
                return true;
            }
        }
        return false;
    }

    /**
     * At most one pass per second. For each bag slot holding a selected template, it skips when
     * power is short or the effect icon is active. Three seconds after a send, it compares active
     * icons with the snapshot and records the first new one that no other item has learned as
     * that item's effect icon. Otherwise it sends a use. Later slots of the same template in one
     * pass see the fresh pendTime and wait.
     */
    public static void tick() {
        if (!loaded) {
            load();
        }
        long now = System.currentTimeMillis();
        if (startAt == 0) {
            startAt = now;
        }
        if (!isAuto || selected.size() == 0) {
            return;
        }
        if (now - lastUse < 1000) {
            return;
        }
        Item[] bag = Char.myCharz().arrItemBag;
        if (bag == null) {
            return;
        }
        // Stamped only once the bag exists, so a null bag is checked again on every call.
        lastUse = now;
        boolean has = false;
        for (int j = 0; j < bag.length; j++) {
            Item item = bag[j];
            if (item == null || item.template == null || !isSel(item.template.id)) {
                continue;
            }
            has = true;
            Integer fk = new Integer(item.template.id);
            if (item.template.strRequire > Char.myCharz().cPower) {
                if (now - lastNote > 5000) {
                    lastNote = now;
                    GameScr.info1.addInfo(item.template.name + ": Sức mạnh không đủ yêu cầu", 0);
                }
                continue;
            }
            Integer eff = (Integer) effIcon.get(fk);
            // Until an effect icon has been learned, the template's own icon stands in for the
            // check.
            int chk = eff != null ? eff.intValue() : item.template.iconID;
            if (ItemTime.isExistItem(chk)) {
                pendSnap.remove(fk);
                continue;
            }
            Long pt = (Long) pendTime.get(fk);
            if (pt != null) {
                if (now - pt.longValue() < 3000) {
                    continue;
                }
                int[] sn = (int[]) pendSnap.get(fk);
                pendTime.remove(fk);
                pendSnap.remove(fk);
                if (sn != null) {
                    for (int k = 0; k < Char.vItemTime.size(); k++) {
                        short ic = ((ItemTime) Char.vItemTime.elementAt(k)).idIcon;
                        if (!inArr(sn, ic) && !effIcon.contains(new Integer(ic))) {
                            effIcon.put(fk, new Integer(ic));
                            break;
                        }
                    }
                }
                // When an icon was just learned, the use waits for the next pass, which checks
                // that icon first.
                if (effIcon.get(fk) != null) {
                    continue;
                }
            }
            Long lt = (Long) lastSent.get(fk);
            // An item whose effect icon was never learned is resent at most every 30 s; once an
            // icon is known, only the active-effect check gates it.
            if (lt != null && now - lt.longValue() < 30000 && effIcon.get(fk) == null) {
                continue;
            }
            GameCanvas.panel.autoUseBagItem(j, item);
            lastSent.put(fk, new Long(now));
            pendSnap.put(fk, snapIcons());
            pendTime.put(fk, new Long(now));
        }
        // Items held back only by power still count here; auto switches off and is saved only when
        // no selected template remains in the bag.
        if (!has) {
            isAuto = false;
            save();
            GameScr.info1.addInfo("Đã hết item tự sử dụng, tự tắt", 0);
        }
    }

    /**
     * Centers a panel of up to 300x220 with a 10 px margin, e.g. a 240x320 screen gives PW 230, PH
     * 210, PX 5, PY 55.
     */
    private static void layout() {
        PW = Math.min(GameCanvas.w - 10, 300);
        PH = Math.min(GameCanvas.h - 10, 220);
        PX = (GameCanvas.w - PW) / 2;
        PY = (GameCanvas.h - PH) / 2;
    }

    /**
     * Four equal buttons in one row at PY+40, 28 px high; PW 300 gives width (300-50)/4 = 62 at x
     * offsets 10, 82, 154, 226.
     */
    private static int[] btn(int i) {
        int pad = 10;
        int bw = (PW - pad * 5) / 4;
        return new int[]{PX + pad + i * (bw + pad), PY + 40, bw, 28};
    }

    /**
     * Grid starts 78 px below PY, under the buttons; PH 220 leaves 92 px, or 23 px per row, and PW
     * 300 gives cells 135 px wide.
     */
    private static int[] cell(int i) { // i in [0, PER_PAGE)
        int col = i % COLS;
        int row = i / COLS;
        int pad = 10;
        int cw = (PW - pad * 3) / COLS;
        int top = PY + 40 + 28 + 10;
        int availH = PH - 40 - 28 - 20 - 40;
        int ch = availH / ROWS;
        return new int[]{PX + pad + col * (cw + pad), top + row * ch, cw, ch};
    }

    /**
     * Index 0 is the left arrow at the bottom-left corner; any other index is the right arrow at
     * the bottom-right.
     */
    private static int[] nav(int i) {
        int y = PY + PH - 34;
        return new int[]{i == 0 ? PX + 10 : PX + PW - 10 - 36, y, 36, 26};
    }

    /**
     * True only in the frame the pointer is released inside the rectangle.
     */
    private static boolean tap(int[] r) {
        return GameCanvas.isPointerJustRelease
                && GameCanvas.isPointer(r[0], r[1], r[2], r[3]);
    }

    /**
     * Refreshes rows at most once a second so quantities follow the bag. Checks run in order
     * (close box, buttons, arrows, cells), and at most one action fires per frame. Select-all,
     * clear and cell taps change the list only in memory; the save button and close write it out.
     */
    public static void update() {
        layout();
        if (System.currentTimeMillis() - lastRefresh > 1000) {
            refresh();
        }
        try {
            // The close hit area is 30x30, a little larger than the 24x24 box paint draws.
            if (GameCanvas.isPointerJustRelease
                    && GameCanvas.isPointer(PX + PW - 34, PY + 4, 30, 30)) {
                save();
                close();
                GameCanvas.clearAllPointerEvent();
                return;
            }
            if (tap(btn(0))) {
                isAuto = !isAuto;
                save();
            } else if (tap(btn(1))) {
                // Adds only rows with stock that are not already selected, and stops once the cap
                // is reached.
                for (int i = 0; i < rows.size() && selected.size() < MAX_SELECT; i++) {
                    int[] r = (int[]) rows.elementAt(i);
                    if (r[2] > 0 && !isSel(r[0])) {
                        selected.addElement(new Integer(r[0]));
                    }
                }
            } else if (tap(btn(2))) {
                selected.removeAllElements();
            } else if (tap(btn(3))) {
                save();
                GameScr.info1.addInfo("Đã lưu cài đặt auto item", 0);
            } else if (tap(nav(0))) {
                if (page > 0) {
                    page--;
                }
            } else if (tap(nav(1))) {
                int maxPage = Math.max(0, (rows.size() - 1) / PER_PAGE);
                if (page < maxPage) {
                    page++;
                }
            } else {
                for (int i = 0; i < PER_PAGE; i++) {
                    int idx = page * PER_PAGE + i;
                    if (idx >= rows.size()) {
                        break;
                    }
                    if (tap(cell(i))) {
                        int[] r = (int[]) rows.elementAt(idx);
                        Integer fk = new Integer(r[0]);
                        // A selected row can always be unselected, even with zero stock; selecting
                        // needs stock and room under the cap.
                        if (selected.contains(fk)) {
                            selected.removeElement(fk);
                        } else if (r[2] <= 0) {
                            GameScr.info1.addInfo("Hành trang không có vật phẩm này", 0);
                        } else if (selected.size() < MAX_SELECT) {
                            selected.addElement(fk);
                        } else {
                            GameScr.info1.addInfo("Tối đa " + MAX_SELECT + " item", 0);
                        }
                        break;
                    }
                }
            }
        } catch (Throwable t) {
        }
        // Runs after exceptions too, so the same release is not handled again next frame.
        GameCanvas.clearAllPointerEvent();
    }

    private static void drawBtn(mGraphics g, int[] r, int col, String cap) {
        g.setColor(col);
        g.fillRect(r[0], r[1], r[2], r[3]);
        g.setColor(0xffffff);
        g.drawRect(r[0], r[1], r[2], r[3]);
        mFont.tahoma_7b_white.drawString(g, cap,
                r[0] + r[2] / 2, r[1] + r[3] / 2 - 5, 2);
    }

    /**
     * Draws the frame, close box and buttons, then one cell per row on the current page with a
     * checkbox, icon and name, then the arrows and footer, all from the rectangles layout
     * computed.
     */
    public static void paint(mGraphics g) {
        layout();
        g.setColor(0x2b1a0a);
        g.fillRect(PX, PY, PW, PH);
        g.setColor(0xe8b04a);
        g.drawRect(PX, PY, PW, PH);
        mFont.tahoma_7b_yellow.drawString(g,
                "AUTO SỬ DỤNG ITEM (BUFF / BÙA)", PX + PW / 2,
                PY + 14, 2);

        g.setColor(0xc0392b);
        g.fillRect(PX + PW - 30, PY + 6, 24, 24);
        mFont.tahoma_7b_white.drawString(g, "X", PX + PW - 18, PY + 13, 2);

        drawBtn(g, btn(0), isAuto ? 0x27ae60 : 0xc0392b,
                isAuto ? "AUTO: BẬT" : "AUTO: TẮT");
        drawBtn(g, btn(1), 0x2980b9, "Chọn Hết");
        drawBtn(g, btn(2), 0x7f8c8d, "Bỏ Hết");
        drawBtn(g, btn(3), 0x1e8449, "Lưu");

        for (int i = 0; i < PER_PAGE; i++) {
            int idx = page * PER_PAGE + i;
            if (idx >= rows.size()) {
                break;
            }
            int[] r = (int[]) rows.elementAt(idx);
            int[] c = cell(i);
            boolean sel = isSel(r[0]);
            g.setColor(sel ? 0x6b5a10 : 0x3a2812);
            g.fillRect(c[0], c[1], c[2] - 2, c[3] - 3);
            g.setColor(sel ? 0xf1c40f : 0x6e4f25);
            g.drawRect(c[0], c[1], c[2] - 2, c[3] - 3);
            g.setColor(0xffffff);
            int cbY = c[1] + c[3] / 2;
            g.drawRect(c[0] + 5, cbY - 7, 12, 12);
            if (sel) {
                g.setColor(0x2ecc71);
                g.fillRect(c[0] + 8, cbY - 4, 7, 7);
            }
            SmallImage.drawSmallImage(g, r[1], c[0] + 34, c[1] + (c[3] - 3) / 2, 0, StaticObj.VCENTER_HCENTER);
            int tx = c[1] + (c[3] - 3) / 2 - 5;
            String nm = (String) names.elementAt(idx);
            // Rows without stock keep names to 9 characters to leave room for the red marker;
            // others keep 16, e.g. a 20-character name becomes its first 15 plus "..".
            int maxN = r[2] <= 0 ? 9 : 16;
            if (nm.length() > maxN) {
                nm = nm.substring(0, maxN - 1) + "..";
            }
            mFont.tahoma_7b_white.drawString(g,
                    nm, c[0] + 52, tx, 0);
            if (r[2] <= 0) {
                mFont.tahoma_7_red.drawString(g, "Hết",
                        c[0] + c[2] - 8, tx, 1);
            }
        }
        if (rows.size() == 0) {
            mFont.tahoma_7b_white.drawString(g,
                    "Không có item phù hợp", PX + PW / 2, PY + PH / 2,
                     2);
        }

        drawBtn(g, nav(0), 0x8e5a1c, "<");
        drawBtn(g, nav(1), 0x8e5a1c, ">");
        // The footer shows the page 1-based, plus the selected count against the cap.
        int maxPage = Math.max(0, (rows.size() - 1) / PER_PAGE);
        mFont.tahoma_7b_white.drawString(g,
                "Trang " + (page + 1) + "/" + (maxPage + 1)
                + " (" + selected.size() + "/" + MAX_SELECT + ")",
                PX + PW / 2, PY + PH - 28, 2);
    }
}
