/*
 * Named action that runs the find dialog's findAgain, usable from a button or a key binding.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$42 extends AbstractAction {
	private final JBibtexManager.FindAgainDialog dialog;
	
	JBibtexManager$42(JBibtexManager.FindAgainDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.findAgain();
	}
}
