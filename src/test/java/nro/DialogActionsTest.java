/*
 * Fires, through the keys, taps and messages a player or server would cause, the actions that
 * GameCanvas.perform handles, and checks each by the line the server logs or the screen that
 * follows. The tests run in name order on one shared login and change its state as they go: a
 * renames the character, e changes the zone and kills the character, and f logs out. menuRow,
 * answer, dialogKey, alert and function drive the menu, input dialog, message dialog and the
 * panel's function tab. In message dialogs -6 accepts and -7 declines, as the logged replies show,
 * and -5 fires the center command.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;

/** Each action id of GameCanvas.perform, fired by the Command that the game makes for it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DialogActionsTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startClient();
        Harness.loginToWorld("tien");
        // 'l' leads to map 0, where NPC 5, the one openElder taps, stands.
        Harness.press('l');
        Harness.waitFor("Làng Aru", () -> TileMap.mapID == 0 && !GameCanvas.isLoading && !Char.isLoadingMap);
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /**
     * A short alias so the test bodies read alike.
     */
    static void serverLogged(String text) throws Exception {
        Harness.serverLogged(text);
    }

    /** Takes row i of the menu on show. */
    static void menuRow(int i) throws Exception {
        // Keys are sent only once the menu shows and its tDelay has run down to 0.
        Harness.waitFor("a menu", () -> GameCanvas.menu.showMenu && GameCanvas.menu.tDelay == 0);
        for (int k = 0; k < i; k++) {
            Harness.press(-2);
        }
        Harness.press(-5);
    }

    /** Types into the input dialog on show and fires its OK. */
    static void answer(String text) throws Exception {
        Harness.waitFor("an input dialog", () -> GameCanvas.currentDialog instanceof InputDlg);
        ((InputDlg) GameCanvas.currentDialog).tfInput.setText(text);
        Harness.press(-5);
    }

    static void dialogKey(int key) throws Exception {
        // Waits for the message dialog, then checks that the key closed it.
        Harness.waitFor("a dialog", () -> GameCanvas.currentDialog == GameCanvas.msgdlg);
        Harness.press(key);
        Harness.waitFor("the dialog to close", () -> GameCanvas.currentDialog == null);
    }

    static void openElder() throws Exception {
        Npc elder = GameScr.findNPCInMap((short) 5);
        Harness.waitFor("the elder's menu", () -> {
            // Converts the NPC's world position to the screen by taking off the camera (cmx, cmy),
            // aims 20 px above it, and taps again every 300 ms until the menu opens.
            Harness.tap(elder.cx - GameScr.cmx, elder.cy - GameScr.cmy - 20);
            Thread.sleep(300);
            return GameCanvas.menu.showMenu;
        });
    }

    @Test
    public void a_theNpcsMenusSubMenusGiftListTextBoxAndRename() throws Exception {
        openElder();
        // Row 3 and then its row 1 make the server log "menu 5/3/1": the NPC, then each row taken.
        menuRow(3);
        menuRow(1);
        serverLogged("menu 5/3/1");
        dialogKey(-5);
        openElder();
        menuRow(4);
        menuRow(0);
        serverLogged("menu id 101");
        openElder();
        menuRow(2);
        answer("NRO2026");
        serverLogged("text box 1: \"NRO2026\"");
        dialogKey(-5);
        openElder();
        menuRow(1);
        // An empty name is refused on the client: the input dialog is still open for a second try.
        answer("");
        assertTrue(GameCanvas.currentDialog instanceof InputDlg);
        answer("Tien2");
        serverLogged("change name tien -> \"Tien2\"");
        Harness.waitFor("the new name", () -> "Tien2".equals(Char.myCharz().cName));
        dialogKey(-5); // the stand-in's word that it is done
    }

    /**
     * Builds an NPC_MENU message by hand (short NPC id, UTF chat, byte count, one UTF per option)
     * and hands it to Controller, with no server involved. It reads the private menuItems list by
     * reflection, then hides the menu so that later input is not caught by it.
     */
    static Command[] npcMenu(int npc, String chat, String... options) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        DataOutputStream w = new DataOutputStream(os);
        w.writeShort(npc);
        w.writeUTF(chat);
        w.writeByte(options.length);
        for (String o : options) {
            w.writeUTF(o);
        }
        Controller.gI().onMessage(new Message(Controller.NPC_MENU, os.toByteArray()));
        java.lang.reflect.Field f = Menu.class.getDeclaredField("menuItems");
        f.setAccessible(true);
        MyVector v = (MyVector) f.get(GameCanvas.menu);
        GameCanvas.menu.showMenu = false;
        Command[] c = new Command[v.size()];
        v.copyInto(c);
        return c;
    }

    @Test
    public void b_whichActionEachNpcMenuOptionGets() throws Exception {
        // An option whose text has line breaks gets its own action, and p holds its lines split
        // apart, 3 in this case.
        Command[] c = npcMenu(5, "Chào", "Nói chuyện", "Hướng dẫn\nDi chuyển\nBản đồ");
        assertEquals(88817, c[0].idAction);
        assertEquals(88820, c[1].idAction);
        assertEquals(3, ((String[]) c[1].p).length);
        assertEquals(88822, npcMenu(5, "", "Về Trái Đất")[0].idAction);
    }

    @Test
    public void c_invitesAndRequestsFromTheServer() throws Exception {
        // Each server line opens a dialog; the logged reply shows whether the key accepted or
        // declined it.
        Harness.serverSays("friend Yamcha");
        dialogKey(-6);
        serverLogged("add friend Yamcha");
        Harness.serverSays("party Chaozu");
        dialogKey(-6);
        serverLogged("from Chaozu");
        Harness.serverSays("party Launch");
        dialogKey(-7);
        serverLogged("cancelled (Launch)");
        Harness.serverSays("partyreq Oolong");
        dialogKey(-6);
        serverLogged("party please Oolong");
        Harness.serverSays("trade Puar");
        dialogKey(-6);
        serverLogged("trading with Puar");
        Harness.serverSays("trade Lunch");
        dialogKey(-7);
        serverLogged("trade cancelled");
        Harness.serverSays("textbox Say something");
        answer("hi");
        serverLogged("text box 2: \"hi\"");
        dialogKey(-5);
    }

    /** Takes row i of the panel's function tab. */
    static void function(int i) throws Exception {
        // Hides the panel after the row is taken; functionRow leaves it as the action left it,
        // which f needs because those actions change the screen.
        functionRow(i);
        Harness.onDisplay(GameCanvas.panel::hide);
    }

    static void functionRow(int i) throws Exception {
        Harness.onDisplay(GameCanvas.panel::showMain);
        // Three presses of -4 move across the panel's tabs to the function tab, which the wait
        // below confirms.
        for (int k = 0; k < 3; k++) {
            Harness.press(-4);
        }
        Harness.waitFor("the function tab", () -> GameCanvas.panel.currentTabIndex == Panel.TAB_FUNCTION);
        Harness.waitFor("row " + i, () -> {
            Harness.press(GameCanvas.panel.selected < i ? -2 : -1);
            return GameCanvas.panel.selected == i;
        });
        Harness.press(-5);
    }

    static void alert(String text) throws Exception {
        Harness.waitFor(text, () -> GameCanvas.currentDialog == GameCanvas.msgdlg);
        // Closes the alert directly, so no key is sent to whatever comes after it.
        GameCanvas.endDlg();
    }

    @Test
    public void d_accountProtectionWithItsCodeChecks() throws Exception {
        function(0);
        // A code that is too short, or that has a letter in it, is refused with a local alert
        // before anything is sent; only "123456" reaches the server.
        answer("123");
        alert(mResources.ALERT_PRIVATE_PASS_1);
        function(0);
        answer("12a456");
        alert(mResources.ALERT_PRIVATE_PASS_2);
        function(0);
        answer("123456");
        serverLogged("account protection activated");
        alert("activated");
        function(1);
        answer("123456");
        serverLogged("account unlock ok");
        alert("unlocked");
        function(2);
        answer("123456");
        // Clearing protection asks for confirmation, and -6 gives it.
        dialogKey(-6);
        serverLogged("account protection clear ok");
        alert("cleared");
    }

    @Test
    public void e_flagZoneAndTheDeadPlayersZoneRefusal() throws Exception {
        function(3);
        // Row 2 of the flag menu sets flag 2, and row 1 of the zone menu moves to zone 1.
        menuRow(2);
        serverLogged("flag set to 2");
        function(4);
        menuRow(1);
        Harness.waitFor("zone 1", () -> TileMap.zoneID == 1 && !GameCanvas.isLoading);
        Harness.serverSays("kill");
        // statusMe 14 is the dead state, and the zone row is then refused with
        // can_not_do_when_die.
        Harness.waitFor("death", () -> Char.myCharz().statusMe == 14);
        function(4);
        alert(mResources.can_not_do_when_die);
    }

    @Test
    public void f_theLoginScreensActions() throws Exception {
        functionRow(6); // 8884: to the login screen, with the panel closed
        assertSame(GameCanvas.loginScr, GameCanvas.currentScreen);
        assertFalse(GameCanvas.panel.isShow);
        GameCanvas.loginScr.left.performAction(); // 101025: the server list
        assertSame(GameCanvas.serverScreen, GameCanvas.currentScreen);
        GameCanvas.serverScreen.select(0);
        GameCanvas.loginScr.right.performAction(); // 100002: a new account
        assertEquals("", GameCanvas.loginScr.tfUser.getText());
        assertFalse(GameCanvas.alWasInGame);

        Harness.type(GameCanvas.loginScr.tfUser, "tien");
        Harness.type(GameCanvas.loginScr.tfPass, "nope");
        GameCanvas.loginScr.center.performAction(); // 9999
        Harness.waitFor("the refusal", () -> GameCanvas.currentDialog == GameCanvas.msgdlg);
        Harness.press(-5); // 101026: its OK ends the session
        Harness.waitFor("the session's end", () -> !Session_ME.GI2().isConnected() && GameCanvas.currentDialog == null);

        // Port 1 makes the connection fail; the real port is set back before the retry, so only
        // this attempt fails.
        main.GameMidlet.PORT = 1;
        Harness.type(GameCanvas.loginScr.tfPass, "secret");
        GameCanvas.loginScr.doLogin();
        Harness.waitFor("the connection's failure", () -> GameCanvas.currentDialog == GameCanvas.msgdlg && !LoginScr.isContinueToLogin);
        main.GameMidlet.PORT = Harness.port;
        Thread.sleep(100); // Session_ME takes no second connect within 50 ms
        Harness.press(-6); // 888393: try again
        Harness.waitFor("the game", () -> GameCanvas.currentScreen == GameScr.instance && !Char.isLoadingMap);

        function(5); // 100016: change server, then log in there again
        dialogKey(-6);
        // Changing server logs in again, and the server logs the old session going offline.
        serverLogged("login ok, character 1001 in map 0 zone 1\n[tien] offline\n");
        Harness.waitFor("the game", () -> GameCanvas.currentScreen == GameScr.instance && !Char.isLoadingMap && Session_ME.GI2().isConnected());
        function(7); // 100006: log out
        Harness.waitFor("the login screen, disconnected", () -> GameCanvas.currentScreen == GameCanvas.loginScr && !Session_ME.GI2().isConnected());
    }
}
