/*
 * Checks where TextSplitter.split cuts text that exceeds a character limit.
 */
package service;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextSplitterTest {

    @Test
    public void cutsAfterTheLastWhiteSpaceWithinTheLimitAndOnlyInsideOverlongWords() {
        // At limit 6, "ab cd ef" is cut after the space at index 5; "abcdefgh" has no space, so it
        // is cut hard at 5.
        assertEquals("[ab cd , ef]", TextSplitter.split("ab cd ef", 6).toString());
        assertEquals("[ab , cdefgh , ij]", TextSplitter.split("ab cdefgh ij", 7).toString());
        assertEquals("[abcde, fgh]", TextSplitter.split("abcdefgh", 5).toString());
        assertEquals("[abcde]", TextSplitter.split("abcde", 5).toString());
        assertEquals("[]", TextSplitter.split("", 5).toString());
    }
}
