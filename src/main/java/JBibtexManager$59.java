import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$59 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$59(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		// Shrinks the text area by four columns and four rows, down to none, then pack resizes the
		// dialog to fit.
		dialog.ta.setColumns(Math.max(dialog.ta.getColumns() - 4, 0));
		dialog.ta.setRows(Math.max(dialog.ta.getRows() - 4, 0));
		dialog.pack();
	}
}
