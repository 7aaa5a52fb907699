/*
 * The character's current task: its id and the step reached in it.
 */
package nro;

public final class Task {

    public int taskId;
    public int index;
}
