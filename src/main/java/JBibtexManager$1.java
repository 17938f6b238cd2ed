/*
 * Renders selected cells in Globals.foregroundColor and stripes unselected rows: even rows use
 * Globals.backgroundColor, odd rows use the table's own background.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class JBibtexManager$1 extends JTable {
	private final JBibtexManager manager;
	
	JBibtexManager$1(JBibtexManager manager, TableModel model) {
		super(model);
		this.manager = manager;
	}
	
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
		Component comps = super.prepareRenderer(renderer, row, column);
		if (isCellSelected(row, column)) // selected cell
			comps.setBackground(Globals.foregroundColor);
		else {
			// Each branch sets a colour, because a shared renderer would otherwise keep the
			// previous cell's colour. Rows 0, 2 and 4 get the stripe.
			if (row % 2 == 0)
				comps.setBackground(Globals.backgroundColor);
			else
				comps.setBackground(this.getBackground());
		}
		return comps;
	}
}
