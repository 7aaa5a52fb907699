/*
 * Starts the headless client with no test server and checks the first screens: the server list
 * leads on to the login screen, typed keys edit the login fields, and an empty account is refused.
 * The last test runs the text field, record store and line-breaking helpers on their own.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import main.GameCanvas;
import main.GameMidlet;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Harness.startClient();
    }

    @Test
    public void startsOnTheServerListAndGoesOnToTheLoginScreen() throws Exception {
        assertEquals("Masuk", mResources.login);
        Harness.key(-5);
        Harness.waitFor("login screen", () -> GameCanvas.currentScreen == GameCanvas.loginScr);
        assertEquals("127.0.0.1", GameMidlet.IP);
        // 14445 is also the test server's default port.
        assertEquals(14445, GameMidlet.PORT);

        LoginScr l = GameCanvas.loginScr;
        l.tfUser.setText("");
        l.tfUser.isFocus = true;
        for (char ch : "goku".toCharArray()) {
            Harness.key(ch);
        }
        Harness.key(8);
        // Key code 8 takes off the last letter, so "goku" becomes "gok".
        assertEquals("gok", l.tfUser.getText());
        Harness.key(-2);
        Harness.waitFor("focus on the password", () -> l.tfPass.isFocus);
    }

    @Test
    public void loginWithAnEmptyAccountShowsTheError() throws Exception {
        GameCanvas.loginScr.switchToMe();
        GameCanvas.loginScr.tfUser.setText("");
        GameCanvas.loginScr.tfPass.setText("pw");
        // The same action that Harness.login fires after it types the fields.
        GameCanvas.instance.perform(9999, null);
        Thread.sleep(500);
        assertSame(GameCanvas.msgdlg, GameCanvas.currentDialog);
        assertTrue(GameCanvas.currentDialog.center.caption.equals(mResources.OK));
        assertTrue(!LoginScr.isContinueToLogin);
    }

    @Test
    public void theFieldsSettingsAndLineBreaksThatTheScreensRestOn() {
        TField tf = new TField();
        tf.isFocus = true;
        tf.setInputType(TField.INPUT_TYPE_NUMERIC);
        tf.setMaxTextLenght(6);
        for (char ch : "12a3456789".toCharArray()) {
            tf.keyPressed(ch);
        }
        // The numeric type drops the letter and the length stops at six, so "12a3456789" gives
        // "123456".
        assertEquals("123456", tf.getText());
        tf.cmdClear.performAction();
        assertEquals("12345", tf.getText());
        tf.isFocus = false;
        tf.keyPressed('9');
        assertEquals("12345", tf.getText());

        assertEquals(-1, Rms.loadRMSInt("never saved"));
        assertEquals(null, Rms.loadRMSString("never saved"));
        // 70000 does not fit in a short, so this round trip checks that a full int is kept.
        Rms.saveRMSInt("n", 70000);
        assertEquals(70000, Rms.loadRMSInt("n"));

        String[] lines = mFont.tahoma_7b_white.splitFontArray("one two three\nfour", mFont.tahoma_7b_white.getWidth("one two") + 2);
        // The width fits "one two" but not "one two three", and the newline breaks as well, so the
        // lines are "one two", "three" and "four".
        assertEquals(3, lines.length);
        assertEquals("one two", lines[0]);
        assertEquals("four", lines[2]);
    }
}
