/*
 * What all items of one kind share, reached through Item.template.
 */
package nro;

public final class ItemTemplate {

    public short id;
    public String name;
    public short iconID;
    public long strRequire;
    public byte type;
}
