package unique.ui;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import unique.controls.IUniquePanelContainer;
import unique.utils.Utilities;

/**
 * A server question: the prompt in data[1] and a field for the answer. OK hands the answer to the
 * popup that holds this panel.
 */
public class UniqueQuestionPanel extends JPanel {
	public JTextField txtInput = new JTextField(20);
	public String ans = null;
	private UniquePanel container = null;

	public UniqueQuestionPanel(UniquePanel container, String[] data) {
		this.container = container;
		add(new JLabel(data[1]));
		add(txtInput);
	} //ENDM

	public void sendOK() {
		ans = txtInput.getText();
		try {
			((IUniquePanelContainer) getParent()).close(null);
		} catch (Exception exc) {
			Utilities.showErrorDialog(container, exc.getMessage());
		} //ENDTRY
	} //ENDM

	/** Closes the question's window without an answer. */
	public void sendCancel() {
		SwingUtilities.getWindowAncestor(this).dispose();
	} //ENDM
} //ENDC
