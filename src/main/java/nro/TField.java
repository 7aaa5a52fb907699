/*
 * A one-line text field. The focused field takes the letters typed on the keyboard; its clear
 * command deletes the last letter. A tap on the focused field opens the platform's text box,
 * whose text comes back through TFieldListener.
 */
package nro;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.GameCanvas;
import main.GameMidlet;

public final class TField implements IActionListener {

    public static final int INPUT_TYPE_ANY = 0;
    public static final int INPUT_TYPE_NUMERIC = 1;
    public static final int INPUT_TYPE_PASSWORD = 2;

    public int x, y, width, height;
    public boolean isFocus;
    /**
     * Set when the platform's text box has closed.
     */
    public boolean isTextBoxClosed;
    /**
     * Used as the platform text box's title and drawn as a grey hint while the field is empty.
     */
    public String name = "";
    public Command cmdClear;
    private String text = "";
    private int inputType;
    private int maxTextLenght = 500;

    public TField() {
        cmdClear = new Command(mResources.DELETE, this, 1, null);
    }

    public final void setText(String s) {
        // Null becomes empty and longer text is cut: with the default limit 500, a 600-letter
        // string keeps its first 500.
        text = s == null ? "" : s.length() > maxTextLenght ? s.substring(0, maxTextLenght) : s;
    }

    public final String getText() {
        return text;
    }

    /**
     * Sets the input type: INPUT_TYPE_ANY, INPUT_TYPE_NUMERIC or INPUT_TYPE_PASSWORD.
     */
    public final void setInputType(int type) {
        inputType = type;
    }

    public final void setMaxTextLenght(int max) {
        maxTextLenght = max;
        // Re-applies the limit so text already longer than the new maximum is cut down.
        setText(text);
    }

    public final void keyPressed(int keyCode) {
        // Only the focused field takes keys.
        if (!isFocus) {
            return;
        }
        // Both 8 and -8 delete the last letter.
        if (keyCode == 8 || keyCode == -8) {
            clear();
        } else if (keyCode >= 32 && keyCode != 127 && text.length() < maxTextLenght
                && (inputType != INPUT_TYPE_NUMERIC || keyCode >= '0' && keyCode <= '9')) {
            // Accepted codes are 32 and above except 127, only while under the limit; a numeric
            // field takes only '0' to '9', so 'a' (97) is ignored.
            text += (char) keyCode;
        }
    }

    private void clear() {
        // On empty text nothing happens.
        if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }

    public final void perform(int idAction, Object p) {
        // cmdClear is the only command made with this listener, so every action deletes one
        // letter.
        clear();
    }

    public final boolean isPointerIn() {
        // True only on the frame of a release inside the box.
        return GameCanvas.isPointerJustRelease && GameCanvas.isPointerHoldIn(x, y, width, height);
    }

    public final void update() {
        if (isFocus && isPointerIn()) {
            // The tap is cleared so it is used only to open the text box.
            GameCanvas.clearAllPointerEvent();
            // The TextBox constructor rejects text longer than its maximum size; setText and
            // keyPressed keep text within maxTextLenght, so passing it here holds.
            TextBox tb = new TextBox(name, text, maxTextLenght, inputType == INPUT_TYPE_NUMERIC ? TextField.NUMERIC
                    : inputType == INPUT_TYPE_PASSWORD ? TextField.PASSWORD : TextField.ANY);
            tb.addCommand(new javax.microedition.lcdui.Command(mResources.OK, javax.microedition.lcdui.Command.OK, 1));
            tb.addCommand(new javax.microedition.lcdui.Command(mResources.CANCEL, javax.microedition.lcdui.Command.CANCEL, 2));
            tb.setCommandListener(new TFieldListener(this, tb));
            // Reset before the box appears, so the flag refers to this box.
            isTextBoxClosed = false;
            // The text box replaces the game screen on the display.
            Display.getDisplay(GameMidlet.instance).setCurrent(tb);
        }
    }

    public final void paint(mGraphics g) {
        g.setColor(isFocus ? 0xfff8e0 : 0xc8c0a8);
        g.fillRect(x, y, width, height);
        g.setColor(isFocus ? 0xe89820 : 0x6e4f25);
        g.drawRect(x, y, width, height);
        String s = text;
        if (inputType == INPUT_TYPE_PASSWORD) {
            s = "";
            for (int i = 0; i < text.length(); i++) {
                // One star per letter; the real text stays in text.
                s += "*";
            }
        }
        // The caret shows on 5 of every 10 game ticks.
        if (isFocus && GameCanvas.gameTick % 10 < 5) {
            s += "|";
        }
        // Both fonts are centred using the bold font's height.
        int fh = mFont.tahoma_7b_dark.getHeight();
        // When a focused field is empty, s is "|" while the caret shows, so the hint and the caret
        // take turns.
        if (s.length() == 0) {
            mFont.tahoma_7_grey.drawString(g, name, x + 4, y + (height - fh) / 2, 0);
        } else {
            mFont.tahoma_7b_dark.drawString(g, s, x + 4, y + (height - fh) / 2, 0);
        }
    }
}
