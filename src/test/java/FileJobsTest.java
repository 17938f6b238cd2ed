/*
 * Runs the file menu items end to end on files in the temporary folder: opening a BibTeX file and
 * checking its cells, tab title, status and recent-file menu, appending, reopening from the recent
 * list, saving all or the selected rows, closing, deleting rows and the backup switch. Most tests
 * open REFS first, whose three entries include two with the key Dup2001. Dialogs are answered
 * through the base class helpers in the order the program shows them, so a test that skips a
 * prompt hangs until waitFor gives up.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Jobs 4, 5, 6, 9, 10, 12, 15 and 21: opening, appending, reopening, saving, closing, deleting and
 * the backup copy.
 */
public class FileJobsTest extends GuiTestCase {

    @Test
    public void openShowsRowsRenamesDuplicateKeysAndFillsRecentFiles() throws Exception {
        File refs = write("refs.bib", REFS);
        List<Boolean> onEventThread = new ArrayList<>();
        // The listener records, for each model event, whether it came on the event dispatch
        // thread; a single false fails the check below.
        edt(() -> panel.model.addTableModelListener(e -> onEventThread.add(SwingUtilities.isEventDispatchThread())));
        open("Open BibTex", refs);
        // the rows arrive on the event thread, where the table is painted, sorted and edited
        assertFalse(onEventThread.contains(false));
        assertEquals(3, panel.model.getRowCount());
        // The first row of REFS, cell by cell: number, type, key, authors, year, title with its
        // inner braces kept, journal, volume and pages.
        String[] first = { "1", "Article", "Smith1999", "J. Smith and A. Roe", "1999", "The {DNA} study", "Nature", "12", "1--10" };
        for (int column = 0; column < first.length; column++)
            assertEquals(first[column], cell(0, column));
        assertEquals("Dup2001", cell(1, 2));
        // The second Dup2001 is renamed with the suffix _1, while its item keeps the key read from
        // the file under original_key.
        assertEquals("Dup2001_1", cell(2, 2));
        assertEquals("3", cell(2, 0));
        assertEquals("Dup2001", panel.rowNum2bibitem(2).getByName("original_key"));
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
        // The status begins with the loaded count; the check message shows the whole status when
        // it fails.
        assertTrue(status(), status().startsWith("Total bibitems loaded:3;"));
        // The most recently opened path goes to previousMenu as an absolute path.
        assertEquals(refs.getAbsolutePath(), panel.previousMenu.getText());
    }

    @Test
    public void openKeepsEqualsSignsInsideValues() throws Exception {
        // The title and url hold '=' signs, which must stay inside their values rather than start
        // new fields.
        open("Open BibTex", write("eq.bib", "@Misc{Eq1,\n  title = {E = mc^2, revisited},\n"
            + "  url = {http://example.org/find?q=energy&page=2},\n  year = {2020},\n}\n"));
        assertEquals("E = mc^2, revisited", cell(0, 5));
        assertEquals("http://example.org/find?q=energy&page=2", panel.rowNum2bibitem(0).getByName("url"));
        assertEquals("2020", cell(0, 4));
    }

    @Test
    public void loadingReportsTheFileLineCount() throws Exception {
        open("Open BibTex", write("three.bib", "@Misc{A1,\n  title = {Three lines},\n}\n"));
        // The file has three newline characters, so the status must end with lineno =3.
        assertTrue(status(), status().endsWith("lineno =3"));
    }

