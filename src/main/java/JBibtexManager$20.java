/*
 * Asks for a file and, when one is chosen, passes its name through manager.tempFilename to a new
 * thread that imports it as Medline XML.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class JBibtexManager$20 implements ActionListener {
	final JBibtexManager manager;
	
	JBibtexManager$20(JBibtexManager manager) {
		this.manager = manager;
	}
	public void actionPerformed(ActionEvent evt) {
		manager.tempFilename = manager.getNewFile();
		if (manager.tempFilename != null) {
			new JBibtexManager$21(this).start();
		} 
	}// end of actionPeformed
}
