package b.f;

import java.util.Collection;
import java.util.Iterator;

class m extends l {

    public static final boolean regionMatches(String $this$regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        return !ignoreCase ? $this$regionMatches.regionMatches(thisOffset, other, otherOffset, length) : $this$regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    /**
     * If bit 2 of mask is set, ignoreCase is forced to false before delegating.
     */
    public static boolean a(String $this$equals, String other, boolean ignoreCase, int mask, Object handler) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }

        return a($this$equals, other, ignoreCase);
    }

    public static final boolean a(String $this$equals, String other, boolean ignoreCase) {
        // A null receiver equals only a null other. Otherwise ignoreCase picks equalsIgnoreCase
        // over equals.
        return $this$equals == null ? other == null : (!ignoreCase ? $this$equals.equals(other) : $this$equals.equalsIgnoreCase(other));
    }

    public static final boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase) {
        // With ignoreCase, offset 0 of both strings and prefix.length() chars are passed on.
        return !ignoreCase ? $this$startsWith.startsWith(prefix) : regionMatches($this$startsWith, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    public static final boolean isBlank(CharSequence $this$isBlank) {
        boolean blank;
        check: {
            // A zero-length sequence skips the scan and counts as blank.
            if ($this$isBlank.length() != 0) {
                // every index of the sequence must hold a whitespace char
                Iterable indices = (Iterable) e.c($this$isBlank);
                // An empty index collection counts as blank without iterating.
                if (indices instanceof Collection && ((Collection) indices).isEmpty()) {
                    blank = true;
                } else {
                    Iterator iterator = indices.iterator();

                    while (true) {
                        if (iterator.hasNext()) {
                            int index = ((b.a.a_2) iterator).b();
                            if (a_2.a($this$isBlank.charAt(index))) {
                                continue;
                            }

                            // The first failing char ends the scan with false.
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

            // Reached when the length is zero or every char passed.
            blank = true;
        }

        return blank;
    }

}
