package unique.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unique.main.AppConfig;
import unique.utils.Machine;
import unique.utils.UniqueConnection;

/**
 * The login window: the saved connections, with New and Edit. A connection's OK logs in and opens
 * the workspace.
 */
public class UniqueLogin extends JFrame {
	/** The login reply, split into fields: the server's menu. */
	public String[] serverCommand = null;
	private DefaultListModel<Machine> machines = new DefaultListModel<Machine>();
	private JList<Machine> machineList = new JList<Machine>(machines);

	public UniqueLogin() {
		super("Unique - Connections");
		JPanel buttons = new JPanel();
		addButton(buttons, "New", e -> openConnection(null));
		addButton(buttons, "Edit", e -> { if (machineList.getSelectedValue() != null) { openConnection(machineList.getSelectedValue()); } });

		add(new JScrollPane(machineList), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		listMachines();
		setSize(320, 360);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
	} //ENDM

	private static void addButton(JPanel panel, String text, ActionListener action) {
		JButton button = new JButton(text);
		button.addActionListener(action);
		panel.add(button);
	} //ENDM

	private void listMachines() {
		machines.clear();
		AppConfig.machines.forEach(machines::addElement);
	} //ENDM

	/**
	 * A null machine opens a new connection; otherwise that machine is edited, with Delete.
	 */
	private void openConnection(Machine machine) {
		JDialog dialog = new JDialog(this, machine == null ? "New Connection" : "Edit Connection", true);
		UniqueNewConnection connection = new UniqueNewConnection();
		connection.setDialog(dialog);

		JPanel buttons = new JPanel();
		addButton(buttons, "OK", e -> connection.sendOK(machine == null ? "New" : "Apply"));
		addButton(buttons, "Cancel", e -> connection.sendCancel());
		if (machine != null) {
			UniqueWorkspace.currentMachine = machine;
			connection.populate(machine.getProperty("server"), machine.getProperty("name"), machine.getProperty("user"), machine.getProperty("image"), machine);
			addButton(buttons, "Delete", e -> { connection.sendDelete(); dialog.setVisible(false); });
		} //ENDIF

		dialog.add(connection, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);

		listMachines();
		if (connection.result) {
			dispose();
			new UniqueWorkspace(serverCommand).setVisible(true);
		} //ENDIF
	} //ENDM

	/**
	 * Asks the server's lookup port (0: the setting unique.port, default 7300) for a session port,
	 * which UniqueWorkspace.comms then talks to.
	 */
	public int getConnectionPort(String server, int port) throws Exception {
		UniqueConnection lookup = new UniqueConnection(server, port == 0 ? Integer.getInteger("unique.port", 7300) : port);
		UniqueWorkspace.comms = new UniqueConnection(server, Integer.parseInt(lookup.send("Port")));
		return UniqueWorkspace.comms.getPort();
	} //ENDM

	public void deleteCurrentServer() {
		AppConfig.machines.remove(UniqueWorkspace.currentMachine);
		listMachines();
	} //ENDM
} //ENDC
