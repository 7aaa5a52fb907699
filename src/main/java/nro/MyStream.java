/*
 * Opens a resource packed with the game.
 */
package nro;

import java.io.IOException;
import java.io.InputStream;

public final class MyStream {

    /**
     * A missing resource raises an IOException naming the path, where getResourceAsStream alone
     * would return null.
     */
    public static InputStream readFile(String path) throws IOException {
        InputStream is = MyStream.class.getResourceAsStream(path);
        if (is == null) {
            throw new IOException("missing resource " + path);
        }
        return is;
    }
}
