/*
 * Checks the data classes without a server. Templates and skills added to their tables are found
 * again by a short id, and an id never added gives null. A cooldown in milliseconds shows as
 * seconds with no trailing zeros, so 1500 gives "1.5". Option ids 22 and 23 print the text of
 * options 6 and 7 with the value times 1000. Countdowns drop their seconds once hours are shown:
 * 3725 s gives "1h2'". replace changes every match.
 */
package nro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The data classes' public calls, as the tables that the server fills use them. */
public class DataTest {

    @Test
    public void itemAndSkillTablesFindByShortId() {
        ItemTemplate t = new ItemTemplate();
        t.id = 1150;
        ItemTemplates.add(t);
        assertSame(t, ItemTemplates.get((short) 1150));
        assertNull(ItemTemplates.get((short) 1151));
        Skill s = new Skill();
        s.skillId = 7;
        Skills.add(s);
        assertSame(s, Skills.get((short) 7));
    }

    @Test
    public void theSkillsCooldownAsText() {
        Skill s = new Skill();
        s.coolDown = 2000;
        assertEquals("2", s.strTimeReplay());
        s.coolDown = 1500;
        assertEquals("1.5", s.strTimeReplay());
        s.coolDown = 1250;
        assertEquals("1.25", s.strTimeReplay());
    }

    @Test
    public void anItemOptionsTextAndTheIdsThatStandForOthers() {
        ItemOptionTemplate[] iot = new ItemOptionTemplate[8];
        for (int i = 0; i < iot.length; i++) {
            iot[i] = new ItemOptionTemplate();
            iot[i].name = "o" + i + " +#";
        }
        GameScr.gI().iot = iot;
        assertEquals("o1 +10", new ItemOption(1, 10).getOptionString());
        assertEquals("o6 +3000", new ItemOption(22, 3).getOptionString());
        assertEquals("o7 +2000", new ItemOption(23, 2).getOptionString());
    }

    @Test
    public void theCountdownTextOfTheMagicTree() {
        assertEquals("42s", NinjaUtil.getTime(42));
        assertEquals("2'5s", NinjaUtil.getTime(125));
        assertEquals("1h2'", NinjaUtil.getTime(3725));
        assertEquals("a-b-", NinjaUtil.replace("a#b#", "#", "-"));
    }
}
