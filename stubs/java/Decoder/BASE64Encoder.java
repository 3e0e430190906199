// Stand-in for the old sun-style BASE64Encoder class (not served by any registry): only the member this app calls.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    /** MIME Base64: lines of 76 characters separated by CRLF. */
    public String encode(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }
}
