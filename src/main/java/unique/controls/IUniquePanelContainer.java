package unique.controls;

import java.awt.Component;
import java.util.ArrayList;

import unique.ui.UniquePanel;

/**
 * What holds a server screen or question: a panel inside it calls close once it has its answer.
 */
public interface IUniquePanelContainer {
	void buildPanel(String[] data) throws Exception;

	UniquePanel getPanel();

	Component getParentComp();

	void updateBars(ArrayList barInfo) throws Exception;

	void focusToolbar(int button);

	void sendCancel();

	void close(String[] data) throws Exception;
} //ENDC
