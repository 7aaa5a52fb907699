/*
 * A text-entry dialog. The constructor places one focused text field near the bottom of the
 * screen. show clears the field, wraps the caption, puts a close command on the left and the
 * caller's command in the center, and makes the dialog current. Paint, key presses and updates
 * reach the field first and then the base dialog.
 */
package nro;

import main.GameCanvas;

public final class InputDlg extends Dialog
{
	private String[] info;
	private int padLeft = 40;
    public TField tfInput;

	public InputDlg() {
		// Screens 176px wide or narrower get a 10px side margin instead of 40, so the field keeps
		// most of the width.
		if (GameCanvas.w <= 176)
			padLeft = 10;
		tfInput = new TField();
		tfInput.x = padLeft + 10;
		tfInput.y = GameCanvas.h - mScreen.ITEM_HEIGHT - 43;
		tfInput.width = GameCanvas.w - 2 * (padLeft + 10);
		tfInput.height = mScreen.ITEM_HEIGHT + 2;
		tfInput.isFocus = true;
		right = tfInput.cmdClear;
	}

	public final void show(String info, Command cmdOK, int type) {
		tfInput.setText("");
		tfInput.setInputType(type);
		// The caption wraps at the box width, which is the screen width minus both margins
		// (padLeft << 1).
		this.info = mFont.tahoma_8b.splitFontArray(info, GameCanvas.w - (padLeft << 1));
		left = new Command(mResources.CLOSE, GameCanvas.gI(), 8882, null);
		center = cmdOK;
		GameCanvas.currentDialog = this;
	}

    @Override
	public final void paint(mGraphics g) {
		GameCanvas.paintz.paintInputDlg(g, padLeft, GameCanvas.h - 77 - mScreen.cmdH, GameCanvas.w - (padLeft << 1), 69, info);
		tfInput.paint(g);
		super.paint(g);
	}

    @Override
    public final void keyPress(int keyCode) {
        tfInput.keyPressed(keyCode);
        super.keyPress(keyCode);
    }

    @Override
    public final void update() {
        tfInput.update();
        super.update();
    }
}
