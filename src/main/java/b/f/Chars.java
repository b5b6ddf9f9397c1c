/*
 * Treats a char as whitespace when either of two Character checks accepts it.
 */
package b.f;

public class Chars {

    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
