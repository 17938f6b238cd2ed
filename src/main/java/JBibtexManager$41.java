/*
 * Named action that clears the find dialog's text field tf, ready for a new search string.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$41 extends AbstractAction {
	private final JBibtexManager.FindAgainDialog dialog;
	
	JBibtexManager$41(JBibtexManager.FindAgainDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.tf.setText("");
	}
}
