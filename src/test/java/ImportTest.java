/*
 * Feeds SciFinder text exports and PubMed XML built by the helpers through the Open SciFinder and
 * Open Medline items, and checks both the .bib file written beside the input and the rows loaded
 * from it. Files of the wrong format must leave the loaded table as it was, and the parsers return
 * null for them when called directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Jobs 7 and 8: the SciFinder and Medline imports.
 */
public class ImportTest extends GuiTestCase {
    /**
     * Builds one tagged record; Volume 5, Issue 2 and Page 10-20 are fixed so the tests can check
     * them in any row.
     */
    static String record(String title, String authors, String journal, String year) {
        return "START_RECORD\nFIELD Document Type:Journal\nFIELD Title:" + title + "\nFIELD Author:" + authors
            + "\nFIELD Journal Title:" + journal + "\nFIELD Volume:5\nFIELD Issue:2\nFIELD Page:10-20\n"
            + "FIELD Publication Year:" + year + "\nEND_RECORD\n";
    }

    /**
     * The journals come in the order Z, A, M so that the loaded order shows the sort; the first
     * line lies outside any record and is ignored.
     */
    static final String SCIFINDER = "SciFinder export\n" + record("Zeta paper", "Smith, J.; Roe, A.", "Zoology Letters", "2003")
        + record("Alpha paper", "Brown, Bob", "Acta Chemica", "2001") + record("Mid paper", "Clark, Carl", "Materials Today", "2002");

    /**
     * One PubmedArticle with volume 12 and issue 4, whose first author has both ForeName and
     * Initials while the second has only ForeName, to show which name the parser takes.
     */
    static String article(String title, String journal, String year) {
        return "<PubmedArticle><MedlineCitation Status=\"MEDLINE\"><PMID Version=\"1\">1</PMID><Article>"
            + "<Journal><JournalIssue><Volume>12</Volume><Issue>4</Issue><PubDate><Year>" + year + "</Year></PubDate>"
            + "</JournalIssue><Title>" + journal + "</Title></Journal><ArticleTitle>" + title + "</ArticleTitle>"
            + "<Pagination><MedlinePgn>100-9</MedlinePgn></Pagination><AuthorList><Author><LastName>Smith</LastName>"
            + "<ForeName>John A</ForeName><Initials>JA</Initials></Author><Author><LastName>Roe</LastName>"
            + "<ForeName>Anne</ForeName></Author></AuthorList></Article></MedlineCitation></PubmedArticle>\n";
    }

    /**
     * The DOCTYPE names an external DTD; MedlineParser turns off loading external DTDs, so this
     * declaration is not fetched.
     */
    static final String DOCTYPE = "<?xml version=\"1.0\"?>\n<!DOCTYPE PubmedArticleSet PUBLIC \"-//NLM//DTD PubMedArticle//EN\" "
        + "\"http://dtd.example/pubmed/out/pubmed_190101.dtd\">\n";

    @Test
    public void openSciFinderWritesTheBibFileSortedByJournalAndLoadsIt() throws Exception {
        File txt = write("refs.txt", SCIFINDER);
        open("Open SciFinder", txt);
        // a "Last, First" author gives a key without the comma
        assertTrue(new String(Files.readAllBytes(new File(txt.getPath() + ".bib").toPath()), "UTF-8").contains("@Article{Smith2003,"));
        assertEquals(3, panel.model.getRowCount());
        // Rows follow the journal names compared ignoring case, Acta before Materials before
        // Zoology, and are numbered after the sort.
        assertEquals("Acta Chemica", cell(0, 6));
        assertEquals("Materials Today", cell(1, 6));
        // The "; " between authors in the export becomes " and ".
        String[] last = { "3", "Article", "Smith2003", "Smith, J. and Roe, A.", "2003", "Zeta paper", "Zoology Letters", "5", "10-20" };
        for (int column = 0; column < last.length; column++)
            assertEquals(last[column], cell(2, column));
        // The Issue field is stored under the name number.
        assertEquals("2", panel.rowNum2bibitem(2).getByName("number"));
    }

    @Test
    public void openMedlineWritesTheBibFileAndLoadsIt() throws Exception {
        File xml = write("pubmed.xml", DOCTYPE + "<PubmedArticleSet>\n" + article("A study of things.", "Journal of Testing", "2010")
            + article("Another study.", "Journal of Testing", "2011") + "</PubmedArticleSet>\n");
        open("Open Medline", xml);
        assertTrue(new File(xml.getPath() + ".bib").exists());
        assertEquals(2, panel.model.getRowCount());
        // Initials are taken over ForeName for the first author, giving "JA Smith"; the second has
        // no initials, so the fore name is used.
        String[] first = { "1", "Article", "Smith2010", "JA Smith and Anne Roe", "2010", "A study of things.", "Journal of Testing", "12", "100-9" };
        for (int column = 0; column < first.length; column++)
            assertEquals(first[column], cell(0, column));
        // Issue 4 is stored under number.
        assertEquals("4", panel.rowNum2bibitem(0).getByName("number"));
        assertEquals("Another study.", cell(1, 5));
    }

    @Test
    public void filesOfAnotherFormatLoadNothing() throws Exception {
        File refs = write("refs.bib", REFS);
        open("Open BibTex", refs);
        click("Open Medline");
        // Each import first asks about the unsaved load, answered NO, before its file chooser
        // appears.
        answer(null, JOptionPane.NO_OPTION);
        chooseFile(refs);
        click("Open SciFinder");
        answer(null, JOptionPane.NO_OPTION);
        chooseFile(write("plain.txt", "no records here\n"));
        assertEquals(3, panel.model.getRowCount());
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
        // A missing file makes the XML parse fail, which gives null; the .bib file has no
        // START_RECORD, so the SciFinder reader gives null too.
        assertNull(MedlineParser.readMedline(new File(tmp.getRoot(), "missing.xml").getPath()));
        assertNull(Scifinder2bibtex.readSciFinderFile(refs.getPath()));
    }

    @Test
    public void medlineSetWithoutArticlesGivesNoEntries() throws Exception {
        File xml = write("empty.xml", DOCTYPE + "<PubmedArticleSet>\n</PubmedArticleSet>\n");
        // An article set without citations is still accepted and gives an empty list, not null.
        assertEquals(0, MedlineParser.readMedline(xml.getPath()).size());
        // The regex strips the PubmedArticle wrapper, leaving the citation directly under
        // MedlineCitationSet, the other root the parser accepts.
        File bare = write("bare.xml", "<MedlineCitationSet>" + article("Bare.", "J", "1999").replaceAll("</?PubmedArticle>", "") + "</MedlineCitationSet>");
        assertEquals("Bare.", ((Bibitem) MedlineParser.readMedline(bare.getPath()).get(0)).getByName("title"));
    }
}
