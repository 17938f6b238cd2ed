/*
 * Holds one BibTeX entry as a type, a citation key and a map of lowercase field names to values,
 * plus a display ID and a BibMan key. Entries are parsed from raw text or set from separate field
 * strings. Either path may build a key from author and year, and records each non-empty key in
 * JBibtexManager.allKeys. make_view_data copies the entry into view_data, the row a table shows,
 * and toString writes it back as BibTeX text.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Bibitem implements Comparable {
	HashMap all;
	/**
	 * Row snapshot for the table; it is rebuilt only by make_view_data, which the constructors,
	 * setKey and both update methods call.
	 */
	ArrayList view_data;
	private String ID = "";
	private String type,key;
	private String BibManKey="";
	private boolean newlySet = false;

	/**
	 * Fields are parsed before the BibMan key and ID are set, and the row is built last so that it
	 * carries all three.
	 */
	Bibitem(String entry, String BMKey,String ID) {
		this.all = new HashMap();
		this.updateHelper( entry );
		this.setBibManKey(BMKey);
		this.ID = ID;
		this.make_view_data();
	}

    Bibitem(String author, String title, String journal, String key,
            String year, String pages, String volume, String type,
            String series, String editor, String booktitle, String address, String number,
            String BibManKey, String ID) {
		this.all = new HashMap();
		this.updateHelper(  author,  title,  journal,  key,
		  year,  pages,  volume,  type,
		  series,  editor,  booktitle, address, number);
		this.setBibManKey( BibManKey);
		this.ID = ID;
		this.make_view_data();
	}


	Bibitem(String entry) {
		this.all = new HashMap();
		this.updateHelper( entry );
		this.make_view_data();
	}

	private void updateHelper(String entry) {
		if (entry.length() == 0) return; //do nothing if the input is empty.

		StringTokenizer tok = new StringTokenizer(entry, "=", false);

		String fieldName = "";
		String val="";


		if (tok.hasMoreTokens()) {
			String topPart = tok.nextToken();
			this.type = this.parseField(Globals.type_pattern, topPart);
			this.key = this.parseField(Globals.key_pattern, topPart);
			fieldName = topPart.substring( topPart.lastIndexOf(",")+1, topPart.length());
		}

		while (tok.hasMoreTokens()) {

			String rightPart = tok.nextToken();
			// An '=' inside a braced value, as in a URL query, splits that value; its pieces are
			// joined back until its braces close.
			while (tok.hasMoreTokens() && rightPart.replaceAll("[^{]", "").length() > rightPart.replaceAll("[^}]", "").length())
				rightPart += "=" + tok.nextToken();
			rightPart = rightPart.trim();

			int lastCommaIdx = rightPart.lastIndexOf(",");
			if (lastCommaIdx ==-1) {
				if (rightPart.charAt(rightPart.length() - 1) == '}') {
					// A final token that doesn't end in '}' is dropped. Otherwise up to two
					// closing braces, the value's and the entry's, are stripped here before the
					// quote or brace strip below.
					val = rightPart.replaceAll("\\}?\\s*\\}$","");
					val = val.replaceAll("(^[\"\\{])|([\"\\}]$)","");
					this.all.put(fieldName.trim().toLowerCase(), val);
				}
				continue;
			} // last field: no comma follows its value

			val = rightPart.substring( 0, lastCommaIdx ).trim();

			// strip one leading quote or brace and one trailing quote or brace
			val = val.replaceAll("(^[\"\\{])|([\"\\}]$)","");

			this.all.put(fieldName.trim().toLowerCase(), val.trim() );
            fieldName = rightPart.substring( lastCommaIdx + 1, rightPart.length()).trim();

		}

		// A blank key is replaced by makekey's author-year key when one can be built; if not, it
		// stays blank and is not recorded in allKeys.
		if (this.key.trim().equals("")) this.makekey();
		if (!this.key.equals("")) JBibtexManager.allKeys.add(this.key);
	}

	public void setBibManKey(String s) {
		BibManKey = s;
	}

	public String getBibManKey() {
		return BibManKey ;
	}

	public String getType() {
		return this.type;
	}

	public String getKey() {
		return this.key;
	}

	/**
	 * The table row is built again, so it shows the new key.
	 */
	public void setKey(String key) {
		this.key = key;
		this.make_view_data();
	}

	public void addField(String name, String value) {
		this.all.put(name.toLowerCase(), value);
	}

	public void setNewlySet(boolean newlySet) {
		this.newlySet = newlySet;
	}

	/**
	 * Merges into the existing fields: the map is not cleared, and an empty argument leaves the
	 * old value in place, since putIfNotEmpty skips it.
	 */
	public void update(String author, String title, String journal, String key,
			String year, String pages, String volume, String type, String series,
			String editor, String booktitle, String address, String number) {

		this.updateHelper(  author,  title,  journal,  key,
		  year,  pages,  volume, type,
		  series,  editor,  booktitle, address, number);

		this.make_view_data();
	}

	private void putIfNotEmpty(String k, String v)
	{
		if (v.length() > 0) this.all.put(k,v);
	}

	private void updateHelper(String author, String title, String journal, String key,
				String year, String pages, String volume, String type, String series,
				String editor, String booktitle, String address, String number) {

		putIfNotEmpty("address",address);
		putIfNotEmpty("series",series);
		putIfNotEmpty("editor",editor);
		putIfNotEmpty("booktitle",booktitle);
		putIfNotEmpty("number",number);
		putIfNotEmpty("author",author);
		putIfNotEmpty("title",title);
		putIfNotEmpty("journal",journal);
		putIfNotEmpty("year",year);
		putIfNotEmpty("pages",pages);
		putIfNotEmpty("volume",volume);

		this.type = type;
		this.key = key;

		if (this.key.trim().equals(""))
			this.makekey();
		if (!this.key.equals(""))
			JBibtexManager.allKeys.add(this.key);

	}

	/**
	 * Returns null for an absent field; names are stored in lowercase, so lookups must use
	 * lowercase names.
	 */
	public String getByName(String name) {
		if (this.all.containsKey(name)) {
			return (String)all.get(name) ;
		} else { return null;  }

	}

	/**
	 * Returns -1 if any field value of obj is missing among this entry's values, whatever its
	 * field name, and 0 otherwise; it never returns a positive number.
	 */
	public int compareTo(Object obj) {

		int ret = 0;
		for (Iterator it = ((Bibitem)obj).all.values().iterator();it.hasNext();) {
			String str = (String)it.next();
			if (!this.all.containsValue(str)) ret = -1;
		}

		return ret;
	}

