/*
 * Tests table printing and the font and background options by driving the window through the
 * shared GuiTestCase helpers. The printing test loads nine entries from a BibTeX file it writes.
 * It prints page 0 onto a white image and counts the pixel rows that received ink. The options
 * test picks a font and a background colour from the menus and checks the values in Globals. It
 * restores the default background afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

import org.junit.Test;

/**
 * Jobs 11 and 20: printing the table and the font and colour options.
 */
public class ViewTest extends GuiTestCase {

    @Test
    public void printDrawsOnePageForNineRows() throws Exception {
        StringBuilder bib = new StringBuilder();
        // Builds nine @Misc entries with keys K1 to K9 and titles Title 1 to Title 9.
        for (int i = 1; i <= 9; i++)
            bib.append("@Misc{K" + i + ",\n  title = {Title " + i + "},\n}\n");
        open("Open BibTex", write("nine.bib", bib.toString()));
        PageFormat landscape = new PageFormat();
        landscape.setOrientation(PageFormat.LANDSCAPE);
        // The image is filled white, so any pixel of another colour counts as ink drawn by print.
        BufferedImage page = new BufferedImage(800, 620, BufferedImage.TYPE_INT_RGB);
        Graphics g = page.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 800, 620);
        assertEquals(Printable.PAGE_EXISTS, panel.print(g, landscape, 0));
        // A second page index must report NO_SUCH_PAGE, so all nine rows have to fit on a single
        // landscape page.
        assertEquals(Printable.NO_SUCH_PAGE, panel.print(page.getGraphics(), landscape, 1));
        // the header and nine rows of text
        int inked = 0;
        // Counts each pixel row that has at least one non-white pixel, and the break makes a row
        // count once.
        for (int y = 0; y < page.getHeight(); y++)
            for (int x = 0; x < page.getWidth(); x++)
                if (page.getRGB(x, y) != Color.white.getRGB()) {
                    inked++;
                    break;
                }
        // A header and nine text lines each span several pixel rows, so more than 40 inked rows
        // are expected.
        assertTrue("" + inked, inked > 40);
    }

    @Test
    public void optionsChangeFontAndColour() throws Exception {
        try {
            click("16pt");
            click("Serif");
            // Waits until Globals.tableFont shows both choices, a 16 point size and the Serif
            // name.
            waitFor(() -> Globals.tableFont.getSize() == 16 && Globals.tableFont.getName().equals("Serif"));
            click("Background Color");
            JDialog dialog = dialog();
            JColorChooser chooser = find(dialog, JColorChooser.class);
            // Sets the chooser's colour and presses OK in one block, so the dialog closes with 10,
            // 20, 30 selected.
            edt(() -> {
                chooser.setColor(new Color(10, 20, 30));
                button(dialog, "OK").doClick();
            });
            waitFor(() -> Globals.backgroundColor.equals(new Color(10, 20, 30)));
            // The red component is also kept in BACKGROUND_R.
            assertEquals(10, Globals.BACKGROUND_R);
        } finally {
            // Puts the background back to 204, 204, 153 even when an assertion fails, so later
            // tests see that colour.
            Globals.updateBackgroundColor(204, 204, 153);
        }
    }
}
