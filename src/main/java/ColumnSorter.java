/*
 * Orders table rows, each an ArrayList of String cells, by the cell at colIndex, ignoring case and
 * reversing the order for descending sorts.
 */
import java.util.ArrayList;
import java.util.Comparator;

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
        // Cells must be Strings; any other type fails the cast.
        String o1 = (String)v1.get(colIndex);
        String o2 = (String)v2.get(colIndex);

        // Treat empty strings like nulls
        if (o1.length() == 0) o1 = null;
        if (o2.length() == 0) o2 = null;

        // Sort nulls so they appear last, regardless
        // of sort order
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        } else {
                // Only non-empty pairs reach here, so the direction flag never moves empty cells
                // to the front: ("", "a") always compares as 1.
                if(ascending) return o1.compareToIgnoreCase(o2);
                else return o2.compareToIgnoreCase(o1);
       }
    }
}
