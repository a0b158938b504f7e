// Stand-in for the codec library's Base64Decoder: decodes Base64 text, skipping whitespace and line breaks.
package codec;

import java.io.IOException;
import java.util.Base64;

public class Base64Decoder {
    public byte[] decode(String s) throws IOException {
        if (s == null) {
            throw new IOException("no Base64 input");
        }
        try {
            return Base64.getDecoder().decode(s.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new IOException("bad Base64 input: " + e.getMessage(), e);
        }
    }
}
