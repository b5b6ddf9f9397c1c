/*
 * Inclusive int range with step 1, built on IntProgression. A range is empty when first exceeds
 * last. All empty ranges compare equal and hash to -1 whatever their bounds; non-empty ranges
 * compare by both bounds.
 */
package range;

import b.c.b.DefaultConstructorMarker;

/**
 * Start 1 above end 0 makes EMPTY report isEmpty() as true.
 */
public final class IntRange extends IntProgression {
    public static final IntRange.Companion Companion = new IntRange.Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Two empties are equal even with different bounds, e.g. 5..2 equals 1..0; if only one
            // side is empty, the bound check runs and fails, since an empty and a non-empty range
            // cannot share both bounds.
            if (!this.isEmpty() || !((IntRange) other).isEmpty()) {
                if (this.getFirst() != ((IntRange) other).getFirst() || this.getLast() != ((IntRange) other).getLast()) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // E.g. 2..5 hashes to 31*2+5 = 67.
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }

    @Override
    public String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
