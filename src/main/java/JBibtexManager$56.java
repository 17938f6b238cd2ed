/*
 * Named redo action: reapplies the most recently undone edit when canRedo allows it. A
 * CannotRedoException is swallowed, so a failed redo does nothing.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

class JBibtexManager$56 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$56(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		try {
			if (dialog.undo.canRedo())
				dialog.undo.redo();
		} catch (CannotRedoException ex) {
		}
	}
}
