/*
 * A plain data holder with three public int fields and no behaviour.
 */
package nro;

public final class ItemObject
{
	public int where;
	public int dx;
	public int idImg;
}
