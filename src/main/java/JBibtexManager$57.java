/*
 * Named action that closes the string-entry dialog by disposing it, without saving, for use as a
 * key binding.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class JBibtexManager$57 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$57(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
