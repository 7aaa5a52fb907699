/*
 * The game's map type: a Hashtable that carries a name for debugging.
 */
package nro;

import java.util.Hashtable;

public class MyHashTable extends Hashtable {

    public String name;

    public MyHashTable(String name) {
        this.name = name;
    }
}
