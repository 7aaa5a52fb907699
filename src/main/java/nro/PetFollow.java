/*
 * Holds sprite and position state for a following pet: the constructor sets no image (fimg -1) and
 * a random start frame, SetImg replaces the sprite, and remove spawns an effect at its position.
 */
package nro;

import main.GameCanvas;

public final class PetFollow {	
	public short smallID;
	public int dir;

	public PetFollow() {
		fimg = -1;
		wimg = 0;
		himg = 0;
		frame = new int[]{0, 1, 2, 1};
		count = 0;
		frameStart = Res.random(0, 3);
	}

	public int fimg;
	public int wimg;
	public int himg;
	public int cmx;
	public int cmtoY;
	public int cmy;
	public int cmdx;
	public int cmdy;


	public int state;

	public int speed;
	public int moveStep;

	public int frameStart;
	int[] frame;
	int count;

	public final void SetImg(int imgID, int[] frame, int wF, int hF) {
		// IDs of zero or below are ignored, keeping the current sprite and frames.
		if (imgID > 0) {
			this.fimg = imgID;
			this.frame = frame;
			this.wimg = wF;
			this.himg = hF;
		}
	}

	public final void remove() {
		ServerEffect.addServerEffect(60, cmx,
				cmy + 3 + (GameCanvas.gameTick % 10 > 5 ? 1 : 0), 1);
	}
}
