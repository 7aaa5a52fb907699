/*
 * The side panel. As the game's main panel (showMain) it has the tabs of mResources.mainTab2:
 * the task, the bag, the skills, the clan and the functions. As a plain list
 * (setTypeInfomatioin, then infoRowNames and infoRowTexts as the rows' two lines) it lets Xmap
 * choose a row. Up and down or a tap choose a row, left and right change tab, fire takes the row
 * and the right soft key closes the panel. The clan icon picker (tabIcon) opens over it.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

/**
 * perform handles the commands that name this panel as listener; other rows' commands go to
 * GameCanvas.instance or GameScr.gI().
 */
public final class Panel implements IActionListener {

    public static final int TYPE_MAIN = 0;
    public static final int TYPE_INFO = 1;

    public static final int TAB_TASK = 0;
    public static final int TAB_BAG = 1;
    public static final int TAB_SKILL = 2;
    public static final int TAB_CLAN = 3;
    public static final int TAB_FUNCTION = 4;

    /**
     * Action ids handled by perform; they must stay apart from the numbered ids perform also
     * handles.
     */
    private static final int USE = 1;
    private static final int AUTO_USE = 2;
    private static final int CLAN_NAME = 3;
    private static final int CLOSE = 4;

    public static int graphics;
    public static int WIDTH_PANEL;
    public static Image imgNew = Image.createImage(16, 16);
    public static Image imgBantay;

    public boolean isShow;
    public boolean isDoneCombine;
    public int X, W, H;
    public int currentTabIndex;
    public Object CP;
    public int xScroll, wScroll, yScroll, hScroll;
    public int startTabPos;
    public int cmx;
    public int selected = -1;
    public Command cmdClose;
    public ChatTextField chatTField;
    public MyVector vItemCombine = new MyVector("vItemCombine");
    public TabClanIcon tabIcon = new TabClanIcon();
    /**
     * Read only by buildRows in TYPE_INFO mode, so they must be filled before show or setTabTop; a
     * missing text gives an empty second line.
     */
    public String[] infoRowNames = new String[0];
    public String[] infoRowTexts = new String[0];
    private int type;
    private final Scroll scroll = new Scroll();
    /**
     * rows, rows2 and rowData run in parallel and are rebuilt together; a rowData entry is a
     * Command, an Integer bag slot, or "" for no action.
     */
    private String[] rows = new String[0];
    private String[] rows2 = new String[0];
    private Object[] rowData = new Object[0];
    /**
     * The clan the clan tab's rows were built from; the tab is built anew when another arrives.
     */
    private Clan clanShown;

    public Panel() {
        // Routed to perform as CLOSE; its place and size are set in setTabTop.
        cmdClose = new Command("X", this, CLOSE, null);
    }

    /**
     * The main panel, at the bag.
     */
    public final void showMain() {
        // show rebuilds the rows, so type and tab must be set before it.
        type = TYPE_MAIN;
        currentTabIndex = TAB_BAG;
        show();
    }

    /**
     * Sets the mode only; the caller fills the info rows and then calls show, which builds them.
     */
    public final void setTypeInfomatioin() {
        type = TYPE_INFO;
        currentTabIndex = 0;
    }

    public final void show() {
        isShow = true;
        // A tap already pending is dropped, so it cannot take a row on the first update.
        GameCanvas.clearAllPointerEvent();
        setTabTop();
    }

    public final void hide() {
        isShow = false;
        // Hiding also closes the icon picker, so the next show starts without it.
        tabIcon.isShow = false;
        GameCanvas.clearKeyPressed();
        GameCanvas.clearAllPointerEvent();
    }

    /**
     * Back to the top of the tab, with the rows built anew.
     */
    public final void setTabTop() {
        // -1 highlights no row on touch screens; with keys row 0 starts selected, so fire takes it
        // at once.
        selected = GameCanvas.isTouch ? -1 : 0;
        X = 0;
        W = WIDTH_PANEL;
        H = GameCanvas.h;
        startTabPos = X + 2;
        xScroll = X + 2;
        // The list starts 34 pixels down (30 of tabs plus 4); with a screen 320 high, hScroll is
        // 320 - 34 - 4 = 282.
        yScroll = tabH() + 4;
        wScroll = W - 4;
        hScroll = H - yScroll - 4;
        // The close button sits in the tab strip, 22 wide, 2 pixels in from the panel's right
        // edge.
        cmdClose.x = X + W - 24;
        cmdClose.y = 2;
        cmdClose.w = 22;
        cmdClose.h = Paint.hTab;
        // Rows are built first because setStyle takes rows.length.
        buildRows();
        scroll.setStyle(rows.length, rowH(), xScroll, yScroll, wScroll, hScroll, true, 1);
    }

