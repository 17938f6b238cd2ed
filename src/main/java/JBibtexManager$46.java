/*
 * Forwards each action event to the template dialog's save; it holds no state besides the dialog.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Save Template button
class JBibtexManager$46 implements ActionListener {
	private final JBibtexManager.TemplateDialog dialog;
	
	JBibtexManager$46(JBibtexManager.TemplateDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		dialog.save();
	}
}
