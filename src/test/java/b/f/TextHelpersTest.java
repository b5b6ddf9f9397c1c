package b.f;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TextHelpersTest {

    @Test
    public void comparesRegionsAndPrefixesWithOrWithoutCase() {
        assertTrue(e.regionMatches("GameOver", 4, "xover", 1, 4, true));
        assertFalse(e.regionMatches("GameOver", 4, "xover", 1, 4, false));
        assertTrue(e.startsWith("MetaGame", "meta", true));
        assertFalse(e.startsWith("MetaGame", "meta", false));
    }

    @Test
    public void equalsIsNullSafeAndTheMaskDropsIgnoreCase() {
        assertTrue(e.a(null, null, false));
        assertFalse(e.a(null, "a", true));
        assertTrue(e.a("Abc", "aBC", true));
        assertTrue(e.a("Abc", "aBC", true, 0, null));
        assertFalse(e.a("Abc", "aBC", true, 2, null));
    }

    @Test
    public void blankMeansOnlyWhitespace() {
        assertTrue(e.isBlank(""));
        assertTrue(e.isBlank(" \t\n\u3000"));
        assertFalse(e.isBlank("  a "));
    }
}
