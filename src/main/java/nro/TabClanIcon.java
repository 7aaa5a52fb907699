/*
 * Shows a popup for picking a clan icon from ClanImage.idImages and sends the choice. show sizes
 * and centers the box, counts the entries and builds a Scroll for the list under the preview.
 * paint draws the selected image on the player's body, then the rows of names, prices and icons,
 * clipped to the list area and shifted by the scroll offset. perform handles the two commands.
 * Action 2 only calls hide. Action 1 calls hide and sends getClan with code 2 and text when the
 * player has no clan, or code 4 otherwise.
 */
package nro;

import main.GameCanvas;

public final class TabClanIcon implements IActionListener {

    int x;
    private int y;
    int w;
    private int h;
    Command left, right;
    /**
     * Height of one list row, used as the vertical step between entries.
     */
    private int rowHeight = 24;
    public int nItem = 0;
    /**
     * Offset from the box top to the list area; the space above it holds the preview.
     */
    private int disStart = 50;
    public static Scroll scrMain;
    public int cmtoX,
     cmx;

    public int i,
     j;
    public boolean isShow;
    public boolean isGetName;
    public String text;

    private MyVector vItems = new MyVector("vItems");
    int msgID;
    int select;

    public TabClanIcon() {
        left = new Command(mResources.SELECT, this, 1, null);
        right = new Command(mResources.CLOSE, this, 2, null);
    }

    /**
     * isGetName is cleared just before the test, so the 170x170 branch always runs; screens under
     * 240 px tall move the box up 10 px. On touch screens both commands sit 5 px below the box.
     * Every call replaces the shared static Scroll.
     */
    public final void show(boolean isLock) {
        this.isShow = true;
        isGetName = false;
        if (isGetName) {
            w = 170;
            h = 118;
            this.x = GameCanvas.w / 2 - w / 2;
            this.y = GameCanvas.h / 2 - h / 2;
        } else {
            w = 170;
            h = 170;
            this.x = GameCanvas.w / 2 - w / 2;
            this.y = GameCanvas.h / 2 - h / 2;
            if (GameCanvas.h < 240) {
                this.y -= 10;
            }
        }
        this.cmx = this.x;
        this.cmtoX = 0;

        this.nItem = ClanImage.idImages.size();

        if (GameCanvas.isTouch) {
            this.left.x = this.x;
            this.left.y = this.y + this.h + 5;

            this.right.x = this.x + this.w - 68;
            this.right.y = this.y + this.h + 5;
        }

        scrMain = new Scroll();
        scrMain.setStyle(nItem, rowHeight, this.x, this.y + disStart, w, h - disStart, true, 1);
    }

    private void hide() {
        cmtoX = this.x + this.w;
    }

    public final void paint(mGraphics g) {
        g.translate(-cmx, 0);
        PopUp.paintPopUp(g, this.x, this.y - 17, this.w, this.h + 17, -1, true);

        mFont.tahoma_7b_dark.drawString(g, mResources.select_clan_icon, this.x + this.w / 2, this.y - 7, 2);
        ClanImage clanImage;
        // The preview is drawn only when select is a valid index into the image list.
        if (this.select >= 0 && this.select <= ClanImage.idImages.size() - 1) {
            clanImage = (ClanImage) ClanImage.idImages.elementAt(this.select);
            if (clanImage.idImage != null) {
                Char.myCharz().paintBag(g, clanImage.idImage, GameCanvas.w / 2, this.y + 45, 1, false);
            }
        }
        Char.myCharz().paintCharBody(g, GameCanvas.w / 2, this.y + 45, 1, Char.myCharz().cf, false);
        g.setClip(this.x, this.y + this.disStart, this.w, this.h - this.disStart - 10);
        if (TabClanIcon.scrMain != null) {
            g.translate(0, -TabClanIcon.scrMain.cmy);
        }
        for (int i = 0; i < this.nItem; i++) {
            int xSpace = 10;
            int dx = this.x + xSpace;
            int dy = this.y + i * this.rowHeight + this.disStart;
            // Draws only rows whose 24 px band overlaps the list area after the scroll offset,
            // e.g. cmy 48 puts row 3 at y+122-48 = y+74, inside.
            if (dy + this.rowHeight - (TabClanIcon.scrMain == null ? 0 : TabClanIcon.scrMain.cmy) >= this.y + this.disStart && dy - (TabClanIcon.scrMain == null ? 0 : TabClanIcon.scrMain.cmy) <= this.y + this.disStart + this.h) {
                clanImage = (ClanImage) ClanImage.idImages.elementAt(i);
                mFont f = mFont.tahoma_7_grey;
                if (i == this.select) {
                    f = mFont.tahoma_7_blue;
                }
                if (clanImage.name != null) {
                    f.drawString(g, clanImage.name, dx + 20, dy, 0);
                }
                if (clanImage.luong > 0) {
                    f.drawString(g, clanImage.luong + " " + mResources.LUONG, dx + this.w - 20, dy, 1);
                } else if (clanImage.xu > 0) {
                    f.drawString(g, clanImage.xu + " " + mResources.XU, dx + this.w - 20, dy, 1);
                }
                if (clanImage.idImage != null) {
                    SmallImage.drawSmallImage(g, clanImage.idImage[0], dx, dy, 0, 0);
                }
            }
        }
        // Subtracting the current translateY returns vertical translation to zero and the clip is
        // reset, so the command bar is drawn unscrolled; the -cmx horizontal shift stays.
        g.translate(0, -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.w, GameCanvas.h);
        Paint.paintCmdBar(g, left, null, right);
    }

    @Override
    public final void perform(int idAction, Object p) {

        if (idAction == 2) {

            hide();
        }
        if (idAction == 1) {
            if (!this.isGetName) {
                // The selected image's ID is cast to byte before being sent.
                if (this.select >= 0) {
                    hide();
                    if (Char.myCharz().clan == null) {
                        Service.gI().getClan((byte) 2, (byte) ((ClanImage) ClanImage.idImages.elementAt(this.select)).ID, this.text);
                    } else {
                        Service.gI().getClan((byte) 4, (byte) ((ClanImage) ClanImage.idImages.elementAt(this.select)).ID, "");
                    }
                }
            }
        }
    }
}
