/*
 * Shows a BibTeX database as a Swing table and lets the user open, append, import, edit, search,
 * highlight, print and save its entries. Each entry is held twice: as a Bibitem in key2bibitem
 * under an internal key from nextKey, and as a table row whose hidden INDEX_BIBMANKEY column holds
 * that same key, so rowNum2bibitem joins the two and every add, edit and delete updates both.
 * Loading runs on a background thread that parses entries with Bibtex.readEntry, renames clashing
 * citation keys through the static allKeys set and hands each entry to the event thread. The
 * contentChangedButNotSaved flag is set by edits and by loads that yield rows, and cleared by
 * reset and by a successful save; checkIfNeedToSaveFile consults it before new data replaces the
 * old. The nested dialogs for searching, raw editing, form editing and template editing reach this
 * panel through their owner reference.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * The panel is its own Printable, so the Print menu item can hand its print method to a
 * PrinterJob; print also keeps m_maxNumPage up to date as pages are laid out.
 */
public class JBibtexManager extends JPanel implements Printable {
  protected JMenuBar menuBar;
  /**
   * Maps the internal key (the string stored in the hidden INDEX_BIBMANKEY column) to its Bibitem;
   * the table rows hold only the display strings from Bibitem.toList, so anything beyond those
   * columns is read from here.
   */
  protected HashMap key2bibitem;
  protected JPanel topPanel ;
  protected TaskBarPanel taskBar;
  protected JTable table;
  protected BibtexTableModel model;
  protected JScrollPane scrollPane;
  protected String filename ;
  /**
   * Kept current by the selection listener in the constructor. Delete, edit and "Save Selected As"
   * use these indices directly as model rows, which works because sorting reorders the model's own
   * list and no row sorter sits between view and model.
   */
  protected int[] selectedRows;
  protected JTableHeader header;

  /**
   * Hiding and showing the panel again makes Swing lay it out and paint it anew, so colour and
   * font values just written to Globals appear in the table at once.
   */
  void flicker(){
    setVisible(false);
    setVisible(true);
  }

   /**
    * One direction flag for each column the header click sorts: key, year, type and journal.
    */
   protected boolean key_sorting_order = false;
   protected boolean year_sorting_order = false;
   protected boolean type_sorting_order = false;
   protected boolean journal_sorting_order = false;

   /**
    * Row numbers marked by searchHelper. Being static, the sets are shared by every panel; reset
    * empties them and the constructor replaces them with new sets. They hold row positions, not
    * entries, so after a sort the marks stay on the same positions.
    */
   protected static HashSet titleHighlight ;
   protected static HashSet authorHighlight ;
   /**
    * Page count worked out by print on each call. Starting at 1 lets page 0 be drawn first;
    * drawing it computes the real count, which then decides when later pages return NO_SUCH_PAGE.
    */
   protected int m_maxNumPage = 1;
   protected boolean contentChangedButNotSaved = false;
   /**
    * True while the loader thread runs; the finally block in the loader clears it on every path.
    */
   protected boolean readingFile = false;
   /**
    * True while saveChangesToFile writes; it is cleared after the write, whether it worked or not.
    */
   protected boolean writingFile = false;

  /**
   * Counter behind nextKey. Only nextKey changes it and reset leaves it alone, so internal keys
   * stay distinct across every file loaded into this panel.
   */
  protected int BIBMANKEYNUM  = 0;
  protected String previousOpenFilePath = null;
  /**
   * Painter for the field-name highlights in BibStringEntryDialog; its class is what lets
   * removeHighlights tell these highlights apart from any others.
   */
  Highlighter.HighlightPainter fieldHighlightPainter = new MyHighlightPainter(this, Globals.backgroundColor);
  String tempFilename = null;
  /**
   * Clock time for the "updated" message. The hh field is the 12-hour clock and there is no AM/PM
   * marker, so 14:05:09 shows as 02:05:09.
   */
  Format formatter = new SimpleDateFormat("hh:mm:ss");
  /**
   * Citation keys already taken during loading, static and so shared by all panels. readFileHelper
   * clears it unless appending, reset clears it too, and the loader uses it to rename clashing
   * keys with _1, _2 and so on.
   */
  static final HashSet allKeys = new HashSet();
  /**
   * Longest tab title; passed to fixedWidthString when a file is opened.
   */
  static int tabLength = 15;
  /**
   * Close action: offers to save, empties the table, map and key sets, and shows *blank* as the
   * tab title. filename is left as it was, so a later Save with new entries writes to the file
   * that was last open.
   */
  void cleanUp(){
    checkIfNeedToSaveFile();
    reset();
    JBM.setTabTitle("*blank*");
    taskBar.show_message("");
  }

   /**
    * The two recent-file items at the foot of the File menu; their text is an absolute path, and
    * clicking one loads that path. addMenu creates both, so setFileHistory needs the menu built
    * first.
    */
   JMenuItem previousMenu = null;
   JMenuItem prev_previousMenu = null;
   /**
    * Shifts the history down one slot: with a.bib on top and b.bib being opened, the second slot
    * becomes a.bib and the top b.bib. Reopening the file already on top changes nothing, so the
    * slots never hold the same path from this method.
    */
   void setFileHistory(){
     if((filename != null) && !filename.equals("")){
       if(!previousMenu.getText().equals(filename)){
         prev_previousMenu.setText(previousMenu.getText());
         previousMenu.setText(filename);
       }
     }
   }
  /**
   * Builds the panel in order: model and table, column renderers, header, scroll pane, menu bar,
   * column widths, selection tracking and popup. The popup comes last because it attaches
   * listeners to both the table and the scroll pane, which must already exist.
   */
  public JBibtexManager(){
    // Fresh sets replace the static ones, so a second panel starts with no highlights and the
    // previous panel's marks are dropped.
    titleHighlight = new HashSet();
    authorHighlight = new HashSet();
    key2bibitem = new HashMap();
    setSize(700,300);

    taskBar = new TaskBarPanel();
    taskBar.setSize(getWidth(),20);

    setLayout(new BorderLayout());
    add(taskBar, BorderLayout.SOUTH);

    topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    // Column names come from Globals.columnNames; the model column at INDEX_BIBMANKEY carries the
    // internal key that rowNum2bibitem looks up.
    model = new BibtexTableModel(Globals.columnNames);
    table = new JTable(model){
      // selected rows get the background colour, all others the foreground colour
      public java.awt.Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        // prepareRenderer runs after the column's own renderer has configured the cell, so the
        // colour set below overrides any background that renderer chose.
        java.awt.Component component = super.prepareRenderer(renderer, row, column) ;
        if(isRowSelected(row))
          component.setBackground(Globals.backgroundColor);
        else
          component.setBackground(Globals.foregroundColor);
        return component;
      }
    };
    // The columns were already created from the model when the table was built. Turning this off
    // stops a later structure change from rebuilding them, which would bring back the hidden key
    // column that setupColumns removes.
    table.setAutoCreateColumnsFromModel(false);
    table.getTableHeader().setReorderingAllowed(false); //prevents reordering
    // With auto-resize off the preferred widths from setColumnWidth are kept, and the scroll pane
    // scrolls sideways when the columns are wider than the view.
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    setupColumns();
    setupHeaders();

    scrollPane = new JScrollPane(table);
    add(scrollPane,BorderLayout.CENTER);
    addMenu();
    add(menuBar,BorderLayout.NORTH);
    setColumnWidth(Globals.columnWidths);

