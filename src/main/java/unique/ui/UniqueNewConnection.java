/*
 * Form for entering a server connection (server, connection name, user name and password) and
 * choosing a picture from a fixed list, shown inside the dialog passed to setDialog. sendOK checks
 * the fields, then logs in on a background thread that reports to the status line. On success the
 * thread stores the server reply on the enclosing UniqueLogin and writes the connection into the
 * application config. It either updates the Machine passed to populate or adds a new machine. The
 * dialog's parent must be a UniqueLogin, because sendOK and sendDelete cast it to that type.
 */
package unique.ui;

import com.jidesoft.swing.PaintPanel;
import com.jidesoft.swing.StyledLabel;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import unique.controls.IUniqueConnectionContainer;
import unique.main.AppConfig;
import unique.utils.Machine;
import unique.utils.UniqueIconsFactory;
import unique.utils.Utilities;

public class UniqueNewConnection extends PaintPanel implements IUniqueConnectionContainer {
	private JDialog parent = null;
	/**
	 * Picture file names the user can pick from, loaded from icons/ through UniqueIconsFactory's
	 * class. The chosen name itself is what gets saved in the config.
	 */
	private String[] icons = { "login_1.png", "login_2.png", "login_3.png", "ThunderBird.png" };
	/**
	 * Index into icons of the picture on show, kept between 0 and icons.length - 1 by the arrow
	 * buttons and by populate.
	 */
	private int currentPic = 0;
	/**
	 * Set to true only after a successful login and config write, just before the dialog is
	 * hidden. It stays false on cancel or failure.
	 */
	public boolean result = false;
	/**
	 * Connection record that an "Apply" OK overwrites; it is set by populate, so populate must run
	 * before such an OK.
	 */
	private Machine currentMach = null;

	// Variables declaration
	private JTextField connName;
	private JButton jButton1;
	private JButton okButton;

	private JButton cancelButton;
	private JButton upButton;
	private JButton downButton;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel loadingLabel;
	private JLabel iconLabel;
	private JLabel jLabel7;
	private JPasswordField password;
	private JTextField serverField;
	private StyledLabel styledLabel1;
	private StyledLabel statusLabel;
	private JTextField userName;
	// End of variables declaration

	public UniqueNewConnection() {
		initComponents();
	} //ENDM

	public void setDialog(JDialog dialog) {
		parent = dialog;
	} //ENDM

	/**
	 * Collects the name of every empty required field, one per line, and shows them all in a
	 * single error dialog. The password may be blank. For example, an empty server and connection
	 * name give "Please complete the following: " followed by "\nServer\nConnection Name".
	 */
	private boolean validateInput() {
		String errorMessage = "";

		if (userName.getText().equalsIgnoreCase("")) { errorMessage += "\nUser Name"; } //ENDIF
		if (serverField.getText().equalsIgnoreCase("")) { errorMessage += "\nServer"; } //ENDIF
		if (connName.getText().equalsIgnoreCase("")) { errorMessage += "\nConnection Name"; } //ENDIF

		if (!errorMessage.equals("")) {
			Utilities.showErrorDialog(null, "Please complete the following: " + errorMessage);
			return false;
		} //ENDIF

		return true;
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */@SuppressWarnings("unchecked")
	private void initComponents() {

		// Every widget is created first, so the GroupLayout below can place all of them.
		jButton1 = new JButton();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		serverField = new JTextField();
		connName = new JTextField();
		userName = new JTextField();
		password = new JPasswordField();
		styledLabel1 = new StyledLabel();
		statusLabel = new StyledLabel();
		loadingLabel = new JLabel();
		iconLabel = new JLabel();
		upButton = new JButton();
		downButton = new JButton();
		jLabel7 = new JLabel();

		jButton1.setText("jButton1");

		setBorder(BorderFactory.createTitledBorder("New Connection"));

		jLabel1.setText("Server:");

		jLabel2.setText("Connection Name:");

		jLabel3.setText("User Name:");

		jLabel4.setText("Password:");

		statusLabel.setText("");

		iconLabel.setBackground(new Color(255, 255, 255));
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		// The first picture shows until populate or the arrow buttons choose another, which
		// matches currentPic's starting value of 0.
		iconLabel.setIcon(new ImageIcon(UniqueIconsFactory.class.getResource("icons/"+icons[0])));
		iconLabel.setOpaque(true);

		upButton.setText("");
		upButton.setIcon(UniqueIconsFactory.getImageIcon("icons/up.gif"));
		upButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {
					upButtonActionPerformed(evt);
				}}
		);

