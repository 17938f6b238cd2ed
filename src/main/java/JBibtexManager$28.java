/*
 * Starts the print thread so that the print dialog and printing do not block the event thread.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$28 implements ActionListener {
	final JBibtexManager manager;
	
	JBibtexManager$28(JBibtexManager manager) {
		this.manager = manager;
	}
	public void actionPerformed(ActionEvent evt) {
		new JBibtexManager$29(this).start();
	}
}