    table.getSelectionModel().addListSelectionListener
    ( new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        // Fires on every selection change, including while dragging, so the array always reflects
        // the latest selection when a menu action reads it.
        selectedRows = table.getSelectedRows();
      }
    }
    );
    setUpPopupMenu();
  }

  /**
   * Returns "1", "2", "3" and so on. This internal key, not the citation key, identifies entries
   * in key2bibitem and the hidden column, so two entries with the same citation key never
   * overwrite each other.
   */
  public String nextKey(){
    BIBMANKEYNUM++;
    return "" + BIBMANKEYNUM;
  }
  /**
   * Rewrites column 0 with 1-based positions after rows are removed or reinserted; deleting row 0
   * of three rows leaves the other two numbered 1 and 2.
   */
  public void numberRows(){
    for(int i = 0; i < model.getRowCount(); i++)
      model.setValueAt("" + (i+1), i, 0);
  }
  /**
   * Reads the hidden internal key from the model row and looks it up in the map; a key with no map
   * entry gives null.
   */
  public Bibitem rowNum2bibitem(int row){
    return (Bibitem)key2bibitem.get(model.getValueAt(row, Globals.INDEX_BIBMANKEY));
  }
  /**
   * Adds to the map first, then appends the row, both of which must happen on the event thread;
   * the loader thread goes through addBibEntryOnEventThread for that reason.
   */
  public void  addBibEntry(Bibitem bibitem){
    key2bibitem.put(bibitem.getBibManKey(), bibitem);
    model.addRow(bibitem.toList());
  }
  /**
   * The loading thread adds each entry through this, so the table and the map change only on the
   * event thread, where they are painted, sorted and edited. It returns once the row is in.
   */
  void addBibEntryOnEventThread(final Bibitem bibitem){
    // invokeAndWait blocks the loader until the row is in, keeping the row count read right after
    // it accurate. Any failure inside is printed and the loader moves on to the next entry.
    try{
      SwingUtilities.invokeAndWait(new Runnable(){
        public void run(){
          addBibEntry(bibitem);
        }
      });
    }catch(Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Distinct values of one column, sorted, for the form dialog's combo boxes; values longer than
   * 70 characters are cut to their first 70. Every cell in the column must be a non-null String,
   * since its length is read.
   */
  Object[] getAllColumnData(int col){
    HashSet hs = new HashSet();
    for(int i = 0; i < model.getRowCount(); i++){
      String data = (String) model.getValueAt(i, col);
      if(!hs.contains(data)){
       if(data.length() > 70)
         hs.add(data.substring(0, 70));
       else
         hs.add(data);
      }
    }
    Object result[] = hs.toArray();
    // Natural String order is used, so upper-case letters sort before lower-case ones: "Zeta"
    // comes before "alpha".
    Arrays.sort(result);
    return result;
  }
  /**
   * Empties the map, rows, both highlight sets and the key set, and marks nothing unsaved.
   * filename and the internal key counter are left untouched.
   */
  protected void reset(){
    key2bibitem.clear();
    model.clear();
    titleHighlight.clear();
    authorHighlight.clear();
    contentChangedButNotSaved = false;
    allKeys.clear();
  }

  /**
   * Asks only when there are unsaved changes. Answering No or closing the dialog drops them,
   * because every caller goes on to replace or clear the data.
   */
  protected void checkIfNeedToSaveFile(){
      if(contentChangedButNotSaved)
        if(JOptionPane.showConfirmDialog
        (null,
         "You have made changes but have not saved them. If you open another file, all the \n changes will be lost. Would you like to save these changes?",
         "Confirm Close",
         JOptionPane.YES_NO_OPTION
           ) == JOptionPane.YES_OPTION)
           saveChangesToFile();
    }

  /**
   * Writes every row, in table order, to filename, asking for a new file first when none is set.
   */
  protected void saveChangesToFile(){
    // Both the table and the map must be empty for the save to be skipped.
    if(model.getRowCount() == 0 && key2bibitem.size() == 0){
      taskBar.show_message("Nothing to save!");
      return;
    }

    // With no current file, the user picks one; only a path that does not exist yet is accepted,
    // so this route cannot overwrite an existing file and points the user to Open instead.
    if(filename == null || filename.equals("")){
      taskBar.show_message("Create or choose a file.");
      // This chooser opens in the working directory, not in previousOpenFilePath.
      String currpath = System.getProperty("user.dir");
      JFileChooser filechooser = new JFileChooser(new File(currpath));
      filechooser.addChoosableFileFilter(new BibFileFilter(this));
      // An open dialog is used even for a new file; typing a new name in it still yields a File
      // that does not exist, which is what the check below expects.
      filechooser.setDialogType(JFileChooser.OPEN_DIALOG);
      filechooser.showOpenDialog(null);
      File file = filechooser.getSelectedFile();
      if(file == null || file.equals("")){
        return;
      }
      if(file.exists()){
        JOptionPane.showMessageDialog(null, "Error: " + file.getName() + "\n already exists. You need to open this file using\n \"Open BibTex File\" menu item."   );
      return;
      }else{
       previousOpenFilePath = file.getParent(); //update the last accessed directory only for writing
        filename = file.getAbsolutePath();
      }
    }//end selecting fileName for the first time
    try{
      writingFile = true;
      // FileWriter truncates the file, so the whole table replaces what the file held before.
      FileWriter fw = new FileWriter(filename);
      PrintWriter pw = new PrintWriter(fw);
        // Each entry is written with println, so entries are separated by line breaks. The unsaved
        // flag is cleared only after the writer closes without an error.
        for(int i = 0; i < model.getRowCount(); i++)
          pw.println(rowNum2bibitem(i));
       // PrintWriter keeps its write errors to itself; checkError reports them
       pw.close();
       if(pw.checkError()) throw new IOException(filename);
       contentChangedButNotSaved = false;
       taskBar.show_message("File " + filename + " updated ( "+ formatter.format(new Date()) + " )" + ".");
    }catch(IOException ioe){
      JOptionPane.showMessageDialog(null, "Error writing to file: " + filename  );
      writingFile = false;
    } catch(NullPointerException npe){
    JOptionPane.showMessageDialog(null, "Error writing to file: " + filename  );
      writingFile = false;

    }
    // Cleared on the normal path as well; the catch blocks already clear it on failure.
    writingFile = false;
  }//end saveChanges

  /**
   * Opens in the last directory used, or the home directory the first time, and returns the chosen
   * absolute path, or null on cancel. The chosen file's directory is kept for the next dialog.
   */
  protected String getNewFile(){
    JFileChooser filechooser = null;
    if(previousOpenFilePath != null && !previousOpenFilePath.equals("")){
      filechooser = new JFileChooser(new File(previousOpenFilePath)); //save the last accessed directory
    }else
      filechooser = new JFileChooser(new File(System.getProperty("user.home")));
    filechooser.addChoosableFileFilter(new BibFileFilter(this));
    filechooser.setDialogType(JFileChooser.OPEN_DIALOG);
    filechooser.showOpenDialog(null);
    File file = filechooser.getSelectedFile();
    if(file == null) return null;
    previousOpenFilePath = file.getParent();
    return file.getAbsolutePath();
  }

  /**
   * A replacing load: the file becomes the current file and the present data is cleared.
   */
  public void readFileHelper(String fileName){
    readFileHelper(fileName, false);
  }
  /**
   * Strings up to maxLength are returned as they are; longer ones become maxLength-3 characters
   * plus "...". With 15, "references-2003.bib" (19 characters) becomes "references-2..." (15
   * characters). maxLength must be at least 3.
   */
  public static String fixedWidthString(String s, int maxLength) {
    if (s.length() > maxLength)
      return s.substring(0, maxLength-3) + "...";
    else
      return s;
  }
  /**
   * Checks the path, then, unless appending, adopts it as the current file and clears the data,
   * and reads it on a new thread; the method returns before loading ends. When appending,
   * filename, tab title and history stay as they were, so Save later writes the merged entries to
   * the first file.
   */
  public void readFileHelper(final String fileName, boolean append){
    // clear the duplicates set only if not appending
    if (!append) 
      allKeys.clear();
    File file = new File(fileName);
    // A missing, unreadable or directory path is refused before any state changes, so the data
    // already shown is kept.
    if(!file.exists() || !file.canRead() || !file.isFile()){
      JOptionPane.showMessageDialog(null,
      "Error: " + fileName +" does not exist or is not a valid BibTex file.\n"
      +
      "If you are trying to create a new BibTex database, then \n create some entries and then choose the \"save selected entries\" to file menu item"
      );
      return;
    }
    if(!append) {
      filename = fileName;
      // reset runs after filename is set because reset leaves filename alone; the cleared map and
      // table are then filled by the loader.
      reset();
      JBM.setTabTitle(fixedWidthString(file.getName(), tabLength));
      // setFileHistory reads the filename just assigned, so this call must follow it.
      setFileHistory();
    }
    (new Thread(){ //loading happens in a new thread
        public void run(){
          readingFile = true;
          JBibtexManager$3.backup(fileName);
          try{
            File inputFile = new File(fileName);
            taskBar.show_message("Loading file : " + fileName );

            FileReader fr=new FileReader(inputFile);
            BufferedReader br=new BufferedReader(fr);
            String bibentry = null;
            Bibitem bibItem = null;
            // Running total of lines in the entries read so far, used to report where a renamed
            // duplicate began.
            int lineno = 0;
            int totalentries = 0;
            String dups = "";
            // The loop ends when readEntry returns null. An entry that fails to parse is printed
            // and skipped; it adds nothing to lineno or totalentries.
            while (true) {
              try{
                bibentry  = Bibtex.readEntry(br);
                if (bibentry == null)
                  break;
                // The internal key comes from nextKey, so it differs from every earlier entry in
                // this session. The third argument is the row count plus one, the 1-based row number
                // that numberRows would give.
                int knownKeys = allKeys.size();
                bibItem = new Bibitem(bibentry, nextKey(), "" + (model.getRowCount()+1));
                // The constructor registers the entry's key; one it has just added was not taken.
                if (allKeys.size() > knownKeys) allKeys.remove(bibItem.getKey());
                // Lines are counted by splitting on newlines, and split drops trailing empty
                // pieces, so an entry "a\nb\n" counts as 2 lines.
                lineno += bibentry.split("\n").length;
                totalentries++;
              } catch(Exception e) {
                e.printStackTrace();
                continue;
              }

              // A clashing key gets _1, _2 and so on until a free one is found: with smith99 and
              // smith99_1 taken, a third smith99 becomes smith99_2.
              String key = bibItem.getKey();
              String new_key = key;
              int i = 0;
              while(allKeys.contains(new_key)) {
                i++;
                new_key = key + "_" + i;
              }
              // The chosen key is reserved at once, so later entries in this file, and in files
              // appended later, see it as taken.
              allKeys.add(new_key);
              bibItem.setKey(new_key);
              
              // The key as read is compared with the key chosen; equal means there was no clash.
              if (key.equals(new_key)) {
                // unique entry
                addBibEntryOnEventThread(bibItem);
                taskBar.show_message(model.getRowCount()+" bibitems loaded." );
              } else {
                // duplicate entry
                bibItem.addField("ORIGINAL_KEY", key);
                bibItem.setNewlySet(true);
                addBibEntryOnEventThread(bibItem);
                // dups keeps growing with each clash and is shown whole every time. The line given
                // is lineno minus this entry's own line count, the lines counted before it: with
                // 40 lines read earlier and a 6-line entry, lineno is 46 and 40 is shown.
                dups += 
                  key+" found, newkey= "       + new_key + 
                  " at line = "     + (lineno-bibentry.split("\n").length)   + " entry no = "+totalentries;  
                taskBar.show_message(dups);
              }
              
            } // end while loop

           br.close();

           // count the lines of the file for the status message
{
              // This second pass only counts lines for the status message.
              fr=new FileReader(inputFile);
              br=new BufferedReader(fr);
              int k=0;
              while(br.readLine() != null){
                k++;
              }
               br.close();
               Date modified = new Date(inputFile.lastModified());
               // When nothing was loaded the unsaved flag stays as reset left it, so no save
               // prompt follows an empty load.
               if( model.getRowCount() == 0 ){
                 taskBar.show_message("No bibitems loaded. Data file modified  at:" + modified + "; entries read till lineno ="+k  );
           
               }else{
                 taskBar.show_message("Total bibitems loaded:" +  model.getRowCount() + "; data file modified  at:" + modified + "; total entries read till lineno ="+k  );
                 // A load that yields rows marks the data unsaved, so opening another file
                 // afterwards asks whether to save first.
                 contentChangedButNotSaved = true;
               }
             }
           }catch(FileNotFoundException fnfe){
             JOptionPane.showMessageDialog(null, "Error: " + fileName +" does not exist.");
           }
           catch(IOException ioe){
             JOptionPane.showMessageDialog(null, "Error: Unable to read file: " + fileName );
           }
           finally{
             // readingFile goes back to false on every path, including the read errors reported
             // above.
             readingFile = false;
           }
         }
       }).start();
  }//end readFileHelper

 /**
  * One popup menu serves both the table and the scroll pane, with items to create, edit or delete
  * entries; edit uses the first selected row and delete all selected rows.
  */
 void setUpPopupMenu(){
    final JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem menuNewRaw = new JMenuItem("New as raw BibTex", new ImageIcon(getClass().getResource("images16/New16.gif")));
    menuNewRaw.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
         // Row -1 tells the dialog to create a new entry rather than edit one.
         BibStringEntryDialog dialog = new BibStringEntryDialog(JBibtexManager.this, null, "Type in a single entry in Bibtex format",   -1);
         dialog.setVisible(true);
       }
     });

    JMenuItem menuNew = new JMenuItem("New as form", new ImageIcon(getClass().getResource("images16/New16.gif")));
    menuNew.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
         BibEntryDialog dialog = new BibEntryDialog(JBibtexManager.this,  null, -1);
         dialog.setVisible(true);
       }
     });

    JMenuItem editForm = new JMenuItem("edit as form", new ImageIcon(getClass().getResource("images16/Edit16.gif")));
    editForm.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
         editBibtexDialog();
       }
     });

    JMenuItem goToEditRaw = new JMenuItem("edit as raw BibTex", new ImageIcon(getClass().getResource("images16/Edit16.gif")));
    goToEditRaw.addActionListener(new ActionListener(){
       public void actionPerformed(ActionEvent e){
         editBibtexStringDialog();
       }
     });


    JMenuItem deleteEntry = new JMenuItem("delete", new ImageIcon(getClass().getResource("images16/Remove16.gif")));
    deleteEntry.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        deleteBibtexItem();
      }
    });
    popupMenu.add(menuNewRaw);
    popupMenu.add(menuNew);
    popupMenu.add(goToEditRaw);
    popupMenu.add(editForm);
    popupMenu.add(deleteEntry);
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // The popup trigger is tested on both press and click because platforms differ on which
        // mouse event carries it.
        if (e.isPopupTrigger()) {
          popupMenu.show((java.awt.Component)e.getSource(), e.getX(), e.getY());
        }
      }
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show((java.awt.Component)e.getSource(), e.getX(), e.getY());
        }
      }
    });
    // Attaching the same menu to the scroll pane lets it open from clicks that do not land on the
    // table's rows.
    scrollPane.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show((java.awt.Component)e.getSource(), e.getX(), e.getY());
        }
      }
      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
          popupMenu.show((java.awt.Component)e.getSource(), e.getX(), e.getY());
        }
      }
    });
 }

  /**
   * Keys are read and removed from the map while the rows still exist, then the rows go and the
   * rest are renumbered; reversing this order would leave the keys unreadable.
   */
  void deleteBibtexItem(){
    if(selectedRows == null || selectedRows.length == 0)
        return;
      for(int i = 0; i < selectedRows.length; i++){
        key2bibitem.remove(model.getValueAt(selectedRows[i], Globals.INDEX_BIBMANKEY));
      }
     
    model.removeRow(selectedRows);
    numberRows();
    contentChangedButNotSaved = true;
  }
   /**
    * Opens the raw editor on the first selected row only; with no data or no selection it does
    * nothing.
    */
   void editBibtexStringDialog(){
     if(model.getRowCount() == 0 && key2bibitem.size() == 0)
       return;
    if(selectedRows == null || selectedRows.length == 0)
      return;
    BibStringEntryDialog dialog = new BibStringEntryDialog(JBibtexManager.this,  null, "Edit in a valid Bibtex format",selectedRows[0]);
    dialog.setDialogFont(Globals.tableFont);
    dialog.setVisible(true);
   }
   /**
    * Opens the form editor on the first selected row only; with no data or no selection it does
    * nothing.
    */
   void editBibtexDialog(){
     if(model.getRowCount() == 0 && key2bibitem.size() == 0)
       return;

      if(selectedRows == null || selectedRows.length == 0)
      return;

         BibEntryDialog dialog = new BibEntryDialog(JBibtexManager.this,  null, selectedRows[0]);
         dialog.setDialogFont(Globals.tableFont);
         dialog.setVisible(true);

   }
  /**
   * Author and title get their own renderer, every other column the shared one, then the
   * hidden-key column is taken out of the view. The model still holds that column, which is how
   * rowNum2bibitem finds entries. getColumn by name needs the column identifiers to equal
   * Globals.columnNames.
   */
  protected void setupColumns(){
    CustomTableCellRenderer customrenderer = new CustomTableCellRenderer();
    AuthorTitleCellRenderer authortitlerenderer = new AuthorTitleCellRenderer();

    for(int i = 0; i < Globals.columnNames.length; i++){
      TableColumn column = table.getColumn(Globals.columnNames[i]);
      if(i == Globals.INDEX_AUTHOR || i == Globals.INDEX_TITLE )
        column.setCellRenderer(authortitlerenderer);
      else
        column.setCellRenderer(customrenderer);
    }
    TableColumnModel tcm = table.getColumnModel();
    tcm.removeColumn(tcm.getColumn(Globals.INDEX_BIBMANKEY)); //hide the hashkey column
  }

  protected void setupHeaders(){
    header = table.getTableHeader();
    header.setFont(new Font("Times", Font.BOLD, 12));

     ColumnHeaderToolTips tips = new ColumnHeaderToolTips();

   // Tooltips go on view columns 1, 2, 4 and 6. The click handler, JBibtexManager$11, sorts only
   // those columns: type, key, year and journal.
   tips.setToolTip(table.getColumnModel().getColumn(Globals.INDEX_KEY), "click to sort (toggle assending and descending)");
   tips.setToolTip(table.getColumnModel().getColumn(Globals.INDEX_YEAR), "click to sort (toggle assending and descending)");
   tips.setToolTip(table.getColumnModel().getColumn(Globals.INDEX_TYPE), "click to sort (toggle assending and descending)");
   tips.setToolTip(table.getColumnModel().getColumn(Globals.INDEX_JOURNAL), "click to sort (toggle assending and descending)");

   header.addMouseMotionListener(tips);

   header.addMouseListener(new JBibtexManager$11(this));
  }

  /**
   * Applies one preferred width per array entry, skipping the entry at INDEX_BIBMANKEY since that
   * column is not shown.
   */
  protected void setColumnWidth(int widths[]){

    for(int i = 0; i < widths.length; i++)
       if(i != Globals.INDEX_BIBMANKEY) //the hashkey column is set invisible
       table.getColumnModel().getColumn(i).setPreferredWidth(widths[i]);
  }

  /**
   * Searches the key, author and title columns (2, 3 and 5), starting at the row after prevfound.
   * A prevfound of -1 starts at row 0. Returns -1 when nothing matches.
   */
  int findNextRowWithText(int prevfound, String text){
    for(int i = prevfound+1; i < table.getRowCount(); i++)
      if (model.columnHasText(i,Globals.INDEX_AUTHOR,text) || model.columnHasText(i,Globals.INDEX_TITLE,text) || model.columnHasText(i,Globals.INDEX_KEY,text))
          return i;
    return -1;
  }

  /**
   * Same scan as above, limited to the checked columns. Each of the eight check-box combinations
   * has its own loop; the first row after prevfound with a hit in any checked column wins, and
   * with no box checked it returns -1 at once.
   */
  int findNextRowWithText(int prevfound, String text,
      boolean keySearched, boolean authorSearched, boolean titleSearched) {
    if ( keySearched ){
      if ( authorSearched ){
        if(titleSearched) {
          for(int i = prevfound+1; i < table.getRowCount(); i++)
            if (model.columnHasText(i,Globals.INDEX_AUTHOR,text) || model.columnHasText(i,Globals.INDEX_TITLE,text) || model.columnHasText(i,Globals.INDEX_KEY,text))
              return i;
          return -1;
        }else { // !titleSearched
          for(int i = prevfound+1; i < table.getRowCount(); i++)
            if (model.columnHasText(i,Globals.INDEX_AUTHOR,text) || model.columnHasText(i,Globals.INDEX_KEY,text))
              return i;
          return -1;
        }
      }else{ // !authorSearched
        if(titleSearched) {
          for(int i = prevfound+1; i < table.getRowCount(); i++)
            if (model.columnHasText(i,Globals.INDEX_TITLE,text) || model.columnHasText(i,Globals.INDEX_KEY,text))
              return i;
          return -1;
        }else{ // !titleSearched
          for(int i = prevfound + 1; i < table.getRowCount(); i++){
            if (model.columnHasText(i,Globals.INDEX_KEY,text)) return i;
          }
          return -1;
        }
      }
    }else { // keySearched == false
      if ( authorSearched ){
        if(titleSearched) {
          for( int i = prevfound+1; i < table.getRowCount(); i++){
            if (model.columnHasText(i,Globals.INDEX_TITLE,text) || model.columnHasText(i,Globals.INDEX_AUTHOR,text))
              return i;
          }
          return -1;
        }else{ // !titleSearched
          for( int i = prevfound + 1; i < table.getRowCount(); i++)
            if (model.columnHasText(i,Globals.INDEX_AUTHOR,text)) return i;
          return -1;
        }
      }else{ // !authorSearched
        if(titleSearched) {
          for(int i = prevfound + 1; i < table.getRowCount(); i++)
            if (model.columnHasText(i,Globals.INDEX_TITLE,text)) return i;
          return -1;
        }else{ // !titleSearched
          return -1;
        }
      }
    }
  }

  /**
   * Asks for text, adds the rows whose column holds it to the given highlight set and repaints
   * just those cells. The set only grows, so earlier marks stay until reset; a cancelled or empty
   * answer does nothing.
   */
  void searchHelper(String question, HashSet markedArray, int col ) {
    if(model.getRowCount() == 0 && key2bibitem.size() == 0) return;
    String text = JOptionPane.showInputDialog(JBibtexManager.this, question);
    if(text != null && text.length() > 0){
      HashSet rows = model.getRowsWithText(col, text);
        markedArray.addAll(rows);
        Iterator iterator = rows.iterator();
        while(iterator.hasNext())
          model.fireTableCellUpdated(((Integer) iterator.next()).intValue(), col);
        return;
    }
  }
  /**
   * Radio groups for the Options menu; the font listener reads both the size and the name group on
   * each change.
   */
  ButtonGroup groupFontSize = new ButtonGroup();
  ButtonGroup groupFontName = new ButtonGroup();
  ButtonGroup groupBackup = new ButtonGroup();

  /**
   * Adds the Options menu: colour choosers, font size and name, backup on or off, and template
   * editors. Each choice writes to Globals, and flicker repaints the panel where the change is
   * visual.
   */
  protected void addOptionsMenu(){
    JMenu menuOptions = new JMenu("Options");
    menuBar.add(menuOptions);
    JMenuItem menuForegroundColor = new JMenuItem("Foreground Color");
    JMenuItem menuBackgroundColor = new JMenuItem("Background Color");
    menuForegroundColor.setIcon(new ImageIcon(getClass().getResource("images16/ForegroundColor16.gif")));
    menuBackgroundColor.setIcon(new ImageIcon(getClass().getResource("images16/BackgroundColor16.gif")));
    menuForegroundColor.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        Color color = JColorChooser.showDialog(null, "Selection Color", Globals.foregroundColor);
        if(color != null){
          // A null colour means the chooser was cancelled, and nothing changes.
          Globals. updateForegroundColor(color.getRed(), color.getGreen(), color.getBlue());
          flicker();
        }
      }
    });

    menuOptions.add(menuForegroundColor);

    menuBackgroundColor.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        Color color = JColorChooser.showDialog(null, "Selection Color", Globals.backgroundColor);
        if(color != null){
          Globals. updateBackgroundColor(color.getRed(), color.getGreen(), color.getBlue());
          flicker();
        }
      }
    });
    menuOptions.add(menuBackgroundColor);

    // Remembers the button that matches the current Globals value so its group starts checked;
    // reset to null before the font-name loop reuses it.
    ButtonModel selected = null;
    ActionListener changeFontEvent = new ActionListener(){
    public void actionPerformed(ActionEvent ev){
        JRadioButton selectedfontsize = getSelection(groupFontSize);
        JRadioButton selectedfontname = getSelection(groupFontName);
        String selectedsizestr = selectedfontsize.getText();
        // The size text loses its "pt" suffix before parsing: "12pt" gives 12.
        int selectedsize = Integer.parseInt(selectedsizestr.substring(0, selectedsizestr.length()-2));
        // Both groups are read on every change, so picking a size keeps the current font name and
        // picking a name keeps the current size.
        Globals.updateFont(selectedfontname.getText(),   selectedsize);
        flicker();
      }
    };
    Object fontarray[] =
     {
     "8pt",
     "10pt",
     "12pt",
     "14pt",
     "16pt",
     };
    JMenu sizemenu = new JMenu("Font Size");
    sizemenu.setIcon(new ImageIcon(getClass().getResource("images16/FontSize16.gif")));
    for(int i = 0; i < fontarray.length; i++){
      JRadioButton radioButton = new JRadioButton((String)fontarray[i]);
      radioButton.getModel().addActionListener(changeFontEvent);
      // Globals.FONTSIZE is matched in the "12pt" form; a size not in the list leaves the group
      // with no button checked.
      if(((String)fontarray[i]).equals(Globals.FONTSIZE+"pt")){
        selected = radioButton.getModel();
      }
      sizemenu.add(radioButton);
      groupFontSize.add(radioButton);
    }
    if(selected != null)
      groupFontSize.setSelected(selected, true);
    menuOptions.add(sizemenu);

    selected = null;

    JMenu fontnamemenu = new JMenu("Fonts");
    fontnamemenu.setIcon(new ImageIcon(getClass().getResource("images16/Font16.gif")));
    Object fontnames[] =
     {
     "Courier",
     "Dialog",
     "Lucida Bright",
     "Lucida Sans",
     "Lucida Sans Typewriter",
     "Serif",
     "Times",
     };
    for(int i = 0; i < fontnames.length; i++){
      JRadioButton radioButton = new JRadioButton((String)fontnames[i]);
      radioButton.getModel().addActionListener(changeFontEvent);
      // Font names are matched ignoring case, so a stored "courier" still checks the Courier
      // button.
      if(((String)fontnames[i]).equalsIgnoreCase(Globals.FONTNAME)){
        selected = radioButton.getModel();
      }
      fontnamemenu.add(radioButton);
      groupFontName.add(radioButton);
    }
    if(selected != null)
      groupFontName.setSelected(selected, true);
    menuOptions.add(fontnamemenu);
    ActionListener changeBackupEvent = new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        JRadioButton selectedBackup = getSelection(groupBackup);
        // Any selection other than "Yes" turns backups off.
        if(selectedBackup.getText().equals("Yes"))
          Globals.BACKUP = true;
        else
          Globals.BACKUP = false;
      }
    };
    JMenu backupmenu = new JMenu("Backup");
    backupmenu.setIcon(new ImageIcon(getClass().getResource("images16/Backup16.gif")));
    JRadioButton yesBButton = new JRadioButton("Yes");
    yesBButton.getModel().addActionListener(changeBackupEvent);
    backupmenu.add(yesBButton);
    groupBackup.add(yesBButton);
    if( Globals.BACKUP)  {
      groupBackup.setSelected(yesBButton.getModel(), true);
    }
    JRadioButton noBButton = new JRadioButton("No");
    noBButton.getModel().addActionListener(changeBackupEvent);
    backupmenu.add(noBButton);
    groupBackup.add(noBButton);
    if( !Globals.BACKUP)  {
      groupBackup.setSelected(noBButton.getModel(), true);
    }
    menuOptions.add(backupmenu);

    // One item for each entry type; each opens a TemplateDialog on that type's stored template.
    JMenu templatesMenu = new JMenu("Edit templates");
    templatesMenu.setIcon(new ImageIcon(getClass().getResource("images16/Template16.gif")));
    menuOptions.add(templatesMenu);
    templatesMenu.add(templateItem("Article", Globals.TEMPLATE_ARTICLE_PREF , Globals.TEMPLATE_ARTICLE));
    templatesMenu.add(templateItem("Book",Globals.TEMPLATE_BOOK_PREF , Globals.TEMPLATE_BOOK));
    templatesMenu.add(templateItem("InBook",Globals.TEMPLATE_INBOOK_PREF , Globals.TEMPLATE_INBOOK));
    templatesMenu.add(templateItem("Booklet",Globals.TEMPLATE_BOOKLET_PREF , Globals.TEMPLATE_BOOKLET));
    templatesMenu.add(templateItem("InCollection",Globals.TEMPLATE_INCOLLECTION_PREF , Globals.TEMPLATE_INCOLLECTION));
    templatesMenu.add(templateItem("InProceedings",Globals.TEMPLATE_INPROCEEDINGS_PREF , Globals.TEMPLATE_INPROCEEDINGS));
    templatesMenu.add(templateItem("Mannual",Globals.TEMPLATE_MANUAL_PREF , Globals.TEMPLATE_MANUAL));
    templatesMenu.add(templateItem("MastersThesis",Globals.TEMPLATE_MASTERSTHESIS_PREF , Globals.TEMPLATE_MASTERSTHESIS));
    templatesMenu.add(templateItem("Misc",Globals.TEMPLATE_MISC_PREF , Globals.TEMPLATE_MISC));
    templatesMenu.add(templateItem("Periodical",Globals.TEMPLATE_PERIODICAL_PREF , Globals.TEMPLATE_PERIODICAL));
    templatesMenu.add(templateItem("PhdThesis",Globals.TEMPLATE_PHDTHESIS_PREF , Globals.TEMPLATE_PHDTHESIS));
    templatesMenu.add(templateItem("Proceedings",Globals.TEMPLATE_PROCEEDINGS_PREF , Globals.TEMPLATE_PROCEEDINGS));
     templatesMenu.add(templateItem("TechReport",Globals.TEMPLATE_TECHREPORT_PREF , Globals.TEMPLATE_TECHREPORT));
     templatesMenu.add(templateItem("Unpublished",Globals.TEMPLATE_UNPUBLISHED_PREF , Globals.TEMPLATE_UNPUBLISHED));
 }
  /**
   * The listener fetches the text with Globals.getTemplate(pref) at click time, so the dialog
   * always shows the latest saved version of the template.
   */
  JMenuItem templateItem(final String title, final String pref, final String template){
    JMenuItem mi = new JMenuItem(title);
    mi.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
        TemplateDialog td = new TemplateDialog(JBibtexManager.this, null,
                title,pref, Globals.getTemplate(pref));
        td.setVisible(true);
      }
    }
    );
    return mi;
  }

  /**
   * Finds the button whose model is the group's selected model, and returns null when none is
   * selected. Every element of the group must be a JRadioButton.
   */
  public static JRadioButton getSelection(ButtonGroup group) {
    for (Enumeration e= group.getElements(); e.hasMoreElements();) {
      JRadioButton b =(JRadioButton)e.nextElement();
      if (b.getModel() == group.getSelection()) {
        return b;
      }
    }
    return null;
  }

  /**
   * Builds the menu bar; the order of the add calls is the menu order, so addOptionsMenu places
   * Options between Search and Help.
   */
  protected void addMenu(){
    menuBar = new JMenuBar();
    JMenu menuFile = new JMenu("File");
    JMenu menuEdit= new JMenu("Edit");
    JMenu searchMenu = new JMenu("Search");
    JMenu menuHelp = new JMenu("Help");
    menuBar.add(menuFile);
    menuBar.add(menuEdit);
    menuBar.add(searchMenu);
    addOptionsMenu();
    menuBar.add(menuHelp);

    // The recent-file items start with empty text and do nothing until setFileHistory fills them.
    prev_previousMenu = new JMenuItem("");
    prev_previousMenu.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
        String fname = prev_previousMenu.getText();
        // The save prompt comes before loading, so unsaved work can still be written to the file
        // that is about to be replaced.
        if( fname != null && !fname.equals("") ){
          checkIfNeedToSaveFile();
          readFileHelper(fname);
        }
      }
    }
    );

    prev_previousMenu.setFont(new Font("Times", Font.PLAIN, 9));

    previousMenu = new JMenuItem("");
    previousMenu.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
        String fname = previousMenu.getText();
        if( fname != null && !fname.equals("") ){
          checkIfNeedToSaveFile();
          readFileHelper(fname);
        }
      }
    }
    );
    previousMenu.setFont(new Font("Times", Font.PLAIN, 9));


    JMenuItem menuOpenItem = new JMenuItem("Open BibTex", new ImageIcon(getClass().getResource("images16/Open16.gif")));
    // Ctrl+N opens a BibTeX file.
    menuOpenItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));    
    
    menuOpenItem.addActionListener
    ( new ActionListener(){
      public void actionPerformed(ActionEvent e){
        //check if the file needs to be saved
        checkIfNeedToSaveFile();
        // A cancelled dialog returns null and the data stays as it is; the save prompt has already
        // been answered by then.
        String file = getNewFile();
        if(file != null){
          readFileHelper(file);
          repaint();
         }
      }
    }
    );

    JMenuItem openMedlineItem = new JMenuItem("Open Medline", new ImageIcon(getClass().getResource("images16/Open16.gif")));
    openMedlineItem.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
        checkIfNeedToSaveFile();
        String file = getNewFile();
        if(file != null){
          // Medline records are parsed, written to a file with .bib appended to the chosen name,
          // and then loaded from there by auxFileReader as a replacing load.
          ArrayList bibitems = MedlineParser.readMedline(file);
          if(bibitems != null){
            auxFileReader(bibitems, file);
           }
        }
      }
    }
    );

    JMenuItem openSciFinderItem = new JMenuItem("Open SciFinder", new ImageIcon(getClass().getResource("images16/Open16.gif")));
    openSciFinderItem.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
        checkIfNeedToSaveFile();
        String file = getNewFile();
        if(file != null){
          ArrayList bibitems = Scifinder2bibtex.readSciFinderFile(file);
          if(bibitems != null){
           // The current data is cleared once the SciFinder text is parsed. Entries are sorted
           // by journal, written to a .bib file, and then loaded from that file.
           reset();
           Collections.sort(bibitems, new JournalComparator());
           auxFileReader(bibitems, file);
          }

        }
      }
    }
    );

    JMenuItem appendBibtexMenuItem = new JMenuItem("Append BibTex", new ImageIcon(getClass().getResource("images16/Open16.gif")));
    appendBibtexMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK));    
    
    appendBibtexMenuItem.addActionListener
    ( new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // Before appending, the top history entry is copied into the second slot if it is not
        // there yet, so both slots then show the current file.
        if ( (filename != null) && !filename.equals("") ){
          String tex = previousMenu.getText();
          if( !tex.equals("") && !tex.equals( prev_previousMenu.getText() ))
            prev_previousMenu.setText(tex);
        }
        String file = getNewFile();
        if(file != null){
          // append=true keeps the current rows and key set; appended entries whose keys clash with
          // loaded ones are renamed.
          readFileHelper(file, true);
          repaint();
         }
      }
    }
    );
    // Ctrl+S saves the whole table to the current file.
    JMenuItem saveItem = new JMenuItem("Save", new ImageIcon(getClass().getResource("images16/Save16.gif")));
    saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    
    saveItem.addActionListener
     (
      new ActionListener(){
         public void actionPerformed(ActionEvent e){
           saveChangesToFile();
        }
    }
    );

    JMenuItem deleteSelection = new JMenuItem("Delete Selection", new ImageIcon(getClass().getResource("images16/Delete16.gif")));
    deleteSelection.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));        
    deleteSelection.addActionListener
     (
       new ActionListener(){
         public void actionPerformed(ActionEvent e){
          deleteBibtexItem();
        }
     }       
    );
    


    // Writes only the selected entries to a chosen file; if that file exists the user chooses
    // between Append and Overwrite, and a new file is simply created.
    JMenuItem saveSelectedMenuItem = new JMenuItem("Save Selected As", new ImageIcon(getClass().getResource("images16/Export16.gif")));
    saveSelectedMenuItem.addActionListener
    ( new ActionListener(){
      public void actionPerformed(ActionEvent ev){
        if(selectedRows == null || selectedRows.length == 0) return;

        // The chooser starts in the working directory.
        String currpath = System.getProperty("user.dir");
       JFileChooser filechooser = new JFileChooser(new File(currpath));
       filechooser.addChoosableFileFilter(new BibFileFilter(JBibtexManager.this));


       filechooser.setDialogType(JFileChooser.SAVE_DIALOG);
       filechooser.showSaveDialog(null);
       File file = filechooser.getSelectedFile();
       if(file == null || file.equals(""))
         return;
       String fname = file.getAbsolutePath();
       file = new File(fname);
       if(file.exists()){
         String[] options = {"Append", "Overwrite" };
         Object ans = JOptionPane.showInputDialog(null,
                                                "" + fname + " already exists. What would your like to do?"
                                                 ,"File Exists",
                                                  JOptionPane.WARNING_MESSAGE,
                                                   null, options, options[1]
                                                   );
        // Closing the choice dialog cancels without writing anything.
        if (ans == null) return;
        if (ans.toString().equals("Append")) {
          try{
            // FileWriter opened with true adds the entries to the end of the existing file.
            FileWriter fw = new FileWriter(file, true);
            PrintWriter pw = new PrintWriter(fw);
            for(int i = 0; i < selectedRows.length; i++){
              pw.println(rowNum2bibitem(selectedRows[i]));
            }
            pw.close();
            if(pw.checkError()) throw new IOException(fname);
          }catch(IOException ioe){
            JOptionPane.showMessageDialog(null, "Error writing to file: " + fname);
          }
          return;
        }
        if (!ans.toString().equals("Overwrite")) { return; }
        try{
          BufferedWriter writer = new BufferedWriter(new FileWriter(fname));
          for(int i = 0; i < selectedRows.length; i++){
            writer.write(key2bibitem.get(model.getValueAt(selectedRows[i], Globals.INDEX_BIBMANKEY)).toString());
          }
          writer.close();
        }catch(IOException ioe){
          JOptionPane.showMessageDialog(null, "Error writing to file: " + fname);
        }
        return;
       }

       // A file that does not exist yet gets one println per selected entry.
       try{
         FileWriter fw = new FileWriter(file);
         PrintWriter pw = new PrintWriter(fw);
         for(int i = 0; i < selectedRows.length; i++){
           pw.println(rowNum2bibitem(selectedRows[i]).toString());
         }
         pw.close();
         if(pw.checkError()) throw new IOException(fname);
       }catch(IOException ioe){
         JOptionPane.showMessageDialog(null, "Error writing to file: " + fname);
       }
          }
        }
    );




    JMenuItem printItem = new JMenuItem("Print", new ImageIcon(getClass().getResource("images16/Print16.gif")));
    printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK));    
    printItem.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
         // Prints in landscape on a default Paper; the anonymous Printable delegates to this
         // panel's print, and the print dialog lets the user cancel. A failed print only writes a
         // note to standard error.
         PrinterJob job = PrinterJob.getPrinterJob();
         PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
         pf.setOrientation(PageFormat.LANDSCAPE);
         pf.setPaper(new Paper());
         job.setPrintable(new Printable(){
           public int print(Graphics pg, PageFormat format, int pageIndex) throws PrinterException {
             return JBibtexManager.this.print(pg, format, pageIndex);
           }
         }, pf);
         if (job.printDialog()){
           try{
             job.print();
           }catch (Exception ex) {
             System.err.println("Error printing. How good the output is depends heavily on the printer's fonts"
             );
           }
         }
      }
    }
    );
   // Ctrl+W closes the current file through cleanUp.
   JMenuItem closeItem = new JMenuItem("Close", new ImageIcon(getClass().getResource("images16/Close16.gif")));
   closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK));
   closeItem.addActionListener
    (new ActionListener(){
      public void actionPerformed(ActionEvent e){
          cleanUp();
      }
    }
    );
    menuFile.add(menuOpenItem);
    menuFile.add(openSciFinderItem);
    menuFile.add(openMedlineItem);
    menuFile.add(appendBibtexMenuItem);
    menuFile.add(saveItem);
    menuFile.add(saveSelectedMenuItem);
    menuFile.add(printItem);
    menuFile.add(closeItem);
    
    
    // The recent-file items follow the separator.
    menuFile.add(new JSeparator());
    menuFile.add(previousMenu);
    menuFile.add(prev_previousMenu);

