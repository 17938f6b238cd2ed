/*
 * Asks for a file and, when one is chosen, passes its name through manager.tempFilename to a new
 * thread that imports it as SciFinder output.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$22 implements ActionListener {
	final JBibtexManager manager;
	
	JBibtexManager$22(JBibtexManager manager) {
		this.manager = manager;
	}
	public void actionPerformed(ActionEvent evt) {
		manager.tempFilename = manager.getNewFile();
		if (manager.tempFilename != null) {
			new JBibtexManager$23(this).start();
		} 
	}// end of actionPeformed
}
