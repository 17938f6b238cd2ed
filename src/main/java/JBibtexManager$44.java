/*
 * Listener that runs the find dialog's findAgain each time its source fires an action event.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$44 implements ActionListener {
	private final JBibtexManager.FindAgainDialog dialog;
	
	JBibtexManager$44(JBibtexManager.FindAgainDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.findAgain();
	}
}
