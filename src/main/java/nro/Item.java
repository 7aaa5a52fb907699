/*
 * An item in the bag: its template, how many and its options.
 */
package nro;

public final class Item {

    public ItemTemplate template;
    public int quantity;
    public ItemOption[] itemOption = new ItemOption[0];
}
