/*
 * Keeps the program's shared settings in static fields: preference key names, BibTeX entry
 * templates, colors, font, window size and a backup flag, along with table column layout and
 * regexes that pull fields out of entry text. The update methods rebuild the derived Color and
 * Font objects from their component fields, so changing only an int or name field leaves those
 * objects stale. updateTemplate and getTemplate map a template key to its template string by exact
 * comparison. Two helpers read and write plain text on the system clipboard.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.regex.Pattern;

public class Globals {

	/**
	 * Each key's string value equals the name of the setting field it pairs with, e.g.
	 * BACKGROUND_R_PREF is "BACKGROUND_R".
	 */
	static String BACKGROUND_R_PREF = "BACKGROUND_R";
	static String BACKGROUND_G_PREF = "BACKGROUND_G";
	static String BACKGROUND_B_PREF = "BACKGROUND_B";
	static String FOREGROUND_R_PREF = "FOREGROUND_R";
	static String FOREGROUND_G_PREF = "FOREGROUND_G";
	static String FOREGROUND_B_PREF = "FOREGROUND_B";
	
	static String FONTNAME_PREF = "FONTNAME";
	static String FONTSIZE_PREF = "FONTSIZE";
	
	static String WINDOW_WIDTH_PREF = "WINDOW_WIDTH";
	static String WINDOW_HEIGHT_PREF = "WINDOW_HEIGHT";
	
	static String BACKUP_PREF = "BACKUP";

	static String TEMPLATE_ARTICLE_PREF = "TEMPLATE_ARTICLE";
	static String TEMPLATE_BOOK_PREF = "TEMPLATE_BOOK";
	static String TEMPLATE_INBOOK_PREF = "TEMPLATE_INBOOK";
	static String TEMPLATE_BOOKLET_PREF = "TEMPLATE_BOOKLET";
	static String TEMPLATE_INCOLLECTION_PREF = "TEMPLATE_INCOLLECTION";
	static String TEMPLATE_INPROCEEDINGS_PREF = "TEMPLATE_INPROCEEDINGS";
	static String TEMPLATE_MANUAL_PREF = "TEMPLATE_MANUAL";
	static String TEMPLATE_MASTERSTHESIS_PREF = "TEMPLATE_MASTERSTHESIS";
	static String TEMPLATE_MISC_PREF = "TEMPLATE_MISC";
	static String TEMPLATE_PERIODICAL_PREF = "TEMPLATE_PERIODICAL";
	static String TEMPLATE_PHDTHESIS_PREF = "TEMPLATE_PHDTHESIS";
	static String TEMPLATE_PROCEEDINGS_PREF = "TEMPLATE_PROCEEDINGS";
	static String TEMPLATE_TECHREPORT_PREF = "TEMPLATE_TECHREPORT";
	static String TEMPLATE_UNPUBLISHED_PREF = "TEMPLATE_UNPUBLISHED";

	/**
	 * Compares prefix against each template key with equals, so a null prefix throws
	 * NullPointerException and an unknown key changes nothing without any signal; t is stored as
	 * given.
	 */
	static void updateTemplate(final String prefix, final String t) {

		if (prefix.equals(TEMPLATE_ARTICLE_PREF)) {
			TEMPLATE_ARTICLE = t;
		} else if (prefix.equals(TEMPLATE_BOOK_PREF)) {
			TEMPLATE_BOOK = t;
		} else if (prefix.equals(TEMPLATE_INBOOK_PREF)) {
			TEMPLATE_INBOOK = t;
		} else if (prefix.equals(TEMPLATE_BOOKLET_PREF)) {
			TEMPLATE_BOOKLET = t;
		} else if (prefix.equals(TEMPLATE_INCOLLECTION_PREF)) {
			TEMPLATE_INCOLLECTION = t;
		} else if (prefix.equals(TEMPLATE_INPROCEEDINGS_PREF)) {
			TEMPLATE_INPROCEEDINGS = t;
		} else if (prefix.equals(TEMPLATE_MANUAL_PREF)) {
			TEMPLATE_MANUAL = t;
		} else if (prefix.equals(TEMPLATE_MASTERSTHESIS_PREF)) {
			TEMPLATE_MASTERSTHESIS = t;
		} else if (prefix.equals(TEMPLATE_MISC_PREF)) {
			TEMPLATE_MISC = t;
		} else if (prefix.equals(TEMPLATE_PERIODICAL_PREF)) {
			TEMPLATE_PERIODICAL = t;
		} else if (prefix.equals(TEMPLATE_PHDTHESIS_PREF)) {
			TEMPLATE_PHDTHESIS = t;
		} else if (prefix.equals(TEMPLATE_PROCEEDINGS_PREF)) {
			TEMPLATE_PROCEEDINGS = t;
		} else if (prefix.equals(TEMPLATE_TECHREPORT_PREF)) {
			TEMPLATE_TECHREPORT = t;
		} else if (prefix.equals(TEMPLATE_UNPUBLISHED_PREF)) {
			TEMPLATE_UNPUBLISHED = t;
		}
	}

	/**
	 * Defaults hold the entry type, an empty key before the comma, a newline and the closing
	 * brace; getTemplate returns these until updateTemplate replaces them.
	 */
	static String TEMPLATE_ARTICLE = "@Article{,\n}";
	static String TEMPLATE_BOOK = "@Book{,\n}";
	static String TEMPLATE_INBOOK = "@InBook{,\n}";
	static String TEMPLATE_BOOKLET = "@Booklet{,\n}";
	static String TEMPLATE_INCOLLECTION = "@InCollection{,\n}";
	static String TEMPLATE_INPROCEEDINGS = "@InProceedings{,\n}";
	static String TEMPLATE_MANUAL = "@Manual{,\n}";
	static String TEMPLATE_MASTERSTHESIS = "@MastersThesis{,\n}";
	static String TEMPLATE_MISC = "@Misc{,\n}";
	static String TEMPLATE_PERIODICAL = "@Periodical{,\n}";
	static String TEMPLATE_PHDTHESIS = "@PhdThesis{,\n}";
	static String TEMPLATE_PROCEEDINGS = "@Proceedings{,\n}";
	static String TEMPLATE_TECHREPORT = "@Techreport{,\n}";
	static String TEMPLATE_UNPUBLISHED = "@Unpublished{,\n}";

	/**
	 * Uses the same key chain as updateTemplate; an unknown key such as "TEMPLATE_FOO" falls
	 * through to an empty string rather than null.
	 */
	static String getTemplate(String prefix) {
		if (prefix.equals(TEMPLATE_ARTICLE_PREF)) {
			return TEMPLATE_ARTICLE;
		} else if (prefix.equals(TEMPLATE_BOOK_PREF)) {
			return TEMPLATE_BOOK;
		} else if (prefix.equals(TEMPLATE_INBOOK_PREF)) {
			return TEMPLATE_INBOOK;
		} else if (prefix.equals(TEMPLATE_BOOKLET_PREF)) {
			return TEMPLATE_BOOKLET;
		} else if (prefix.equals(TEMPLATE_INCOLLECTION_PREF)) {
			return TEMPLATE_INCOLLECTION;
		} else if (prefix.equals(TEMPLATE_INPROCEEDINGS_PREF)) {
			return TEMPLATE_INPROCEEDINGS;
		} else if (prefix.equals(TEMPLATE_MANUAL_PREF)) {
			return TEMPLATE_MANUAL;
		} else if (prefix.equals(TEMPLATE_MASTERSTHESIS_PREF)) {
			return TEMPLATE_MASTERSTHESIS;
		} else if (prefix.equals(TEMPLATE_MISC_PREF)) {
			return TEMPLATE_MISC;
		} else if (prefix.equals(TEMPLATE_PERIODICAL_PREF)) {
			return TEMPLATE_PERIODICAL;
		} else if (prefix.equals(TEMPLATE_PHDTHESIS_PREF)) {
			return TEMPLATE_PHDTHESIS;
		} else if (prefix.equals(TEMPLATE_PROCEEDINGS_PREF)) {
			return TEMPLATE_PROCEEDINGS;
		} else if (prefix.equals(TEMPLATE_TECHREPORT_PREF)) {
			return TEMPLATE_TECHREPORT;
		} else if (prefix.equals(TEMPLATE_UNPUBLISHED_PREF)) {
			return TEMPLATE_UNPUBLISHED;
		}

		return ("");
	}

	/**
	 * Each component must lie in 0 to 255, or building the Color below throws
	 * IllegalArgumentException during class initialization.
	 */
	static int BACKGROUND_R = 204;
	static int BACKGROUND_G = 204;
	static int BACKGROUND_B = 153;
	static int FOREGROUND_R = 153;
	static int FOREGROUND_G = 102;
	static int FOREGROUND_B = 41;

	/**
	 * tableFont is first built from the _DEFAULT values, so FONTNAME and FONTSIZE only affect it
	 * once updateFont runs.
	 */
	static String FONTNAME = "Times";
	static String FONTNAME_DEFAULT = "Times";
	static int FONTSIZE = 12;
	static int FONTSIZE_DEFAULT = 12;

	static int WINDOW_WIDTH = 700;
	static int WINDOW_WIDTH_DEFAULT = 700;
	static int WINDOW_HEIGHT = 500;
	static int WINDOW_HEIGHT_DEFAULT = 500;

	static boolean BACKUP = true;

	/**
	 * These must stay below the int fields they read, since Java rejects a forward reference by
	 * simple name in a static initializer.
	 */
	static Color backgroundColor = new Color(BACKGROUND_R,BACKGROUND_G,BACKGROUND_B);
	static Color foregroundColor = new Color(FOREGROUND_R,FOREGROUND_G,FOREGROUND_B);
	
	static Font tableFont = new Font(FONTNAME_DEFAULT,Font.PLAIN,FONTSIZE_DEFAULT);
	
	/**
	 * Always rebuilds tableFont in plain style; only the name and size can change.
	 */
	static void updateFont(final String fontName,final int size) {
		FONTNAME=fontName;
		FONTSIZE=size;
		tableFont=new Font(FONTNAME,Font.PLAIN,FONTSIZE);
	}

	/**
	 * The int fields are assigned before the Color is built, so an out-of-range component updates
	 * them and then throws, leaving foregroundColor at its previous value.
	 */
	static void updateForegroundColor(final int red_,final int green_,final int blue_) {
		FOREGROUND_R=red_;
		FOREGROUND_G=green_;
		FOREGROUND_B=blue_;
		foregroundColor = new Color(FOREGROUND_R,FOREGROUND_G,FOREGROUND_B);
	}

	static void updateBackgroundColor(final int red_,final int green_,final int blue_) {
		BACKGROUND_R=red_;
		BACKGROUND_G=green_;
		BACKGROUND_B=blue_;
		backgroundColor = new Color(BACKGROUND_R,BACKGROUND_G,BACKGROUND_B);
	}

	/**
	 * Index 0 is empty, so alphabets[n] gives the nth lowercase letter for n from 1 to 26.
	 */
	static final String alphabets[]={"","a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

	static final Font FONT_SERIF12=new Font("Serif",Font.PLAIN,12);
	static final Font FONT_CHARTER14=new Font("Charter",Font.BOLD,14);
	static final Font FONT_FIXEDMISC14=new Font("Fixed",Font.PLAIN,12);

// indices for columns
	static final int INDEX_TYPE=1;
	/**
	 * These indices match positions in columnNames: 1 is "type", 5 is "title", 9 is "bm_key", and
	 * 0 is the "#" column.
	 */
	static final int INDEX_KEY=2;
	static final int INDEX_AUTHOR=3;
	static final int INDEX_YEAR=4;
	static final int INDEX_TITLE=5;
	static final int INDEX_JOURNAL=6;
	static final int INDEX_BIBMANKEY=9;

// colors for table
	static final Color TITLE_FOREGROUND = Color.red;
	static final Color TITLE_BACKGROUND =  Color.white;
	static final Color AUTHOR_FOREGROUND= Color.blue;
	static final Color AUTHOR_BACKGROUND = Color.white;

// methods //
	static String getClipboard() {
		// A null requestor is passed; the method returns null when the clipboard is empty, holds
		// no string flavor, or the read fails.
		Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
		try {
			if ((contents != null) && (contents.isDataFlavorSupported(DataFlavor.stringFlavor)))
			{ return ((String)contents.getTransferData(DataFlavor.stringFlavor)); }
		} catch (UnsupportedFlavorException | IOException e) {
			return null;
		}
		return null;
	}

	/**
	 * A null owner means no lostOwnership notification is sent when other content replaces this
	 * text.
	 */
	static void setClipboard(final String text) {
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection,null);
	}

