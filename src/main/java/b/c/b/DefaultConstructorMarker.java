/*
 * A final class whose private constructor means no code outside it can create an instance.
 */
package b.c.b;

public final class DefaultConstructorMarker {
    private DefaultConstructorMarker() {
    }
}
