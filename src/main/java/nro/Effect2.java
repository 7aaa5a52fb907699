/*
 * An effect drawn over the screen, such as a chat bubble. vEffect3 holds the ones on show.
 */
package nro;

public class Effect2 {

    public static MyVector vEffect3 = new MyVector("vEffect3");

    public void update() {
    }

    public void paint(mGraphics g) {
    }
}
