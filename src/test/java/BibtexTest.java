/*
 * Checks that Bibtex.readEntry skips text outside entries and the string, preamble and comment
 * blocks, and that it returns null once the input runs out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class BibtexTest {

    static BufferedReader reader(String text) {
        return new BufferedReader(new StringReader(text));
    }

    @Test
    public void readEntrySkipsTextAndBlocksAndKeepsNestedBraces() throws IOException {
        BufferedReader in = reader("junk before\n@STRING{nat = \"Nature\"}\n@Preamble{\"{\\relax}\"}\n"
            + "@comment{a note}\n@Article{K1,\n  title = {The {DNA} study},\n}\nbetween\n@Misc{K2, year = 2000}");
        // The entry starts after its '@' and ends at the brace that brings the depth back to zero,
        // so the inner {DNA} braces and the line breaks stay in it.
        assertEquals("Article{K1,\n  title = {The {DNA} study},\n}", Bibtex.readEntry(in));
        assertEquals("Misc{K2, year = 2000}", Bibtex.readEntry(in));
        assertNull(Bibtex.readEntry(in));
    }

    @Test
    public void readEntryGivesNullForInputWithoutEntries() throws IOException {
        assertNull(Bibtex.readEntry(reader("")));
        // Input holding only a string block still gives null.
        assertNull(Bibtex.readEntry(reader("% only text\n@string{x = {y}}\n")));
    }
}
