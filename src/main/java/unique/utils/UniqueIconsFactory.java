package unique.utils;

import javax.swing.ImageIcon;

/**
 * Loads the icons kept under unique/utils/icons/.
 */
public class UniqueIconsFactory {
	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(UniqueIconsFactory.class.getResource(path));
	} //ENDM
} //ENDC
