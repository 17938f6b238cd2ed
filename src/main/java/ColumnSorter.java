import java.util.ArrayList;
import java.util.Comparator;

/**
 * Compares rows by the String cell at colIndex, ignoring case. Empty cells sort last in both
 * directions. A null cell throws.
 */
public class ColumnSorter implements Comparator {
    int colIndex;
    boolean ascending;

    ColumnSorter(int colIndex, boolean ascending) {
        this.colIndex = colIndex;
        this.ascending = ascending;
    }

    public int compare(Object a, Object b) {
        ArrayList v1 = (ArrayList)a;
        ArrayList v2 = (ArrayList)b;
        String o1 = (String)v1.get(colIndex);
        String o2 = (String)v2.get(colIndex);

        if (o1.length() == 0) o1 = null;
        if (o2.length() == 0) o2 = null;

        // Treat empty strings like nulls
        String s1 = (o1 == null || o1.length() == 0) ?  null : o1.toString();
        String s2 = (o2 == null || o2.length() == 0) ?  null : o2.toString();

        // Sort nulls so they appear last, regardless
        // of sort order
        if (s1 == null && s2 == null) {
            return 0;
        } else if (s1 == null) {
            return 1;
        } else if (s2 == null) {
            return -1;
        } else {
                if(ascending) return s1.compareToIgnoreCase(s2);
                else return s2.compareToIgnoreCase(s1);
       }
    }
}
