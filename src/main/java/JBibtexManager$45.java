/*
 * Listener that closes the find dialog by disposing it when its source fires an action.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$45 implements ActionListener {
	private final JBibtexManager.FindAgainDialog dialog;
	
	JBibtexManager$45(JBibtexManager.FindAgainDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.dispose();
	}
}
