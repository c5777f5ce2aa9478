package unique.controls;

import unique.ui.UniqueProgressPanel;

/**
 * A panel that talks to the server for the screens and dialogs it holds.
 */
public interface IUniqueContainer {
	/** Sends one request and acts on the server's reply. An "Err" reply throws. */
	void communicate(String requestData) throws Exception;

	/** Sends command with the dialog code in the second field and data in the third. */
	void sendCommand(String command, String data) throws Exception;

	void setProgressPanel(UniqueProgressPanel panel);
} //ENDC
