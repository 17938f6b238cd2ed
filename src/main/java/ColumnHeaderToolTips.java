import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Must be registered as a mouse-motion listener on a JTableHeader, because the event source is
 * cast to one.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {
    // Current column whose tooltip is being displayed.
    // This variable is used to minimize the calls to setToolTipText().
    TableColumn curCol;

    // Maps TableColumn objects to tooltips
    Map tips = new HashMap();

    // If tooltip is null, removes any tooltip text.
    public void setToolTip(TableColumn col, String tooltip) {
        if (tooltip == null) {
            tips.remove(col);
        } else {
            tips.put(col, tooltip);
        }
    }

    public void mouseMoved(MouseEvent evt) {
        TableColumn col = null;
        JTableHeader header = (JTableHeader)evt.getSource();
        JTable table = header.getTable();
        TableColumnModel colModel = table.getColumnModel();
        // This is -1 when the mouse is past the last column. Then col stays null, no tip is found,
        // and the tooltip text is cleared.
        int vColIndex = colModel.getColumnIndexAtX(evt.getX());

        // Only look up a column if the mouse is over a column header
        if (vColIndex >= 0) {
            col = colModel.getColumn(vColIndex);
        }

        // Tips are keyed by the TableColumn object, not by position, so a tip stays with its
        // column when columns are reordered.
        if (col != curCol) {
            header.setToolTipText((String)tips.get(col));
            curCol = col;
        }
    }

}
