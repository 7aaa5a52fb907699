/*
 * The second server screen's type. The server list is ServerListScreen; this one is never shown.
 */
package nro;

public final class ServerScr extends mScreen {
}
