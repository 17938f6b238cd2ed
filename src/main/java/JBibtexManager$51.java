/*
 * Pastes the clipboard text over the current selection, or at the caret when nothing is selected.
 * A null clipboard result leaves the text unchanged.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$51 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$51(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		String content = Globals.getClipboard();
		if (content == null)
			return;
		dialog.ta.replaceSelection(content);
	}
}
