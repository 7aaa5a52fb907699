/*
 * The registration screen's type. A first login creates the account, so it is never shown.
 */
package nro;

public final class RegisterScreen extends mScreen {
}
