import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Status bar at the bottom of the panel. It shows the last message given to show_message.
 */
public class TaskBarPanel extends JPanel {
	JTextField message;

	public TaskBarPanel() {
		setLayout(new BorderLayout());
		message = new JTextField();
		message.setEditable(false);
		add(message, BorderLayout.CENTER);
	}

	public void show_message(String s) {
		message.setText(s);
	}
}
