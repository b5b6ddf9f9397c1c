package b.a;

import java.util.Iterator;

/**
 * An iterator over ints that hands out unboxed values through b().
 */
public abstract class a_2 implements Iterator<Integer> {

    public abstract int b();

    @Override
    public final Integer next() {
        return b();
    }
}
