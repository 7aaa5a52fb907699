/*
 * Plain data holder pairing an image ID with a byte flag.
 */
package nro;

public final class PKFlag {

	public int  IDimageFlag;
	public byte cflag;
}
