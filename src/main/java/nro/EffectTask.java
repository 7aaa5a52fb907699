/*
 * The task marker drawn over an NPC: its frames.
 */
package nro;

public final class EffectTask {

    public ItemObject[] arrEfInfo;
}
