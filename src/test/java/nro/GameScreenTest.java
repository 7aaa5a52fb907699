/*
 * Follows one journey through the maps, in name order: each test starts in the map where the one
 * before ended, and the character and camera positions carry over. 'l', 'j' and 'k' are keys that
 * move the character to the right gate, the left gate and the middle of the map; -4 walks right.
 * waitForMap waits until every loading and map-change flag is clear, then sleeps long enough for
 * the next jump. Server lines sent through Harness start item timers and task steps, and tests
 * check how the client reacts to them.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;

/** The steps follow one journey: home 21, Làng Aru 0, Đồi hoa cúc 1 and back, then by Capsule to 5. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameScreenTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startClient();
        Harness.loginToWorld("krillin");
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    static void waitForMap(int id) throws Exception {
        // All four flags must be clear; a map id alone can change before its loading has finished.
        Harness.waitFor("map " + id, () -> TileMap.mapID == id && !Char.isLoadingMap && !GameCanvas.isLoading && !Char.isChangingMap);
        Thread.sleep(1600); // Xmap.manual takes one jump per 1.5 s
    }

    @Test
    public void a_walkingRightIntoTheGateChangesTheMapAndTheCameraFollows() throws Exception {
        int x = Char.myCharz().cx;
        // The key stays held, so the character keeps walking right until the map changes; the key
        // is released only after that.
        Harness.key(-4);
        Harness.waitFor("a step right", () -> Char.myCharz().cx > x + 30);
        // The camera has scrolled as the character moved right.
        assertTrue(GameScr.cmx > 0);
        waitForMap(0);
        Harness.onDisplay(() -> GameCanvas.instance.keyReleased(-4));
        // Coming in from the left places the character at x 480, and map 0 has 2 objects in vGO.
        assertEquals(480, Char.myCharz().cx);
        assertEquals(2, TileMap.vGO.size());
    }

    @Test
    public void b_lTakesThePlayerThroughTheRightGateAndJBack() throws Exception {
        Harness.key('l');
        waitForMap(1);
        // Entering through the right gate puts the character 80 px from the new map's left edge;
        // going back with 'j' puts it 80 px from the right edge.
        assertEquals(80, Char.myCharz().cx);
        Harness.key('j');
        waitForMap(0);
        assertEquals(TileMap.pxw - 80, Char.myCharz().cx);
    }

    @Test
    public void c_kGoesToTheMiddleAndTappingTheDoorsLabelEntersIt() throws Exception {
        Harness.key('k');
        // Map 0's middle is x 480, where the door stands, which is vGO's first element.
        Harness.waitFor("the middle, in the door", () -> Char.myCharz().cx == 480);
        Waypoint door = (Waypoint) TileMap.vGO.elementAt(0);
        Harness.waitFor("the label in view", () -> door.popup.isPaint);
        // Turns the label's world position into a screen position by taking off the camera, then
        // taps its horizontal middle, 4 px below its top.
        Harness.tap(door.popup.cx - GameScr.cmx + door.popup.sayWidth / 2, door.popup.cy - GameScr.cmy + 4);
        waitForMap(21);
    }

    @Test
    public void d_anItemTimerCountsDownAndGoes() throws Exception {
        // A 2 s timer, with 4 s allowed for it to end.
        Harness.serverSays("itemtime 5001 2");
        Harness.waitFor("the timer", () -> ItemTime.isExistItem(5001));
        Harness.waitFor("its end", 4000, () -> !ItemTime.isExistItem(5001));
    }

    @Test
    public void e_theHintPointsAtTheNearestMob() throws Exception {
        Harness.key('l');
        waitForMap(0);
        Harness.key('l');
        waitForMap(1);
        Harness.serverSays("task 1 0");
        // The hint must point within 8 px of the mob at x 400; task step 1 moves it onto the gate
        // at x 940.
        Harness.waitFor("the hand on the mob at 400", () -> Hint.isPaint && Math.abs(Hint.x - 400) <= 8 && Hint.type == 1);
        Harness.serverSays("task 1 1");
        Harness.waitFor("the hand on the next map's gate", () -> Hint.isPaint && Math.abs(Hint.x - 940) <= 8);
    }

    @Test
    public void f_aCapsuleFliesToDaoKameWhichIsAMapKameMap() throws Exception {
        Item[] bag = Char.myCharz().arrItemBag;
        int slot = 0;
        while (bag[slot] == null || bag[slot].template.id != 193) {
            slot++;
        }
        GameCanvas.panel.autoUseBagItem(slot, bag[slot]);
        Harness.waitFor("the list of places", () -> GameCanvas.menu.showMenu);
        // tDelay is cleared so the keys below act at once.
        GameCanvas.menu.tDelay = 0;
        // Moves down at most 9 rows, 100 ms apart, and stops when the selected caption is the
        // target.
        for (int i = 0; i < 9 && !"Đảo Kamê".equals(selected()); i++) {
            Harness.key(-2);
            Thread.sleep(100);
        }
        Harness.key(-5);
        waitForMap(5);
        assertTrue(MapKame.active());
        assertEquals(99 * 24, TileMap.pxw);
    }

    static String selected() throws Exception {
        java.lang.reflect.Field f = Menu.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        // Reads the private menuItems list by reflection and returns the caption of the selected
        // row.
        return ((Command) ((MyVector) f.get(GameCanvas.menu)).elementAt(GameCanvas.menu.menuSelectedItem)).caption;
    }
}
