/*
 * Draws table cells in Globals.tableFont and highlights author and title cells of rows whose
 * indices are in JBibtexManager.authorHighlight or titleHighlight. Unselected, these cells get the
 * global author or title colors; selected, they keep the selection colors but turn bold.
 */
import java.awt.Font;

import javax.swing.JTable;

class AuthorTitleCellRenderer
	extends javax.swing.table.DefaultTableCellRenderer {

	public AuthorTitleCellRenderer() {
		super();
	}

	public java.awt.Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		java.awt.Component ret =
			super.getTableCellRendererComponent
			(table, value, isSelected, hasFocus, row,column);
			// The highlight sets are checked with a boxed row index, so they must hold Integer
			// values for a row to match.
			Integer rw=new Integer(row);
			boolean h_auth = JBibtexManager.authorHighlight.contains(rw),
			h_title = JBibtexManager.titleHighlight.contains(rw);
			ret.setFont(Globals.tableFont);
			if (isSelected) {
				ret.setForeground(table.getSelectionForeground());
				ret.setBackground(table.getSelectionBackground());
				if ((column==Globals.INDEX_TITLE && h_title) || (column ==Globals.INDEX_AUTHOR && h_auth))
					ret.setFont((table.getFont()).deriveFont(Font.BOLD));
			} else if (column ==Globals.INDEX_TITLE && h_title) {
					ret.setForeground(Globals.TITLE_FOREGROUND);
					ret.setBackground(Globals.TITLE_BACKGROUND);
			} else if (column==Globals.INDEX_AUTHOR && h_auth) {
				ret.setForeground(Globals.AUTHOR_FOREGROUND);
				ret.setBackground(Globals.AUTHOR_BACKGROUND);
			}
			else {
				// One renderer component is reused for every cell, so plain cells must reset the
				// colors that an earlier highlighted cell left on it.
				ret.setForeground(java.awt.Color.black);
				ret.setBackground(java.awt.Color.white);
			}

		return ret;
	}

}