    /**
     * The tabs' captions take two lines.
     */
    private static int tabH() {
        return 30;
    }

    private static int rowH() {
        // Two lines per row: paint draws the second 13 pixels below the first.
        return mScreen.ITEM_HEIGHT + 10;
    }

    private int tabCount() {
        return type == TYPE_MAIN ? mResources.mainTab2.length : 1;
    }

    private void buildRows() {
        MyVector r = new MyVector("rows");
        MyVector r2 = new MyVector("rows2");
        MyVector d = new MyVector("rowData");
        // Read once; each tab below reads only its own fields of the player.
        Char c = Char.myCharz();
        if (type == TYPE_INFO) {
            for (int i = 0; i < infoRowNames.length; i++) {
                add(r, r2, d, infoRowNames[i], i < infoRowTexts.length ? infoRowTexts[i] : "", null);
            }
        } else if (currentTabIndex == TAB_TASK) {
            if (c.taskMaint != null) {
                // Without a task the tab has no rows.
                add(r, r2, d, "Quest " + c.taskMaint.taskId + "." + c.taskMaint.index, Xmap.getMapName(GameScr.getTaskMapId()), null);
            }
        } else if (currentTabIndex == TAB_BAG) {
            // A null bag gives no rows and empty slots are skipped, so row and slot indexes can
            // differ; the stored Integer keeps the slot for showItemMenu.
            for (int i = 0; c.arrItemBag != null && i < c.arrItemBag.length; i++) {
                Item it = c.arrItemBag[i];
                if (it != null && it.template != null) {
                    add(r, r2, d, it.template.name + " x" + it.quantity,
                            (TabAutoItem.has(it.template.id) ? "[AUTO] " : "") + (it.itemOption.length > 0 ? it.itemOption[0].getOptionString() : ""), new Integer(i));
                }
            }
        } else if (currentTabIndex == TAB_SKILL) {
            // Skill rows carry no data, so taking one does nothing in doRow.
            for (java.util.Enumeration e = Skills.skills.elements(); e.hasMoreElements();) {
                Skill s = (Skill) e.nextElement();
                add(r, r2, d, s.template.name, mResources.cooldown + " " + s.strTimeReplay() + "s", null);
            }
        } else if (currentTabIndex == TAB_CLAN) {
            // Kept so update can rebuild this tab when the player's clan object is replaced or
            // cleared.
            clanShown = c.clan;
            if (c.clan == null) {
                // Without a clan, one row whose command makes perform open the clan name input.
                add(r, r2, d, mResources.not_join_clan, mResources.input_clan_name_to_create,
                        new Command(mResources.clan_name, this, CLAN_NAME, null));
            } else {
                // The clan's row opens the icon picker through GameScr; member rows carry no
                // action.
                add(r, r2, d, c.clan.name, mResources.select_clan_icon, new Command(null, GameScr.gI(), GameScr.CLAN_ICON, null));
                for (int i = 0; i < c.clan.members.size(); i++) {
                    Member m = (Member) c.clan.members.elementAt(i);
                    add(r, r2, d, m.name, Member.getRole(m.role), null);
                }
            }
        } else {
            // Each function row carries a numbered command, handled by GameCanvas.instance or, for
            // 88837, 88839 and 100016, by this panel's perform.
            IActionListener gc = GameCanvas.instance;
            add(r, r2, d, mResources.REGISTOPROTECT, "", new Command(null, gc, 88836, null));
            add(r, r2, d, mResources.unlock, "", new Command(null, this, 88837, null));
            add(r, r2, d, mResources.cancelAccountProtection, "", new Command(null, this, 88839, null));
            add(r, r2, d, mResources.change_flag, "", new Command(null, gc, 100001, null));
            add(r, r2, d, mResources.change_zone, "", new Command(null, gc, 100005, null));
            add(r, r2, d, mResources.selectServer2, "", new Command(null, this, 100016, null));
            add(r, r2, d, mResources.change_account, "", new Command(null, gc, 8884, null));
            add(r, r2, d, "Đăng xuất", "", new Command(null, gc, 100006, null));
            add(r, r2, d, mResources.EXIT, "", new Command(null, gc, 8885, null));
        }
        // add appends to all three lists together, so the arrays always have equal length.
        rows = new String[r.size()];
        r.copyInto(rows);
        rows2 = new String[r2.size()];
        r2.copyInto(rows2);
        rowData = new Object[d.size()];
        d.copyInto(rowData);
    }

    private static void add(MyVector r, MyVector r2, MyVector d, String a, String b, Object data) {
        // Nulls become "", so paint never draws null and "" in rowData means no action.
        r.addElement(a == null ? "" : a);
        r2.addElement(b == null ? "" : b);
        d.addElement(data == null ? "" : data);
    }

