import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the tabbed window as JBM's main does before each test, and works its menus and dialogs as
 * a user would. Needs a display.
 */
public abstract class GuiTestCase {
    static final String REFS = "% three entries, two of them sharing a key\n"
        + "@string{nat = \"Nature\"}\n\n"
        + "@Article{Smith1999,\n  author = {J. Smith and A. Roe},\n  title = {The {DNA} study},\n"
        + "  journal = {Nature},\n  year = {1999},\n  volume = {12},\n  pages = {1--10},\n}\n\n"
        + "@Article{Dup2001,\n  author = {B. Brown},\n  title = {First of two},\n  journal = {Science},\n"
        + "  year = {2001},\n  volume = {3},\n  pages = {5--9},\n}\n\n"
        + "@Book{Dup2001,\n  author = {C. Clark},\n  title = {Second of two},\n  journal = {Cell},\n"
        + "  year = {2001},\n  volume = {7},\n  pages = {11--20}\n}\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    JBM frame;
    JBibtexManager panel;

    @Before
    public void startWindow() throws Exception {
        edt(() -> {
            // a new program starts with no tabs and no keys taken
            JBM.tabs.removeAll();
            JBibtexManager.allKeys.clear();
            frame = new JBM();
            frame.setVisible(true);
            panel = (JBibtexManager) JBM.tabs.getComponentAt(0);
        });
    }

    @After
    public void closeWindows() throws Exception {
        edt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    String cell(int row, int column) {
        return (String) panel.model.getValueAt(row, column);
    }

    String status() {
        return panel.taskBar.message.getText();
    }

    // The menu item, radio button or button of that text below c, searching submenus too.
    static AbstractButton button(Container c, String text) {
        Component[] children = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
        for (Component k : children) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton found = button((Container) k, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                return type.cast(k);
            if (k instanceof Container) {
                T found = find((Container) k, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    // Clicks a menu item later on the event thread, as a user does, so that its dialogs can be answered.
    void click(String menuItem) {
        AbstractButton b = button(panel.menuBar, menuItem);
        SwingUtilities.invokeLater(b::doClick);
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
        edt(() -> { });
    }

    static JDialog dialog() throws Exception {
        JDialog[] showing = new JDialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    showing[0] = (JDialog) w;
            return showing[0] != null;
        });
        return showing[0];
    }

    static void chooseFile(File f) throws Exception {
        JFileChooser chooser = find(dialog(), JFileChooser.class);
        edt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
        edt(() -> { }); // the menu item's work goes on once its dialog has closed
    }

    // Answers the option pane that is showing, with a typed or chosen input if not null; returns its message.
    static String answer(Object input, int option) throws Exception {
        JOptionPane pane = find(dialog(), JOptionPane.class);
        edt(() -> {
            if (input != null)
                pane.setInputValue(input);
            pane.setValue(option);
        });
        edt(() -> { });
        return String.valueOf(pane.getMessage());
    }

    // Selects a row and opens an Edit menu item's editor on it, as a user does; returns the editor.
    JDialog edit(String menuItem, int row) throws Exception {
        edt(() -> panel.table.setRowSelectionInterval(row, row));
        click(menuItem);
        return dialog();
    }

    void waitLoaded() throws Exception {
        waitFor(() -> (status().startsWith("Total bibitems loaded") || status().startsWith("No bibitems loaded"))
            && !panel.readingFile);
    }

    // Opens f through a File menu item and its file chooser, and waits for the rows.
    void open(String menuItem, File f) throws Exception {
        edt(() -> panel.taskBar.show_message(""));
        click(menuItem);
        chooseFile(f);
        waitLoaded();
    }
}
