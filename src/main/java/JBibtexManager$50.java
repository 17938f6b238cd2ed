/*
 * Copies the text area's selected text to the clipboard and leaves the text unchanged. A null
 * selection does nothing, and an empty string copies the whole text.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$50 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$50(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		String content = dialog.ta.getSelectedText();
		if (content == null)
			return;
		if (content.equals(""))
			content = dialog.ta.getText();
		Globals.setClipboard(content);
	}
}
