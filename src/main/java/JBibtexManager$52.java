/*
 * Undoes the last edit recorded in the dialog's undo manager when one is available. A
 * CannotUndoException is swallowed, so a failed undo simply does nothing.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.undo.CannotUndoException;

class JBibtexManager$52 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$52(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		try {
			if (dialog.undo.canUndo())
				dialog.undo.undo();
		} catch (CannotUndoException ex) {}
	}
}
