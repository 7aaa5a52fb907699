/*
 * The point that the player walks to by himself.
 */
package nro;

public final class MovePoint {

    public int xEnd, yEnd;

    public MovePoint(int xEnd, int yEnd) {
        this.xEnd = xEnd;
        this.yEnd = yEnd;
    }
}
