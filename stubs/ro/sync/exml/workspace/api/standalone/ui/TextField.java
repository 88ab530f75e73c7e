/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.JTextField;

/**
 * A text field.
 */
public class TextField extends JTextField {
}
