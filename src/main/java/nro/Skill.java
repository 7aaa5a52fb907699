/*
 * Data for one learned skill, with a helper that formats coolDown from milliseconds as seconds.
 */
package nro;

public final class Skill {
	
	public boolean paintCanNotUseSkill = false;
    public short skillId;
    public int point;
    public SkillTemplate template;
    public long powRequire;
    public int manaUse;
    public int coolDown;
    public int dx, dy;
    public short damage;
    public short price;
    public long lastTimeUseThisSkill;
    public String moreInfo;

    public final String strTimeReplay() {
        // Examples: 3000 gives "3", 1500 gives "1.5" (500 is a whole number of hundreds), and 1250
        // gives "1.25".
        String tReplay;
        if (coolDown % 1000 == 0)
            tReplay = "" + coolDown / 1000;
        else {
            int temp = coolDown % 1000;
            tReplay = coolDown / 1000 + "." + (temp % 100 == 0 ? temp / 100 : temp / 10);
        }
        return tReplay;
    }
}
