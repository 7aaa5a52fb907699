/*
 * Pairs an option template from GameScr's table with an integer parameter, and builds the display
 * text by putting the parameter in place of '#'.
 */
package nro;

public final class ItemOption
{
	public ItemOptionTemplate optionTemplate;
	public int param;
	public byte active;

	public ItemOption(int id, int param) {
		// Ids 22 and 23 become 6 and 7 with the parameter scaled by 1000, so (22, 5) gives id 6
		// with param 5000.
		if (id == 22)
		{
			id = 6;
			param = param * 1000;
		}
		if (id == 23)
		{
			id = 7;
			param = param * 1000;
		}
		this.param = param;
		this.optionTemplate = GameScr.gI().iot[id];
	}

	public ItemOption() {
	}

	public final String getOptionString() {
		return NinjaUtil.replace(optionTemplate.name, "#", String.valueOf(param));
	}
}
