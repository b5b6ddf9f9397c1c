/*
 * Static string helpers that choose a case-sensitive or case-insensitive comparison from a flag,
 * plus a test for whether a character sequence holds only whitespace. startsWith sends its
 * case-insensitive path through regionMatches. The five-argument equals clears the flag when bit 2
 * of its mask is set, then delegates to the three-argument form.
 */
package b.f;

import b.a.IntIterator;

import java.util.Collection;
import java.util.Iterator;

class StringChecks extends l {

    public static final boolean regionMatches(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        return !ignoreCase ? text.regionMatches(thisOffset, other, otherOffset, length) : text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    /**
     * When bit 2 is set in mask, ignoreCase is forced to false, so a caller passing mask 2 gets an
     * exact comparison; handler is not read.
     */
    public static boolean equals(String text, String other, boolean ignoreCase, int mask, Object handler) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }

        return equals(text, other, ignoreCase);
    }

    public static final boolean equals(String text, String other, boolean ignoreCase) {
        // A null text equals only a null other; a non-null text compared with a null other reaches
        // String.equals or equalsIgnoreCase, which return false.
        return text == null ? other == null : (!ignoreCase ? text.equals(other) : text.equalsIgnoreCase(other));
    }

    public static final boolean startsWith(String text, String prefix, boolean ignoreCase) {
        // The case-insensitive branch compares the first prefix.length() characters; a prefix
        // longer than text makes regionMatches return false rather than throw.
        return !ignoreCase ? text.startsWith(prefix) : regionMatches(text, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static final boolean isBlank(CharSequence text) {
        boolean blank;
        check: {
            // An empty sequence skips the scan and falls through to blank = true; the first
            // non-whitespace index breaks out of the labelled block with false, e.g. "  a" stops
            // at index 2.
            if (text.length() != 0) {
                // every index of the sequence must hold a whitespace char
                Iterable indices = Strings.indices(text);
                if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                    blank = true;
                } else {
                    Iterator iterator = indices.iterator();

                    while (true) {
                        if (iterator.hasNext()) {
                            int index = ((IntIterator) iterator).nextInt();
                            if (Chars.isWhitespace(text.charAt(index))) {
                                continue;
                            }

                            blank = false;
                            break;
                        }

                        blank = true;
                        break;
                    }
                }

                if (!blank) {
                    break check;
                }
            }

            blank = true;
        }

        return blank;
    }

}
