package unique.main;

import javax.swing.SwingUtilities;

import unique.ui.UniqueLogin;

/**
 * Start: reads the config and opens the login window.
 */
public class UniqueMain {
	public static void main(String[] args) throws Exception {
		AppConfig.readConfig();
		SwingUtilities.invokeLater(() -> new UniqueLogin().setVisible(true));
	} //ENDM
} //ENDC
