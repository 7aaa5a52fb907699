/*
 * Holds a skill's id and name as plain public fields.
 */
package nro;

public final class SkillTemplate {

    public int id;
    public String name;
}