///// SEARCH MENU
    JMenuItem findAgainMenuItem = new JMenuItem("Find", new ImageIcon(getClass().getResource("images16/FindAgain16.gif")));
    findAgainMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK));    
    findAgainMenuItem.addActionListener
    (
    new ActionListener(){
      public void actionPerformed(ActionEvent e){
        if(model.getRowCount() == 0 && key2bibitem.size() == 0)
          return;

         // A new non-modal FindAgainDialog each time, so its search position starts fresh; with no
         // data the item does nothing.
         FindAgainDialog finddialog = new FindAgainDialog(JBibtexManager.this, null);
         finddialog.show();
      }
    }
    );


   //EDIT MENU
    JMenuItem newAsForm = new JMenuItem("New as form", new ImageIcon(getClass().getResource("images16/New16.gif")));
    newAsForm.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));        
    newAsForm.addActionListener(
      new ActionListener(){
         public void actionPerformed(ActionEvent e){
           BibEntryDialog dialog = new BibEntryDialog(JBibtexManager.this,  null, -1);
           dialog.setDialogFont(Globals.tableFont);
           dialog.setVisible(true);
         }
       }
       );

    JMenuItem editFormItem = new JMenuItem("Edit as form", new ImageIcon(getClass().getResource("images16/Edit16.gif")));
    // The accelerator is Shift+E alone, without Ctrl.
    editFormItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.SHIFT_MASK));            
    editFormItem.addActionListener(
     new ActionListener(){
       public void actionPerformed(ActionEvent e){
         editBibtexDialog();
       }
     }
    );

    JMenuItem newItem  = new JMenuItem("New as BibTex", new ImageIcon(getClass().getResource("images16/New16.gif")));
    newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK));                
    newItem.addActionListener(
          new ActionListener(){
             public void actionPerformed(ActionEvent e){
               BibStringEntryDialog dialog = new BibStringEntryDialog(JBibtexManager.this,   null, "Type in a single entry in Bibtex format",  -1);
               dialog.setDialogFont(Globals.tableFont);
               dialog.setVisible(true);
             }
           }
    );

    JMenuItem editBibtexItem = new JMenuItem("Edit as BibTex", new ImageIcon(getClass().getResource("images16/Edit16.gif")));
    editBibtexItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.SHIFT_MASK));    
    editBibtexItem.addActionListener(
          new ActionListener(){
             public void actionPerformed(ActionEvent e){
               editBibtexStringDialog();
             }
           }
    );

    JMenuItem findDuplicatesItem = new JMenuItem("Find Duplicates", new ImageIcon(getClass().getResource("images16/Duplicates16.gif")));
    findDuplicatesItem.addActionListener (
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            if(model.getRowCount() == 0 && key2bibitem.size() == 0)
              return;
          
            // Entries are compared by their toStringNoKey text, so two entries that differ only in
            // citation key count as duplicates. The first copy is left unselected and each later
            // copy is added to the current selection, which is not cleared first.
            HashSet entriesSeen = new HashSet (table.getRowCount());
            int numDuplicates = 0;
            for(int i = 0; i < table.getRowCount(); i++) {
              String entry = rowNum2bibitem(i).toStringNoKey();
              if (entriesSeen.contains(entry)) {
                table.addRowSelectionInterval(i,i);
                numDuplicates++;
              } else {
                entriesSeen.add(entry);
              }
            }
            if (numDuplicates == 0) {
              taskBar.show_message("No duplicate keys found.");
            } else {
              taskBar.show_message("Duplicate keys are highlighted.");
            }
          }
      });
    
    
    // adding items to the edit menu
    menuEdit.add(newAsForm);
    menuEdit.add(editFormItem);
    menuEdit.add(newItem);
    menuEdit.add(editBibtexItem);
    menuEdit.add(deleteSelection);

    JMenuItem highlightAuthorItem = new JMenuItem("Highlight Author", new ImageIcon(getClass().getResource("images16/FindAgain16.gif")));
    highlightAuthorItem.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            // Marks rows whose author column holds the typed text, using searchHelper.
            searchHelper("Highlight the entries whose author holds:", authorHighlight, Globals.INDEX_AUTHOR);
          }
      });

    JMenuItem highlightTitleItem = new JMenuItem("Highlight Title", new ImageIcon(getClass().getResource("images16/FindAgain16.gif")));
    highlightTitleItem.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            // Marks rows whose title column holds the typed text, using searchHelper.
            searchHelper("Highlight the entries whose title holds:", titleHighlight, Globals.INDEX_TITLE);
          }
      });

    searchMenu.add(findAgainMenuItem);
    searchMenu.add(findDuplicatesItem);
    searchMenu.add(highlightAuthorItem);
    searchMenu.add(highlightTitleItem);
    
    JMenuItem showVersion = new JMenuItem("Version");
    showVersion.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
       Calendar now = new GregorianCalendar();
        JOptionPane.showMessageDialog(menuBar, "Version: 1.618" + "\n" + "release date (dd/mm/yyyy) : " + now.get(Calendar.DATE) + "/" + (now.get(Calendar.MONTH)+1) +"/" + now.get(Calendar.YEAR)  );
      }
    }
    );
    JMenuItem manual = new JMenuItem("Manual");
    JMenuItem about = new JMenuItem("Author", new ImageIcon(getClass().getResource("images16/SendMail16.gif")));
    JMenuItem copyright = new JMenuItem("License");

    manual.addActionListener(
     new ActionListener(){
         public void actionPerformed(ActionEvent e){
           JOptionPane.showMessageDialog(menuBar, "This program manages citations in bibtex format\ncheck out: http://jbibtexmanager.example/\n\nSome tips:\n============\n\t * key, year, journal and type columns are sortable -- click on the column header to sort\n\t * for best results, print only in the landscape mode\n\t * sorting messes up the search results. So if you sort when \n\t\tyou have some highlighted terms, you will have to do a search again\n\t * if you find a bug, please email me the the input along with the \n\t\t description of what you were doing before you encountered the bug.");
         }
       }
       );
    about.addActionListener(
     new ActionListener(){
         public void actionPerformed(ActionEvent e){
           JOptionPane.showMessageDialog(menuBar, "Jane Doe \n maintainer@jbibtexmanager.example \n http://www.jbibtexmanager.example/~maintainer/\nIf you email me, please include the word JBibtexManager in the subject line.");
         }
       }
       );
    copyright.addActionListener(
     new ActionListener(){
         public void actionPerformed(ActionEvent e){
           JOptionPane.showMessageDialog(
           menuBar,
           "Copyright (c) 2002-03 by Jane Doe. \n"
           + " This software is a free software; you can redistribute it \nunder the terms of the GNU Library General Public License \nas published by the Free Software Foundation. \n"
           + " This software is made available in the hope that it will \nbe useful, but WITHOUT ANY WARRANTY; without even the \nimplied warranty of MERCHANTABILITY or FITNESS FOR A PARTICULAR\n"
           +" PURPOSE. See the GNU Library General Public License for more details. \n"
           + " You should have received a copy of the GNU Library \nGeneral Public License along with this library; if not\n, "
           +"write to the Free Software Foundation, Inc., \n"
           + "675 Mass Ave, Cambridge, MA 02139, USA.  "
           );
         }
       }
       );
    menuHelp.add(showVersion);
    menuHelp.add(manual);
    menuHelp.add(about);
    menuHelp.add(copyright);
  }

  /**
   * Sorts the model's backing list in place and tells the table that all data changed. The map
   * needs no update, since each row carries its internal key; the highlight sets hold row numbers
   * and are not adjusted.
   */
  public void sortAllRowsBy(BibtexTableModel model, int colIndex, boolean ascending) {
    Collections.sort(model.getDataArrayList(), new ColumnSorter(colIndex, ascending));
    model.fireTableDataChanged();
  }

  /**
   * Non-modal search box: each Find looks in the checked columns from the row after the last hit,
   * then scrolls to the match and selects it. startSearchRow carries the last hit between clicks,
   * and -1 means start at the top.
   */
  protected static class FindAgainDialog extends JDialog{
    final JTextField tf;
    final JButton find;
    final JButton done;
    String prevQuery;
    String currQuery ;
    int startSearchRow ;
    JCheckBox keyCheckBox;
    JCheckBox authorCheckBox;
    JCheckBox titleCheckBox;
    private final JBibtexManager owner;

    FindAgainDialog(JBibtexManager owner, JFrame parent){
      super(parent,"Search");
      this.owner = owner;
      prevQuery = "";
      currQuery = "";
      // The start is 0 but prevQuery is empty, so the first non-empty query counts as changed,
      // resets the start to -1, and the search begins at row 0.
      startSearchRow = 0;
      setModal(false);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      Container cp = getContentPane();
      cp.setLayout(new BorderLayout());
      // create a panel to put components in
      JPanel p = new JPanel();
      p.add(new JLabel("Enter text to search:", JLabel.LEFT));
      tf = new JTextField(10);
      p.add(tf);
      cp.add(p, BorderLayout.NORTH);
      keyCheckBox = new JCheckBox("Key", true);
      authorCheckBox = new JCheckBox("Author", true);
      titleCheckBox = new JCheckBox("Title", true);
      JPanel p_inner = new JPanel();
      p_inner.add(keyCheckBox);
      p_inner.add(authorCheckBox);
      p_inner.add(titleCheckBox);
      cp.add(p_inner, BorderLayout.CENTER);
      // create buttons to start search  and to cancel
      p = new JPanel();
      find = new JButton("Find");
      find.setIcon(new ImageIcon(getClass().getResource("images24/FindAgain24.gif")));
      done = new JButton("Done");
      done.setIcon(new ImageIcon(getClass().getResource("images24/Stop24.gif")));
      p.add(find);
      p.add(done);
      cp.add(p, BorderLayout.SOUTH);
        // define keystrokes for buttons
      KeyStroke lineStart = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
      tf.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(lineStart, "caret-begin-line");
      KeyStroke lineEnd = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
      tf.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(lineEnd, "caret-end-line");
      tf.getActionMap().put("kill", new AbstractAction("kill") {
                 public void actionPerformed(ActionEvent e) {
                   tf.setText("");
                 }
            }
        );
       KeyStroke kill = KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK);
       tf.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(kill, "kill");


      find.getActionMap().put("find",
        new AbstractAction("find") {
              public void actionPerformed(ActionEvent e) {
                  findAgain();
              }
         }
        );
      //ctrl F
      find.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
     .put(KeyStroke.getKeyStroke("ctrl F"), "find");

      //ctrl Q
      KeyStroke ctrl_q = KeyStroke.getKeyStroke("ctrl Q");
      done.getActionMap().put("cancel",
              new AbstractAction("cancel") {
                public void actionPerformed(ActionEvent e) {
                  dispose();
                }
              }
            );
      done.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ctrl_q, "cancel");
      find.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findAgain();
            }
          }
        );
      done.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
          }
        );
      pack();
    }

    // searches onward from the last hit; a changed query starts again at the top
    void findAgain(){
      boolean authorSearched;
      boolean titleSearched;
      boolean keySearched;
        
      authorSearched = authorCheckBox.isSelected();
      titleSearched = titleCheckBox.isSelected();
      keySearched = keyCheckBox.isSelected();
      currQuery = tf.getText();
      // A blank query is ignored and the previous position is kept.
      if(currQuery.trim().length() == 0) return;
       if( !currQuery.equals(prevQuery)){ //user changed the Query
        prevQuery = currQuery;
        startSearchRow = -1;
      }
      // removes the previous row selection
      if(startSearchRow >= 0)
        owner.table.removeRowSelectionInterval(startSearchRow, startSearchRow);
      // Past the last match the search returns -1; the next Find then starts at row 0 again, so
      // repeated clicks cycle through all the hits.
      startSearchRow = owner.findNextRowWithText
   (
        startSearchRow,
        currQuery,
        keySearched,
        authorSearched,
        titleSearched
     );
      if(startSearchRow >= 0){
         // The row is scrolled into the middle of the view before it is selected.
         owner.scrollToCenter(owner.table, startSearchRow, 0);
         owner.table.setRowSelectionInterval(startSearchRow, startSearchRow);//highlight
      }
    }
  }//end find again dialog

  /**
  Class to display an editor Dialog for the entries in the template file
  */
   protected static class TemplateDialog extends JDialog{
    final JTextArea ta;
    final JButton ok;
     String templateName;
    private final JBibtexManager owner;

    TemplateDialog(JBibtexManager owner, JFrame parent, String title, String pref, String template){
      super(parent, "Template Editor: " +  title);
      this.owner = owner;
      setSize(400, 300);
      templateName = pref;
      ok = new JButton("ok", new ImageIcon(getClass().getResource("images16/Save16.gif")));
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      ta = new JTextArea(template.replaceAll(",[\\n]*", ",\n"), 25, 50);
      ta.setFont(Globals.tableFont);
      ta.setTabSize(4);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(new JScrollPane(ta), BorderLayout.CENTER);
      getContentPane().add(ok, BorderLayout.SOUTH);
      ok.addActionListener
      ( new ActionListener(){
         public void actionPerformed(ActionEvent e){
           save();
         }
       }
      );
    }
    /**
     * Stores the area's text, line breaks included, under the preference name given at
     * construction, then closes the dialog.
     */
    protected void save(){
      String temp = ta.getText();
      if(temp != null){
       Globals.updateTemplate(templateName, temp);
    }
    dispose();
  }
}
  /**
  Class to display an editor Dialog for the entries in the bibtex file
  */
  protected static class BibStringEntryDialog extends JDialog{
    final JTextArea ta;
    final JButton cutButton;
    final JButton copyButton;
    final JButton pasteButton;
    final JButton ok;
    final JButton cancel;
    final JButton keybindings;
    final JButton undoButton;
    /**
     * True when the dialog was opened on an existing row; selectedRow and entry are set only in
     * that case.
     */
    boolean editMode;
    int selectedRow;
    Bibitem entry;
    Document doc;
    UndoManager undo;
    JToolBar toolbar;
    String[] templateNames;
    String[] templateValues;
    JPopupMenu templateMenu;
    private final JBibtexManager owner;

    void setDialogFont(Font font){
      ta.setFont(font);
    }


    /**
     * Modal raw-text editor: a row of 0 or more loads that row's entry as BibTeX text, while -1
     * starts empty. Field names are highlighted once when the dialog opens, not as the user types.
     */
    BibStringEntryDialog(JBibtexManager owner, JFrame parent, String title, int row){
      super(parent, title);
      this.owner = owner;
      editMode = false;
      templateNames = new String[] {
        "Article",
        "Book",
        "InProceedings",
      };
      templateValues = new String[] {

      "@Article{,\n AUTHOR = {},\n TITLE = {},\n JOURNAL = {},\n YEAR = {},\n Volume = {},\n Number = {},\n Pages = {},\n Month = {},\n keywords = {},\n note = {},\n url = {},\n}",

      "@Book{,\n AUTHOR = {},\n TITLE = {},\n PUBLISHER = {},\n YEAR = {},\n Isbn = {},\n Editor = {},\n Volume = {},\n Series = {},\n Address = {},\n Edition = {},\n}",

      "@InProceedings{, AUTHOR = {},\n TITLE = {},\n BOOKTITLE = {},\n YEAR = {},\n Editor = {},\n Volume = {},\n Series = {},\n Organization = {},\n Publisher = {},\n Address = {},\n Month = {},\n Pages = {},\n}",
      };

      setModal(true);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      String bibstring = "";
      if(row >= 0){
        editMode = true;
        selectedRow = row;
        // Looks the entry up through the hidden key column, the same way rowNum2bibitem does.
        entry = (Bibitem) owner.key2bibitem.get(owner.model.getValueAt(selectedRow, Globals.INDEX_BIBMANKEY));
        bibstring = entry.toString();
        ta = new JTextArea(bibstring, 25, 50);
      }
      else
        ta = new JTextArea(25, 50);

      
        // highlight the field names
        owner.highlight(ta, "\\b[A-Za-z]+\\b[\\s]*=|\\},", owner.fieldHighlightPainter);

        // The undo listener is attached in bindKeys, after the initial text is in place, so undo
        // cannot erase the loaded entry.
        undo = new UndoManager();
        doc = ta.getDocument();
        ta.setTabSize(4);
       ta.setCaretColor(Globals.foregroundColor);
      getContentPane().setLayout(new BorderLayout());
      getContentPane().add(new JScrollPane(ta), BorderLayout.CENTER);
      ok = new JButton("Done");
      ok.setIcon(new ImageIcon(getClass().getResource("images24/Save24.gif")));
      cancel = new JButton("Cancel");
      cancel.setIcon(new ImageIcon(getClass().getResource("images24/CloseAll24.gif")));
      cutButton = new JButton("Cut");
      cutButton.setIcon(new ImageIcon(getClass().getResource("images24/Cut24.gif")));
      copyButton = new JButton("Copy");
      copyButton.setIcon(new ImageIcon(getClass().getResource("images24/Copy24.gif")));
      pasteButton = new JButton("Paste");
      pasteButton.setIcon(new ImageIcon(getClass().getResource("images24/Paste24.gif")));
      keybindings = new JButton("Keybindings");
      keybindings.setIcon(new ImageIcon(getClass().getResource("images24/TipOfTheDay24.gif")));
      undoButton = new JButton("Undo");
      undoButton.setIcon(new ImageIcon(getClass().getResource("images24/Undo24.gif")));
      
      toolbar = new JToolBar();
      toolbar.setRollover(true);
      // Toolbar buttons show only their icons; each label moves into the tool tip.
      ok.setText(null);
      ok.setMargin(new Insets(0,0,0,0));
      ok.setToolTipText("Done: Save changes");
      toolbar.add(ok);
      cancel.setText(null);
      cancel.setMargin(new Insets(0,0,0,0));
      cancel.setToolTipText("Cancel: ignore changes");
      toolbar.add(cancel);
      cutButton.setText(null);
      cutButton.setMargin(new Insets(0,0,0,0));
      cutButton.setToolTipText("Cut selection into clipboard");
      toolbar.add(cutButton);
      pasteButton.setText(null);
      pasteButton.setMargin(new Insets(0,0,0,0));
      pasteButton.setToolTipText("Paste Selection from clipboard");
      toolbar.add(pasteButton);
      copyButton.setText(null);
      copyButton.setMargin(new Insets(0,0,0,0));
      copyButton.setToolTipText("Copy selection into clipboard");
      toolbar.add(copyButton);
      undoButton.setText(null);
      undoButton.setMargin(new Insets(0,0,0,0));
      undoButton.setToolTipText("Undo");
      toolbar.add(undoButton);
      keybindings.setText(null);
      keybindings.setMargin(new Insets(0,0,0,0));
      keybindings.setToolTipText("List keybindings valid in this editor");
      toolbar.add(keybindings);

      getContentPane().add(toolbar, BorderLayout.NORTH);
      // addListeners and bindKeys use ta, doc and undo, so they run after those are created.
      addListeners();
      bindKeys();
      setTemplatePopups();
      pack();
  }

    protected void save(){
        String contents = ta.getText().trim();
     if(contents != null && contents.length() > 0 ){
        StringBuffer clean_buff = new StringBuffer("");
        clean_buff.append(contents.replaceAll("[ \t\r\n]+", " ").replaceFirst("^@", ""));
        if( editMode ){
          entry.update(clean_buff.toString());
          // the entry keeps its internal key, so it is stored again under the same hash key
          owner.key2bibitem.put(entry.getBibManKey(), entry);
          // Removing and then inserting at selectedRow keeps the row at the same position with
          // fresh values; the renumbering afterwards rewrites column 0.
          owner.model.removeRow(selectedRow);
          owner.model.addRow(selectedRow, entry.toList());
          owner.numberRows();
        }
        else
         owner.addBibEntry(new Bibitem
         (
          clean_buff.toString(),
          owner.nextKey(),
          "" + (owner.model.getRowCount()+1)
         )
        );
        // Set for both edits and new entries; Cancel leaves it as it was.
        owner.contentChangedButNotSaved = true;
      }

    dispose();
  }
    /**
     * Wires the toolbar: Done saves, Cancel closes without saving, and cut, copy and paste use the
     * text area's clipboard actions.
     */
    protected void addListeners(){
      ok.addActionListener(
       new ActionListener(){
         public void actionPerformed(ActionEvent e){
           save();
         }
       }
       );
      cancel.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            dispose();
          }
        }
      );
      cutButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            ta.cut();
          }
        }
        );
        copyButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            ta.copy();
          }
        }
        );
      pasteButton.addActionListener(
       new ActionListener(){
         public void actionPerformed(ActionEvent e){
           ta.paste();
         }
       } );
       undoButton.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            // Undo only when there is something to undo, so a click on an untouched area does
            // nothing.
            if(undo.canUndo())
              undo.undo();
          }
        }
      );
      keybindings.addActionListener(
        new ActionListener(){
          public void actionPerformed(ActionEvent e){
            JOptionPane.showMessageDialog(null,
" The entry is not parsed, instead the enitre text is stored in the table.\n Save changes by using File->Save before closing the program\n -----------------KEYBINDINGS-------------\n Undo: ctrl + Z\n Redo: ctrl + shift + R\n Goto end of line: ctrl + E\n Goto start of line: ctrl + A\n Select a character forward: ctrl + Right\n Select a character backward: ctrl + Left\n Select a character up: ctrl + Up\n Select a character down: ctrl + Down\n Cut: ctrl + W/X\n Save: ctrl + S\n Quit: ctrl + Q\n Paste: ctrl + Y/V\n Decrease fontsize: ctrl + -\n Enlarge fontsize: ctrl + +\n ");
          }
        }
      );
     }
     /**
      * Records every document edit in the UndoManager and binds undo, redo, Emacs-style motion,
      * clipboard, save, abort and font-size keys. WHEN_IN_FOCUSED_WINDOW makes these keys work
      * anywhere in the dialog, not only when the text area has focus.
      */
     void bindKeys(){
      doc.addUndoableEditListener( new UndoableEditListener(){
          public void undoableEditHappened(UndoableEditEvent e){
            undo.addEdit(e.getEdit());
          }
        }
      );

      ta.getActionMap().put("Undo",  new AbstractAction("Undo")  {
          public void actionPerformed(ActionEvent e) {
            if (undo.canUndo() ) {
              undo.undo();
            }
          }
      }
      );
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (
         KeyStroke.getKeyStroke("control Z"), "Undo");

     ta.getActionMap().put("Redo",  new AbstractAction("Redo")  {
        public void actionPerformed(ActionEvent e)  {
          if (undo.canRedo())  {
            undo.redo();
          }
        }
      }
      );
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
         KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK), "Redo"
     );
     // ctr+ A map to caret-begin-line - mimics Emacs ctr-a
     KeyStroke lineStart = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(lineStart, "caret-begin-line");
     // ctr+ E map to caret-end-line - mimics Emacs ctr-E
     KeyStroke lineEnd = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(lineEnd, "caret-end-line");
     //ctr+ y, ctr+v maps to a paste -mimics Emacs Yank
     KeyStroke yank = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(yank, "paste-from-clipboard");
     KeyStroke controlV = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(controlV, "paste-from-clipboard");

     //ctr+ w, ctr + x maps to cut -- mimics control-w
     KeyStroke cut = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(cut, "cut-to-clipboard");
     KeyStroke controlX = KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(controlX, "cut-to-clipboard");

     //ctrl+right maps to selection-forward (select forward by a letter)
     KeyStroke forward = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(forward, "selection-forward");
     //ctrl+left maps to selection-backward (select backward by a letter)
     KeyStroke backward = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(backward, "selection-backward");
     //ctrl+up maps to selection-up
     KeyStroke up = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(up, "selection-up");
     //ctrl+down maps to selection-down
     KeyStroke down= KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.CTRL_MASK);
     ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(down, "selection-down");
     //ctrl q
      ta.getActionMap().put("Abort",  new AbstractAction("Abort")  {
          public void actionPerformed(ActionEvent e) {
            dispose();
          }
      }
      );
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent. CTRL_MASK), "Abort");
    //ctrl s
      ta.getActionMap().put("Save",  new AbstractAction("Save")  {
          public void actionPerformed(ActionEvent e) {
            save();
          }
      }
      );
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent. CTRL_MASK), "Save");
        //ctrl -
      ta.getActionMap().put("Shrink",  new AbstractAction("Shrink")  {
          public void actionPerformed(ActionEvent e) {
            // Ctrl+- lowers the global font size by one point, with 9 as the floor: a size of 10
            // goes to 9 and 9 stays 9.
            if( Globals.FONTSIZE >= 10 ) {
              Globals.updateFont(Globals.FONTNAME, Globals.FONTSIZE - 1);
              owner.flicker();
            }
          }
      }
      );
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.CTRL_MASK), "Shrink");
       //ctrl +
      ta.getActionMap().put("Grow",  new AbstractAction("Grow")  {
          public void actionPerformed(ActionEvent e) {
            // Ctrl++ raises the global font size by one point, up to 20: a size of 19 goes to 20
            // and 20 stays 20.
            if( Globals.FONTSIZE < 20 ) {
              Globals.updateFont(Globals.FONTNAME, Globals.FONTSIZE + 1);
              owner.flicker();
            }
          }
      }
      );
      // Bound to the keypad plus key with Ctrl.
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke(KeyEvent.VK_ADD, InputEvent.CTRL_MASK), "Grow");
      ta.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (KeyStroke.getKeyStroke("Ctrl +"), "Grow");
    }
    /**
     * Clicking replaces the whole text with the stored template, put one field per line by the
     * same comma rule the template editor uses.
     */
    void putTemplateItem(String title, final String templateName){
      JMenuItem mi = new JMenuItem(title);
      mi.addActionListener
      (new ActionListener(){
        public void actionPerformed(ActionEvent e){
          String temp = Globals.getTemplate(templateName);
          ta.setText(temp.replaceAll(",[\\n]*", ",\n"));

         }
       }
      );
      templateMenu.add(mi);
    }
    /**
     * Right-clicking the text area shows the list of entry templates; the trigger is checked on
     * both press and click, as in the table popup.
     */
    void setTemplatePopups(){
      templateMenu = new JPopupMenu();

      putTemplateItem("Article", Globals.TEMPLATE_ARTICLE_PREF );
      putTemplateItem("Book",Globals.TEMPLATE_BOOK_PREF );
      putTemplateItem("InBook",Globals.TEMPLATE_INBOOK_PREF);
      putTemplateItem("Booklet",Globals.TEMPLATE_BOOKLET_PREF );
      putTemplateItem("InCollection",Globals.TEMPLATE_INCOLLECTION_PREF);
      putTemplateItem("InProceedings",Globals.TEMPLATE_INPROCEEDINGS_PREF);
      putTemplateItem("Manual",Globals.TEMPLATE_MANUAL_PREF);
      putTemplateItem("MastersThesis",Globals.TEMPLATE_MASTERSTHESIS_PREF);
      putTemplateItem("Misc",Globals.TEMPLATE_MISC_PREF);
      putTemplateItem("Periodical",Globals.TEMPLATE_PERIODICAL_PREF);
      putTemplateItem("PhdThesis",Globals.TEMPLATE_PHDTHESIS_PREF );
      putTemplateItem("Proceedings",Globals.TEMPLATE_PROCEEDINGS_PREF);
      putTemplateItem("TechReport",Globals.TEMPLATE_TECHREPORT_PREF);
      putTemplateItem("Unpublished",Globals.TEMPLATE_UNPUBLISHED_PREF);
      ta.addMouseListener
      (new  MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          if (e.isPopupTrigger())
            templateMenu.show((JTextArea)e.getSource(), e.getX(), e.getY());
        }
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger())
            templateMenu.show((JTextArea)e.getSource(), e.getX(), e.getY());
       }
      });
    }
   }//end BibStringEntryDialog class


