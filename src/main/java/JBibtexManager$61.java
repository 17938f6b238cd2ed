/*
 * Inserts the template named at construction, fetched from Globals.getTemplate on each action,
 * over the text area's selection or at the caret.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$61 implements ActionListener {
	private final String templateName;
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$61(JBibtexManager.BibStringEntryDialog dialog, String templateName) {
		this.dialog = dialog;
		this.templateName = templateName;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.ta.replaceSelection(Globals.getTemplate(templateName));
	}
}
