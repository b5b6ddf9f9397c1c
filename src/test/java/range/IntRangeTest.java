/*
 * Checks IntRange as an inclusive run of ints: iteration, the "start..end" text, and equality and
 * hash by bounds, where every range with start above end is empty, equal to every other empty
 * range and hashed to -1.
 */
package range;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class IntRangeTest {

    @Test
    public void rangeIsEmptyOrHoldsItsBoundsAndPrintsThem() {
        IntRange range = new IntRange(2, 5);
        assertFalse(range.isEmpty());
        List<Integer> values = new ArrayList<>();
        // Both bounds are included, so 2..5 yields four values.
        for (int value : range) {
            values.add(value);
        }
        assertEquals("[2, 3, 4, 5]", values.toString());
        assertEquals("2..5", range.toString());
        assertEquals(67, range.hashCode());
        assertEquals(new IntRange(2, 5), range);
        assertNotEquals(new IntRange(2, 6), range);
        // A String with the same text is still unequal.
        assertNotEquals("2..5", range);
    }

    @Test
    public void everyEmptyRangeEqualsEveryOther() {
        IntRange empty = new IntRange(1, 0);
        assertTrue(empty.isEmpty());
        assertFalse(empty.iterator().hasNext());
        assertEquals(new IntRange(9, -3), empty);
        assertEquals(-1, new IntRange(9, -3).hashCode());
        // 0..0 holds the single value 0, so it is not empty.
        assertNotEquals(new IntRange(0, 0), empty);
    }
}