/** Highlights every match of the pattern in the text component */

  public void highlight(JTextComponent comp, String pattern, Highlighter.HighlightPainter hp) {
    // Removes the earlier MyHighlightPainter highlights first, so calling this again does not
    // stack them.
    removeHighlights(comp);

    try {
      Highlighter hilite = comp.getHighlighter();
      Document doc = comp.getDocument();
      // Matching runs on the whole document text, so the match offsets are document offsets that
      // addHighlight can use directly.
      String text = doc.getText(0, doc.getLength());
      Pattern p = Pattern.compile(pattern);
      Matcher m = p.matcher(text);

      while(m.find()){
        hilite.addHighlight(m.start(), m.end(), hp);
      }
    } catch (BadLocationException e) {
    }
  }
 /** Removes only our private highlights */
  public void removeHighlights(JTextComponent comp) {
    // Works from the array returned by getHighlights, so removing entries during the loop does not
    // disturb it.
    Highlighter hilite = comp.getHighlighter();
    Highlighter.Highlight[] hilites = hilite.getHighlights();

     for (int i = 0; i < hilites.length; i++) {
      if (hilites[i].getPainter() instanceof MyHighlightPainter) {
        hilite.removeHighlight(hilites[i]);
      }
    }
  }

  /**
  Class that extends the DefaultHighlightPainter
  */
  protected static class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
        /**
         * Painting is the default one; the subclass exists so removeHighlights can recognise the
         * highlights this panel added.
         */
        private final JBibtexManager owner;
    public MyHighlightPainter(JBibtexManager owner, Color color) {
        super(color);
        this.owner = owner;
    }

  }

  /**
   * Modal form for one entry: type, author and journal are editable combo boxes, the rest are text
   * fields. A row of 0 or more edits that row in place, while -1 creates a new entry.
   */
  protected static class BibEntryDialog extends JDialog{
    JTextField  pages, volume, title, year,key,series,editor,booktitle,address, number;
    JComboBox journal_cb, type_cb, author_cb;
    JButton ok, cancel;
    String[] rowData;
    String oldKey;
    boolean data_read_ok;
    boolean edit_mode;

    int row_num;
    GridBagConstraints constraints;
    JPanel labelPanel;
    JPanel textFieldPanel;

    final JBibtexManager owner;


    String[] ArticleEntries = {
      "KEY",
      "AUTHOR",
      "TITLE",
      "JOURNAL",
      "YEAR",
      "Volume",
      "Number",
      "Pages",
      "Month",
      "keyword",
      "note"
      };
    String[] BookEntries = {
      "KEY",
      "AUTHOR",
      "TITLE",
      "PUBLISHER",
      "YEAR",
      "Isbn",
      "Editor",
      "Volume",
      "Series",
      "Address",
      "Edition"
      };


    /**
     * Sets only the dialog's own font; each field keeps the Globals.tableFont it got when it was
     * created.
     */
    void setDialogFont(Font f){
      setFont(f);
    }

    void addLabel(String text){
      JLabel label = new JLabel(text, SwingConstants.RIGHT);
      label.setForeground(Globals.foregroundColor);
      labelPanel.add(label);
    }

    /**
     * Labels and fields go into two one-column grids, so the nth label lines up with the nth field
     * only if both are added in the same order.
     */
    JTextField addTextField(String s){
      JTextField jtf = new JTextField(s, 45);
      jtf.setFont(Globals.tableFont);
      textFieldPanel.add(jtf);
      return jtf;
    }
    /**
     * Fills a field from the named field of the entry; a missing field gives an empty box.
     */
    JTextField addMoreTextField(String key, Bibitem bib){
      String str = bib.getByName(key);
      if(str == null) str = "";
      return addTextField(str);
    }


  void  createArticleForm(){
  }
    void getArticleInput(){
    }
    public BibEntryDialog(JBibtexManager owner,JFrame parent, int row){
      super(parent,"bibtex entry", true);
      this.owner = owner;
      rowData = null;
      oldKey = "";
      data_read_ok = false;
      edit_mode = false;
      setModal(true);
      setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      row_num = -1;
      setSize(400,150);
      // One slot per column except the last, indexed by model column; for a new entry every slot
      // stays null.
      String[] values = new String[Globals.columnNames.length-1];
      if (row >= 0){
        edit_mode = true;
        row_num = row;
	for(int i = 0; i < Globals.columnNames.length-1; i++){
          values[i] = (String) owner.model.getValueAt(row_num, i);
        }
      }
      getContentPane().setLayout(new GridBagLayout());
      labelPanel = new JPanel(new GridLayout(0,1));
      textFieldPanel = new JPanel(new GridLayout(0,1));
      JPanel buttonPanel = new JPanel(new FlowLayout());
      // Labels take no extra width (weightx 0), while the fields and buttons stretch as the dialog
      // grows.
      constraints = new GridBagConstraints();
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      constraints.weightx = 0.0;
      addGB(labelPanel,0,0);
      constraints.weightx = 1.0;
      addGB(textFieldPanel,1,0);
      constraints.weightx = 1.33;
      addGB(buttonPanel,1,1);
      // Thirteen labels; the components below are added in the same order, type, author, key,
      // title, year, journal, volume, pages, series, editor, booktitle, address, number, so each
      // pair shares a row.
      addLabel("TYPE:");
      addLabel("AUTHOR:");
      addLabel("KEY:");
      addLabel("TITLE:");
      addLabel("YEAR:");
      addLabel("JOURNAL:");
      addLabel("VOLUME:");
      addLabel("PAGES:");
      addLabel("SERIES:");
      addLabel("EDITOR:");
      addLabel("BOOKTITLE:");
      addLabel("ADDRESS:");
      addLabel("NUMBER:");

      Object[] typeValues = { "Article",
         "Book",
         "Booklet",
         "InBook",
         "InCollection",
         "InProceedings",
         "Manual",
         "MastersThesis",
         "Misc",
         "PhDThesis",
         "Proceedings",
         "TechReport",
         "Unpublished",
        };

       type_cb = new JComboBox(typeValues);
       type_cb.setEditable(true);
		     type_cb.setFont(Globals.tableFont);

        // findColumn looks the column up by name; for a new entry the value is null and nothing is
        // preselected.
        type_cb.setSelectedItem(values[owner.model.findColumn("type")]);
        textFieldPanel.add(type_cb);

      // Author choices are the distinct author values already in the table, cut to 70 characters
      // and sorted.
      Object[] authorValues = owner.getAllColumnData(Globals.INDEX_AUTHOR);
      author_cb = new JComboBox(authorValues);
      author_cb.setEditable(true);
		    author_cb.setFont(Globals.tableFont);

      author_cb.setSelectedItem(values[owner.model.findColumn("author")]);
      textFieldPanel.add(author_cb);

      // The key field reads INDEX_KEY directly instead of using findColumn; for a new entry oldKey
      // becomes the empty string.
      oldKey = values[Globals.INDEX_KEY];
      if(oldKey == null) oldKey = "";
      key =  addTextField(oldKey);
      title =  addTextField(values[owner.model.findColumn("title")]);
      year =  addTextField(values[owner.model.findColumn("year")]);
      Object[] journalValues = owner.getAllColumnData(Globals.INDEX_JOURNAL);
      journal_cb = new JComboBox(journalValues);
      journal_cb.setEditable(true);
		    journal_cb.setFont(Globals.tableFont);

      journal_cb.setSelectedItem(values[owner.model.findColumn("journal")]);
      textFieldPanel.add(journal_cb);

      volume =  addTextField(values[owner.model.findColumn("volume")]);
      pages = addTextField(values[owner.model.findColumn("pages")]);
      // series, editor, booktitle, address and number are not table columns, so for an existing
      // row they are read from the entry itself.
      if(row >= 0){
        Bibitem bib = owner.rowNum2bibitem(row_num);
        series = addMoreTextField("series", bib);
        editor = addMoreTextField("editor", bib);
        booktitle = addMoreTextField("booktitle", bib);
        address = addMoreTextField("address", bib);
        number = addMoreTextField("number", bib);
      }else{
        series = addTextField("");
        editor = addTextField("");
        booktitle = addTextField("");
        address = addTextField("");
        number = addTextField("");
      }
      ok = new JButton("ok");
      cancel = new JButton("cancel");
      ok.setIcon(new ImageIcon(getClass().getResource("images16/Save16.gif")));
      cancel.setIcon(new ImageIcon(getClass().getResource("images16/ExitSmall.gif")));

      buttonPanel.add(ok);
      buttonPanel.add(cancel);
      // pack after all components are in sizes the dialog to them, replacing the size set at the
      // start.
      pack();
      ok.addActionListener(
       new ActionListener(){
         public void actionPerformed(ActionEvent e){
           // comboText reads the combo box editor, so typed text that was never committed with
           // Enter is still taken.
           String type = comboText(type_cb), author = comboText(author_cb), journal = comboText(journal_cb);
           if(edit_mode){
             // The entry keeps its internal key; its row is replaced in place.
             Bibitem bib = owner.rowNum2bibitem(row_num);
             bib.update(author, title.getText(), journal, key.getText(), year.getText(), pages.getText(),
                 volume.getText(), type, series.getText(), editor.getText(), booktitle.getText(),
                 address.getText(), number.getText());
             // The row is removed and put back at the same index with the updated values, then
             // renumbered.
             owner.model.removeRow(row_num);
             owner.model.addRow(row_num, bib.toList());
             owner.numberRows();
           }
           else
             owner.addBibEntry(new Bibitem(author, title.getText(), journal, key.getText(), year.getText(),
                 pages.getText(), volume.getText(), type, series.getText(), editor.getText(),
                 booktitle.getText(), address.getText(), number.getText(), owner.nextKey(),
                 "" + (owner.model.getRowCount()+1)));
           // Any OK marks the data unsaved; Cancel closes without changing it.
           owner.contentChangedButNotSaved = true;
           closeDialog();
         }
       }//end ok
       );
       cancel.addActionListener(
         new ActionListener(){
           public void actionPerformed(ActionEvent e){
             closeDialog();
           }
         }
       );
     }     //end constructor
     /**
      * Places c at (x, y) with the constraints as they stand now; callers change weightx before
      * each call, so the order of setting and adding matters.
      */
     void addGB(Component c, int x, int y){
       constraints.gridx = x;
       constraints.gridy = y;
       getContentPane().add(c, constraints);
     }
     /**
      * Opens the form for a new entry.
      */
     public BibEntryDialog(JBibtexManager owner,JFrame parent){
         this(owner, parent, -1); //new entry

    }
    protected void closeDialog(){
      dispose();
    }
    // the text typed or chosen in an editable combo box; "" when there is none
    String comboText(JComboBox cb){
      return cb.getEditor().getItem().toString();
    }
  } //end class BibEntryDialog
  /**
  methods for printing
 */

  public int print(Graphics pg, PageFormat pf, int pageIndex) throws PrinterException {
    Font fn = new Font("Times", Font.PLAIN, 7);
    // Checked before drawing, against the count left by the previous call.
    if (pageIndex >= m_maxNumPage) return Printable.NO_SUCH_PAGE;
    pg.translate((int)pf.getImageableX(), (int)pf.getImageableY());
    int wPage = 0;
    int hPage = 0;
    pf.setOrientation(PageFormat.LANDSCAPE);

    if (pf.getOrientation() == PageFormat.PORTRAIT) {
      wPage = (int)pf.getImageableWidth();
      hPage = (int)pf.getImageableHeight();
    }
    else {
      // The usable width is widened by half: an imageable width of 648 gives wPage 972, and
      // drawing is clipped to that width and the imageable height.
      wPage = (int)pf.getImageableWidth() + ((int)pf.getImageableWidth())/2;
      hPage = (int)pf.getImageableHeight();
      pg.setClip(0, 0, wPage, hPage);
    }

    int y = 0;
    pg.setColor(Color.black);
    // The header baseline sits one ascent plus a 20-point gap down, then moves another ascent of
    // the bold header font lower.
    y += pg.getFontMetrics().getAscent();
    y+= 20;
    Font headerFont =  table.getFont().deriveFont(Font.BOLD);
    pg.setFont(headerFont);
    FontMetrics fm = pg.getFontMetrics();
    // Left edges of the printed columns: each edge is the previous one plus that column's width
    // from Globals.columnWidths_printing, so widths 30 and 60 give edges 0, 30 and 90. A column
    // that would pass wPage stops the loop, and no column after it gets a header.
    int headerxstart[] = new int[Globals.columnNames.length];
    headerxstart[0] = 0;
    y= y+ fm.getAscent();

    TableColumnModel tcm = table.getColumnModel();
    for(int i = 0; i < Globals.columnNames.length; i++) {
      if( i == Globals.INDEX_BIBMANKEY) continue; //hash key column
      TableColumn tc = tcm.getColumn(i);
      int colWidth = Globals.columnWidths_printing[i];
      if( headerxstart[i] + colWidth > wPage ) //clip the entire column
        break; // simply do not show anything beyond the boundary
      else{
        if(i+1 < Globals.columnNames.length){
          if(i == Globals.INDEX_BIBMANKEY) continue;
          headerxstart[i+1] = headerxstart[i] + colWidth;
        }
        String colName = (String)tc.getIdentifier();
        pg.drawString(colName, headerxstart[i], y);
      }
    }
    pg.setFont(fn);
    fm = pg.getFontMetrics();
    int rowBegin = y;
    int rowHeight = fm.getHeight();
    // Rows per page are the height left below the header divided by 1.5 row heights, at least 10
    // points: with 400 points left and a 12-point row, 400 / 18 gives 22 rows.
    int rowperpage = (hPage-rowBegin)/Math.max((int)(rowHeight*1.5), 10);
    // With 50 rows and 22 per page, ceil(50 / 22) gives 3 pages; an empty table still counts as
    // one page.
    m_maxNumPage = Math.max((int)Math.ceil((table.getRowCount()/(double)rowperpage)), 1);
    int startRow = pageIndex*rowperpage;
    // The page shows rows from pageIndex times rows-per-page up to the next page's start or the
    // last row, whichever comes first.
    int endRow = Math.min(table.getRowCount(), startRow + rowperpage);

    for (int row = startRow; row < endRow; row++) {
      y += rowHeight;
      for (int col = 0; col < Globals.columnNames.length; col++){
        if (col == Globals.INDEX_BIBMANKEY) continue;
        int modelColIndex = table.getColumnModel().getColumn(col).getModelIndex();
        String value = model.getValueAt(row, modelColIndex).toString();
        pg.setColor(Color.black);
        // Cell text is cut to the per-column character limit in
        // Globals.columnWidths_printing_word.
        if(value.length() > Globals.columnWidths_printing_word[col])
          value = value.substring(0, Globals.columnWidths_printing_word[col]);
        pg.drawString(value, headerxstart[col], y);
      }
    }
    System.gc();
    return Printable.PAGE_EXISTS;
  }//end print

