/*
 * Static map data kept in three slots: grid sizes, pixel sizes, tiles, tile types and current item
 * vectors.
 */
package nro;

public final class MapTemplate
{
  public static int[] tmw = new int[3];
  public static int[] tmh = new int[3];
  public static int[] pxw = new int[3];
  public static int[] pxh = new int[3];
  public static int[][] maps = new int[3][];
  public static int[][] types = new int[3][];
  public static MyVector[] vCurrItem = new MyVector[3];
}
