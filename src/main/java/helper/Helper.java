package helper;

import java.io.UnsupportedEncodingException;

/**
 * Small string helpers that CLDC's String does not offer.
 */
public class Helper {

    /**
     * Returns the text with every occurrence of search replaced by replacement.
     */
    public static String replace(String text, String search, String replacement) {
        StringBuffer retval = new StringBuffer();
        int start = 0;
        int pos;

        while ((pos = text.indexOf(search, start)) > -1) {
            retval.append(text.substring(start, pos));
            retval.append(replacement);
            start = pos + search.length();
        }
        retval.append(text.substring(start));

        return retval.toString();
    }

    /**
     * Returns the text form-encoded for a request body: its UTF-8 bytes, with letters, digits and
     * "-_.*" kept, a space as "+" and every other byte as "%XX". A null text is sent as "null".
     */
    public static String urlEncode(String text) {
        StringBuffer retval = new StringBuffer();
        byte[] bytes;
        try {
            bytes = String.valueOf(text).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = String.valueOf(text).getBytes();
        }

        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) > -1) {
                retval.append((char) b);
            } else if (b == ' ') {
                retval.append('+');
            } else {
                retval.append('%');
                retval.append("0123456789ABCDEF".charAt(b >> 4));
                retval.append("0123456789ABCDEF".charAt(b & 15));
            }
        }

        return retval.toString();
    }
}
