/*
 * Builds the main Swing window, which holds a tabbed pane of JBibtexManager panels, keeps user
 * settings in java.util.prefs, and offers new, close and close-all-and-exit from a right-click
 * popup, Ctrl key shortcuts and the window close button. The constructor reads stored preferences
 * into static Globals fields, applies the font, window size and colors, builds the popup and key
 * bindings, installs the mouse and change listeners, and then opens the first tab. A change
 * listener keeps currentTabIndex in step with the selected tab, and closeTab acts on that field
 * rather than asking the pane. Closing all tabs saves the preferences and ends the process.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JBM extends JFrame {

    // JTabbedPane facilitates using multiple tabs
    static JTabbedPane tabs = new JTabbedPane(JTabbedPane.TOP);
    
    // The popup menu operations for tabs
    // Actions are new, close, and close all and exit
    final JPopupMenu popup = new JPopupMenu();
   
    /**
     * Counter for default tab titles; makeTitle reads it and then increments it, and nothing ever
     * decrements it, so numbers are not reused after a tab closes.
     */
    int tabNum = 0;
    /**
     * Written by the change listener and by closeAllTabsAndExit; getSelectedIndex gives -1 when no
     * tab is selected, which is the case closeTab tests for.
     */
    int currentTabIndex = 0;
	 
    /**
     * Shared by readPreferences and savePreferences, so both use the same node under the user
     * root.
     */
    static Preferences prefs = Preferences.userRoot().node("JBibtexManager");

    
    /**
     * Reading must come first, because each apply call below takes its arguments from the Globals
     * fields that readPreferences fills.
     */
    void setInitialPreferences()
    {
	readPreferences();
	
	Globals.updateFont(Globals.FONTNAME, Globals.FONTSIZE);
	setSize(Globals.WINDOW_WIDTH, Globals.WINDOW_HEIGHT);
	Globals.updateBackgroundColor(Globals.BACKGROUND_R, Globals.BACKGROUND_G, Globals.BACKGROUND_B);
	Globals.updateForegroundColor(Globals.FOREGROUND_R, Globals.FOREGROUND_G, Globals.FOREGROUND_B);
    }

    
    /**
     * Each key falls back when absent: font and window size use the *_DEFAULT constants, while
     * colors and templates fall back to the field's current value, so a missing key leaves that
     * field as it was; backup falls back to true.
     */
    void readPreferences()
    {
	Globals.FONTNAME=prefs.get(Globals.FONTNAME_PREF, Globals.FONTNAME_DEFAULT);
	Globals.FONTSIZE=prefs.getInt(Globals.FONTSIZE_PREF, Globals.FONTSIZE_DEFAULT);
	Globals.WINDOW_WIDTH=prefs.getInt(Globals.WINDOW_WIDTH_PREF, Globals.WINDOW_WIDTH_DEFAULT);
	Globals.WINDOW_HEIGHT=prefs.getInt(Globals.WINDOW_HEIGHT_PREF, Globals.WINDOW_HEIGHT_DEFAULT);
	Globals.BACKGROUND_R=prefs.getInt(Globals.BACKGROUND_R_PREF, Globals.BACKGROUND_R);
	Globals.BACKGROUND_G=prefs.getInt(Globals.BACKGROUND_G_PREF, Globals.BACKGROUND_G);
	Globals.BACKGROUND_B=prefs.getInt(Globals.BACKGROUND_B_PREF, Globals.BACKGROUND_B);
	Globals.FOREGROUND_R=prefs.getInt(Globals.FOREGROUND_R_PREF, Globals.FOREGROUND_R);
	Globals.FOREGROUND_G=prefs.getInt(Globals.FOREGROUND_G_PREF, Globals.FOREGROUND_G);
	Globals.FOREGROUND_B=prefs.getInt(Globals.FOREGROUND_B_PREF, Globals.FOREGROUND_B);	
	Globals.BACKUP=prefs.getBoolean(Globals.BACKUP_PREF, true);

	Globals.TEMPLATE_ARTICLE=prefs.get(Globals.TEMPLATE_ARTICLE_PREF, Globals.TEMPLATE_ARTICLE);	
	Globals.TEMPLATE_BOOK=prefs.get(Globals.TEMPLATE_BOOK_PREF, Globals.TEMPLATE_BOOK);
	Globals.TEMPLATE_INBOOK=prefs.get(Globals.TEMPLATE_INBOOK_PREF, Globals.TEMPLATE_INBOOK);
	Globals.TEMPLATE_BOOKLET=prefs.get(Globals.TEMPLATE_BOOKLET_PREF, Globals.TEMPLATE_BOOKLET);
	Globals.TEMPLATE_INCOLLECTION=prefs.get(Globals.TEMPLATE_INCOLLECTION_PREF, Globals.TEMPLATE_INCOLLECTION);
	Globals.TEMPLATE_INPROCEEDINGS=prefs.get(Globals.TEMPLATE_INPROCEEDINGS_PREF, Globals.TEMPLATE_INPROCEEDINGS);
	Globals.TEMPLATE_MANUAL=prefs.get(Globals.TEMPLATE_MANUAL_PREF, Globals.TEMPLATE_MANUAL);
	Globals.TEMPLATE_MASTERSTHESIS=prefs.get(Globals.TEMPLATE_MASTERSTHESIS_PREF, Globals.TEMPLATE_MASTERSTHESIS);
	Globals.TEMPLATE_MISC=prefs.get(Globals.TEMPLATE_MISC_PREF, Globals.TEMPLATE_MISC);
	Globals.TEMPLATE_PERIODICAL=prefs.get(Globals.TEMPLATE_PERIODICAL_PREF, Globals.TEMPLATE_PERIODICAL);
	Globals.TEMPLATE_PHDTHESIS=prefs.get(Globals.TEMPLATE_PHDTHESIS_PREF, Globals.TEMPLATE_PHDTHESIS);
	Globals.TEMPLATE_PROCEEDINGS=prefs.get(Globals.TEMPLATE_PROCEEDINGS_PREF, Globals.TEMPLATE_PROCEEDINGS);
	Globals.TEMPLATE_TECHREPORT=prefs.get(Globals.TEMPLATE_TECHREPORT_PREF, Globals.TEMPLATE_TECHREPORT);
	Globals.TEMPLATE_UNPUBLISHED=prefs.get(Globals.TEMPLATE_UNPUBLISHED_PREF, Globals.TEMPLATE_UNPUBLISHED);
    }


    /**
     * Width and height come from the frame itself rather than from Globals, so a window resized by
     * the user is stored at its new size.
     */
    void savePreferences()
    {
	prefs.put(Globals.FONTNAME_PREF, Globals.FONTNAME);
	prefs.putInt(Globals.FONTSIZE_PREF, Globals.FONTSIZE);
	prefs.putInt(Globals.WINDOW_WIDTH_PREF, getWidth());
	prefs.putInt(Globals.WINDOW_HEIGHT_PREF, getHeight());
	prefs.putInt(Globals.BACKGROUND_R_PREF, Globals.BACKGROUND_R);
	prefs.putInt(Globals.BACKGROUND_G_PREF, Globals.BACKGROUND_G);
	prefs.putInt(Globals.BACKGROUND_B_PREF, Globals.BACKGROUND_B);
	prefs.putInt(Globals.FOREGROUND_R_PREF, Globals.FOREGROUND_R);
	prefs.putInt(Globals.FOREGROUND_G_PREF, Globals.FOREGROUND_G);
	prefs.putInt(Globals.FOREGROUND_B_PREF, Globals.FOREGROUND_B);
	prefs.putBoolean(Globals.BACKUP_PREF, Globals.BACKUP);

	prefs.put(Globals.TEMPLATE_ARTICLE_PREF, Globals.TEMPLATE_ARTICLE);
	prefs.put(Globals.TEMPLATE_BOOK_PREF, Globals.TEMPLATE_BOOK);
	prefs.put(Globals.TEMPLATE_INBOOK_PREF, Globals.TEMPLATE_INBOOK);
	prefs.put(Globals.TEMPLATE_BOOKLET_PREF, Globals.TEMPLATE_BOOKLET);
	prefs.put(Globals.TEMPLATE_INCOLLECTION_PREF, Globals.TEMPLATE_INCOLLECTION);
	prefs.put(Globals.TEMPLATE_INPROCEEDINGS_PREF, Globals.TEMPLATE_INPROCEEDINGS);
	prefs.put(Globals.TEMPLATE_MANUAL_PREF, Globals.TEMPLATE_MANUAL);
	prefs.put(Globals.TEMPLATE_MASTERSTHESIS_PREF, Globals.TEMPLATE_MASTERSTHESIS);
	prefs.put(Globals.TEMPLATE_MISC_PREF, Globals.TEMPLATE_MISC);
	prefs.put(Globals.TEMPLATE_PERIODICAL_PREF, Globals.TEMPLATE_PERIODICAL);
	prefs.put(Globals.TEMPLATE_PHDTHESIS_PREF, Globals.TEMPLATE_PHDTHESIS);
	prefs.put(Globals.TEMPLATE_PROCEEDINGS_PREF, Globals.TEMPLATE_PROCEEDINGS);
	prefs.put(Globals.TEMPLATE_TECHREPORT_PREF, Globals.TEMPLATE_TECHREPORT);
	prefs.put(Globals.TEMPLATE_UNPUBLISHED_PREF, Globals.TEMPLATE_UNPUBLISHED);
	
	// flush pushes the puts to the backing store; if it fails, only an error line is printed and
	// nothing else is retried.
	try
	{
	    prefs.flush();
	}
	catch (BackingStoreException e)
	{
	    System.err.println("ERROR: Unable to store preferences");
	}	
    }


    // Renames the currently selected tab
    public static void setTabTitle(String title)
    {
	tabs.setTitleAt(tabs.getSelectedIndex(), title);
    }    

    
    /**
     * Post-increment gives "*blank*: 0" for the first tab, "*blank*: 1" for the next, and so on.
     */
    String makeTitle()
    {
	return("*blank*: "+tabNum++);
    }
    
    
    void newTab()
    {
	tabs.addTab(makeTitle(), new JBibtexManager());
    }


    /**
     * cleanUp runs on the selected tab even when it is the last one, but that last tab stays in
     * the pane, so the pane never becomes empty; with one tab open, Ctrl+W cleans it up and leaves
     * it in place. The cast holds for tabs added by newTab.
     */
    void closeTab()
    {
	// If no tab is selected, there is nothing to close
	if (currentTabIndex >= 0)
	{
	    // Close current tab
	    ((JBibtexManager)tabs.getComponentAt(currentTabIndex)).cleanUp();
	    if(tabs.getTabCount() > 1)
	    {
		// There is more than one tab open; remove this one
		tabs.remove(currentTabIndex);
	    }
	}
    }


    void closeAllTabsAndExit()
    {
	// Walking from the last index down means removing tab i never shifts the tabs still to be
	// visited; with three tabs, i=2 and i=1 are removed and i=0 is cleaned up but kept as the last
	// tab.
	for(int i=tabs.getTabCount()-1; i >=0; --i)
	{
	    // Update the current tab
	    currentTabIndex=i;    
	    
	    // Close the current tab
	    closeTab();
	}
	
	// Preferences are saved only after every tab has been cleaned up, and the process then exits.
	savePreferences();
	System.exit(0);
    }


    // Create a popup menu
    void setupPopupMenu()
    {
	// These two icons are read by file path relative to the working directory, while the exit icon
	// below is looked up on the class path with getResource.
	ImageIcon closeIcon=new ImageIcon("images16/Close16.gif");
	ImageIcon newIcon=new ImageIcon("images16/New16.gif");
	JMenuItem newItem=new JMenuItem("New Tab", newIcon);
	JMenuItem closeItem=new JMenuItem("Close Tab", closeIcon);
	JMenuItem closeAllItem=new JMenuItem("Close All Tabs and Exit", new ImageIcon(getClass().getResource("images16/Exit16.gif")));
	// Menu accelerators act only through the menu, so the same three keys are also bound below
	// through the pane's input and action maps.
	closeAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, java.awt.Event.CTRL_MASK));
	newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, java.awt.Event.CTRL_MASK));
	closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, java.awt.Event.CTRL_MASK));

	// The name "new" links this action to the input-map entry added just after it.
	tabs.getActionMap().put("new", new AbstractAction("new")
	    {
		public void actionPerformed(ActionEvent e)
		{
		    newTab();
		}
	    });
	KeyStroke newKeyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_T, java.awt.Event.CTRL_MASK);
	// WHEN_IN_FOCUSED_WINDOW lets Ctrl+T fire while any component in the window has focus, not
	// only the tab pane.
	tabs.getInputMap(JTabbedPane.WHEN_IN_FOCUSED_WINDOW).put(newKeyStroke, "new");
	
	tabs.getActionMap().put("close", new AbstractAction("close")
	    {
		public void actionPerformed(ActionEvent e)
		{
		    closeTab();
		}
	    });
	KeyStroke closeKeyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_W, java.awt.Event.CTRL_MASK);
	tabs.getInputMap(JTabbedPane.WHEN_IN_FOCUSED_WINDOW).put(closeKeyStroke, "close");

	tabs.getActionMap().put("closeAllExit", new AbstractAction("closeAllExit")
	    {
		public void actionPerformed(ActionEvent e)
		{
		    closeAllTabsAndExit();
		}
	    });
	KeyStroke closeAllKeyStroke=KeyStroke.getKeyStroke(KeyEvent.VK_Q, java.awt.Event.CTRL_MASK);
	tabs.getInputMap(JTabbedPane.WHEN_IN_FOCUSED_WINDOW).put(closeAllKeyStroke, "closeAllExit");

	newItem.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent event)
		{
		    newTab();
		}
	    });
	
	closeItem.addActionListener( new ActionListener()
	    {
		public void actionPerformed( ActionEvent event )
		{
		    closeTab();
		}
	    });

	closeAllItem.addActionListener(new ActionListener()
	    {
		public void actionPerformed( ActionEvent event)
		{
		    closeAllTabsAndExit();
		}
	    });


	// Popup order: new, close, a separator, then close all and exit.
	popup.add(newItem);
	popup.add(closeItem);
	popup.add(new JSeparator());
	popup.add(closeAllItem);
    }


    // Give access to the popup menu upon a right click
    // Keep track of current tab
    void setupTabs()
    {	
	// The popup trigger is checked on both press and release, since platforms differ in which of
	// the two events reports it.
	tabs.addMouseListener(new MouseAdapter()
	    {
		public void mousePressed(MouseEvent e)
		{
		    if (e.isPopupTrigger())
			popup.show( e.getComponent(), e.getX(), e.getY() );
		}

		public void mouseReleased(MouseEvent e)
		{
		    if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
		}
	    });
	
	// Every change in selection, including the one made when the first tab is added, updates
	// currentTabIndex.
	tabs.addChangeListener(new ChangeListener()
	    {
		public void stateChanged(ChangeEvent e)
		{
		    JTabbedPane pane = (JTabbedPane) e.getSource();
		    currentTabIndex = pane.getSelectedIndex();
		}
	    });	
    }
    
    
    public JBM()
    {
	setTitle("JBibtexManager");
	
	// Preferences are applied before any tab exists, and the listeners are installed before the
	// first newTab so that its selection change sets currentTabIndex to 0.
	setInitialPreferences();

	setupPopupMenu();
	setupTabs();
	
	// Needed to set current index
	newTab();

	// tabs is static, so this frame shows the same pane that setTabTitle renames.
	getContentPane().add(tabs);

	// The window's close button closes the tabs and saves the settings, as the menu item does.
	setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent e)
		{
		    closeAllTabsAndExit();
		}
	    });
	
	// Set icon for the JFrame
	setIconImage(new ImageIcon(getClass().getResource("images16/JBMicon.gif")).getImage());
    }
    

    public static void main(String[] args)
    {
	// The decoration flag only reaches frames made after it is set
	JFrame.setDefaultLookAndFeelDecorated(true);
	// Initialize JBM
	JBM newManager=new JBM();
	newManager.setVisible(true);
    }
}
