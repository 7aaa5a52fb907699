/*
 * The sound manager. The game has no sounds packed with it, so it plays nothing.
 */
package nro;

public final class SoundMn {

    private static SoundMn instance = new SoundMn();

    public static SoundMn gI() {
        return instance;
    }
}
