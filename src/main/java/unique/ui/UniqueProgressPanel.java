/*
 * Shows a text line and a 0–100 progress bar for a server task, or drives a file upload block by
 * block. In the plain form, callers advance it with updateProgress or updateNoCloseProgress, and
 * the dialog set by setDialog closes once a value of 100 arrives. In the file form, each
 * updateFileProgress call reads one block, sends it to the container, and advances the bar. The
 * last block goes out with a closing command instead. Closing clears the container's progress
 * panel and disposes the dialog.
 */
package unique.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import unique.controls.IUniqueContainer;
import unique.utils.Utilities;

public class UniqueProgressPanel extends JPanel {
	private JLabel progressLabel = null;
	private JProgressBar progressBar = null;
	private JDialog parent = null;
	private IUniqueContainer container = null;

	public boolean fileProgress = false;
	private File fTransferFile = null;

	/**
	 * Block size in characters per read, the file's length, and the count sent so far; together
	 * they give the upload percentage.
	 */
	private int iBlockSize = 0;
	private long iFileLength = 0;
	private long iFileOffset = 0;
	private BufferedReader reader = null;

	public UniqueProgressPanel(IUniqueContainer comp) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		progressLabel = new JLabel();
		add(progressLabel);

		add(Box.createVerticalStrut(3));

		progressBar = new JProgressBar(0, 100);
		add(progressBar);

		container = comp;
	} //ENDM

	public UniqueProgressPanel(IUniqueContainer comp, File fileToTransfer, int serverblockSize) {
		this(comp);
		fileProgress = true;
		fTransferFile = fileToTransfer;
		iBlockSize = serverblockSize;
		iFileLength = fTransferFile.length();
		iFileOffset = 0;
	} //ENDM

	public void setDialog(JDialog dialog) {
		parent = dialog;
	} //ENDM

	public void updateProgress(String text, int value) throws Exception {
		progressLabel.setText(text);
		progressBar.setValue(value);
		repaint();
		// At 100, with a dialog set, the dialog code is refreshed, then the panel is detached from
		// the container and the dialog disposed.
		if (value == 100 && parent != null) {
			if (container != null) { Utilities.updateLastDialogCode(container); } //ENDIF

			if (parent != null) {
				container.setProgressPanel(null);
				parent.setVisible(false);
				parent.dispose();
			} //ENDIF
		} //ENDIF

	} //ENDM

	public void updateFileProgress() throws Exception {
		float perc = 0;

		try {

			if (reader == null) {
				reader = new BufferedReader(new FileReader(fTransferFile));
			} //ENDIF

			char[] chars = new char[iBlockSize];
			int noRead = reader.read(chars, 0, iBlockSize);

			// Sends a block as "TransferNext" only while it does not reach the file's end. For
			// example, with length 250 and block 100, the first two calls send 100 each (40%, then
			// 80%). The third reads 50 and, since 200 + 50 is not below 250, goes to the
			// completion branch.
			if ((noRead + iFileOffset) < iFileLength && noRead > 0) {

				iFileOffset += noRead;

				perc = (float) iFileOffset / iFileLength * 100.0F;

				progressLabel.setText("Uploading File: " + Math.round(perc) + "% complete.");
				progressBar.setValue(Math.round(perc));

				if (container != null) {
					String requestData = "TransferNext" + '\u00fd' + UniqueWorkspace.lastDialogCode + '\u00fd' + String.valueOf(chars, 0, noRead);
					container.communicate(requestData);

				} //ENDIF

			} else {

				progressLabel.setText("Upload Complete.");
				progressBar.setValue(100);
				reader.close();

				if (container != null) {

					String sendString;

					// Files whose names start with "clipboard" end with "ClientPaste.Closed" and
					// others with "ExcelCSV.Closed". The final block's text goes with the command,
					// and it is empty when read returned -1.
					if (fTransferFile.getName().startsWith("clipboard")) {
						sendString = "ClientPaste";
					} else {
						sendString = "ExcelCSV";
					} //ENDIF

					container.sendCommand(sendString + ".Closed", String.valueOf(chars, 0, Math.max(noRead, 0)));
					container.setProgressPanel(null);

				} //ENDIF

				if (parent != null) {

					parent.setVisible(false);
					parent.dispose();

				} //ENDIF

			} //ENDIF

		} //ENDTRY
		catch (Exception exc) {
			// On failure the reader is closed and the dialog removed before the exception is
			// passed on.
			if (reader != null) {
				reader.close();
			} //ENDIF

			parent.setVisible(false);
			parent.dispose();

			throw exc;
		} //ENDCATCH

	} //ENDM

	public void updateNoCloseProgress(String text, int value) {
		progressLabel.setText(text);
		progressBar.setValue(value);
		repaint();
		if (value == 100 && parent != null) {

			closeDialog();

		} //ENDIF
	} //ENDM

	/**
	 * A file upload is ended by updateFileProgress, so only the plain form is closed here.
	 */
	public void forceClose() throws Exception {
		if (!fileProgress) {

			updateProgress("Done", 100);

		} //ENDIF
	} //ENDFUNC

	public void closeDialog() {
		if (parent != null) {
			container.setProgressPanel(null);
			parent.setVisible(false);
			parent.dispose();
		} //ENDIF
	} //ENDM

} //ENDC
