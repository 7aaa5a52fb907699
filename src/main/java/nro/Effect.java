/*
 * Lists of effects: those waiting for their images and those newly started.
 */
package nro;

public final class Effect {

    public static MyVector vNewEff = new MyVector("vNewEff");
}
