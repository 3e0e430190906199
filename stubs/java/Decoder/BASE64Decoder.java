// Stand-in for the old sun-style BASE64Decoder class (not served by any registry): only the member this app calls.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    /** Decodes Base64 text; line breaks are skipped. */
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
