/*
 * A point at x, y with an index, set after construction.
 */
package nro;

public final class SmallDart {

    public int x, y;
    public int index;

    public SmallDart(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