		downButton.setIcon(UniqueIconsFactory.getImageIcon("icons/down.gif"));
		downButton.setText("");
		downButton.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent evt) {
					downButtonActionPerformed(evt);
				}}
		);

		jLabel7.setText("Pick an icon for this connection:");

		// Horizontally, the four captions share a column and the four fields stretch to their
		// right. Below them, the picture caption, the picture and the status line sit to the left
		// of the arrow buttons and the spinner.
		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			    .addGroup(layout.createSequentialGroup()
			        .addContainerGap()
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addGroup(layout.createSequentialGroup()
			                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
			                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
			                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 109, Short.MAX_VALUE)
			                    .addComponent(jLabel4, GroupLayout.Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE))
			                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			                    .addComponent(userName, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
			                    .addComponent(serverField, GroupLayout.PREFERRED_SIZE, 239, GroupLayout.PREFERRED_SIZE)
			                    .addComponent(password, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
			                    .addComponent(connName, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)))
			            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
			                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			                    .addGroup(layout.createSequentialGroup()
			                        .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, 201, Short.MAX_VALUE)
			                        .addGap(30, 30, 30)
			                        .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE))
			                    .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 305, Short.MAX_VALUE))
			                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			                    .addComponent(downButton)
			                    .addComponent(upButton)
			                    .addGroup(layout.createSequentialGroup()
			                        .addGap(10, 10, 10)
			                        .addComponent(loadingLabel)))))
			        .addGap(38, 38, 38))
		);
		// Vertically, the four caption and field rows stack on shared baselines. Next come the
		// arrow buttons beside the picture, then the status line beside the spinner.
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			    .addGroup(layout.createSequentialGroup()
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
			            .addComponent(serverField, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
			            .addComponent(connName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)
			            .addComponent(userName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
			            .addComponent(password, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addGroup(layout.createSequentialGroup()
			                .addGap(4, 4, 4)
			                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
			                    .addGroup(layout.createSequentialGroup()
			                        .addComponent(upButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
			                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
			                        .addComponent(downButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE))
			                    .addComponent(iconLabel, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)))
			            .addGroup(layout.createSequentialGroup()
			                .addGap(26, 26, 26)
			                .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
			        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addComponent(statusLabel, GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
			            .addComponent(loadingLabel)))
		);
	}

	/**
	 * Shows the spinner in loadingLabel while a login is running, and clears it on failure.
	 */
	private void setLoadGif(boolean gif) {
		if (gif) {
			loadingLabel.setIcon(UniqueIconsFactory.getImageIcon("icons/ajax-loader.gif"));
		} else {
			loadingLabel.setIcon(null);
		}
	} //ENDM

	/**
	 * Newlines become spaces so a multi-line message fits the one-line status label. msg must not
	 * be null. The label is changed on the event thread, as the login thread calls this.
	 */
	public void updateProgress(String msg) {
		String line = msg.replace("\n", " ");
		SwingUtilities.invokeLater(() -> statusLabel.setText(line));
	} //ENDM

	/**
	 * Steps back one picture, wrapping from the first to the last. With four names, index 0 first
	 * becomes 4, then is decremented to 3.
	 */
	private void upButtonActionPerformed(ActionEvent evt) {
		if (currentPic == 0) {
			currentPic = icons.length;
		} //ENDIF

		currentPic--;

		iconLabel.setIcon(new ImageIcon(UniqueIconsFactory.class.getResource("icons/" + icons[currentPic])));
	} //ENDM

	/**
	 * Steps forward one picture, wrapping from the last to the first. With four names, index 3
	 * first becomes -1, then is incremented to 0.
	 */
	private void downButtonActionPerformed(ActionEvent evt) {
		if (currentPic == icons.length - 1) {
			currentPic = -1;
		} //ENDIF

		currentPic++;

		iconLabel.setIcon(new ImageIcon(UniqueIconsFactory.class.getResource("icons/" + icons[currentPic])));
	} //ENDM

	/**
	 * A mode of "Apply" (in any case) saves into the Machine given to populate, and any other mode
	 * adds a new machine. Invalid input returns here before any thread starts.
	 */
	public void sendOK(String mode) {
		// Captured so the anonymous Runnable can pass this panel to sendLogin as the receiver of
		// its progress.
		final IUniqueConnectionContainer container = this;
		if (!validateInput()) { return; } //ENDIF
		Thread loginThread = new Thread(new Runnable() {

				public void run() {
					// The dialog's parent supplies the connection port and receives the split
					// server reply.
					UniqueLogin grandParent = (UniqueLogin) parent.getParent();
					String returnString = null;

					try {

						// Swing state is changed through invokeLater because this code runs off
						// the event thread.
						SwingUtilities.invokeLater(() -> setLoadGif(true));
						updateProgress("Retrieving Connection Ports...");

						// The port lookup runs before any login attempt. If it fails, the catch
						// below handles it like any other error.
						grandParent.getConnectionPort(serverField.getText(), 0);

						// Repeats the login for as long as the server replies "reconnect"; any
						// other reply ends the loop.
						do {
							returnString = Utilities.sendLogin(userName.getText(), String.valueOf(password.getPassword()), container);
						} while (returnString.equals("reconnect"));

						// The reply is split on the separator character. If the first field is
						// "Err", the third field becomes the exception message shown to the user.
						String data[] = Utilities.formulateArray(returnString, '\u00fd', 1);

						if (data[0].equals("Err")) {

							throw new Exception(data[2]);

						} //ENDIF

						// Reached only on success: the user name becomes the workspace user, and
						// the whole split reply is handed to the login window.
						UniqueWorkspace.user = userName.getText();
						grandParent.serverCommand = data;

						updateProgress("Updating Config...");

						if (mode.equalsIgnoreCase("Apply")) {
							currentMach.setProperty("server", serverField.getText(), Machine.Type.APP);
							currentMach.setProperty("user", userName.getText(), Machine.Type.APP);
							currentMach.setProperty("name", connName.getText(), Machine.Type.APP);
							currentMach.setProperty("image", icons[currentPic], Machine.Type.APP);
							// The saved port is read from UniqueWorkspace.comms after the login,
							// not from a field on this form.
							currentMach.setProperty("port", String.valueOf(UniqueWorkspace.comms.getPort()), Machine.Type.APP);
						} else {

							// The newly added machine also becomes the workspace's current
							// machine.
							UniqueWorkspace.currentMachine = AppConfig.addMachine(serverField.getText(), String.valueOf(UniqueWorkspace.comms.getPort()), userName.getText(), icons[currentPic], connName.getText());
						} //ENDIF
						// The config is written in both modes, after the in-memory change.
						AppConfig.writeConfig();

						updateProgress("Complete.");
						// result is set before the hide is queued, so it is already true when the
						// dialog closes.
						result = true;
						SwingUtilities.invokeLater(() -> parent.setVisible(false));

					} //ENDTRY
					catch (Exception exc) {

						// On any failure the dialog stays open so the user can correct the fields
						// and try again. The spinner is cleared, and the status line shows the
						// same message on one line.
						SwingUtilities.invokeLater(() -> Utilities.showErrorDialog(null, "Login Failed - \n" + exc.getMessage()));
						SwingUtilities.invokeLater(() -> setLoadGif(false));
						updateProgress("Login Failed - " + exc.getMessage());

					} //ENDCATCH
				}}
		);

		// sendOK returns at once; result becomes true only later, from this thread.
		loginThread.start();

	} //ENDM

	public void sendCancel() {
		parent.setVisible(false);
	} //ENDM

	/**
	 * Removes the current server through the enclosing UniqueLogin and writes the config. It hides
	 * this panel rather than the dialog.
	 */
	public void sendDelete() {
		UniqueLogin grandParent = (UniqueLogin) parent.getParent();

		grandParent.deleteCurrentServer();

		AppConfig.writeConfig();

		setVisible(false);
	} //ENDM

	/**
	 * Fills the form from a saved connection and leaves the password as it is. Icon names are
	 * matched ignoring case. A name not in icons leaves the picture and currentPic unchanged.
	 */
	public void populate(String server, String conName, String user, String icon, Machine currentMachine) {
		serverField.setText(server);
		connName.setText(conName);
		userName.setText(user);

		for (int i = 0; i < icons.length; i++) {
			if (icons[i].equalsIgnoreCase(icon)) {
				iconLabel.setIcon(new ImageIcon(UniqueIconsFactory.class.getResource("icons/" + icons[i])));
				currentPic = i;
			} //ENDIF
		} //ENDFOR

		this.currentMach = currentMachine;
	} //ENDM

}
