package unique.ui;

/**
 * One entry of the server's menu: its text, its type letter (F folder, S or L screen, P program,
 * or another) and the command it runs.
 */
public class UniqueMenuItem {
	private String type = null;
	private String text = null;
	private String command = null;

	public UniqueMenuItem(String type, String text, String command) {
		this.type = type;
		this.text = text;
		this.command = command;
	} //ENDM

	public String getType() {
		return type;
	} //ENDM

	public String getCommand() {
		return command;
	} //ENDM

	public String toString() {
		return text;
	} //ENDM
} //ENDC
