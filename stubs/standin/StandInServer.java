/*
 * Stand-in for the application server, a small program of its own on loopback, run from the
 * project's root. It checks logins against stubs/users.properties and sends the menu in
 * stubs/menu.txt.
 *
 * Protocol: one request a socket, written with DataOutputStream.writeUTF, and one reply read with
 * readUTF. Fields are separated by \u00fd.
 * - Lookup port (system property unique.port, default 7300): "Port" -> the session's port.
 * - Session port: "Login\u00fd<user>\u00fd<password>" -> "Menu" and one field a menu line, its
 *   '|' turned into \u00fc (level, type, text, command), or "Err\u00fd1\u00fd<message>".
 * - Every other request is "<command>\u00fd<dialog code>\u00fd<data>". The dialog code counts the
 *   dialogs finished: an accepted answer, and progress reaching 100. Another code gets "Err\u00fd2...".
 *   HELLO -> "Question\u00fd<prompt>"; its Answer -> "Msg\u00fd<text>" built from the answer.
 *   COUNT -> "Question..."; its Answer n -> "Progress\u00fd<text>\u00fd0"; each "ProgressNext" ->
 *   "Progress\u00fd<text>\u00fd<percent>", one step of n, until 100.
 *   UPLOAD -> "ExcelCSV\u00fd<block size>", PASTE -> "ClientPaste\u00fd<block size>"; each
 *   "TransferNext" block -> "TransferNext"; the last block, "ExcelCSV.Closed" or
 *   "ClientPaste.Closed" -> "Msg\u00fd<characters and lines received>". The upload is stored as
 *   unique-upload.txt in the temporary folder.
 *   Any other command -> "Err\u00fd3\u00fdUnknown program ...".
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class StandInServer {
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private static final int BLOCK_SIZE = 1000;
	private int dialogCode = 0;
	private String asking = "";
	private int count = 0;
	private int counted = 0;
	private StringBuilder upload = new StringBuilder();

	public static void main(String[] args) throws IOException {
		ServerSocket lookup = new ServerSocket(Integer.getInteger("unique.port", 7300), 50, LOOPBACK);
		new Thread(() -> serve(lookup, null)).start();
	}

	/** Answers the requests on server: port lookups where session is null, else the session's. */
	private static void serve(ServerSocket server, StandInServer session) {
		while (true) {
			try (Socket socket = server.accept()) {
				String request = new DataInputStream(socket.getInputStream()).readUTF();
				String reply;
				if (session == null) {
					ServerSocket port = new ServerSocket(0, 50, LOOPBACK);
					new Thread(() -> serve(port, new StandInServer())).start();
					reply = String.valueOf(port.getLocalPort());
				} else {
					reply = session.reply(request.split("\u00fd", 3));
				}
				new DataOutputStream(socket.getOutputStream()).writeUTF(reply);
			} catch (IOException exc) {
				exc.printStackTrace();
			}
		}
	}

	private String reply(String[] fields) throws IOException {
		if (fields[0].equals("Login")) {
			Properties users = new Properties();
			try (FileReader in = new FileReader("stubs/users.properties")) { users.load(in); }
			if (fields.length < 3 || !fields[2].equals(users.getProperty(fields[1]))) { return "Err\u00fd1\u00fdInvalid user name or password"; }
			String menu = "Menu";
			for (String line : Files.readAllLines(Path.of("stubs/menu.txt"))) { menu += '\u00fd' + line.replace('|', '\u00fc'); }
			return menu;
		}
		if (fields.length < 3 || !fields[1].equals(String.valueOf(dialogCode))) {
			return "Err\u00fd2\u00fdRequest refused: the dialog code is " + dialogCode;
		}

		switch (fields[0]) {
			case "HELLO":
				asking = fields[0];
				return "Question\u00fdWhat is your name?";
			case "COUNT":
				asking = fields[0];
				return "Question\u00fdCount to how many?";
			case "Answer":
				return answer(fields[2]);
			case "ProgressNext":
				return progress();
			case "UPLOAD":
				upload.setLength(0);
				return "ExcelCSV\u00fd" + BLOCK_SIZE;
			case "PASTE":
				upload.setLength(0);
				return "ClientPaste\u00fd" + BLOCK_SIZE;
			case "TransferNext":
				upload.append(fields[2]);
				return "TransferNext";
			case "ExcelCSV.Closed":
			case "ClientPaste.Closed":
				String text = upload.append(fields[2]).toString();
				Files.writeString(Path.of(System.getProperty("java.io.tmpdir"), "unique-upload.txt"), text);
				return "Msg\u00fdReceived " + text.length() + " characters in " + text.lines().count() + " lines (" + fields[0] + ")";
			default:
				return "Err\u00fd3\u00fdUnknown program " + fields[0];
		}
	}

	private String answer(String answer) {
		String program = asking;
		asking = "";
		if (program.equals("HELLO")) {
			dialogCode++;
			return "Msg\u00fdHello, " + answer + "!";
		}
		if (!program.equals("COUNT")) { return "Err\u00fd4\u00fdNo question is open"; }

		count = answer.trim().matches("\\d{1,6}") ? Integer.parseInt(answer.trim()) : 0;
		if (count < 1) { return "Err\u00fd5\u00fdPlease answer a whole number above 0"; }
		dialogCode++;
		counted = 0;
		return "Progress\u00fdCounting to " + count + "...\u00fd0";
	}

	private String progress() {
		if (counted >= count) { return "Err\u00fd6\u00fdNo progress is running"; }
		counted++;
		if (counted < count) { return "Progress\u00fdCounted " + counted + " of " + count + "\u00fd" + counted * 100 / count; }
		dialogCode++;
		return "Progress\u00fdCounted to " + count + "\u00fd100";
	}
}
