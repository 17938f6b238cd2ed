/*
 * Tests the main window's start state, its start with a file argument, the tab popup, settings
 * saved on exit and the help boxes. The tests share frame, panel and JBM.tabs from GuiTestCase.
 * The exit test starts this class's own main in a child JVM with the same classpath and
 * preferences root. It then reads the preferences XML file that the child wrote.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Jobs 1, 2, 3 and 23: the two starts, the tabs and the help boxes.
 */
public class WindowTest extends GuiTestCase {

    @Test
    public void startShowsOneBlankTabWithMenusAndStoredSettings() throws Exception {
        assertEquals("JBibtexManager", frame.getTitle());
        assertEquals(1, JBM.tabs.getTabCount());
        // A blank tab's title carries a counter, so the first one is "*blank*: 0" and the next is
        // "*blank*: 1".
        assertEquals("*blank*: 0", JBM.tabs.getTitleAt(0));
        String[] menus = { "File", "Edit", "Search", "Options", "Help" };
        for (int i = 0; i < menus.length; i++)
            assertEquals(menus[i], panel.menuBar.getMenu(i).getText());
        assertEquals(0, panel.model.getRowCount());
        assertTrue(panel.taskBar.isShowing());
        // Stores font and width preferences and then rebuilds the window, so the new window has to
        // read them at start. The finally block clears them so other tests start from defaults.
        try {
            JBM.prefs.put(Globals.FONTNAME_PREF, "Serif");
            JBM.prefs.putInt(Globals.FONTSIZE_PREF, 16);
            JBM.prefs.putInt(Globals.WINDOW_WIDTH_PREF, 640);
            startWindow();
            assertEquals("Serif", Globals.tableFont.getName());
            assertEquals(16, Globals.tableFont.getSize());
            assertEquals(640, frame.getWidth());
        } finally {
            JBM.prefs.clear();
        }
    }

    @Test
    public void singlePanelStartLoadsTheFileNamedAndOpensAnother() throws Exception {
        File refs = write("refs.bib", REFS);
        // Disposes the window and empties the tabs, so main builds a fresh window, and panel is
        // then taken again from tab 0.
        edt(() -> {
            frame.dispose();
            JBM.tabs.removeAll();
        });
        JBibtexManager.main(new String[] { refs.getPath() });
        panel = (JBibtexManager) JBM.tabs.getComponentAt(0);
        waitLoaded();
        // REFS holds three entries, loaded from the path passed to main.
        assertEquals(3, panel.model.getRowCount());
        assertEquals("refs.bib", JBM.tabs.getTitleAt(0));
        click("Open BibTex");
        // Answers the dialog raised by Open BibTex with NO. The chosen file then replaces refs.bib
        // in the same first tab.
        answer(null, JOptionPane.NO_OPTION);
        edt(() -> panel.taskBar.show_message(""));
        chooseFile(write("other.bib", "@Misc{Only1,\n  title = {Other},\n}\n"));
        waitLoaded();
        assertEquals(1, panel.model.getRowCount());
        assertEquals("other.bib", JBM.tabs.getTitleAt(0));
    }

    @Test
    public void tabPopupOpensAndClosesTabs() throws Exception {
        edt(() -> button(frame.popup, "New Tab").doClick());
        assertEquals(2, JBM.tabs.getTabCount());
        assertEquals("*blank*: 1", JBM.tabs.getTitleAt(1));
        edt(() -> {
            JBM.tabs.setSelectedIndex(1);
            button(frame.popup, "Close Tab").doClick();
        });
        assertEquals(1, JBM.tabs.getTabCount());
        // the last tab is emptied but stays
        edt(() -> button(frame.popup, "Close Tab").doClick());
        assertEquals(1, JBM.tabs.getTabCount());
        // The emptied last tab's title loses its counter suffix.
        assertEquals("*blank*", JBM.tabs.getTitleAt(0));
    }

    @Test
    public void closeAllTabsAndExitSavesTheSettings() throws Exception {
        // Checks both ways of closing, and each one runs in its own JVM.
        exitSavesTheSettings("menu");
        exitSavesTheSettings("window");
    }

    void exitSavesTheSettings(String closedBy) throws Exception {
        // The java launcher of the JRE running these tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The child inherits the preferences root and classpath and runs WindowTest.main with
        // closedBy as its argument. inheritIO sends its output to this process's console.
        Process child = new ProcessBuilder(java, "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
            "-cp", System.getProperty("java.class.path"), "WindowTest", closedBy).inheritIO().start();
        // read from the file the child wrote, as this process keeps its own copy of the settings
        File stored = new File(System.getProperty("java.util.prefs.userRoot"), ".java/.userPrefs/JBibtexManager/prefs.xml");
        try {
            // waitFor returns false if the child has not exited within 60 seconds.
            assertTrue(child.waitFor(60, TimeUnit.SECONDS));
            assertEquals(closedBy, 0, child.exitValue());
            String xml = new String(Files.readAllBytes(stored.toPath()), "UTF-8");
            // The child sized the window to 640 and set the font to 16, so the stored file must
            // hold both values.
            assertTrue(closedBy + xml, xml.contains("key=\"WINDOW_WIDTH\" value=\"640\""));
            assertTrue(xml, xml.contains("key=\"FONTSIZE\" value=\"16\""));
        } finally {
            // Destroys a child that is still running after a failed wait. Deleting the file stops
            // the second call from passing on the first call's file.
            child.destroy();
            stored.delete();
        }
    }

    // The program that the test above starts: the window, closed by its tab popup's last item or
    // by the window's own close button.
    public static void main(String[] args) throws Exception {
        // invokeAndWait builds and closes the window on the Swing event thread and returns only
        // after the block ends.
        SwingUtilities.invokeAndWait(() -> {
            JBM window = new JBM();
            window.setSize(640, 480);
            Globals.updateFont("Serif", 16);
            // "menu" uses the popup's last item, and any other argument sends WINDOW_CLOSING to
            // the window itself.
            if (args[0].equals("menu"))
                button(window.popup, "Close All Tabs and Exit").doClick();
            else
                window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        });
    }

    @Test
    public void helpShowsVersionManualAuthorAndLicence() throws Exception {
        // Each pair holds a Help menu item and a text fragment that its message box must contain.
        String[][] boxes = { { "Version", "Version: 1.618" }, { "Manual", "manages citations" },
            { "Author", "Jane Doe" }, { "License", "GNU Library General Public License" } };
        for (String[] box : boxes) {
            click(box[0]);
            // Closes each box with OK, and the text that answer returns must contain the expected
            // fragment.
            assertTrue(box[0], answer(null, JOptionPane.OK_OPTION).contains(box[1]));
        }
    }
}