    @Test
    public void openingAMissingFileShowsTheErrorAndLoadsNothing() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        click("Open BibTex");
        answer(null, JOptionPane.NO_OPTION); // the load left the content marked unsaved
        chooseFile(new File(tmp.getRoot(), "missing.bib"));
        // The error pane must say the file does not exist, and the three earlier rows and the tab
        // title must stay.
        assertTrue(answer(null, JOptionPane.OK_OPTION).contains("does not exist"));
        assertEquals(3, panel.model.getRowCount());
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
    }

    @Test
    public void recentFileReopens() throws Exception {
        File refs = write("refs.bib", REFS);
        File other = write("other.bib", "@Misc{Only1,\n  title = {Other},\n}\n");
        open("Open BibTex", refs);
        // Clearing the status first lets waitLoaded tell the next load's message from the one
        // already shown.
        edt(() -> panel.taskBar.show_message(""));
        click("Open BibTex");
        answer(null, JOptionPane.NO_OPTION);
        chooseFile(other);
        waitLoaded();
        assertEquals(other.getAbsolutePath(), panel.previousMenu.getText());
        // After two opens the older path moves down to prev_previousMenu.
        assertEquals(refs.getAbsolutePath(), panel.prev_previousMenu.getText());
        edt(() -> panel.taskBar.show_message(""));
        // The click goes through invokeLater so that the test thread is free to answer the save
        // question it raises.
        SwingUtilities.invokeLater(panel.prev_previousMenu::doClick);
        answer(null, JOptionPane.NO_OPTION);
        waitLoaded();
        assertEquals(3, panel.model.getRowCount());
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
    }

    @Test
    public void appendAddsRowsAfterTheCurrentOnes() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        // The appended file reuses the key Smith1999, already taken by the first row.
        open("Append BibTex", write("more.bib", "@Misc{Smith1999,\n  title = {Appended},\n}\n"));
        assertEquals(4, panel.model.getRowCount());
        assertEquals("Appended", cell(3, 5));
        // Numbering continues after the three rows already loaded.
        assertEquals("4", cell(3, 0));
        // keys already loaded still count as taken
        assertEquals("Smith1999_1", cell(3, 2));
        // Appending keeps the tab title of the file opened first.
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
    }

    /**
     * Copies the first nine columns of every row, the ones the tests compare.
     */
    String[][] rows() {
        String[][] rows = new String[panel.model.getRowCount()][];
        for (int row = 0; row < rows.length; row++) {
            rows[row] = new String[9];
            for (int column = 0; column < 9; column++)
                rows[row][column] = cell(row, column);
        }
        return rows;
    }

    @Test
    public void saveWritesEveryRowBack() throws Exception {
        File refs = write("refs.bib", REFS);
        open("Open BibTex", refs);
        String[][] before = rows();
        click("Save");
        waitFor(() -> status().startsWith("File "));
        assertFalse(panel.contentChangedButNotSaved);
        open("Open BibTex", refs);
        // Reopening the saved file must give the same cells, and original_key must survive the
        // round trip.
        assertArrayEquals(before, rows());
        assertEquals("Dup2001", panel.rowNum2bibitem(2).getByName("original_key"));
    }

    static int entries(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8").split("@", -1).length - 1;
        } catch (IOException e) {
            return 0;
        }
    }

    @Test
    public void saveSelectedWritesAppendsOrOverwrites() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        edt(() -> panel.table.setRowSelectionInterval(0, 1));
        File out = new File(tmp.getRoot(), "selected.bib");
        click("Save Selected As");
        chooseFile(out);
        // The first save to a new file writes the two selected entries without asking.
        waitFor(() -> entries(out) == 2);
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("Dup2001,"));
        click("Save Selected As");
        chooseFile(out);
        // Saving to an existing file asks first; Append brings it to four entries, and Overwrite
        // below brings it back to two.
        answer("Append", JOptionPane.OK_OPTION);
        waitFor(() -> entries(out) == 4);
        click("Save Selected As");
        chooseFile(out);
        answer("Overwrite", JOptionPane.OK_OPTION);
        waitFor(() -> entries(out) == 2);
    }

    @Test
    public void closeAsksToSaveUnsavedChangesAndEmptiesTheTable() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        click("Close");
        // NO declines saving; the pane's message mentions the unsaved content, and the tab is then
        // titled *blank*.
        assertTrue(answer(null, JOptionPane.NO_OPTION).contains("not saved"));
        waitFor(() -> panel.model.getRowCount() == 0);
        assertEquals("*blank*", JBM.tabs.getTitleAt(0));
    }

    @Test
    public void deleteSelectionRemovesTheSelectedRows() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        edt(() -> panel.table.setRowSelectionInterval(0, 1));
        click("Delete Selection");
        waitFor(() -> panel.model.getRowCount() == 1);
        // Only the third row is left, renumbered to 1, and key2bibitem holds only its key.
        assertEquals("Dup2001_1", cell(0, 2));
        assertEquals("1", cell(0, 0));
        assertEquals(1, panel.key2bibitem.size());
    }

    @Test
    public void backupCopiesEachFileReadOnlyWhenOn() throws Exception {
        File refs = write("refs.bib", REFS);
        // Yes and No switch the backup; with it on, opening writes a .bkup copy equal byte for
        // byte to the file.
        click("Yes");
        open("Open BibTex", refs);
        assertArrayEquals(Files.readAllBytes(refs.toPath()), Files.readAllBytes(new File(refs.getPath() + ".bkup").toPath()));
        click("No");
        File other = write("other.bib", REFS);
        edt(() -> panel.taskBar.show_message(""));
        click("Open BibTex");
        answer(null, JOptionPane.NO_OPTION);
        chooseFile(other);
        waitLoaded();
        // With the backup off, opening another file writes no copy.
        assertFalse(new File(other.getPath() + ".bkup").exists());
    }
}
