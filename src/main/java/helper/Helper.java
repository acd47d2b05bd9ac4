package helper;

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
}
