/*
 * Logs in once as piccolo against the test server and drives the magic tree and the clan panel
 * through taps and keys. The tests run in name order because each builds on the one before: a
 * harvests the tree's three peas, b finds the tree empty and the bag still at three, c makes a
 * clan and sets its icon to 4, and e expects that icon unchanged.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import main.GameCanvas;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TreeAndClanTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startClient();
        Harness.loginToWorld("piccolo");
    }

    @AfterClass
    public static void stop() throws Exception {
        Harness.stopServer();
    }

    /**
     * Sums every bag slot of template 13, the test server's pea, so the count holds however the
     * peas are stacked.
     */
    static int peasInBag() {
        int n = 0;
        for (Item it : Char.myCharz().arrItemBag) {
            if (it != null && it.template.id == 13) {
                n += it.quantity;
            }
        }
        return n;
    }

    @Test
    public void a_tappingTheTreesCountdownHarvestsItsPeasIntoTheBag() throws Exception {
        MagicTree tree = GameScr.findMagicTree();
        // A new tree on the test server starts with 3 of 5 peas and its next pea 30 s away.
        Harness.waitFor("the tree's peas", () -> tree.currPeas == 3 && tree.maxPeas == 5);
        int s = tree.seconds;
        Thread.sleep(2100);
        // After 2.1 s, the countdown the client shows has dropped by at least one second.
        assertTrue(tree.seconds <= s - 1);
        PopUp label = null;
        // Finds the popup whose command goes to the tree; where several match, the last one wins.
        for (Object o : PopUp.vPopups) {
            PopUp p = (PopUp) o;
            if (p.command != null && p.command.actionListener == tree) {
                label = p;
            }
        }
        assertEquals("3/5", label.says[0]);
        // World points become screen points by taking off the camera's cmx and cmy. The tap lands
        // half the label's width in and 4 px down.
        Harness.tap(label.cx - GameScr.cmx + label.sayWidth / 2, label.cy - GameScr.cmy + 4);
        Harness.waitFor("the peas popping", () -> tree.isPeasEffect || tree.currPeas == 0);
        // The server moves all three peas into the bag and sets the tree to 0, so this wait ends
        // only once the animation has ended too.
        Harness.waitFor("the bag's peas", () -> peasInBag() == 3 && tree.currPeas == 0 && !tree.isPeasEffect);
    }

    @Test
    public void b_harvestingAnEmptyTreeFromItsMenuGivesNothing() throws Exception {
        MagicTree tree = GameScr.findMagicTree();
        Harness.tap(tree.cx - GameScr.cmx, tree.cy - GameScr.cmy - 20);
        Harness.waitFor("the tree's menu", () -> GameCanvas.menu.showMenu && GameCanvas.menu.tDelay == 0);
        Harness.key(-5);
        Thread.sleep(1000);
        // The menu's first entry is the harvest. With 0 peas the server only answers with a
        // message, and the next pea is 30 s after the harvest, so neither count changes.
        assertEquals(3, peasInBag());
        assertEquals(0, tree.currPeas);
    }

    /** Opens the panel's clan tab and takes its first row. */
    static void clanRow() throws Exception {
        Harness.onDisplay(GameCanvas.panel::showMain);
        Harness.press(-4);
        Harness.press(-4);
        // Two presses of key -4 from the main panel reach the clan tab; the wait checks this.
        Harness.waitFor("the clan tab", () -> GameCanvas.panel.currentTabIndex == Panel.TAB_CLAN);
        firstRow();
    }

    /** Takes the first row of the tab shown. */
    static void firstRow() throws Exception {
        Harness.waitFor("row 0", () -> {
            // Each press waits for a frame. The wait's 15 s bound ends the loop if row 0 never
            // comes.
            Harness.press(-2);
            return GameCanvas.panel.selected == 0;
        });
        Harness.key(-5);
    }

    static void pickIcon(int row) throws Exception {
        TabClanIcon tab = GameCanvas.panel.tabIcon;
        Harness.waitFor("the icons", () -> tab.isShow && tab.cmx == 0);
        while (tab.select < row) {
            Harness.press(-2);
        }
        Harness.key(-6);
        Harness.waitFor("the picker to go", () -> !tab.isShow);
    }

    @Test
    public void c_aClanIsCreatedWithTheChosenIconAndItsIconChanged() throws Exception {
        clanRow();
        Harness.waitFor("the name box", () -> GameCanvas.currentDialog instanceof InputDlg);
        Harness.key(-5);
        // A blank name is refused, and that dialog is closed before the next try.
        Harness.waitFor("the blank-name error", () -> GameCanvas.currentDialog == GameCanvas.msgdlg);
        GameCanvas.endDlg();

        clanRow();
        Harness.waitFor("the name box", () -> GameCanvas.currentDialog instanceof InputDlg);
        for (char ch : "Namek".toCharArray()) {
            Harness.key(ch);
        }
        Harness.key(-5);
        TabClanIcon tab = GameCanvas.panel.tabIcon;
        Harness.waitFor("the icons", () -> tab.isShow && tab.cmx == 0);
        List<String> drawn = new ArrayList<>();
        mGraphics g = new mGraphics();
        // A Graphics that records only the strings drawn, so the costs shown on the picker can be
        // read.
        g.graphics = new Graphics() { // keeps the texts drawn
            public void drawString(String s, int x, int y, int anchor) { drawn.add(s); }
            public void setClip(int x, int y, int w, int h) { }
            public void setColor(int rgb) { }
            public void setFont(Font font) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void drawRect(int x, int y, int w, int h) { }
        };
        Harness.onDisplay(() -> tab.paint(g));
        // The server's icons 1 and 2 cost 10000 xu and 10 luong. The drawn list serves as the
        // failure message.
        assertTrue(drawn.toString(), drawn.contains("10000 " + mResources.XU) && drawn.contains("10 " + mResources.LUONG));
        pickIcon(2);
        Harness.waitFor("the clan", () -> Char.myCharz().clan != null);
        assertEquals("Namek", Char.myCharz().clan.name);
        // On creation, the server makes the creator leader (role 0) and keeps the icon chosen.
        assertEquals(2, Char.myCharz().clan.imgID);
        assertEquals(mResources.clan_leader, Member.getRole(((Member) Char.myCharz().clan.members.elementAt(0)).role));

        firstRow(); // the open tab shows the new clan: its row changes the icon
        pickIcon(4);
        Harness.waitFor("the new icon", () -> Char.myCharz().clan.imgID == 4);
        assertEquals("Namek", Char.myCharz().clan.name);
    }

    @Test
    public void d_theRolesOfClanMembers() {
        assertSame(mResources.clan_coleader, Member.getRole(1));
        assertSame(mResources.member, Member.getRole(2));
        assertEquals("", Member.getRole(7));
    }

    @Test
    public void e_choosingNoIconSendsNothing() throws Exception {
        GameCanvas.panel.tabIcon.select = -1;
        GameCanvas.panel.tabIcon.perform(1, null);
        Thread.sleep(500);
        // Icon 4 is left over from test c; a select of -1 leaves it unchanged and opens no dialog.
        assertEquals(4, Char.myCharz().clan.imgID);
        assertNotNull(TabClanIcon.scrMain);
        assertNull(GameCanvas.currentDialog);
    }
}
