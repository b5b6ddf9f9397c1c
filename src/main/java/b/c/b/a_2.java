package b.c.b;

public final class a_2 {
    private a_2() {
    }
}
