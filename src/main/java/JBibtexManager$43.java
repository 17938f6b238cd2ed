/*
 * Named action that closes the find dialog by disposing it, with no further search.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$43 extends AbstractAction {
	private final JBibtexManager.FindAgainDialog dialog;
	
	JBibtexManager$43(JBibtexManager.FindAgainDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