    /**
     * Takes row i of the current tab.
     */
    private void doRow(int i) {
        // Skips -1 (nothing chosen yet on touch) and any index left past the end after a rebuild.
        if (i < 0 || i >= rows.length) {
            return;
        }
        Object data = rowData[i];
        // In the plain list the panel hides first, then passes the row index to Xmap.
        if (type == TYPE_INFO) {
            hide();
            Xmap.onPanelSelect(i);
        } else if (data instanceof Command) {
            ((Command) data).performAction();
        } else if (data instanceof Integer) {
            // The Integer is the bag slot recorded by buildRows.
            showItemMenu(((Integer) data).intValue());
        }
    }

    /**
     * The item's name and options, with Use and the auto-use toggle.
     */
    private void showItemMenu(int index) {
        // The slot is read again at tap time, not taken from the row's text.
        Item it = Char.myCharz().arrItemBag[index];
        String text = it.template.name + " x" + it.quantity;
        for (int i = 0; i < it.itemOption.length; i++) {
            text += "\n" + it.itemOption[i].getOptionString();
        }
        // The same Integer goes to both commands, so perform finds the slot again.
        Integer p = new Integer(index);
        // The middle caption shows whether TabAutoItem holds the template at this moment; the
        // right command sends 8882 to GameCanvas.
        GameCanvas.msgdlg.setInfo(text, new Command(mResources.USE, this, USE, p),
                new Command("Auto: " + (TabAutoItem.has(it.template.id) ? "TẮT" : "BẬT"), this, AUTO_USE, p),
                new Command(mResources.CLOSE, GameCanvas.instance, 8882, null));
        GameCanvas.msgdlg.show();
    }

    public final void autoUseBagItem(int index, Item item) {
        Service.gI().useItem((byte) 0, (byte) 1, (byte) index, (short) -1);
    }

    public final void perform(int idAction, Object p) {
        switch (idAction) {
            case USE:
            case AUTO_USE: {
                // The item dialog ends before the action runs.
                GameCanvas.endDlg();
                int index = ((Integer) p).intValue();
                Item it = Char.myCharz().arrItemBag[index];
                // The slot may have emptied since the dialog opened; then nothing happens.
                if (it == null) {
                    break;
                }
                if (idAction == USE) {
                    autoUseBagItem(index, it);
                } else {
                    TabAutoItem.toggleItem(it);
                }
                // Rebuilt so the [AUTO] mark follows the toggle at once.
                buildRows();
                break;
            }
            case CLAN_NAME:
                // The entered name goes to GameScr as CLAN_CREATE.
                new InputDlg().show(mResources.input_clan_name_to_create, new Command(mResources.OK, GameScr.gI(), GameScr.CLAN_CREATE, null), TField.INPUT_TYPE_ANY);
                break;
            case CLOSE:
                hide();
                break;
            case 88837:
            case 88839:
                // The id is passed on unchanged, so GameCanvas knows which of the two actions the
                // numeric password is for.
                new InputDlg().show(mResources.INPUT_PRIVATE_PASS, new Command(mResources.ACCEPT, GameCanvas.instance, idAction, null), TField.INPUT_TYPE_NUMERIC);
                break;
            case 100016:
                // Yes forwards 100016 to GameCanvas; no sends 8882.
                GameCanvas.startYesNoDlg(mResources.gm, new Command(mResources.YES, GameCanvas.instance, 100016, null),
                        new Command(mResources.NO, GameCanvas.instance, 8882, null));
                break;
        }
    }

    public final void update() {
        // Compared by identity; setTabTop also resets the selection and scroll.
        if (type == TYPE_MAIN && currentTabIndex == TAB_CLAN && clanShown != Char.myCharz().clan) {
            setTabTop();
        }
        // While the picker is shown it takes all pointer input.
        if (tabIcon.isShow) {
            updateTabIcon();
            return;
        }
        // Checked before the tab strip, since the button sits in the same row.
        if (cmdClose.isPointerPressInside()) {
            GameCanvas.clearAllPointerEvent();
            hide();
            return;
        }
        // 26 pixels are left for the close button. With W = 176 each of five tabs is 30 wide; a
        // tap at px 65 with X 0 gives (65 - 2) / 30 = 2, the skill tab.
        int tw = (W - 26) / tabCount();
        if (GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick && GameCanvas.isPointerHoldIn(X + 2, 0, tw * tabCount() - 1, tabH())) {
            setTab((GameCanvas.px - X - 2) / tw);
            GameCanvas.clearAllPointerEvent();
            return;
        }
        // A row number of zero or more is treated as a row taken.
        int row = scroll.update();
        if (row >= 0) {
            GameCanvas.clearAllPointerEvent();
            selected = row;
            doRow(row);
        }
    }

