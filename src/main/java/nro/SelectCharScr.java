/*
 * The character selection screen's type. Each account has one character, so it is never shown.
 */
package nro;

public final class SelectCharScr extends mScreen {

    public static SelectCharScr instance;
}
