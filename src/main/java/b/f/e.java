package b.f;

import range.IntRange;

/**
 * The public face of the text helpers in m.
 */
public final class e extends m {

    /**
     * The indices 0..length-1 of the sequence.
     */
    public static IntRange c(CharSequence $this$indices) {
        return new IntRange(0, $this$indices.length() - 1);
    }
}
