/*
 * Drives the entry editors through the menus: the form dialog for new and existing rows, the raw
 * BibTeX dialog with its template popup and font-size action, and the template editor whose text
 * the raw dialog then offers. Each test sets dialog fields on the event thread, presses the
 * dialog's button, then waits for the table to change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Jobs 13, 14 and 22: the form editor, the raw BibTeX editor and the templates it offers.
 */
public class EditTest extends GuiTestCase {

    @Test
    public void newAsFormAddsTheEntryAndSaveWritesIt() throws Exception {
        click("New as form");
        JBibtexManager.BibEntryDialog form = (JBibtexManager.BibEntryDialog) dialog();
        // All field changes and the OK click run as one task on the event thread, where Swing
        // components must be touched.
        edt(() -> {
            form.type_cb.setSelectedItem("Article");
            form.author_cb.setSelectedItem("Smith, J.");
            form.title.setText("A form entry");
            form.year.setText("1999");
            form.journal_cb.setSelectedItem("Nature");
            form.pages.setText("3--4");
            form.ok.doClick();
        });
        // The row may be added after OK returns, so waitFor polls, up to 200 times 50 ms, before
        // failing.
        waitFor(() -> panel.model.getRowCount() == 1);
        // The columns are row number, type, key, author, year, title, journal, volume and pages;
        // the expected key is the last name before the comma followed by the year, and volume is
        // empty because the form left it blank.
        String[] row = { "1", "Article", "Smith1999", "Smith, J.", "1999", "A form entry", "Nature", "", "3--4" };
        for (int column = 0; column < row.length; column++)
            assertEquals(row[column], cell(0, column));
        assertFalse(form.isShowing());
        // The temporary folder is new for each test, so the file does not exist before Save.
        File out = new File(tmp.getRoot(), "new.bib");
        click("Save");
        chooseFile(out);
        // A status starting with "File " marks the end of the save.
        waitFor(() -> status().startsWith("File "));
        assertTrue(new String(Files.readAllBytes(out.toPath()), "UTF-8").contains("@Article{Smith1999,"));
    }

    @Test
    public void editAsFormChangesTheRowInPlace() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        // Row 1 is the first Dup2001 entry of REFS; the edit must keep its number, key and author
        // and still leave three rows.
        JBibtexManager.BibEntryDialog form = (JBibtexManager.BibEntryDialog) edit("Edit as form", 1);
        edt(() -> {
            form.title.setText("Changed title");
            form.ok.doClick();
        });
        waitFor(() -> "Changed title".equals(cell(1, 5)));
        assertEquals(3, panel.model.getRowCount());
        assertEquals("2", cell(1, 0));
        assertEquals("Dup2001", cell(1, 2));
        assertEquals("B. Brown", cell(1, 3));
        // The stored item is checked as well as the table cell.
        assertEquals("Changed title", panel.rowNum2bibitem(1).getByName("title"));
    }

    @Test
    public void cancelClosesTheFormWithoutChanges() throws Exception {
        click("New as form");
        JBibtexManager.BibEntryDialog form = (JBibtexManager.BibEntryDialog) dialog();
        edt(() -> {
            form.title.setText("Not kept");
            form.cancel.doClick();
        });
        assertFalse(form.isShowing());
        assertEquals(0, panel.model.getRowCount());
        // Cancel must add no row and must not mark the content as changed.
        assertFalse(panel.contentChangedButNotSaved);
    }

    @Test
    public void newAsBibtexOffersTemplatesAndAddsTheNextRow() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        click("New as BibTex");
        JBibtexManager.BibStringEntryDialog raw = (JBibtexManager.BibStringEntryDialog) dialog();
        // The last constructor argument flags the press at (5,5) as a popup trigger, which must
        // open the template menu.
        edt(() -> raw.ta.dispatchEvent(new MouseEvent(raw.ta, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)));
        assertTrue(raw.templateMenu.isVisible());
        edt(() -> button(raw.templateMenu, "Book").doClick());
        // The Book template has an empty key and no fields.
        assertEquals("@Book{,\n}", raw.ta.getText());
        // Grow is looked up in the text area's action map and must raise the shared font size by
        // one.
        int size = Globals.FONTSIZE;
        edt(() -> raw.ta.getActionMap().get("Grow").actionPerformed(null));
        assertEquals(size + 1, Globals.FONTSIZE);
        edt(() -> {
            raw.ta.setText("@Book{Raw2000,\n  author = {R. Writer},\n  title = {Raw entry},\n  year = {2000},\n}");
            raw.ok.doClick();
        });
        // After the three REFS rows the new entry becomes the fourth row, index 3, numbered 4.
        waitFor(() -> panel.model.getRowCount() == 4);
        String[] row = { "4", "Book", "Raw2000", "R. Writer", "2000", "Raw entry" };
        for (int column = 0; column < row.length; column++)
            assertEquals(row[column], cell(3, column));
    }

    @Test
    public void editAsBibtexChangesTheRowInPlace() throws Exception {
        open("Open BibTex", write("refs.bib", REFS));
        JBibtexManager.BibStringEntryDialog raw = (JBibtexManager.BibStringEntryDialog) edit("Edit as BibTex", 0);
        edt(() -> {
            // Only the journal changes in the raw text, so the key and the row count must stay the
            // same.
            raw.ta.setText(raw.ta.getText().replace("Nature", "Science"));
            raw.ok.doClick();
        });
        waitFor(() -> "Science".equals(cell(0, 6)));
        assertEquals("Smith1999", cell(0, 2));
        assertEquals(3, panel.model.getRowCount());
    }

    @Test
    public void editedTemplateIsOfferedByTheRawEditor() throws Exception {
        // TEMPLATE_ARTICLE is static and shared by every test, so it is saved here and put back in
        // finally even when an assertion fails.
        String before = Globals.TEMPLATE_ARTICLE;
        try {
            // The Article item opens the template editor, whose OK stores its text in Globals.
            click("Article");
            JBibtexManager.TemplateDialog editor = (JBibtexManager.TemplateDialog) dialog();
            edt(() -> {
                editor.ta.setText("@Article{,\n  note = {mine},\n}");
                editor.ok.doClick();
            });
            assertEquals("@Article{,\n  note = {mine},\n}", Globals.TEMPLATE_ARTICLE);
            click("New as BibTex");
            JBibtexManager.BibStringEntryDialog raw = (JBibtexManager.BibStringEntryDialog) dialog();
            edt(() -> button(raw.templateMenu, "Article").doClick());
            // A raw dialog opened afterwards must offer the edited text, not the default template.
            assertEquals("@Article{,\n  note = {mine},\n}", raw.ta.getText());
        } finally {
            Globals.TEMPLATE_ARTICLE = before;
        }
    }
}
