/*
 * Opens the given popup menu at the mouse position over the clicked component. Both press and
 * release are checked because platforms differ on which of the two is the popup trigger.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

// Mouse listener
class JBibtexManager$10 extends MouseAdapter {
	private final JPopupMenu menu;
	private final JBibtexManager manager;

	JBibtexManager$10(JBibtexManager manager, JPopupMenu menu) {
		this.manager = manager;
		this.menu = menu;
	}

	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			menu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger())
			menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
