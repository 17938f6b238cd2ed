import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads SciFinder's tagged-format text export: records run from START_RECORD to END_RECORD, with
 * one "FIELD Name:Value" line for each field.
 */
public class Scifinder2bibtex {

	/**
	 * Returns one Article entry for each record, or null when the file holds no START_RECORD or
	 * cannot be read.
	 */
	static ArrayList readSciFinderFile(String filename) {
		ArrayList items = new ArrayList();
		boolean formatSeen = false;
		HashMap fields = null;
		try {
			BufferedReader in = new BufferedReader(new FileReader(filename));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				int colon = line.indexOf(':');
				if (line.equals("START_RECORD")) {
					formatSeen = true;
					fields = new HashMap();
				} else if (fields != null && line.equals("END_RECORD")) {
					items.add(toBibitem(fields));
					fields = null;
				} else if (fields != null && line.startsWith("FIELD ") && colon > 0) {
					fields.put(line.substring(6, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			in.close();
		} catch (IOException e) {
			return null;
		}
		return formatSeen ? items : null;
	}

	// Authors are separated by "; " in the export and by " and " in BibTeX.
	static Bibitem toBibitem(HashMap fields) {
		return new Bibitem(field(fields, "Author").replaceAll("; ", " and "), field(fields, "Title"),
			field(fields, "Journal Title"), "", field(fields, "Publication Year"), field(fields, "Page"),
			field(fields, "Volume"), "Article", "", "", "", "", field(fields, "Issue"), "", "");
	}

	static String field(HashMap fields, String name) {
		String value = (String) fields.get(name);
		return (value == null) ? "" : value;
	}
}
