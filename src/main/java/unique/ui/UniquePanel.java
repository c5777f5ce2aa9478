package unique.ui;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import unique.controls.IUniqueContainer;
import unique.utils.Utilities;

/**
 * Runs the server's programs: sends each request through UniqueWorkspace.comms and acts on the
 * reply: "Msg" shows its text, "Question" opens a popup, "Progress" and "TransferNext" drive a
 * progress dialog, "ExcelCSV" and "ClientPaste" start an upload in blocks of the size they name.
 */
public class UniquePanel extends JPanel implements IUniqueContainer {
	private JTextArea message = new JTextArea();
	private UniqueProgressPanel progressPanel = null;

	private interface Step {
		void run() throws Exception;
	} //ENDC

	public UniquePanel() {
		super(new BorderLayout());
		message.setEditable(false);
		add(new JScrollPane(message), BorderLayout.CENTER);
	} //ENDM

	public void communicate(String requestData) throws Exception {
		String[] data = Utilities.formulateArray(UniqueWorkspace.comms.send(requestData), '\u00fd', 3);

		if (data[0].equals("Err")) {
			throw new Exception(data[2]);
		} else if (data[0].equals("Msg")) {
			message.setText(data[1]);
		} else if (data[0].equals("Question")) {
			showDialog(new UniquePopupPanel(data, this), "Question");
		} else if (data[0].equals("Progress")) {
			if (progressPanel == null) {
				progressPanel = new UniqueProgressPanel(this);
				progressPanel.setDialog(showDialog(progressPanel, "Progress"));
			} //ENDIF
			message.setText(data[1]);
			int value = Integer.parseInt(data[2]);
			progressPanel.updateProgress(data[1], value);
			if (value < 100) { later(() -> sendCommand("ProgressNext", "")); } //ENDIF
		} else if (data[0].equals("TransferNext")) {
			later(() -> progressPanel.updateFileProgress());
		} else if (data[0].equals("ExcelCSV") || data[0].equals("ClientPaste")) {
			File file = null;
			if (data[0].equals("ClientPaste")) {
				file = File.createTempFile("clipboard", ".txt");
				file.deleteOnExit();
				try (FileWriter out = new FileWriter(file)) {
					out.write((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
				} //ENDTRY
			} else {
				JFileChooser chooser = new JFileChooser();
				if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) { return; } //ENDIF
				file = chooser.getSelectedFile();
			} //ENDIF
			progressPanel = new UniqueProgressPanel(this, file, Integer.parseInt(data[1]));
			progressPanel.setDialog(showDialog(progressPanel, "Upload"));
			progressPanel.updateFileProgress();
		} //ENDIF
	} //ENDM

	public void sendCommand(String command, String data) throws Exception {
		communicate(command + '\u00fd' + UniqueWorkspace.lastDialogCode + '\u00fd' + data);
	} //ENDM

	public void sendBarCommand(String command) throws Exception {
		sendCommand(command, "");
	} //ENDM

	public void setProgressPanel(UniqueProgressPanel panel) {
		progressPanel = panel;
	} //ENDM

	private JDialog showDialog(JComponent content, String title) {
		JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(this), title);
		dialog.add(content);
		dialog.pack();
		dialog.setSize(Math.max(dialog.getWidth(), 360), dialog.getHeight());
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
		return dialog;
	} //ENDM

	/**
	 * The next step of a progress or upload runs from the event queue, so the dialog repaints
	 * first. A failed step closes the dialog and shows the error.
	 */
	private void later(Step step) {
		SwingUtilities.invokeLater(() -> {
			try {
				step.run();
			} catch (Exception exc) {
				if (progressPanel != null) { progressPanel.closeDialog(); } //ENDIF
				Utilities.showErrorDialog(this, exc.getMessage());
			} //ENDTRY
		});
	} //ENDM
} //ENDC
