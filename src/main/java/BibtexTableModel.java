/*
 * Table model over a list of rows, each a List of cell values indexed by column, with headers
 * taken from Globals.columnNames. The JTable cannot edit cells. Rows change through addRow,
 * removeRow and setValueAt, each of which fires the matching table event so views refresh.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class BibtexTableModel extends AbstractTableModel {

  private String[] columns;
  private ArrayList rows = new ArrayList();

  /**
   * Returns the live row list; changing it directly fires no table events.
   */
  public ArrayList getDataArrayList() { return rows; }

  public BibtexTableModel(String[] set_column_headers) {
	this.setColumnHeaders(Globals.columnNames);
  }

  public void clear() {
	rows.clear();
    fireTableDataChanged();
  }

  public boolean columnHasText(int row, int column, String text){
	  String cell = this.getValueAt(row, column).toString();
		// Case-insensitive substring test, so an empty text matches every cell.
		return cell.toLowerCase().indexOf(text.toLowerCase()) >= 0;
  }

  // returns the indices of the rows whose cell in the given column contains the text
  public HashSet getRowsWithText(int column, String text){
	  	HashSet h = new HashSet();

	  	for(int i = 0 ; i<this.getRowCount(); i++){
		  if(this.columnHasText(i,column,text))
		  	h.add(new Integer(i));
		}
		return h;
  }

  public void setColumnHeaders(String[]s){
	  this.columns = s;
  }

  public int getRowCount() { return rows.size(); }
  public int getColumnCount() { return columns.length; }
  /**
   * Reads the class from the cell in row 0, so the model needs at least one row.
   */
  public Class getColumnClass(int column) { return getValueAt(0, column).getClass(); }
  public String getColumnName(int column) { return columns[column]; }
  public boolean isCellEditable(int row, int column) { return false; }
  public Object getValueAt(int row, int column) {
    return ((ArrayList) rows.get(row)).get(column);
  }

  protected void addRow(int row, List v) {
    rows.add(row, v);
    fireTableRowsInserted(row, row);
  }

  protected void addRow(List v) {


    rows.add(v);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  protected void removeRow(int row) {
    rows.remove(row);
    fireTableRowsDeleted(row, row);
  }

  public void removeRow(int[] row) {
    // Removes from the last index down, so with ascending indices each removal leaves the
    // remaining indices pointing at their rows.
    for (int i = row.length - 1; i >= 0; i--)
		 removeRow( row[i] );
  }

  public ArrayList getRow(int row) {
    return (ArrayList) rows.get(row);
  }

  public void setValueAt(Object value, int row, int column) {
    ((ArrayList) rows.get(row)).set(column, value);
    fireTableCellUpdated(row, column);
  }

}
