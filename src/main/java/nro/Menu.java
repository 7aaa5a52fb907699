/*
 * A list of commands to choose from. Up and down move the choice, fire or the left soft key takes
 * it, the right soft key closes the list; a tap takes the row tapped and a tap outside closes it.
 * menuSelectedItem keeps the row taken, for the command that it fires.
 */
package nro;

import main.GameCanvas;

public final class Menu {

    public boolean showMenu;
    public int menuSelectedItem;
    /**
     * Frames during which a new menu takes no input, so the tap that opened it does not choose.
     */
    public int tDelay;
    private MyVector menuItems = new MyVector("menuItems");
    private int x, y, w, rowH;

    public final void startAt(MyVector items) {
        if (items == null || items.size() == 0) {
            return;
        }
        menuItems = items;
        menuSelectedItem = 0;
        tDelay = 5;
        showMenu = true;
        GameCanvas.clearKeyPressed();
        GameCanvas.clearAllPointerEvent();
    }

    private void layout() {
        rowH = mScreen.ITEM_HEIGHT;
        w = Math.min(GameCanvas.w - 20, 200);
        x = (GameCanvas.w - w) / 2;
        y = Math.max(2, GameCanvas.h - mScreen.cmdH - 8 - rowH * menuItems.size());
    }

    public final void updateMenu() {
        if (tDelay > 0) {
            tDelay--;
        }
    }

    public final void updateMenuKey() {
        if (tDelay > 0) {
            return;
        }
        layout();
        int n = menuItems.size();
        boolean choose = false;
        if (GameCanvas.keyPressed[2]) {
            menuSelectedItem = (menuSelectedItem + n - 1) % n;
        } else if (GameCanvas.keyPressed[8]) {
            menuSelectedItem = (menuSelectedItem + 1) % n;
        } else if (GameCanvas.keyPressed[5] || GameCanvas.keyPressed[12]) {
            choose = true;
        } else if (GameCanvas.keyPressed[13]) {
            showMenu = false;
        } else if (GameCanvas.isPointerJustRelease && GameCanvas.isPointerClick) {
            if (GameCanvas.isPointerHoldIn(x, y, w, rowH * n - 1)) {
                menuSelectedItem = (GameCanvas.py - y) / rowH;
                choose = true;
            } else {
                showMenu = false;
            }
        }
        GameCanvas.clearKeyPressed();
        GameCanvas.clearAllPointerEvent();
        if (choose) {
            showMenu = false;
            ((Command) menuItems.elementAt(menuSelectedItem)).performAction();
        }
    }

    public final void paintMenu(mGraphics g) {
        layout();
        Paint.paintFrame(g, x - 2, y - 2, w + 4, rowH * menuItems.size() + 4);
        for (int i = 0; i < menuItems.size(); i++) {
            if (i == menuSelectedItem) {
                g.setColor(0x8a5a18);
                g.fillRect(x, y + i * rowH, w, rowH);
            }
            Command c = (Command) menuItems.elementAt(i);
            mFont.tahoma_7b_white.drawString(g, c.caption, x + w / 2, y + i * rowH + (rowH - 12) / 2, 2);
        }
    }
}
