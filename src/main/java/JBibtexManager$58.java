/*
 * Named action that calls the string-entry dialog's save, so a key stroke triggers the same save
 * as the button.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// used for keybind stuff
class JBibtexManager$58 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$58(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.save();
	}
}
