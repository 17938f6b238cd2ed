/*
 * Parses the Medline file named by manager.tempFilename on its own thread.
 */
import java.util.ArrayList;

class JBibtexManager$21 extends Thread {
	private final JBibtexManager$20 listener;
	
	JBibtexManager$21(JBibtexManager$20 listener) {
		this.listener = listener;
	}
	public void run() {
		ArrayList parsedList = MedlineParser.readMedline(listener.manager.tempFilename);
		// Null means the file could not be parsed and empty means it held no entries. Only a
		// non-empty list is loaded, and auxFileReader's returned name becomes the current
		// filename.
		if (parsedList != null) {
			if (parsedList.size() > 0) {
				listener.manager.tempFilename = listener.manager.auxFileReader(parsedList, listener.manager.tempFilename);
				listener.manager.filename = listener.manager.tempFilename;
			}
			else 
				listener.manager.taskBar.show_message("empty file or wrong format");
		}
		else
			listener.manager.taskBar.show_message("File Format Error: " + listener.manager.tempFilename + " (expecting xml format)");
	} // end of run
}
