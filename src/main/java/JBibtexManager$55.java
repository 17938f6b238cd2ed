/*
 * Named undo action for key bindings: undoes the last recorded edit when the undo manager allows
 * it. It swallows CannotUndoException, so a failed undo is a no-op.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

class JBibtexManager$55 extends AbstractAction {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$55(JBibtexManager.BibStringEntryDialog dialog, String name) {
		super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		try {
			if (dialog.undo.canUndo())
				dialog.undo.undo();
		} catch (CannotUndoException ex) {}
	}
}
