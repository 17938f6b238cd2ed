/*
 * Renders table cells exactly like DefaultTableCellRenderer, but always in Globals.tableFont.
 */
import javax.swing.JTable;

class CustomTableCellRenderer
	extends javax.swing.table.DefaultTableCellRenderer {

	public CustomTableCellRenderer() {
		super();
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		java.awt.Component ret =
			super.getTableCellRendererComponent
			(table, value, isSelected, hasFocus, row,column);

			ret.setFont(Globals.tableFont);
		return ret;
	}
}
