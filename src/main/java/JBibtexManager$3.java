/*
 * Loads a BibTeX file into the manager's model on its own thread. It raises readingFile for the
 * whole load, which makes header clicks skip sorting. It optionally backs the file up, drops text
 * from each '%' to the end of its line, collapses whitespace and splits at '@'. Each piece becomes
 * a Bibitem, added unless its type is empty or STRING, PREAMBLE or COMMENT. Each of its three
 * exits clears readingFile, and a cancelled load is reset after the rows are numbered.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.channels.FileChannel;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

class JBibtexManager$3 extends Thread {
	private final String filename;
	private final JBibtexManager manager;
	
	JBibtexManager$3(JBibtexManager manager, String filename) {
		this.manager = manager;
		this.filename = filename;
	}
	/**
	 * With backups on, copies the file to <filename>.bkup. readFileHelper calls this too.
	 */
	static void backup(String filename) {
		if (Globals.BACKUP) {
			// copy the file to <filename>.bkup before reading it
			try {
				// Copies the whole file from position 0 into the .bkup file. Try-with-resources
				// closes both channels, and a failure is only logged, so the read still goes on.
				try (FileChannel srcChannel = new FileInputStream(filename).getChannel();
	    		FileChannel dstChannel = new FileOutputStream(filename + ".bkup").getChannel()) {
	    		dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
				}
			}
			catch (IOException ioe) {
				System.err.println("Unable to create a backup");
			}
		}// end of backup stuff
	}
	public void run() {
		manager.readingFile = true;
		
		backup(filename);
	
		StringBuffer tmp = new StringBuffer();
		try {
			FileReader fr = new FileReader(filename);
			BufferedReader in = new BufferedReader(fr);
			String line;
			int idx;
			manager.taskBar.show_message("Reading file: " + filename);
			while ((line = in.readLine()) != null) {
				// drop everything after a '%' comment marker
				if ((idx = line.indexOf("%")) >= 0) {
					line = line.substring(0, idx);
				}
				tmp.append(line);
			}			
			fr.close();
		} catch (IOException ex) {
			System.err.println("Error reading file: " + filename);
			JOptionPane.showMessageDialog(null, "Error reading file: " + filename);
			manager.readingFile = false;
			manager.taskBar.show_message("Failed reading: " + filename);
			return;
		}
		
		// For example, "junk @article{a,...} @book{b,...}" splits into three pieces. Piece 0, the
		// text before the first '@', is skipped, and a file with no '@' gives one piece and is
		// rejected.
		String[] items = tmp.toString().replaceAll("[ \t\r\n]+", " ").split("@");
		if (items.length <= 1) {
			JOptionPane.showMessageDialog(null, "Either file " + filename + "\nis in a invalid format or is empty."
			+ "\nIf this is a scifinder format file, then open it using the menu.");
			manager.readingFile = false;
			manager.taskBar.show_message("Failed reading: " + filename);
			manager.filename = null;
			return;
		}
		ProgressMonitor progressMonitor = new ProgressMonitor(null,
		"Reading file",
		"", 0, items.length);
		progressMonitor.setProgress(0);
		int count = 0;
		boolean wasCanceled = false;
		// The model's lock is held for the whole loop, so any other code that locks the model
		// waits until every entry is added.
		synchronized (manager.model) {
			for (int i=1; i<items.length; i++) {
				Bibitem bibitem = new Bibitem(items[i], manager.nextKey(), i+"");
				String type = bibitem.getType();
				if (type.length() > 0 && !type.toUpperCase().matches("STRING|PREAMBLE|COMMENT")) {
					manager.addBibEntry(bibitem);					
					count++;
				}
				// Progress is reported at i = 100, 200 and so on, while cancellation is checked
				// after every piece.
				if (i % 100 == 0) {
					progressMonitor.setNote(" read " + count + " entries");
					progressMonitor.setProgress(count);
				}
				wasCanceled = progressMonitor.isCanceled();
				if (wasCanceled)
					break;
			}
		}
		
		progressMonitor.close();
		manager.readingFile = false;
		manager.numberRows();
		
		if (wasCanceled) {
			manager.reset();
			manager.taskBar.show_message("Abort reading: " + filename);
		}
		else {
			manager.taskBar.show_message("Done reading: " + filename);
		}
	}// end of run()
}
