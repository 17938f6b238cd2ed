/*
 * Shows an information dialog listing the key bindings of the string-entry editing window in
 * Emacs, Windows and other groups. It only displays text and registers no bindings, so the list
 * must be edited by hand whenever the editor's bindings change.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class JBibtexManager$53 implements ActionListener {
	private final JBibtexManager.BibStringEntryDialog dialog;
	
	JBibtexManager$53(JBibtexManager.BibStringEntryDialog dialog) {
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent evt) {
		// A null parent places the message on the screen rather than over the editing dialog.
		JOptionPane.showMessageDialog(null,
		"Following Key bindings work in this editing window:." +
		"\n C = Ctrl\n" +
		"Emacs Type Key\n" +
		"C-a         Begining-of-line\n" +
		"C-e         End-of-line\n" +
		"C-w         Cut selected region and put into clipboard\n" +
		"C-y         Paste from system clipboard\n" +
		"C-x C-c     Cancel (quit dialog without saving changes)\n" +
		"C-x C-s     done (save) \n\n" +
		"Windows Key bindings\nC-z         Undo\n" +
		"C-s         done (save) \n" +
		"C-x         Cut to Clipboard\n" +
		"C-v         paste from Clipboard\n" +
		"C-r         Redo\n" +
		"C-q         Cancel\n\n" +
		"Other Key bindings\n" +
		"C-+         Enlarge window\n" +
		"C--         Shrink window\n" +
		"C-up        Selection right\n" +
		"C-down      Selection down\n" +
		"C-left      Selection left\n" +
		"C-right     Selection right\n" +
		"C-u         Undo\n",
		"Keybindings",JOptionPane.INFORMATION_MESSAGE);
	}
}
