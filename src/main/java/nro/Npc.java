/*
 * A non-player character of the map: its template (id and name) and its place. The player opens
 * its menu by tapping it.
 */
package nro;

public class Npc extends Char {

    public NpcTemplate template = new NpcTemplate();
    public int avatar;
    public int indexEffTask = -1;
    public EffectTask effTask;
    public int cTypePk;

    public Npc(int templateId, int avatar, int cx, int cy, int hp, int maxHp) {
        template.npcTemplateId = templateId;
        this.avatar = avatar;
        this.cx = cx;
        this.cy = cy;
        cHP = hp;
        cHPFull = maxHp;
    }

    public void update() {
    }

    public void paint(mGraphics g) {
        SmallImage.drawSmallImage(g, avatar, cx, cy, 0, 33);
        mFont.tahoma_7_yellow.drawString(g, template.name, cx, cy - 52, 2, mFont.tahoma_7_grey);
    }
}
