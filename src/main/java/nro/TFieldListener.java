/*
 * Handles the command pressed on a native TextBox editor. On OK it copies the typed text back into
 * the TField; any other command discards the typed text. Either way it then returns to the game
 * canvas in full-screen mode.
 */
package nro;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import main.GameCanvas;
import main.GameMidlet;

final class TFieldListener implements CommandListener {

	TFieldListener(TField field, TextBox textbox) {
		this.field = field;
		this.textBox = textbox;
	}

	public final void commandAction(javax.microedition.lcdui.Command cmd, Displayable dis) {
		String s = cmd.getLabel();
		// The label is compared with the current table's OK text, so switching language changes
		// which label counts as confirmation.
		if (s.equals(mResources.OK)) {
			field.setText(textBox.getString());
		}
		MotherCanvas.showGameCanvas(GameMidlet.instance);
		GameCanvas.instance.setFullScreenMode(true);
		field.isTextBoxClosed = true;
	}

	private TField field;
	private final TextBox textBox;
}
