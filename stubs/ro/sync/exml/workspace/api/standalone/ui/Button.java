/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A dialog button.
 */
public class Button extends JButton {
  /**
   * @param action The action the button runs.
   */
  public Button(Action action) {
    super(action);
  }
}