// column widths //
	static final int columnWidths[]={30,65,120,140,60,300,75,50,70,0};
    /**
     * Each width array has ten entries, one per columnNames entry in the same order, and gives the
     * bm_key column zero width.
     */
    static final int columnWidths_printing[]={20,35,60,140,30,250,48,48,20,0};
	static final int columnWidths_printing_word[]={4,8,15,36,4,70,12,6,10,0};

// column names //
	static final String[] columnNames = {"#","type","key","author","year","title","journal","volume","pages","bm_key"};
	static final String[] additionalNames = {"series","editor","booktitle"};

	
// Patterns
	static final Pattern bibtexAbbreviationPattern = Pattern.compile("STRING\\{|PREAMBLE\\{|COMMENT\\{",Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the field name and group 2 a value from a restricted character set, with an
	 * optional quote or brace around it and a trailing comma required; "year = {2001}," yields
	 * "year" and "2001".
	 */
	static final Pattern all_pattern = Pattern.compile("([A-Za-z]+) ?= ?[\"\\{]?[ ]?([\\^\\\\*\\+,\\(\\)$~&A-Za-z0-9 `\'.:/#_-]+)[ ]?[\"\\}]?[ ]?,");
	
    // matches a quoted value that may contain braces, e.g. "abc", or "{abc}", at the end of the line
	static final Pattern nested_brackets_pattern = Pattern.compile("([A-Za-z]+) ?= ?[\"][ ]?([\\^\\\\+,\\*\\(\\)$~&A-Za-z0-9 .\\{\\}\"`\':-]+)[ ]?[\"],$");

    // matches a braced or quoted value without inner braces or quotes, followed by a comma
	static final Pattern comma_pattern = Pattern.compile("([A-Za-z]+) ?= ?[\\{\"][ ]?([^\\}\"]+)[ ]?[\\}\"] ?,");
    // the three value forms above as alternatives
	static final Pattern three_patterns_together = Pattern.compile("([A-Za-z]+) ?= ?([\"\\{]?[ ]?([\\^\\\\*\\+,\\(\\)$~&A-Za-z0-9 `\'.:/#_-]+)[ ]?[\"\\}]?[ ]?),|([\"][ ]?([\\^\\\\+,\\*\\(\\)$~&A-Za-z0-9 .\\{\\}\"`\':-]+)[ ]?[\"],)|([\\{\"][ ]?([^\\}\"]+)[ ]?[\\}\"] ?,)");

	/**
	 * Same alternatives with non-capturing wrappers, so group 2, 3 or 4 holds the value of
	 * whichever form matched; only the first alternative includes the name and equals sign, so
	 * group 1 is null when the second or third form matches.
	 */
	static final Pattern three_patterns_together_2 = Pattern.compile("([A-Za-z]+) ?= ?(?:[\"\\{]?[ ]?([\\^\\\\*\\+,\\(\\)$~&A-Za-z0-9 `\'.:/#_-]+)[ ]?[\"\\}]?[ ]?),|(?:[\"][ ]?([\\^\\\\+,\\*\\(\\)$~&A-Za-z0-9 .\\{\\}\"`\':-]+)[ ]?[\"],)|(?:[\\{\"][ ]?([^\\}\"]+)[ ]?[\\}\"] ?,)");
	
	/**
	 * Word boundaries keep "coauthor" from matching; the value stops at the first quote or closing
	 * brace, so author = {{Foo} Bar} gives group 1 as "{Foo".
	 */
	static final Pattern author_pattern = Pattern.compile("\\bauthor\\b[ ]?=[ ]?[\\{\"][ ]?([^\\\"}]+)[ ]?[\\}\"]",Pattern.CASE_INSENSITIVE);
	/**
	 * The word boundary means "booktitle" does not match, since there is none between "k" and "t".
	 */
	static final Pattern title_pattern = Pattern.compile("\\btitle\\b[ ]?=[ ]?[\\{\"][ ]?([^\\\"}]+)[ ]?[\\}\"]",Pattern.CASE_INSENSITIVE);
	static final Pattern journal_pattern = Pattern.compile("\\bjournal\\b[ ]?=[ ]?[\\{\"][ ]?([^\\\"}]+)[ ]?[\\}\"]",Pattern.CASE_INSENSITIVE);
	/**
	 * Needs exactly four digits and a trailing comma, so "year = 1999," gives "1999" while a final
	 * field with no comma is missed.
	 */
	static final Pattern year_pattern = Pattern.compile("\\byear\\b[ ]?=[ ]?[\\{\"]?[ ]?(\\d{4})[ ]?[\\}\"]?,",Pattern.CASE_INSENSITIVE);

	static final Pattern type_pattern = Pattern.compile("^([^\\{]+)[ ]?[\\{]");
	static final Pattern key_pattern = Pattern.compile("\\{([^,]+),");
}
