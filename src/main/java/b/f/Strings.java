package b.f;

import range.IntRange;

/**
 * The public face of the text helpers in StringChecks.
 */
public final class Strings extends StringChecks {

    /**
     * The indices 0..length-1 of the sequence.
     */
    public static IntRange indices(CharSequence text) {
        return new IntRange(0, text.length() - 1);
    }
}
