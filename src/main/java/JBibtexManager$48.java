/*
 * Closes the string-entry dialog by disposing it, without calling save first.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$48 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$48(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
