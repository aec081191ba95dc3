/*
 * Percent-encodes strings for URLs. Letters, digits and - _ . * = pass through, and spaces become
 * '+'. Every other char is encoded as bytes in the requested charset and written as %XX in
 * upper-case hex. If the charset is not supported, the device's default encoding is used, or UTF-8
 * when none is reported.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {

    private static boolean safeChars[];

    private static String encoding = "";

    static {
        // Marks the ASCII letters a-z and A-Z, the digits and the listed punctuation as safe.
        // Space is marked here so that it reaches the '+' branch.
        safeChars = new boolean[256];
        for(int i = 97; i <= 122; i++)
            safeChars[i] = true;

        for(int i = 65; i <= 90; i++)
            safeChars[i] = true;

        for(int k = 48; k <= 57; k++)
            safeChars[k] = true;

        safeChars[32] = true;
        safeChars[45] = true;
        safeChars[95] = true;
        safeChars[46] = true;
        safeChars[42] = true;
        safeChars[61] = true;
        encoding = System.getProperty("microedition.encoding");
        if(encoding == null || encoding.trim().length() == 0)
            encoding = "UTF-8";
    }

    private UrlEncoder() {
    }

    /**
     * Each unsafe char goes through the writer into the byte stream. Its bytes are then turned
     * into escapes and the stream is reset. Example in UTF-8: U+00E9 gives bytes C3 A9 and the
     * text "%C3%A9". If nothing changed, the input string itself is returned.
     */
    public static String encode(String s, String charset) {
        boolean changed = false;
        boolean needNewWriter = false;
        StringBuffer stringbuffer = new StringBuffer(s.length());
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(10);
        OutputStreamWriter outputstreamwriter = null;
        try {
            outputstreamwriter = new OutputStreamWriter(bytearrayoutputstream, charset);
        } catch(UnsupportedEncodingException e) {
            try {
                outputstreamwriter = new OutputStreamWriter(bytearrayoutputstream, charset = encoding);
            } catch(UnsupportedEncodingException e1) {
            }
        }
        for(int i = 0; i < s.length(); i++) {
            char c;
            if((c = s.charAt(i)) >= '\u0100' || !safeChars[c]) {
                try {
                    // After any char that passes through unchanged, a new writer is made for the
                    // next char that needs encoding.
                    if(needNewWriter) {
                        outputstreamwriter = new OutputStreamWriter(bytearrayoutputstream, charset);
                        needNewWriter = false;
                    }
                    if(outputstreamwriter != null)
                        outputstreamwriter.write(c);
                    char c1;
                    // A high surrogate that is followed by a low surrogate is written together
                    // with it, so the pair is encoded as one code point.
                    if(c >= '\uD800' && c <= '\uDBFF' && i + 1 < s.length() && (c1 = s.charAt(i + 1)) >= '\uDC00' && c1 <= '\uDFFF') {
                        outputstreamwriter.write(c1);
                        i++;
                    }
                    outputstreamwriter.flush();
                } catch(IOException e) {
                    bytearrayoutputstream.reset();
                    continue;
                }
                byte bytes[] = bytearrayoutputstream.toByteArray();
                for(int j = 0; j < bytes.length; j++) {
                    stringbuffer.append('%');
                    char c2;
                    // The shift keeps the sign, but the mask still leaves the top nibble: byte
                    // 0xC3 gives 12, then 'c', and subtracting 32 gives 'C'.
                    if(isAsciiLetter(c2 = hexDigit(bytes[j] >> 4 & 0xf)))
                        c2 -= ' ';
                    stringbuffer.append(c2);
                    if(isAsciiLetter(c2 = hexDigit(bytes[j] & 0xf)))
                        c2 -= ' ';
                    stringbuffer.append(c2);
                }
                bytearrayoutputstream.reset();
                changed = true;
                continue;
            }
            if(c == ' ') {
                c = '+';
                changed = true;
            }
            stringbuffer.append(c);
            needNewWriter = true;
        }
        if(changed)
            return stringbuffer.toString();
        else
            return s;
    }

    private static boolean isAsciiLetter(char c) {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    /**
     * Returns a lower-case hex digit. The '\0' case is never reached from encode, because every
     * argument is masked to 0..15.
     */
    private static char hexDigit(int i) {
        if(i >= 16 || i < 0)
            return '\0';
        if(i < 10)
            return (char) (48 + i);
        else
            return (char) (97 + i - 10);
    }
}
