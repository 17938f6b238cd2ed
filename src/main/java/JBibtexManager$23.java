/*
 * Parses the SciFinder file named by manager.tempFilename on its own thread.
 */
import java.util.ArrayList;

class JBibtexManager$23 extends Thread {
	private final JBibtexManager$22 listener;
	
	JBibtexManager$23(JBibtexManager$22 listener) {
		this.listener = listener;
	}
	public void run() {
		ArrayList parsedList = Scifinder2bibtex.readSciFinderFile(listener.manager.tempFilename);
		// Null means a format error and empty means no entries. Only a non-empty list goes to
		// auxFileReader, and the name it returns becomes the current filename.
		if (parsedList != null) {
			if (parsedList.size() > 0) {
				listener.manager.tempFilename = listener.manager.auxFileReader(parsedList, listener.manager.tempFilename);
				listener.manager.filename = listener.manager.tempFilename;
			}
			else 
				listener.manager.taskBar.show_message("empty file or wrong format");
		}
		else
			listener.manager.taskBar.show_message("File Format Error: " + listener.manager.tempFilename + " ( expecting Scifinder format)");
	} // end of run
}
