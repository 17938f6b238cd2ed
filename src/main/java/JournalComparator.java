import java.util.Comparator;

/**
 * Orders Bibitems by journal name, ignoring case. An item without a journal counts as "".
 */
public class JournalComparator implements Comparator {

    public int compare(Object a, Object b) {
        return journal((Bibitem)a).compareToIgnoreCase(journal((Bibitem)b));
    }

    String journal(Bibitem item) {
        String s = item.getByName("journal");
        return (s == null) ? "" : s;
    }
}
