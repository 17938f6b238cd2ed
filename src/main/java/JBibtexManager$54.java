/*
 * Records every undoable edit from the text document into the dialog's undo manager, which the
 * undo and redo actions then replay.
 */
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

// undo
class JBibtexManager$54 implements UndoableEditListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$54(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void undoableEditHappened(UndoableEditEvent evt) {
		dialog.undo.addEdit(evt.getEdit());
	}
}
