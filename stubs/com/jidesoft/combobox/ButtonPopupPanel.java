/*
 * Stand-in for JIDE Grids' ButtonPopupPanel (commercial, not served): a JPanel with only the members
 * that UniquePopupPanel calls. The window that holds the panel is made by its caller, so the sizing
 * hints (needButtons, stretchToFit, resizable) have no effect here. Choosing a value closes that
 * window, as the real popup does.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ButtonPopupPanel extends JPanel {
	private Action okAction = null;
	private Action cancelAction = null;
	private Component defaultFocus = null;
	private Object selectedObject = null;

	public void setOkAction(Action action) {
		okAction = action;
	}

	public void setCancelAction(Action action) {
		cancelAction = action;
	}

	/** OK and Cancel buttons running the actions set, aligned as SwingConstants says. */
	public Component createButtonPanel(int alignment) {
		JPanel buttons = new JPanel(new FlowLayout(alignment == SwingConstants.LEFT ? FlowLayout.LEFT : FlowLayout.RIGHT));
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> okAction.actionPerformed(e));
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> cancelAction.actionPerformed(e));
		buttons.add(ok);
		buttons.add(cancel);
		return buttons;
	}

	public void setDefaultFocusComponent(Component component) {
		defaultFocus = component;
	}

	/** The default focus component takes the focus once the panel is shown. */
	public void addNotify() {
		super.addNotify();
		if (defaultFocus != null) { SwingUtilities.invokeLater(defaultFocus::requestFocusInWindow); }
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	public void setSelectedObject(Object value) {
		selectedObject = value;
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) { window.dispose(); }
	}

	public void setNeedButtons(boolean needButtons) {
	}

	public void setStretchToFit(boolean stretchToFit) {
	}

	public void setResizable(boolean resizable) {
	}
}
