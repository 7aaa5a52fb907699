/*
 * The game's list type: a Vector that carries a name for debugging.
 */
package nro;

import java.util.Vector;

public class MyVector extends Vector {

    public String name;

    public MyVector(String name) {
        this.name = name;
    }
}
