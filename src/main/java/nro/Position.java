/*
 * Holds a mutable pair of integer coordinates in public fields.
 */
package nro;

public final class Position {

    public int x, y;

    public Position(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
