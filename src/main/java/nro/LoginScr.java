/*
 * The login screen: account and password. Up and down move between the fields; the login command
 * connects and logs in, and the server creates the account at its first login.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class LoginScr extends mScreen {

    public static boolean isContinueToLogin;
    public static Image imgTitle;
    /**
     * Seconds shown in the loading overlay while the server makes the login wait.
     */
    public static int timeLogin;

    public TField tfUser, tfPass;

    public LoginScr() {
        tfUser = new TField();
        tfUser.name = mResources.account;
        tfPass = new TField();
        tfPass.name = mResources.password;
        tfPass.setInputType(TField.INPUT_TYPE_PASSWORD);
        String user = Rms.loadRMSString("acc");
        if (user != null) {
            tfUser.setText(user);
        }
        tfUser.isFocus = true;
        left = new Command(mResources.selectServer2, GameCanvas.instance, 101025, null);
        center = new Command(mResources.login, GameCanvas.instance, 9999, null);
        right = new Command(mResources.register, GameCanvas.instance, 100002, null);
    }

    /**
     * Shows the login screen with empty fields, for a new account.
     */
    public static void backToRegister() {
        GameCanvas.loginScr.tfUser.setText("");
        GameCanvas.loginScr.tfPass.setText("");
        GameCanvas.loginScr.focus(GameCanvas.loginScr.tfUser);
        GameCanvas.loginScr.switchToMe();
    }

    private void focus(TField tf) {
        tfUser.isFocus = tf == tfUser;
        tfPass.isFocus = tf == tfPass;
    }

    /**
     * Closes the dialog on show, checks the fields, then logs in: the request waits in the
     * session's queue while it connects.
     */
    public final void doLogin() {
        GameCanvas.endDlg();
        String user = tfUser.getText().trim();
        String pass = tfPass.getText();
        if (user.length() == 0) {
            GameCanvas.startOKDlg(mResources.userBlank);
            return;
        }
        if (pass.length() == 0) {
            GameCanvas.startOKDlg(mResources.passwordBlank);
            return;
        }
        Rms.saveRMSString("acc", user);
        isContinueToLogin = true;
        GameCanvas.connect();
        Service.gI().login(user, pass);
    }

    public final void keyPress(int keyCode) {
        tfUser.keyPressed(keyCode);
        tfPass.keyPressed(keyCode);
    }

    public final void update() {
        tfUser.update();
        tfPass.update();
        if (tfUser.isPointerIn()) {
            focus(tfUser);
        } else if (tfPass.isPointerIn()) {
            focus(tfPass);
        }
    }

    public final void updateKey() {
        if (GameCanvas.keyPressed[2] || GameCanvas.keyPressed[8]) {
            focus(tfUser.isFocus ? tfPass : tfUser);
            GameCanvas.clearKeyPressed();
            return;
        }
        super.updateKey();
    }

    public final void paint(mGraphics g) {
        g.setColor(0x102030);
        g.fillRect(0, 0, GameCanvas.w, GameCanvas.h);
        g.drawImage(imgTitle, GameCanvas.hw, 10, StaticObj.TOP_LEFT);
        mFont.tahoma_8b.drawString(g, mResources.login, GameCanvas.hw, 14, 2);
        int w = Math.min(GameCanvas.w - 40, 220);
        int x = (GameCanvas.w - w) / 2;
        int y = Math.max(40, GameCanvas.h / 2 - ITEM_HEIGHT - 20);
        layoutField(tfUser, x, y, w);
        layoutField(tfPass, x, y + ITEM_HEIGHT + 18, w);
        mFont.tahoma_7_white.drawString(g, mResources.account, x, tfUser.y - 13, 0);
        mFont.tahoma_7_white.drawString(g, mResources.password, x, tfPass.y - 13, 0);
        tfUser.paint(g);
        tfPass.paint(g);
        super.paint(g);
    }

    private void layoutField(TField tf, int x, int y, int w) {
        tf.x = x;
        tf.y = y;
        tf.width = w;
        tf.height = ITEM_HEIGHT;
    }
}
