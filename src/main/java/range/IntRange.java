package range;

/**
 * Start 1 above end 0 makes EMPTY report e() as true.
 */
public final class IntRange extends a_2 {
    public static final IntRange.Companion Companion = new IntRange.Companion(null);
    private static final IntRange EMPTY = new IntRange(1, 0);

    @Override
    public boolean e() {
        return this.a() > this.b();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof IntRange) {
            // Any two empty ranges compare equal whatever their bounds. Non-empty ones need both
            // bounds to match.
            if (!this.e() || !((IntRange) other).e()) {
                if (this.a() != ((IntRange) other).a() || this.b() != ((IntRange) other).b()) {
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
        // Every empty range hashes to -1, matching equals. For 2..5 the hash is 31*2+5=67.
        return this.e() ? -1 : 31 * this.a() + this.b();
    }

    @Override
    public String toString() {
        return this.a() + ".." + this.b();
    }

    public IntRange(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(b.c.b.a_2 marker) {
            this();
        }
    }
}