    private void setTab(int i) {
        // Out of range or the current tab is ignored, so left on the first tab does nothing and
        // the scroll is not reset.
        if (i >= 0 && i < tabCount() && i != currentTabIndex) {
            currentTabIndex = i;
            setTabTop();
        }
    }

    /**
     * The clan icon picker: it slides in and out (cmx towards cmtoX), and takes the row chosen.
     */
    private void updateTabIcon() {
        TabClanIcon t = tabIcon;
        // Halves the gap each frame: from 0 to 100 it goes 50, 75, 87, 93, 96, 98, 99, then snaps
        // to 100.
        t.cmx += (t.cmtoX - t.cmx) / 2;
        if (Res.abs(t.cmtoX - t.cmx) < 2) {
            t.cmx = t.cmtoX;
            // Reaching a target other than 0 means the slide-out ended, so the picker closes.
            if (t.cmtoX != 0) {
                t.isShow = false;
                return;
            }
        }
        // scrMain may not be built yet; then only keys move the choice.
        if (TabClanIcon.scrMain != null) {
            int row = TabClanIcon.scrMain.update();
            if (row >= 0) {
                t.select = row;
                GameCanvas.clearAllPointerEvent();
            }
        }
        // Up and down stop at the ends, 0 and nItem - 1, with no wrap.
        if (GameCanvas.keyPressed[2] && t.select > 0) {
            t.select--;
        } else if (GameCanvas.keyPressed[8] && t.select < t.nItem - 1) {
            t.select++;
        }
        mScreen.updateCmdBar(t.left, null, t.right);
    }

    public final void updateKey() {
        // Every key press is dropped while the picker shows.
        if (tabIcon.isShow) {
            GameCanvas.clearKeyPressed();
            return;
        }
        if (GameCanvas.keyPressed[13]) {
            hide();
        } else if (GameCanvas.keyPressed[2]) {
            // From -1, up and down both give row 0; with no rows, down gives min(-1, 0) = -1.
            selected = Math.max(0, selected - 1);
        } else if (GameCanvas.keyPressed[8]) {
            selected = Math.min(rows.length - 1, selected + 1);
        } else if (GameCanvas.keyPressed[4]) {
            setTab(currentTabIndex - 1);
        } else if (GameCanvas.keyPressed[6]) {
            setTab(currentTabIndex + 1);
        } else if (GameCanvas.keyPressed[5] || GameCanvas.keyPressed[12]) {
            // Cleared before doRow, so nothing doRow opens sees the same fire press.
            GameCanvas.clearKeyPressed();
            doRow(selected);
        }
        // Each key press is taken at most once.
        GameCanvas.clearKeyPressed();
    }

    public final void chatTFUpdateKey() {
    }

    public final void paint(mGraphics g) {
        // The bag rows are rebuilt every 25th tick so names and quantities follow the bag.
        if (type == TYPE_MAIN && currentTabIndex == TAB_BAG && GameCanvas.gameTick % 25 == 0) {
            buildRows();
        }
        Paint.paintFrame(g, X, 0, W, H);
        int n = tabCount();
        int tw = (W - 26) / n;
        for (int i = 0; i < n; i++) {
            // The plain list has a single tab captioned Xmap; each mainTab2 entry gives a two-line
            // caption.
            String[] cap = type == TYPE_MAIN ? mResources.mainTab2[i] : new String[]{"Xmap", ""};
            if (i == currentTabIndex) {
                g.setColor(0x8a5a18);
                g.fillRect(X + 2 + i * tw, 2, tw - 2, tabH() - 2);
            }
            mFont.tahoma_7_white.drawString(g, cap[0], X + 2 + i * tw + tw / 2, 4, 2);
            mFont.tahoma_7_white.drawString(g, cap[1], X + 2 + i * tw + tw / 2, 16, 2);
        }
        // Only the right slot; setTabTop already placed cmdClose away from (0, 0), so paintCmdBar
        // keeps its place.
        Paint.paintCmdBar(g, null, null, cmdClose);
        g.setClip(xScroll, yScroll, wScroll, hScroll);
        for (int i = 0; i < rows.length; i++) {
            // Rows move up by scroll.cmy and are clipped to the list area.
            int y = yScroll + i * rowH() - scroll.cmy;
            if (i == selected) {
                g.setColor(0x5a3a10);
                g.fillRect(xScroll, y, wScroll, rowH() - 2);
            }
            mFont.tahoma_7b_white.drawString(g, rows[i], xScroll + 4, y + 2, 0);
            mFont.tahoma_7_grey.drawString(g, rows2[i], xScroll + 4, y + 2 + 13, 0);
        }
        GameCanvas.resetTrans(g);
        if (tabIcon.isShow) {
            tabIcon.paint(g);
            GameCanvas.resetTrans(g);
        }
    }
}
