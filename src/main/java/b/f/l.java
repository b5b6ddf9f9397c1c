/*
 * An empty package-private class that StringChecks extends; it adds no members.
 */
package b.f;

class l {
}
