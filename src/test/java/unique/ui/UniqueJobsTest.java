/*
 * Runs the client as a user would, against the server that StandInServer.main starts once in this
 * JVM. Before each test every window is disposed and an empty config is written, so tests don't
 * see each other's windows or connections. The helpers poll the showing windows for a component
 * and press buttons through the event queue, so a modal dialog never blocks the test thread.
 * Server state persists between tests; only the dialog code is reset, by each login.
 */
package unique.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;
import unique.main.AppConfig;
import unique.main.UniqueMain;
import unique.utils.Machine;
import unique.utils.Utilities;

/**
 * The jobs as a user runs them, against the stand-in server started in this JVM.
 */
public class UniqueJobsTest {
	/**
	 * Set by openForm on the event thread and used to find its list and buttons.
	 */
	private UniqueLogin login = null;
	/**
	 * The workspace's panel and menu tree, set by logIn for message, row and open.
	 */
	private UniquePanel panel = null;
	private JTree tree = null;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.main(new String[0]);
	} //ENDM

	/**
	 * Disposing every window stops find from matching a component left from an earlier test.
	 */
	@Before
	public void reset() throws Exception {
		SwingUtilities.invokeAndWait(() -> { for (Window window : Window.getWindows()) { window.dispose(); } });
		AppConfig.machines.clear();
		// Writes an empty file, so saved() sees only what the test itself saves.
		AppConfig.writeConfig();
	} //ENDM

	// ---- start and connections: UniqueLogin and UniqueNewConnection

	@Test
	public void startListsTheSavedConnections() throws Exception {
		AppConfig.addMachine("localhost", "1", "admin", "login_1.png", "Saved");
		AppConfig.writeConfig();
		// Clearing the list makes main's readConfig load the entry back from the file.
		AppConfig.machines.clear();
		UniqueMain.main(new String[0]);
		assertEquals("Saved", ((JList) find(JList.class::isInstance)).getModel().getElementAt(0).toString());
	} //ENDM

	@Test
	public void newConnectionIsSavedAndOpensTheWorkspace() throws Exception {
		UniqueNewConnection form = openForm("New");
		fill(form, "Test", "login_2.png", "secret", null);
		click(form, "OK");
		find(UniqueWorkspace.class::isInstance);
		Properties saved = saved();
		assertEquals("Test", saved.getProperty("0.name"));
		assertEquals("login_2.png", saved.getProperty("0.image"));
		// The saved port is the session port that the lookup handed out.
		assertEquals(String.valueOf(UniqueWorkspace.comms.getPort()), saved.getProperty("0.port"));
	} //ENDM

	@Test
	public void applyChangesTheEditedConnection() throws Exception {
		AppConfig.addMachine("oldhost", "1", "guest", "login_1.png", "Old");
		UniqueNewConnection form = openForm("Edit");
		// Passing the existing machine makes populate edit it in place; server and user become
		// localhost and admin.
		fill(form, "Renamed", "ThunderBird.png", "secret", AppConfig.machines.get(0));
		click(form, "OK");
		find(UniqueWorkspace.class::isInstance);
		assertEquals("Renamed", saved().getProperty("0.name"));
		assertEquals("ThunderBird.png", saved().getProperty("0.image"));
		assertEquals("localhost", saved().getProperty("0.server"));
		assertEquals("admin", saved().getProperty("0.user"));
		// Still one entry, so Apply changed the machine instead of adding one.
		assertEquals(1, AppConfig.machines.size());
	} //ENDM

	@Test
	public void deleteRemovesTheConnection() throws Exception {
		AppConfig.addMachine("localhost", "1", "admin", "login_1.png", "Gone");
		// Written first so the file holds entry 0 before Delete.
		AppConfig.writeConfig();
		UniqueNewConnection form = openForm("Edit");
		click(form, "Delete");
		waitFor(() -> !form.isShowing());
		assertFalse(saved().containsKey("0.server"));
		assertEquals(0, ((JList) find(JList.class::isInstance)).getModel().getSize());
	} //ENDM

	@Test
	public void wrongPasswordKeepsTheFormOpen() throws Exception {
		UniqueNewConnection form = openForm("New");
		fill(form, "Test", "login_1.png", "wrong", null);
		click(form, "OK");
		// The message must match exactly, line breaks included; no machine is added on a failed
		// login.
		assertEquals("Login Failed - \nInvalid user name or password", error());
		assertTrue(form.isShowing());
		assertTrue(AppConfig.machines.isEmpty());
	} //ENDM

	@Test
	public void emptyFieldsAreNamedAndCancelSavesNothing() throws Exception {
		UniqueNewConnection form = openForm("New");
		click(form, "OK");
		// With every field empty, OK names the three required fields in this order.
		assertEquals("Please complete the following: \nUser Name\nServer\nConnection Name", error());
		fill(form, "Test", "login_1.png", "secret", null);
		click(form, "Cancel");
		waitFor(() -> !form.isShowing());
		assertFalse(form.result);
		assertFalse(saved().containsKey("0.server"));
	} //ENDM

	// ---- the workspace: menu, questions, progress, uploads

	@Test
	public void menuTreeDrawsFoldersAndLeavesByType() throws Exception {
		logIn();
		// The icon depends on each item's type letter, and a folder's also on whether it is
		// expanded.
		assertSame(UniqueMenuCellRenderer.ICON_FOLDER_CLOSED, icon("Sales", false));
		assertSame(UniqueMenuCellRenderer.ICON_FOLDER_OPENED, icon("Sales", true));
		assertSame(UniqueMenuCellRenderer.ICON_SCREEN, icon("Greeting", false));
		assertSame(UniqueMenuCellRenderer.ICON_SCREEN, icon("Import CSV", false));
		assertSame(UniqueMenuCellRenderer.ICON_PROGRAM, icon("Count", false));
		assertSame(UniqueMenuCellRenderer.ICON_OTHER, icon("Missing Report", false));
	} //ENDM

	@Test
	public void unknownProgramShowsTheServersError() throws Exception {
		logIn();
		open("Missing Report");
		assertEquals("Unknown program REPORT", error());
	} //ENDM

	@Test
	public void questionSendsTheAnswerAndCancelSendsNothing() throws Exception {
		logIn();
		answer("Greeting", "Cancel", "");
		// Cancel closes the question without moving the dialog code; OK then takes it from 0 to 1.
		assertEquals(0, UniqueWorkspace.lastDialogCode);
		answer("Greeting", "OK", "Ada");
		waitFor(() -> message().equals("Hello, Ada!"));
		assertEquals(1, UniqueWorkspace.lastDialogCode);
	} //ENDM

	@Test
	public void progressRunsTo100ThenClosesAndTheCodesAgree() throws Exception {
		logIn();
		answer("Count", "OK", "3");
		waitFor(() -> message().equals("Counted to 3"));
		// One try returns null instead of throwing, so this waits until the progress dialog has
		// gone.
		waitFor(() -> find(UniqueProgressPanel.class::isInstance, 1) == null);
		// The question and the progress each count once. The Greeting that follows only works if
		// the server's count agrees.
		assertEquals(2, UniqueWorkspace.lastDialogCode);
		answer("Greeting", "OK", "Bob");
		waitFor(() -> message().equals("Hello, Bob!"));
	} //ENDM

	@Test
	public void staleDialogCodeIsRefused() throws Exception {
		logIn();
		// The client's code no longer matches the server's 0, so the server refuses the request.
		UniqueWorkspace.lastDialogCode = 5;
		open("Greeting");
		assertEquals("Request refused: the dialog code is 0", error());
	} //ENDM

	@Test
	public void csvFileArrivesWholeInBlocks() throws Exception {
		logIn();
		File csv = File.createTempFile("upload", ".csv");
		// The text is 8 characters, then 178 lines of 14 characters (2492), then 4, which makes
		// 2504 characters in 1 + 178 + 1 = 180 lines.
		Files.writeString(csv.toPath(), "id,name\n" + "1234,abcdefgh\n".repeat(178) + "last");
		open("Import CSV");
		JFileChooser chooser = (JFileChooser) find(JFileChooser.class::isInstance);
		// Runs on the event thread; approveSelection ends showOpenDialog with APPROVE_OPTION.
		SwingUtilities.invokeAndWait(() -> { chooser.setSelectedFile(csv); chooser.approveSelection(); });
		waitFor(() -> message().equals("Received 2504 characters in 180 lines (ExcelCSV.Closed)"));
		// The server writes what it received to unique-upload.txt in the temp folder, and it must
		// equal the file byte for byte.
		assertEquals(Files.readString(csv.toPath()), Files.readString(Path.of(System.getProperty("java.io.tmpdir"), "unique-upload.txt")));
	} //ENDM

	@Test
	public void clipboardTextClosesAsClientPaste() throws Exception {
		logIn();
		// The clipboard text is 7 characters in 2 lines, as the expected message says.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("a,b\nc,d"), null);
		open("Paste Clipboard");
		waitFor(() -> message().equals("Received 7 characters in 2 lines (ClientPaste.Closed)"));
	} //ENDM

	// ---- driving the windows

	private UniqueNewConnection openForm(String button) throws Exception {
		SwingUtilities.invokeAndWait(() -> { login = new UniqueLogin(); login.setVisible(true); });
		// Edit acts on the selected entry; index 0 is the one machine the test added.
		if (button.equals("Edit")) { SwingUtilities.invokeAndWait(() -> ((JList) find(login, JList.class::isInstance)).setSelectedIndex(0)); } //ENDIF
		click(login, button);
		// The click runs later and opens a modal dialog, so find polls until the form is showing.
		return (UniqueNewConnection) find(UniqueNewConnection.class::isInstance);
	} //ENDM

	private void fill(UniqueNewConnection form, String name, String icon, String password, Machine machine) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// A null machine leaves the form creating a new connection.
			form.populate("localhost", name, "admin", icon, machine);
			((JPasswordField) find(form, JPasswordField.class::isInstance)).setText(password);
		});
	} //ENDM

	private void logIn() throws Exception {
		// Port 0 takes the lookup port from unique.port, 7300 by default; the call points
		// UniqueWorkspace.comms at the session port it gets.
		new UniqueLogin().getConnectionPort("localhost", 0);
		String[] menu = Utilities.formulateArray(Utilities.sendLogin("admin", "secret", msg -> { }), '\u00fd', 1);
		SwingUtilities.invokeAndWait(() -> new UniqueWorkspace(menu).setVisible(true));
		panel = (UniquePanel) find(UniquePanel.class::isInstance);
		tree = (JTree) find(JTree.class::isInstance);
		// getRowCount is read again on every pass and grows as rows expand, so nested folders open
		// too.
		SwingUtilities.invokeAndWait(() -> { for (int i = 0; i < tree.getRowCount(); i++) { tree.expandRow(i); } });
	} //ENDM

	private int row(String text) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			// A node's text is its menu item's toString, which is the item text.
			if (tree.getPathForRow(i).getLastPathComponent().toString().equals(text)) { return i; } //ENDIF
		} //ENDFOR
		throw new AssertionError("no menu item " + text);
	} //ENDM

	private Object icon(String text, boolean expanded) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getPathForRow(row(text)).getLastPathComponent();
		// Asks the renderer directly, with leaf meaning the node does not allow children, as the
		// tree's folder flag does.
		Component label = tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false, expanded, !node.getAllowsChildren(), row(text), false);
		return ((JLabel) label).getIcon();
	} //ENDM

	/** Selects a menu item and presses Enter on it. */
	private void open(String text) {
		// invokeLater rather than invokeAndWait, because the item may open a modal dialog or file
		// chooser that would block the test thread until it closes.
		SwingUtilities.invokeLater(() -> {
			tree.setSelectionRow(row(text));
			// The key event reaches the tree's key listener, which opens the selected item.
			tree.dispatchEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	} //ENDM

	private void answer(String item, String button, String text) throws Exception {
		open(item);
		UniqueQuestionPanel question = (UniqueQuestionPanel) find(UniqueQuestionPanel.class::isInstance);
		SwingUtilities.invokeAndWait(() -> question.txtInput.setText(text));
		click(question, button);
		// The test continues only once the question's window has closed.
		waitFor(() -> !question.isShowing());
	} //ENDM

	private String message() {
		// The first text area inside the panel is its message area.
		return ((JTextArea) find(panel, JTextArea.class::isInstance)).getText();
	} //ENDM

	private static Properties saved() throws Exception {
		Properties props = new Properties();
		try (FileReader in = new FileReader(AppConfig.FILE)) { props.load(in); } //ENDTRY
		return props;
	} //ENDM

	/** Closes the error dialog that shows and returns its message. */
	private static String error() {
		JOptionPane pane = (JOptionPane) find(JOptionPane.class::isInstance);
		// Setting the value closes the option pane's dialog; the message can still be read
		// afterward.
		SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
		return pane.getMessage().toString();
	} //ENDM

	/** Clicks the button with that text in the window of root. */
	private static void click(Component root, String text) {
		// root may be a window itself, such as the login frame, or a component inside one.
		Window window = root instanceof Window ? (Window) root : SwingUtilities.getWindowAncestor(root);
		AbstractButton button = (AbstractButton) find(window, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
		// Clicked later, since the button may open a modal dialog.
		SwingUtilities.invokeLater(button::doClick);
	} //ENDM

	private static void waitFor(BooleanSupplier condition) throws Exception {
		// Checks up to 100 times, 100 ms apart, about ten seconds, then asserts once more.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) { Thread.sleep(100); } //ENDFOR
		assertTrue(condition.getAsBoolean());
	} //ENDM

	/** The first showing component that matches, waiting up to ten seconds for one. */
	private static Component find(Predicate<Component> match) {
		return find(match, 100);
	} //ENDM

	private static Component find(Predicate<Component> match, int tries) {
		for (int i = 0; i < tries; i++) {
			for (Window window : Window.getWindows()) {
				Component found = find(window, match);
				if (found != null) { return found; } //ENDIF
			} //ENDFOR
			try { Thread.sleep(100); } catch (InterruptedException exc) { throw new AssertionError(exc); } //ENDTRY
		} //ENDFOR
		// With a single try, finding nothing returns null; with more tries it fails the test.
		if (tries > 1) { throw new AssertionError("nothing showing matches"); } //ENDIF
		return null;
	} //ENDM

	private static Component find(Component root, Predicate<Component> match) {
		// Depth first, so a showing parent is matched before its children and children are
		// searched in component order.
		if (root.isShowing() && match.test(root)) { return root; } //ENDIF
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				Component found = find(child, match);
				if (found != null) { return found; } //ENDIF
			} //ENDFOR
		} //ENDIF
		return null;
	} //ENDM
} //ENDC
