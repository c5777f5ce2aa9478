package unique.utils;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JOptionPane;

import unique.controls.IUniqueConnectionContainer;
import unique.controls.IUniqueContainer;
import unique.ui.UniqueWorkspace;

public class Utilities {
	public static void showErrorDialog(Component parent, String message) {
		JOptionPane.showMessageDialog(parent, message, "Unique", JOptionPane.ERROR_MESSAGE);
	} //ENDM

	/** A server dialog (question or progress) has finished: the server counts it too. */
	public static void updateLastDialogCode(IUniqueContainer container) {
		UniqueWorkspace.lastDialogCode++;
	} //ENDM

	/** Logs in through UniqueWorkspace.comms, a new session with dialog code 0. Returns the reply. */
	public static String sendLogin(String user, String password, IUniqueConnectionContainer container) throws Exception {
		container.updateProgress("Logging in as " + user + "...");
		UniqueWorkspace.lastDialogCode = 0;
		return UniqueWorkspace.comms.send("Login\u00fd" + user + '\u00fd' + password);
	} //ENDM

	/** Splits text at separator into at least minFields fields, the missing ones empty. */
	public static String[] formulateArray(String text, char separator, int minFields) {
		String[] fields = text.split(String.valueOf(separator), -1);
		if (fields.length >= minFields) { return fields; } //ENDIF

		String[] padded = Arrays.copyOf(fields, minFields);
		Arrays.fill(padded, fields.length, minFields, "");
		return padded;
	} //ENDM
} //ENDC
