import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a PubMed / MEDLINE XML file: a PubmedArticleSet, or a bare MedlineCitationSet, of
 * MedlineCitation elements.
 */
public class MedlineParser {

	/**
	 * Returns one Article entry for each MedlineCitation, or null when the file is not such XML or
	 * cannot be read. The DTD named by the DOCTYPE is not fetched.
	 */
	static ArrayList readMedline(String filename) {
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			root = factory.newDocumentBuilder().parse(new File(filename)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
		if (!root.getTagName().equals("PubmedArticleSet") && !root.getTagName().equals("MedlineCitationSet"))
			return null;
		ArrayList items = new ArrayList();
		NodeList citations = root.getElementsByTagName("MedlineCitation");
		for (int i = 0; i < citations.getLength(); i++) {
			Element article = child((Element) citations.item(i), "Article");
			if (article != null)
				items.add(toBibitem(article));
		}
		return items;
	}

	// Each author is written as initials (or fore name) and last name, the authors joined with " and ".
	static Bibitem toBibitem(Element article) {
		StringBuffer authors = new StringBuffer();
		NodeList list = article.getElementsByTagName("Author");
		for (int i = 0; i < list.getLength(); i++) {
			Element author = (Element) list.item(i);
			String first = text(author, "Initials");
			if (first.length() == 0)
				first = text(author, "ForeName");
			String name = (first + " " + text(author, "LastName")).trim();
			if (name.length() == 0)
				continue;
			if (authors.length() > 0)
				authors.append(" and ");
			authors.append(name);
		}
		Element issue = child(article, "JournalIssue");
		return new Bibitem(authors.toString(), text(article, "ArticleTitle"), text(child(article, "Journal"), "Title"), "",
			text(child(issue, "PubDate"), "Year"), text(child(article, "Pagination"), "MedlinePgn"),
			text(issue, "Volume"), "Article", "", "", "", "", text(issue, "Issue"), "", "");
	}

	// The first element of that name below parent, or null.
	static Element child(Element parent, String name) {
		if (parent == null)
			return null;
		NodeList list = parent.getElementsByTagName(name);
		return (list.getLength() > 0) ? (Element) list.item(0) : null;
	}

	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return (e == null) ? "" : e.getTextContent().trim();
	}
}
