/*
 * Describes an arithmetic run of ints and iterates it lazily: each iterator starts at first and
 * adds step until the next value passes last in the direction of the step's sign. With step 2 from
 * 1 to 6 it yields 1, 3, 5, and isEmpty applies the same direction test to first alone.
 */
package range;

import b.a.IntIterator;

import java.util.NoSuchElementException;

/**
 * A progression of ints from its first to its last value by a step.
 */
public class IntProgression implements Iterable<Integer> {
    private final int first;
    private final int last;
    private final int step;

    public IntProgression(int start, int endInclusive, int step) {
        this.first = start;
        this.last = endInclusive;
        this.step = step;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return last;
    }

    public boolean isEmpty() {
        // Empty when last lies behind first in the step's direction, e.g. 9 down to 5 is not empty
        // with step -1, but 5 down to 9 is.
        return step > 0 ? first > last : first < last;
    }

    @Override
    public IntIterator iterator() {
        return new IntIterator() {
            private int next = first;

            @Override
            public boolean hasNext() {
                // Tests the next value rather than counting, so the last value returned stops
                // short of last when step doesn't divide the span: 1 to 6 by 2 ends at 5.
                return step > 0 ? next <= last : next >= last;
            }

            @Override
            public int nextInt() {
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
