/*
 * Starts the test server from stubs and the headless client for this class, then logs in through
 * the real screens. A first login must build the home map. After the server's drop event, a wrong
 * password must leave the client on the login screen.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;

public class LoginTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startClient();
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    @Test
    public void aNewAccountLogsInAndEntersTheHomeMap() throws Exception {
        Harness.loginToWorld("bulma");
        // 21 is the test server's home map, which it declares 20 tiles wide.
        assertEquals(21, TileMap.mapID);
        assertEquals("bulma", Char.myCharz().cName);
        assertEquals(20, TileMap.tmw);
        assertEquals(12, TileMap.tmh);
        assertEquals(20 * 12, TileMap.maps.length);
        // The test server's ground starts at y 216, which is row 9 of 24 px tiles, and it marks
        // tiles 1 and 2 as type 2, so row 8 stays empty.
        assertEquals(2, TileMap.tileTypeAt(5, 9) & 2);
        assertEquals(0, TileMap.tileTypeAt(5, 8));
        assertEquals(1, TileMap.vGO.size());
        Waypoint w = (Waypoint) TileMap.vGO.elementAt(0);
        assertEquals("Làng Aru", w.popup.says[0]);
        assertNotNull(GameScr.findMagicTree());
        assertNotNull(ItemTemplates.get((short) 193));
        assertTrue(Char.myCharz().isStanding());
    }

    @Test
    public void aWrongPasswordIsRefusedAndADropGoesBackToLogin() throws Exception {
        Harness.loginToWorld("vegeta");
        Harness.serverSays("drop");
        Harness.waitFor("the login screen and its word", () -> GameCanvas.currentScreen == GameCanvas.loginScr
                && GameCanvas.currentDialog == GameCanvas.msgdlg);
        // Closing the drop's dialog first keeps the next wait from passing on that dialog rather
        // than on the refusal.
        GameCanvas.endDlg();

        Harness.login("vegeta", "wrong");
        Harness.waitFor("the refusal", () -> GameCanvas.currentDialog == GameCanvas.msgdlg && !LoginScr.isContinueToLogin);
        assertSame(GameCanvas.loginScr, GameCanvas.currentScreen);
        assertFalse(Char.isLoadingMap);
    }
}
