/*
 * Receives the action id and payload of a Command when it fires.
 */
package nro;

public interface IActionListener {

    void perform(int idAction, Object p);
}
