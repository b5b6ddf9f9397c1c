package range;

import java.util.NoSuchElementException;

/**
 * A progression of ints from its first to its last value by a step.
 */
public class a_2 implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public a_2(int start, int endInclusive, int step) {
        this.first = start;
        this.last = endInclusive;
        this.step = step;
    }

    public int a() {
        return first;
    }

    public int b() {
        return last;
    }

    public boolean e() {
        return step > 0 ? first > last : first < last;
    }

    @Override
    public b.a.a_2 iterator() {
        return new b.a.a_2() {
            private int next = first;

            @Override
            public boolean hasNext() {
                return step > 0 ? next <= last : next >= last;
            }

            @Override
            public int b() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                int value = next;
                next += step;
                return value;
            }
        };
    }
}
