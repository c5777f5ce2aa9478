package unique.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import unique.utils.Machine;
import unique.utils.UniqueConnection;
import unique.utils.Utilities;

/**
 * The window after login: the server's menu as a tree, and the UniquePanel that runs its programs.
 */
public class UniqueWorkspace extends JFrame {
	/** The number of server dialogs (question, progress) finished in this session. */
	public static int lastDialogCode = 0;
	public static String user = null;
	public static UniqueConnection comms = null;
	public static Machine currentMachine = null;

	private JTree menuTree = null;
	private UniquePanel panel = new UniquePanel();

	/**
	 * serverCommand is the login reply: "Menu", then one field an item, "level\u00fctype\u00fctext\u00fccommand",
	 * each item below the last one of the level above it. Type F is a folder.
	 */
	public UniqueWorkspace(String[] serverCommand) {
		super("Unique - " + user);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Menu");
		ArrayList<DefaultMutableTreeNode> levels = new ArrayList<DefaultMutableTreeNode>();
		levels.add(root);
		for (int i = 1; i < serverCommand.length; i++) {
			String[] item = Utilities.formulateArray(serverCommand[i], '\u00fc', 4);
			int level = Integer.parseInt(item[0]);
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(new UniqueMenuItem(item[1], item[2], item[3]), item[1].equals("F"));
			levels.subList(level + 1, levels.size()).clear();
			levels.get(level).add(node);
			levels.add(node);
		} //ENDFOR

		menuTree = new JTree(new DefaultTreeModel(root, true));
		menuTree.setRootVisible(false);
		menuTree.setShowsRootHandles(true);
		menuTree.setCellRenderer(new UniqueMenuCellRenderer());
		menuTree.addMouseListener(new MouseAdapter() {public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) { openItem(); } //ENDIF
				}}
		);
		menuTree.addKeyListener(new KeyAdapter() {public void keyPressed(KeyEvent e) {
					if (e.getKeyCode() == KeyEvent.VK_ENTER) { openItem(); } //ENDIF
				}}
		);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(menuTree), panel);
		split.setDividerLocation(200);
		add(split);
		setSize(720, 460);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	} //ENDM

	/** Sends the selected leaf's command; the server's error is shown. */
	private void openItem() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) menuTree.getLastSelectedPathComponent();
		if (node == null || node.getAllowsChildren()) { return; } //ENDIF

		try {
			panel.sendCommand(((UniqueMenuItem) node.getUserObject()).getCommand(), "");
		} catch (Exception exc) {
			Utilities.showErrorDialog(panel, exc.getMessage());
		} //ENDTRY
	} //ENDM
} //ENDC
