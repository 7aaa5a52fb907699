/*
 * The instance map that is on: the map where it is painted.
 */
package nro;

public final class PhuBanInfo {

    public int idmapPaint;
}
