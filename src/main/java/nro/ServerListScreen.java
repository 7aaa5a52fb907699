/*
 * The list of servers to play on. Its entries come from the "serverlist" setting, entries of
 * name:host:port separated by commas, which defaults to this machine. Choosing one sets
 * GameMidlet.IP and PORT and goes on to the login screen. With isLoginPending set it takes server
 * ipSelect and logs in again by itself.
 */
package nro;

import main.GameCanvas;
import main.GameMidlet;

public final class ServerListScreen extends mScreen implements IActionListener {

    public static final String DEFAULT_SERVERS = "Local:127.0.0.1:14445";

    /**
     * -1 while connecting, 0 when not connected, 2 when connected.
     */
    public static int testConnect;
    public static boolean isLoginPending;
    public static boolean isAutoConect;
    public static boolean loadScreen;
    public static boolean bigOk;
    public static int waitToLogin;
    public static int ipSelect;

    private String[] names = new String[0];
    private String[] hosts;
    private int[] ports;
    private int rowY;

    public ServerListScreen() {
        center = new Command(mResources.SELECT, this, 1, null);
        // The constructor already reads the list, so the screen has rows before it is first shown.
        init();
    }

    public final void init() {
        String s = Rms.loadRMSString("serverlist");
        if (s == null || s.length() == 0) {
            s = DEFAULT_SERVERS;
        }
        MyVector v = new MyVector("servers");
        int start = 0;
        // The loop runs to i == s.length() so the last entry, which has no trailing comma, is also
        // cut out.
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == ',') {
                String e = s.substring(start, i).trim();
                int a = e.indexOf(':');
                int b = e.lastIndexOf(':');
                if (a > 0 && b > a) {
                    v.addElement(e);
                }
                start = i + 1;
            }
        }
        names = new String[v.size()];
        hosts = new String[v.size()];
        ports = new int[v.size()];
        for (int i = 0; i < names.length; i++) {
            String e = (String) v.elementAt(i);
            int a = e.indexOf(':');
            int b = e.lastIndexOf(':');
            names[i] = e.substring(0, a);
            hosts[i] = e.substring(a + 1, b);
            ports[i] = Integer.parseInt(e.substring(b + 1));
        }
        int saved = Rms.loadRMSInt("svselect");
        // A missing choice (-1) or one past a shorter list falls back to the first server.
        ipSelect = saved >= 0 && saved < names.length ? saved : 0;
        loadScreen = true;
    }

    public final void switchToMe2() {
        // Reads the setting again, so an edited list shows when the screen returns.
        init();
        switchToMe();
    }

    /**
     * Takes server i: sets the address and shows the login screen.
     */
    public final void select(int i) {
        // An index outside the list does nothing, which also covers an empty list.
        if (i < 0 || i >= names.length) {
            return;
        }
        ipSelect = i;
        // Saved so the next init highlights the same server.
        Rms.saveRMSInt("svselect", i);
        GameMidlet.IP = hosts[i];
        GameMidlet.PORT = ports[i];
        GameCanvas.loginScr.switchToMe();
    }

    public final void perform(int idAction, Object p) {
        // The screen has one command, so any action takes the highlighted server.
        select(ipSelect);
    }

    public final void update() {
        if (isLoginPending) {
            isLoginPending = false;
            // With an empty list select returns at once, yet doLogin still runs with whatever
            // address GameMidlet already holds.
            select(ipSelect < names.length ? ipSelect : 0);
            GameCanvas.loginScr.doLogin();
        }
    }

    public final void updateKey() {
        if (names.length > 0) {
            if (GameCanvas.keyPressed[2]) {
                // Adding names.length before the modulus keeps the result from going negative:
                // with 3 servers, up from 0 gives (0 + 3 - 1) % 3 = 2.
                ipSelect = (ipSelect + names.length - 1) % names.length;
            } else if (GameCanvas.keyPressed[8]) {
                ipSelect = (ipSelect + 1) % names.length;
            } else if (GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick
                    && GameCanvas.isPointerHoldIn(20, rowY, GameCanvas.w - 40, names.length * ITEM_HEIGHT - 1)) {
                // The release is cleared here, so it counts only as this row choice.
                GameCanvas.clearAllPointerEvent();
                // The hit box ends one pixel short of names.length rows, so the computed row is
                // always below names.length.
                select((GameCanvas.py - rowY) / ITEM_HEIGHT);
                return;
            }
        }
        // Keys the list does not use go to the base screen.
        super.updateKey();
    }

    public final void paint(mGraphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, GameCanvas.w, GameCanvas.h);
        mFont.tahoma_8b.drawString(g, mResources.selectServer2, GameCanvas.hw, 20, 2);
        // rowY is set while painting, so the tap test in updateKey uses the last painted value and
        // is 0 before the first paint.
        rowY = 50;
        for (int i = 0; i < names.length; i++) {
            int y = rowY + i * ITEM_HEIGHT;
            Paint.paintFrame(g, 20, y, GameCanvas.w - 40, ITEM_HEIGHT - 2);
            if (i == ipSelect) {
                g.setColor(0x8a5a18);
                // The highlight sits one pixel inside the frame on each side.
                g.fillRect(21, y + 1, GameCanvas.w - 42, ITEM_HEIGHT - 4);
            }
            mFont.tahoma_7b_white.drawString(g, names[i] + "  " + hosts[i] + ":" + ports[i], GameCanvas.hw, y + (ITEM_HEIGHT - 14) / 2, 2);
        }
        // The line shows only while testConnect is -1.
        if (testConnect == -1) {
            mFont.tahoma_7_yellow.drawString(g, mResources.CONNECTING + "...", GameCanvas.hw, GameCanvas.h - mScreen.cmdH - 20, 2);
        }
        super.paint(g);
    }
}
