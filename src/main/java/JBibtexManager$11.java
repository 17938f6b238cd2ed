/*
 * Sorts the manager's shared model by the clicked header column when it is the year, key, type or
 * journal column; clicks on any other column do nothing. Each of these columns keeps its own order
 * flag on the manager. The flag's current value is passed to sortAllRowsBy and then flipped, so
 * repeated clicks alternate direction. Title and author highlights are cleared before each sort,
 * and rows are renumbered after it.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// sorts the table when a sortable column header is clicked
class JBibtexManager$11 extends MouseAdapter {
	private final JBibtexManager manager;
	
	JBibtexManager$11(JBibtexManager manager) {
		this.manager = manager;
	}
	public void mouseClicked(MouseEvent e) {
		// The file-reading thread sets readingFile while it fills the model, so sorting is refused
		// until that load ends.
		if (manager.readingFile)
			return; // don't do anything while reading files
		int columnAtPoint = manager.header.columnAtPoint(e.getPoint());
		if (columnAtPoint == -1)
			return;
		if (manager.table.getRowCount() == 0) // nothing to sort in an empty table
			return;
		if (columnAtPoint == Globals.INDEX_YEAR) {
			manager.titleHighlight.clear();
			manager.authorHighlight.clear();
			manager.sortAllRowsBy(manager.model, columnAtPoint, manager.year_sorting_order);
			manager.year_sorting_order = !manager.year_sorting_order;
			manager.numberRows();
		}
		else if (columnAtPoint == Globals.INDEX_KEY) {
			manager.titleHighlight.clear();
			manager.authorHighlight.clear();
			manager.sortAllRowsBy(manager.model, columnAtPoint, manager.key_sorting_order);
			manager.key_sorting_order = !manager.key_sorting_order;
			manager.numberRows();
		}
		else if (columnAtPoint == Globals.INDEX_TYPE) {
			manager.titleHighlight.clear();
			manager.authorHighlight.clear();
			manager.sortAllRowsBy(manager.model, columnAtPoint, manager.type_sorting_order);
			manager.type_sorting_order = !manager.type_sorting_order;
			manager.numberRows();
		}
		else if (columnAtPoint == Globals.INDEX_JOURNAL) {
			manager.titleHighlight.clear();
			manager.authorHighlight.clear();
			manager.sortAllRowsBy(manager.model, columnAtPoint, manager.journal_sorting_order);
			manager.journal_sorting_order = !manager.journal_sorting_order;
			manager.numberRows();
		}
	}
}
