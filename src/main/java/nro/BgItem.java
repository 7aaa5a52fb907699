/*
 * A decoration of the map: a small image at a place, on a layer (1 behind the characters, 3 in
 * front of them).
 */
package nro;

public final class BgItem {

    public int id;
    public int x, y, layer;
}
