/*
 * Exercises the table header, the Find dialog, Find Duplicates and the author and title highlights
 * on files of a few entries. Header events are built at a point inside a column's header rectangle
 * and dispatched on the event thread. Highlights are checked both in the static sets of row
 * indexes and in the foreground colours the table's renderers give.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Jobs 16, 17, 18 and 19: sorting by a header click, Find, Find Duplicates and the highlights.
 */
public class SearchTest extends GuiTestCase {

    /**
     * Sends a mouse event of the given id five pixels inside the header cell of that column, with
     * a click count of one and no popup trigger.
     */
    void header(int id, int column) throws Exception {
        edt(() -> {
            Rectangle r = panel.header.getHeaderRect(column);
            panel.header.dispatchEvent(new MouseEvent(panel.header, id, 0, 0, r.x + 5, r.y + 5, 1, false));
        });
    }

    @Test
    public void clickingTheYearHeaderSortsRenumbersAndClearsMarks() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        header(MouseEvent.MOUSE_MOVED, 4);
        assertEquals("click to sort (toggle assending and descending)", panel.header.getToolTipText());
        // A row put into the author set by hand must be cleared by the sort, since row indexes no
        // longer match after it.
        JBibtexManager.authorHighlight.add(0);
        header(MouseEvent.MOUSE_CLICKED, 4);
        // The first click puts 1999 last, after the two 2001 rows, and rewrites the numbers 1 to 3
        // in the new order.
        assertEquals("1999", cell(2, 4));
        assertEquals("Smith1999", cell(2, 2));
        for (int row = 0; row < 3; row++)
            assertEquals("" + (row + 1), cell(row, 0));
        assertTrue(JBibtexManager.authorHighlight.isEmpty());
        // A second click reverses the order, bringing Smith1999 to the top with number 1.
        header(MouseEvent.MOUSE_CLICKED, 4);
        assertEquals("Smith1999", cell(0, 2));
        assertEquals("1", cell(0, 0));
    }

    @Test
    public void editingAfterASortKeepsTheRowNumbers() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        header(MouseEvent.MOUSE_CLICKED, 4);
        JBibtexManager.BibStringEntryDialog raw = (JBibtexManager.BibStringEntryDialog) edit("Edit as BibTex", 0);
        // Pressing OK without changes after a sort must not bring back the numbers from before the
        // sort.
        edt(raw.ok::doClick);
        assertEquals("1", cell(0, 0));
        JBibtexManager.BibEntryDialog form = (JBibtexManager.BibEntryDialog) edit("Edit as form", 0);
        edt(form.ok::doClick);
        for (int row = 0; row < 3; row++)
            assertEquals("" + (row + 1), cell(row, 0));
    }

    @Test
    public void findSelectsTheFirstRowThenTheNextAndStartsOver() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        click("Find");
        JBibtexManager.FindAgainDialog find = (JBibtexManager.FindAgainDialog) dialog();
        edt(() -> {
            find.tf.setText("Smith");
            find.find.doClick();
        });
        assertEquals(0, panel.table.getSelectedRow());
        // "two" matches the titles in rows 1 and 2; after the last hit Find selects nothing, -1,
        // and the next press starts over at row 1.
        int[] hits = { 1, 2, -1, 1 };
        edt(() -> find.tf.setText("two"));
        for (int hit : hits) {
            edt(find.find::doClick);
            assertEquals(hit, panel.table.getSelectedRow());
        }
    }

    @Test
    public void findDuplicatesSelectsTheLaterCopies() throws Exception {
        String same = "  title = {Same},\n  year = {2000},\n}\n";
        // A1 and C3 share title and year but not key, while B2 differs; only the later copy, row
        // 2, must be selected.
        open("Open BibTex", write("twins.bib", "@Misc{A1,\n" + same + "@Misc{B2,\n  title = {Other},\n}\n@Misc{C3,\n" + same));
        click("Find Duplicates");
        waitFor(() -> status().equals("Duplicate keys are highlighted."));
        assertArrayEquals(new int[] { 2 }, panel.table.getSelectedRows());
    }

    /**
     * Asks the table to prepare the renderer for a cell and reads the colour it would paint with.
     */
    Color foreground(int row, int column) {
        return panel.table.prepareRenderer(panel.table.getCellRenderer(row, column), row, column).getForeground();
    }

    @Test
    public void highlightMarksAuthorAndTitleCells() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        click("Highlight Author");
        // The search "smith" must mark row 0 only, so case is ignored.
        answer("smith", JOptionPane.OK_OPTION);
        assertEquals(new HashSet<>(Arrays.asList(0)), JBibtexManager.authorHighlight);
        assertEquals(Globals.AUTHOR_FOREGROUND, foreground(0, 3));
        assertEquals(Color.black, foreground(1, 3));
        click("Highlight Title");
        answer("two", JOptionPane.OK_OPTION);
        // "two" marks both titles holding it, rows 1 and 2, and column 5 of such a row takes the
        // title colour.
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), JBibtexManager.titleHighlight);
        assertEquals(Globals.TITLE_FOREGROUND, foreground(2, 5));
        click("Highlight Author");
        // Cancel and an empty string both leave the earlier highlight sets as they were.
        answer(null, JOptionPane.CANCEL_OPTION);
        click("Highlight Title");
        answer("", JOptionPane.OK_OPTION);
        assertEquals(1, JBibtexManager.authorHighlight.size());
        assertEquals(2, JBibtexManager.titleHighlight.size());
    }
}
