import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the entries of a BibTeX file one at a time.
 */
public class Bibtex {

	/**
	 * Returns the next entry, from after its '@' to its matching closing brace, with its line breaks
	 * kept, or null at the end of the input. Text between entries is skipped, and so are string,
	 * preamble and comment blocks.
	 */
	static String readEntry(BufferedReader in) throws IOException {
		int c;
		while (true) {
			while ((c = in.read()) != -1 && c != '@')
				;
			if (c == -1)
				return null;
			StringBuffer entry = new StringBuffer();
			int depth = 0;
			while ((c = in.read()) != -1) {
				entry.append((char) c);
				if (c == '{')
					depth++;
				else if (c == '}' && --depth == 0)
					break;
			}
			if (!Globals.bibtexAbbreviationPattern.matcher(entry).lookingAt())
				return entry.toString();
		}
	}
}
