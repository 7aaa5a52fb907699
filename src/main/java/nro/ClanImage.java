/*
 * A clan icon that the server offers: its id, name, price and the small images it is drawn with.
 */
package nro;

public final class ClanImage {

    public static MyVector idImages = new MyVector("idImages");

    public int ID;
    public String name;
    public int xu;
    public int luong;
    public short[] idImage;
}
