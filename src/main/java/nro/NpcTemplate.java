/*
 * Holds an NPC template's id and its name, empty until set.
 */
package nro;

public final class NpcTemplate {

    public int npcTemplateId;
    public String name = "";
}
