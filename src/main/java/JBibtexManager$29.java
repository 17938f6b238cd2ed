/*
 * Prints the manager, which serves as the Printable, once the user confirms the print dialog.
 * Cancelling returns without printing, and printer errors are only logged.
 */
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

class JBibtexManager$29 extends Thread {
	private final JBibtexManager$28 listener;
	
	JBibtexManager$29(JBibtexManager$28 listener) {
		this.listener = listener;
	}
	public void run() {
		try {
			PrinterJob printjob = PrinterJob.getPrinterJob();
			printjob.setPrintable(listener.manager);
			
			if (!printjob.printDialog())
				return;
			listener.manager.m_maxNumPage=1;
			printjob.print();
		} catch (PrinterException e) {
			e.printStackTrace();
			System.err.println("Printing error: " + e.toString());
		}
	}
}
