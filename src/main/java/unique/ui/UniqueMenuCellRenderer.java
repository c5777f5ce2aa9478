/*
 * Draws the rows of a menu tree. A node whose user object is a UniqueMenuItem gets the item's text
 * as its label and tooltip, and an icon chosen from five shared icons. A branch shows an open or
 * closed folder, depending on whether it is expanded. A leaf gets its icon from the first letter
 * of the item's type.
 */
package unique.ui;

import com.jidesoft.tree.StyledTreeCellRenderer;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import unique.utils.UniqueIconsFactory;

class UniqueMenuCellRenderer extends StyledTreeCellRenderer {
	/**
	 * Each icon is loaded once, when the class is initialised, and every rendered row reuses it.
	 */
	public static final Icon ICON_FOLDER_CLOSED = UniqueIconsFactory.getImageIcon("icons/folder-closed.png");
	public static final Icon ICON_FOLDER_OPENED = UniqueIconsFactory.getImageIcon("icons/folder-opened.png");
	public static final Icon ICON_SCREEN = UniqueIconsFactory.getImageIcon("icons/screenmenu.png");
	public static final Icon ICON_PROGRAM = UniqueIconsFactory.getImageIcon("icons/progmenu.png");
	public static final Icon ICON_OTHER = UniqueIconsFactory.getImageIcon("icons/othermenu.png");

	/**
	 * Constructor Method
	 *
	 */
	public UniqueMenuCellRenderer() {
	} //ENDM

	/**
	 * Starts from the base renderer's component, so selection and focus painting come from it,
	 * then replaces only the text, tooltip and icon.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		DefaultMutableTreeNode node;
		Component component;
		UniqueMenuItem menuItem;
		Object obj;
		JLabel label;

		component = super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

		if ((value instanceof DefaultMutableTreeNode) && (component instanceof JLabel)) {

			node = (DefaultMutableTreeNode) value;
			obj = node.getUserObject();
			// A node that holds any other kind of object keeps the base rendering unchanged.
			if (!(obj instanceof UniqueMenuItem)) {
				return component;
			}

			menuItem = (UniqueMenuItem) obj;
			label = (JLabel) component;
			label.setText(menuItem.toString());
			label.setToolTipText(menuItem.toString());

			if (!leaf) {
				if (expanded) {
					label.setIcon(ICON_FOLDER_OPENED);
				} else {
					label.setIcon(ICON_FOLDER_CLOSED);
				} //ENDIF
			} else {
				// Type "S" or "L" gets the screen icon and "P" gets the program icon. For example,
				// a leaf of type "PX" shows the program icon, and a leaf of type "X" shows the
				// generic icon.
				if (menuItem.getType().startsWith("S") || menuItem.getType().startsWith("L")) {
					label.setIcon(ICON_SCREEN);
				} else {
					if (menuItem.getType().startsWith("P")) {
						label.setIcon(ICON_PROGRAM);
					} else {
						label.setIcon(ICON_OTHER);
					} //ENDIF

				} //ENDIF
			} //ENDIF

			return label;

		} //ENDIF
		return null;

	} //ENDM

} //ENDC
