/*
 * Saves the string-entry dialog by calling its save method whenever its source fires an action.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// defined Buttons
class JBibtexManager$47 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$47(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.save();
	}
}
