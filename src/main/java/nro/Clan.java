/*
 * The player's clan: its id, name, icon and members.
 */
package nro;

public final class Clan {

    public int ID;
    public String name;
    public int imgID;
    public MyVector members = new MyVector("members");
}
