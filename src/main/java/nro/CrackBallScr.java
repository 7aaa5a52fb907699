/*
 * The dragon-ball cracking screen's type. The server never opens it.
 */
package nro;

public final class CrackBallScr extends mScreen {

    public static CrackBallScr instance;
}