//this is needed, called by the constructor
	private void make_view_data() {
		// Row layout is ID, type and key, then the field for each of columnNames[3] up to the
		// next-to-last column (empty when absent), and the BibMan key last, giving one cell per
		// column name.
		this.view_data=new ArrayList(Globals.columnNames.length);


		this.view_data.add(ID);
		this.view_data.add(this.type);
		this.view_data.add(this.key);

		for (int i=3;i<Globals.columnNames.length - 1;i++) {
			if (this.all.containsKey(Globals.columnNames[i])){
				this.view_data.add(this.all.get(Globals.columnNames[i]));
			}
			else {this.view_data.add("");}
		}

		this.view_data.add(this.BibManKey);

	}

	/**
	 * For author "Smith, J. and Doe, A." and year 2000, the part before the first "and" is "Smith,
	 * J. ". Dropping " J." leaves "Smith, ", and the first token of at least three characters
	 * makes the key Smith2000, plus a suffix.
	 */
	void makekey() {

		String year="";


		  Pattern p = Pattern.compile("\\band\\b");


			if (!this.all.keySet().contains("author")) {
				return ;}

			String authorstr = (String)this.all.get("author");

			if (authorstr.replaceAll(" ","").equals("")) { return;}

			String temp = p.split(authorstr)[0].replaceAll(" [A-Z]*[ |\\.]","");



		    String surname="";

			StringTokenizer tok = new StringTokenizer(temp," ,",false);

			while(tok.hasMoreTokens())
			{
				surname = tok.nextToken();
				if (surname.replaceAll("\\.","").length() >= 3)  break;
			}

			// If no token reaches three characters, the loop ends on the last token, and a short
			// one leaves the key unchanged.
			if (surname.length() < 3) return;


			if (!this.all.keySet().contains("year")) return;


			year = this.all.get("year").toString();
			this.key=surname+year;

			// Takes the first entry of Globals.alphabets whose key is not yet in allKeys; if every
			// entry is taken, the key stays surname plus year.
			for (int i=0;i<Globals.alphabets.length;i++) {
				String ss = Globals.alphabets[i];
				 if (!JBibtexManager.allKeys.contains(this.key+ss)) {
					this.key += ss;
					key = key.replaceAll(" ","");
					return;
				 }
			}

	}

	/**
	 * Unlike the field-wise update, this clears every field before parsing, so fields absent from
	 * s are lost.
	 */
	public void update(String s) {
		this.all.clear();
		this.updateHelper(s);
		make_view_data();
	}


	String parseField(Pattern p, String source) {
		Matcher m = p.matcher(source);
		if (m.find()) { return m.group(1); }
		else { return ""; }
	}

	public void setID(int ID) {
		this.ID = (""+ID);
	}

	public Object[] toArray() {
		return this.view_data.toArray();
	}

	public ArrayList toList() {
		return this.view_data;
	}

	public String toStringNoKey() {
		StringBuffer sb = new StringBuffer();
		Iterator it = this.all.keySet().iterator();
		while (it.hasNext()) {
			sb.append(all.get(it.next()));
		}
		return sb.toString();
	}

	/**
	 * Author and title come first and are wrapped past 100 characters; the other fields follow in
	 * map order and are wrapped past 70.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer();


		ret.append("@" + this.type+"{"+this.key + ",\n  ");


		String tmp;
		if (this.all.containsKey("author")) {
			tmp = (String)this.all.get("author");
			if (tmp.length() > 100) {
				ret.append("author" + "   \t= {" + wrap(tmp)+ "},\n  ");
				} else {
					ret.append("author" + "   \t= {" + tmp + "},\n  ");
				}
		}


		if (this.all.containsKey("title")) {
			tmp = (String)this.all.get("title");
			if (tmp.length() > 100) {
				ret.append("title" + "    \t= {" + wrap(tmp)+ "},\n  ");
				} else {
					ret.append("title" + "    \t= {" + tmp + "},\n  ");
				}
		}


		String key;
		for (Iterator it = this.all.keySet().iterator(); it.hasNext();) {
			key = (String)it.next();
			if (key.equals("author") || key.equals("title") ) continue;
			if (((String)this.all.get(key)).length() > 70) {
					ret.append(key + "   \t= {" +wrap((String)this.all.get(key))+ "},\n  ");
				} else {
				ret.append(key + "   \t= {" + this.all.get(key) + "},\n  ");
				}

		}


		ret.append("\n}\n");


		return ret.toString();
	}

	/**
	 * Works from the end toward the start, so earlier positions stay valid after each insert. For
	 * a 200-character value it breaks at the last space at or before 130, then searches from 70
	 * before that space. A space at or before position 40 gets no break.
	 */
	private String wrap(String s) {
		StringBuffer ret = new StringBuffer(s);
		int last_ok_position= s.length() - 70;
		while(last_ok_position > 0) {
			last_ok_position = ret.lastIndexOf(" ",last_ok_position);
			if (last_ok_position <= 0) break;
			if (last_ok_position > 40) { ret.insert(last_ok_position,"\n      \t");	}
			last_ok_position -= 70;
		}


		return ret.toString();
	}
}
