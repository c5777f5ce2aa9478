/*
 * Stand-in for the JDK's Windows look and feel, which only Windows builds of the JDK hold. JIDE's
 * StyledLabel asks whether the look and feel in use is this one each time it paints its text; here
 * the answer is always no, as on any other platform.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {
	public static boolean isMnemonicHidden() {
		return true;
	}
}
