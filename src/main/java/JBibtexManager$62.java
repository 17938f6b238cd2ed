/*
 * Shows the dialog's template menu at the pointer when a press or release is the platform's popup
 * trigger. Checking both events covers platforms that fire the trigger on either one.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// merged menu for mouse and keybindings
class JBibtexManager$62 extends MouseAdapter {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$62(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			dialog.templateMenu.show(e.getComponent(), e.getX(), e.getY());
	}
	
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			dialog.templateMenu.show(e.getComponent(), e.getX(), e.getY());
	}
}
