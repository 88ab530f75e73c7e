/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A small button, with or without its action's text.
 */
public class ToolbarButton extends JButton {
  /**
   * @param action The action the button runs.
   * @param showText <code>true</code> to show the action's name.
   */
  public ToolbarButton(Action action, boolean showText) {
    super(action);
    if (!showText) {
      setText(null);
    }
  }
}
