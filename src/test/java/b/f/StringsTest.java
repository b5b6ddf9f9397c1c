/*
 * Pins down how Strings compares text: region and prefix matches with and without case, null-safe
 * equality with an extra mask argument, and isBlank accepting only whitespace, the ideographic
 * space U+3000 included.
 */
package b.f;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StringsTest {

    @Test
    public void comparesRegionsAndPrefixesWithOrWithoutCase() {
        // Compares "Over" from index 4 with "over" from index 1 over four chars, so only the
        // ignore-case call matches.
        assertTrue(Strings.regionMatches("GameOver", 4, "xover", 1, 4, true));
        assertFalse(Strings.regionMatches("GameOver", 4, "xover", 1, 4, false));
        assertTrue(Strings.startsWith("MetaGame", "meta", true));
        assertFalse(Strings.startsWith("MetaGame", "meta", false));
    }

    @Test
    public void equalsIsNullSafeAndTheMaskDropsIgnoreCase() {
        assertTrue(Strings.equals(null, null, false));
        assertFalse(Strings.equals(null, "a", true));
        assertTrue(Strings.equals("Abc", "aBC", true));
        // The test expects a mask of 0 to keep ignoreCase as given and a mask of 2 to make the
        // comparison case-sensitive.
        assertTrue(Strings.equals("Abc", "aBC", true, 0, null));
        assertFalse(Strings.equals("Abc", "aBC", true, 2, null));
    }

    @Test
    public void blankMeansOnlyWhitespace() {
        assertTrue(Strings.isBlank(""));
        assertTrue(Strings.isBlank(" \t\n\u3000"));
        assertFalse(Strings.isBlank("  a "));
    }
}
