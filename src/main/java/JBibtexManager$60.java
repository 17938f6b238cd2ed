/*
 * Enlarges the text area by four columns and four rows, so 40 by 10 becomes 44 by 14, then packs
 * the dialog to fit. There is no upper limit.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$60 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$60(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.ta.setColumns(dialog.ta.getColumns() + 4);
		dialog.ta.setRows(dialog.ta.getRows() + 4);
		dialog.pack();
	}
}
