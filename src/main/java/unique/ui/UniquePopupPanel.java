/*
 * Popup that wraps a UniqueQuestionPanel to ask the user a question for a UniquePanel, with OK and
 * Cancel buttons that forward to the question panel. On close it sends the answer back through
 * that panel, tagged with the last dialog code. Several interface methods here do nothing, and
 * getPanel returns null.
 */
package unique.ui;

import com.jidesoft.combobox.ButtonPopupPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.SwingConstants;

import unique.controls.IUniquePanelContainer;
import unique.utils.Utilities;

public class UniquePopupPanel extends ButtonPopupPanel implements IUniquePanelContainer {
	private UniqueQuestionPanel questionPanel = null;
	private UniquePanel componentPanel = null;
	public volatile boolean isClosed = false;
	private UniquePanel container = null;

	public UniquePopupPanel(String[] data, UniquePanel parentComp) {
		setLayout(new BorderLayout());

		componentPanel = null;
		container = parentComp;

		questionPanel = new UniqueQuestionPanel(container, data);
		add(questionPanel, BorderLayout.CENTER);

		setNeedButtons(false);
		// The Cancel and OK actions are set before the button row is created below from this
		// popup.
		setCancelAction(new AbstractAction() {public void actionPerformed(ActionEvent e) {
					questionPanel.sendCancel();
				}}
		);

		setOkAction(new AbstractAction() {public void actionPerformed(ActionEvent e) {
					questionPanel.sendOK();
				}}
		);

		add(createButtonPanel(SwingConstants.RIGHT), BorderLayout.SOUTH);

		// When the popup opens, focus goes to the question panel's input field.
		setDefaultFocusComponent(questionPanel.txtInput);
		setStretchToFit(true);
		setResizable(false);
	} //ENDM

	public void buildPanel(String[] data) throws Exception {
	} //ENDM

	public UniquePanel getPanel() {
		return null;
	} //ENDM

	public Component getParentComp() {
		return container;
	} //ENDM

	public void updateBars(ArrayList barInfo) throws Exception {
	} //ENDM

	public void focusToolbar(int button) {
	} //ENDM

	public void sendCancel() {
		try {

			// Each panel is told only if it is present. An exception from either one is shown in
			// an error dialog instead of being thrown.
			if (this.componentPanel != null) { componentPanel.sendBarCommand("ScreenExit"); }
			if (this.questionPanel != null) { questionPanel.sendCancel(); }

		} //ENDTRY
		catch (Exception exc) {
			Utilities.showErrorDialog(componentPanel, "Unable to send screen exit - " + exc.getMessage());
		} //ENDCATCH

	} //ENDM

	public void close(String[] data) throws Exception {
		setSelectedObject(getSelectedObject());
		try {
			// The request is "Answer", the last dialog code and the question panel's answer,
			// joined by the separator character.
			String requestData = "Answer\u00fd" + UniqueWorkspace.lastDialogCode + '\u00fd' + questionPanel.ans;
			container.communicate(requestData);
			// The dialog code is refreshed only after the answer has been sent.
			Utilities.updateLastDialogCode(container);

		} //ENDTRY
		catch (Exception exc) {
			Utilities.showErrorDialog(container, "Unable to Close Popup Screen - " + exc.getMessage());
		} //ENDCATCH
	} //ENDM

} //ENDC
