/*
 * A static registry of item templates keyed by their boxed short id, so add and get must use the
 * same id value to meet.
 */
package nro;

public final class ItemTemplates
{
	public static MyHashTable itemTemplates = new MyHashTable("item template");

	public static void add(ItemTemplate t) {
		itemTemplates.put(new Short(t.id), t);
	}

	public static ItemTemplate get(short templateID) {
		return (ItemTemplate)itemTemplates.get(new Short(templateID));
	}
}
