/*
 * The chat line of the game screen. It is shown only while the player types a chat.
 */
package nro;

import main.GameCanvas;

public final class ChatTextField {

    private static ChatTextField instance = new ChatTextField();

    public boolean isShow;
    public TField tfChat = new TField();

    public static ChatTextField gI() {
        return instance;
    }

    public final void paint(mGraphics g) {
        tfChat.x = 2;
        tfChat.y = GameCanvas.h - mScreen.ITEM_HEIGHT - mScreen.cmdH - 6;
        tfChat.width = GameCanvas.w - 4;
        tfChat.height = mScreen.ITEM_HEIGHT;
        tfChat.paint(g);
    }
}
