/*
 * Drives a live server and client through Harness to test the rows of the AUTO menu: row 0 for
 * Xmap travel, row 2 for idle mode and row 3 for automatic relogin, as well as auto-use from the
 * bag. The tests run in name order and share one login, so each starts where the one before left
 * the character (map, bag, saved settings). autoMenu taps the AUTO button and takes a row, and
 * panelRow moves the panel's choice to a row and takes it. Each wait polls a condition on the
 * game's static state, and the sleeps give timed steps room to finish.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;

/** The features behind the AUTO button, reached as the player reaches them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AutoMenuTest {

    /**
     * One server, one client and one login serve all five tests.
     */
    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startClient();
        Harness.loginToWorld("gohan");
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /** Taps the AUTO button and takes row `row` of its menu. */
    static void autoMenu(int row) throws Exception {
        // Waits until no panel, menu or dialog is open, so the tap reaches the AUTO button and not
        // something on top of it.
        Harness.waitFor("no panel or menu", () -> !GameCanvas.panel.isShow && !GameCanvas.menu.showMenu && GameCanvas.currentDialog == null);
        // Taps again every 300 ms until the menu shows, then also waits for its tDelay to reach 0
        // before any key is sent.
        Harness.waitFor("the menu", () -> {
            if (!GameCanvas.menu.showMenu) {
                Harness.tap(GameScr.autoBtnX() + 5, GameScr.autoBtnY() + 5);
                Thread.sleep(300);
            }
            return GameCanvas.menu.showMenu && GameCanvas.menu.tDelay == 0;
        });
        // press(-2) moves one row down (panelRow uses -2 for down and -1 for up), and key(-5)
        // takes the row.
        for (int i = 0; i < row; i++) {
            Harness.press(-2);
        }
        Harness.key(-5);
        Harness.waitFor("the menu to close", () -> !GameCanvas.menu.showMenu);
    }

    /** Moves the choice of Xmap's panel to `row` and takes it. */
    static void panelRow(int row) throws Exception {
        Harness.waitFor("the panel", () -> GameCanvas.panel.isShow);
        Harness.waitFor("row " + row, () -> {
            // One key per poll: down while the choice is above row, up while it is below, until
            // they are equal.
            Harness.press(GameCanvas.panel.selected < row ? -2 : -1);
            return GameCanvas.panel.selected == row;
        });
        // The mode is saved before firing so the wait ends only once the panel has acted on the
        // row; for example, taking a planet turns mode 2 on, which lists its maps.
        int mode = Xmap.panelMode;
        Harness.key(-5);
        Harness.waitFor("the row taken", () -> Xmap.panelMode != mode);
    }

    @Test
    public void a_xmapGoesFromDoiHoaCucThroughTwoGatesAndAnNpcMenuToMap25() throws Exception {
        Harness.key('l');
        Harness.waitFor("map 0", () -> TileMap.mapID == 0 && !GameCanvas.isLoading);
        // Waits out the 1.5 s that Xmap.manual needs between jumps before the second 'l'.
        Thread.sleep(1600);
        Harness.key('l');
        Harness.waitFor("map 1", () -> TileMap.mapID == 1 && !GameCanvas.isLoading);

        autoMenu(0);
        panelRow(2); // Namek
        Harness.waitFor("the maps of Namek", () -> Xmap.panelMode == 2);
        // The maps of a planet are listed with the target last, so the last row starts the trip.
        panelRow(GameCanvas.panel.infoRowNames.length - 1); // 25, the last
        assertTrue(Xmap.running);
        // Xmap clears running on its own on arrival; 30 s leaves time for several map changes.
        Harness.waitFor("map 25", 30000, () -> TileMap.mapID == 25 && !Xmap.running);
    }

    @Test
    public void b_cancellingXmapStopsIt() throws Exception {
        autoMenu(0);
        panelRow(1); // Trái Đất
        Harness.waitFor("the maps of Trái Đất", () -> Xmap.panelMode == 2);
        panelRow(2); // Làng Aru, far away
        assertTrue(Xmap.running);
        autoMenu(0);
        panelRow(0); // Hủy Xmap
        assertFalse(Xmap.running);
        Thread.sleep(1500); // a step already under way (standing in a gate) may still end in the next map
        Harness.waitFor("no map loading", () -> !GameCanvas.isLoading && !Char.isChangingMap);
        // After everything has settled, the map must stay the same for 3 s, which shows that no
        // step of the cancelled trip is still running.
        int map = TileMap.mapID;
        Thread.sleep(3000);
        assertEquals(map, TileMap.mapID);
    }

    @Test
    public void c_autoUseFromTheBagUsesTheItemAgainUntilItRunsOut() throws Exception {
        // The server's setup must put item 381 in the bag, or the search runs past the end of the
        // array.
        Item[] bag = Char.myCharz().arrItemBag;
        int slot = 0;
        while (bag[slot] == null || bag[slot].template.id != 381) {
            slot++;
        }
        // A stock of 2 means auto-use has one more use to make after the first, and then runs out.
        assertEquals(2, bag[slot].quantity);
        Harness.onDisplay(GameCanvas.panel::showMain);
        final int s = slot;
        // Moves down to the slot, so the panel's choice must start above it.
        Harness.waitFor("the bag's row", () -> {
            Harness.press(-2);
            return GameCanvas.panel.selected == s;
        });
        Harness.key(-5);
        Harness.waitFor("the item's menu", () -> GameCanvas.currentDialog == GameCanvas.msgdlg);
        assertTrue(GameCanvas.msgdlg.center.caption.startsWith("Auto"));
        Harness.key(-5);
        // Here each item's effect timer id is 5000 plus the item id: 5381 for 381, 5383 for 383
        // and 6150 for 1150.
        Harness.waitFor("its effect", () -> ItemTime.isExistItem(5381));
        // The auto-use choice is saved under "autoItemSel" as item ids joined by commas, as in
        // "382,383" below.
        assertEquals("381", Rms.loadRMSString("autoItemSel"));
        TabAutoItem.load();
        assertTrue(TabAutoItem.has(381) && TabAutoItem.isAuto);
        Harness.onDisplay(GameCanvas.panel::hide);
        // When the stock runs out, auto-use switches itself off, and no item 381 may remain in the
        // bag.
        Harness.waitFor("the second use and the end of the stock", 30000, () -> !TabAutoItem.isAuto);
        for (Item it : Char.myCharz().arrItemBag) {
            assertTrue(it == null || it.template.id != 381);
        }

        int strong = 0;
        while (bag[strong] == null || bag[strong].template.id != 1150) {
            strong++;
        }
        // Called directly and not through the panel; the server refuses the use because of the
        // power limit it logs, so no timer starts.
        GameCanvas.panel.autoUseBagItem(strong, bag[strong]);
        Harness.serverLogged("= 1150");
        Harness.serverLogged("use refused: power 2000 < 1000000000");
        assertFalse(ItemTime.isExistItem(6150));

        // Two items sent in one pass each learn their own effect: when the first one's ends, only
        // the first is used again.
        Rms.saveRMSString("autoItemSel", "382,383");
        // With "autoItemOn" at 1, load turns auto-use on for the two saved ids.
        Rms.saveRMSInt("autoItemOn", 1);
        Harness.onDisplay(TabAutoItem::load);
        Harness.serverLogged("= 383 ");
        Thread.sleep(4500);
        Harness.serverSays("itemtime 5383 30");
        Harness.serverSays("itemtime 5382 1");
        // A split into 3 parts means "= 382 " appears twice with text after it: the first use,
        // then the re-use after its 1 s effect ends.
        Harness.waitFor("the first item used again", () -> Harness.serverLog().split("= 382 ").length == 3);
        Thread.sleep(500);
        // Two parts means item 383 was used only once, because its 30 s effect is still running.
        assertEquals(2, Harness.serverLog().split("= 383 ").length);
        Harness.onDisplay(() -> TabAutoItem.isAuto = false);
    }

    @Test
    public void d_idleModeShowsTheSummaryAfterFiveSecondsAndAPressReturns() throws Exception {
        autoMenu(2);
        assertTrue(GameCanvas.isTreo);
        // Idle mode is on, but the summary is not shown until about five seconds pass, so 7 s is
        // allowed for it.
        assertFalse(GameCanvas.treoIdle());
        Harness.waitFor("the summary", 7000, GameCanvas::treoIdle);
        // Paints one frame into an off-screen image and reads its bottom-left pixel, which must
        // have black RGB with alpha masked off.
        javax.microedition.lcdui.Image img = javax.microedition.lcdui.Image.createImage(GameCanvas.w, GameCanvas.h);
        GameCanvas.instance.paint(img.getGraphics());
        int[] px = new int[1];
        img.getRGB(px, 0, 1, 0, GameCanvas.h - 1, 1, 1);
        assertEquals(0, px[0] & 0xffffff);
        // Any key leaves the summary at once, and taking row 2 again turns idle mode off.
        Harness.key('x');
        assertFalse(GameCanvas.treoIdle());
        autoMenu(2);
        assertFalse(GameCanvas.isTreo);
    }

    @Test
    public void e_withAutomaticReloginTheGameComesBackAfterTheServerRestarts() throws Exception {
        autoMenu(3);
        assertTrue(GameScr.autoLogin);
        // The choice is saved as 1 under "autoLogin" so that it lasts beyond this session.
        assertEquals(1, Rms.loadRMSInt("autoLogin"));
        // Stopping the server drops the connection, and the client goes to the login screen; after
        // the restart it logs in by itself, back into map 21, with no dialog left open.
        Harness.stopServer();
        Harness.waitFor("the login screen", () -> GameCanvas.currentScreen == GameCanvas.loginScr);
        Harness.startServer();
        Harness.waitFor("the game again", 20000, () -> GameCanvas.currentScreen == GameScr.instance && TileMap.mapID == 21 && !Char.isLoadingMap);
        assertNull(GameCanvas.currentDialog);
    }
}
