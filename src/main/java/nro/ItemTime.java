/*
 * Keeps timed entries of two kinds: item timers held in Char.vItemTime and text messages held in
 * GameScr.textTime. The constructor, set and initTime each split a second count into minute and
 * second and reset the clock. update then ticks once per elapsed second and drops the entry from
 * its list once minute goes below zero, except for messages set with -1. paintText draws the text
 * with its remaining time, or draws a shrinking bar for icon 14.
 */
package nro;

import main.GameCanvas;

public final class ItemTime
{
	public short idIcon;
	public int second = 0;
	public int minute;
	private long curr;
	private long last;
	private boolean isPaint_coolDownBar;
	private int time;
	private int coutTime;
	private boolean isText;
	private boolean dontClear;
	private String text;
	private int per = 100;

	public ItemTime(short idIcon, int time) {
		this.idIcon = idIcon;
		minute = time / 60;
		second = time % 60;
		this.time = time;
		coutTime = time;
		curr = last = System.currentTimeMillis();
		isPaint_coolDownBar = idIcon == 14;
	}

	public ItemTime() {
	}

	/**
	 * A linear scan by icon id; the three lookups below do the same over the message list or
	 * return the first match, and give null when none matches.
	 */
	public static boolean isExistItem(int iconID) {
		for (int i = 0; i < Char.vItemTime.size(); i++)
		{
			ItemTime it = (ItemTime)Char.vItemTime.elementAt(i);		
			if (it.idIcon == iconID)
				return true;
		}
		return false;
	}
	
	public static boolean isExistMessage(int iconID) {
		for (int i = 0; i < GameScr.textTime.size(); i++) {
			ItemTime it = (ItemTime)GameScr.textTime.elementAt(i);
			if (it.idIcon == iconID)
				return true;
		}
		return false;
	}
	
	public static ItemTime getItemById(int iconID) {
		ItemTime itemtime;
		for (int i = 0; i < Char.vItemTime.size(); i++)
		{
			itemtime = (ItemTime)Char.vItemTime.elementAt(i);		
			if (itemtime.idIcon == iconID)
				return itemtime;
		}
		return null;
	}
	
	public static ItemTime getMessageById(int iconID) {
		ItemTime itemtime;
		for (int i = 0; i < GameScr.textTime.size(); i++) {
			itemtime = (ItemTime)GameScr.textTime.elementAt(i);
			if (itemtime.idIcon == iconID)
				return itemtime;
		}
		return null;
	}

	public final void set(byte idIcon, String s, int second) {
		// -1 keeps the message on screen without a countdown
		if (second == -1)
		{
			dontClear = true;
		}
		else
		{
			dontClear = false;
		}
		isText = true;
		// With -1, Java's integer division and remainder give minute 0 and second -1, so the
		// countdown still runs but dontClear stops the removal.
		this.minute = second / 60;
		this.second = second % 60;
		this.idIcon = idIcon;
		this.time = second;
		this.coutTime = second;
		this.text = s;
		curr = last = System.currentTimeMillis();
		isPaint_coolDownBar = idIcon == 14;
	}

	/**
	 * Turns the entry into an item timer by clearing isText, so update removes it from
	 * Char.vItemTime rather than from the message list.
	 */
	public final void initTime(int time, boolean isCharBarrack) {
		this.minute = time / 60;
		this.second = time % 60;
		this.time = time;
		this.coutTime = time;
		isText = false;
		curr = last = System.currentTimeMillis();
	}

	public final void paintText(mGraphics g, int xpaint, int ypaint) {
		if (isPaint_coolDownBar) {
			Char c = Char.myCharz();
			if (c != null) {
				int xBar = GameCanvas.w / 2 - 40;
				int yBar = GameCanvas.h - 80;
				g.setColor(0x808080);
				g.fillRect(xBar, yBar, 80, 2);
				g.setColor(0xffffff);
				if (per > 0) {
					// The bar is 80px wide and its filled part scales with per; for example, per
					// 25 fills 20px.
					g.fillRect(xBar, yBar, 80 * per / 100, 2);
				}
			}
			return;
		}
		// Shows minutes while at least one remains, then seconds; a 90s timer starts as "1'" and
		// shows seconds once minute reaches 0.
		String s = minute + "'";
		if (minute <= 0)
		{
			s = second + "s";
		}
		// An expired entry waiting for removal, or a message with no countdown, shows no time
		// after its text.
		if (minute < 0)
		{
			s = "";
		}
		if (dontClear)
		{
			s = "";
		}
		mFont.tahoma_7b_white.drawString(g, text + " " + s, xpaint, ypaint, 0, mFont.tahoma_7b_dark);
	}

	public final void update() {
		curr = System.currentTimeMillis();
		// Ticks at most once per call, so if calls come more than a second apart the countdown
		// falls behind real time.
		if (curr - last >= 1000)
		{
			last = System.currentTimeMillis();
			second--;
			coutTime--;
			// At zero, second wraps to 60 and minute drops; from 0 minutes 1 second, one tick
			// gives second 60 and minute -1, and the entry is removed.
			if (second <= 0)
			{
				second = 60;
				minute--;
			}
			// A zero-length timer skips this step, which avoids dividing by zero.
			if (time > 0) {
				per = 100 * coutTime / time;
			}
		}
		if (minute < 0 && !isText)
		{
			Char.vItemTime.removeElement(this);
		}
		if (minute < 0 && (isText && !dontClear))
		{
			GameScr.textTime.removeElement(this);
		}
	}
}
