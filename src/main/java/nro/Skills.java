/*
 * Global registry of Skill objects keyed by skillId.
 */
package nro;

public final class Skills {

    public static MyHashTable skills = new MyHashTable("VSKILL");

    public static void add(Skill s) {
        // Keys are boxed Short, so get() must be called with the same short id.
        skills.put(new Short(s.skillId), s);
    }

    public static Skill get(short id) {
        return (Skill) skills.get(new Short(id));
    }
}