/**
File filter accepting bibtex, text and xml files
*/
  protected static class BibFileFilter extends FileFilter {
    private final JBibtexManager owner;
    protected BibFileFilter(JBibtexManager owner){ this.owner = owner; }
    /**
     * Accepts .bib, .txt and .xml files and every directory, so the user can browse folders. The
     * suffix test is case-sensitive, so refs.BIB is hidden.
     */
    public boolean accept(File f){
      String name = f.getName();
      return name.endsWith(".bib") ||
             f.isDirectory() ||
             name.endsWith(".txt")  ||
             name.endsWith(".xml");
    }
    public String getDescription(){
      return "*.bib or *.txt";
    }
  }//end Bibfilefilter class

  /**
   * Scrolls so the cell sits near the middle of the view. With a 300-point view, a 16-point row
   * and the cell 500 points below the view top, the shift is 142, so the rectangle ends at 658 and
   * scrolling to show it leaves the cell 142 points from the top. A cell above the centre is
   * shifted the other way. Nothing happens unless the table sits directly in a viewport.
   */
  public void scrollToCenter(JTable table, int rowIndex, int vColIndex) {
    if (!(table.getParent() instanceof JViewport)) return;
    JViewport viewport = (JViewport)table.getParent();

    //This rectangle is relative to the table where the northwest corner of the first column is at (0,0)
    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

    //the part of the table currently visible in the viewport
    Rectangle viewRect = viewport.getViewRect();

    //The rectangle has to be adjusted to the viewport coordinates
    rect.setLocation(rect.x - viewRect.x, rect.y - viewRect.y);
    int centerX = (viewRect.width - rect.width) / 2;
    int centerY = (viewRect.height - rect.height) / 2;
    if (rect.x < centerX) centerX = -centerX;
    if (rect.y < centerY) centerY = -centerY;
    rect.translate(centerX, centerY);
    viewport.scrollRectToVisible(rect);
  }

  /**
Writes the given entries to a .bib file and loads that file
*/
  String auxFileReader(ArrayList list, String file_name){
    try{
      // "refs.txt" becomes "refs.txt.bib", so the source file is left alone and a separate file
      // holds the converted entries; an existing file of that name is overwritten.
      if(!file_name.endsWith(".bib"))
        file_name += ".bib";
      File file = new File(file_name);
      FileWriter fw = new FileWriter(file, false);
      PrintWriter pw = new PrintWriter(fw);
      for(Iterator i = list.iterator(); i.hasNext(); ) {
        Bibitem bib = (Bibitem) i.next();
        pw.println(bib.toString());
      }
      pw.close();
      if(pw.checkError()) throw new IOException(file_name);
    } catch(IOException ioe){
      // a file that could not be written is not loaded
      JOptionPane.showMessageDialog(null, "Error writing to file: " + file_name);
      return null;
    }
      // Loaded as a replacing load, so the .bib file becomes the current file and enters the
      // history; its path is returned.
      readFileHelper(file_name);

    return file_name;
  }

  /**
   * Creates the frame, puts one panel into JBM.tabs, shows the frame and loads the first argument
   * as a BibTeX file when one is given.
   */
  public static void main(String args[]) {
         JFrame.setDefaultLookAndFeelDecorated(true);
      final JFrame frame = new JFrame();
        final JBibtexManager jbm = new JBibtexManager();
      // readFileHelper and cleanUp rename the selected tab, so the panel sits in a tab as in JBM.
      JBM.tabs.addTab("*blank*", jbm);
      frame.getContentPane().add(JBM.tabs);
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setVisible(true);
      frame.setSize(400,500);
      if(args.length > 0){
        // The load starts after the frame is shown; a path that is not a readable file gets an
        // error dialog and leaves the panel empty.
        jbm.readFileHelper(args[0]);
      }
  }// end main method
}//end class
