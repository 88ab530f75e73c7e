/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.ui;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.table.TableModel;

/**
 * Creates components that look like the host's own.
 */
public class OxygenUIComponentsFactory {
  private OxygenUIComponentsFactory() {
  }

  /**
   * @param name The menu name.
   * @return a menu.
   */
  public static JMenu createMenu(String name) {
    return new JMenu(name);
  }

  /**
   * @param action The action.
   * @return a menu item running the action.
   */
  public static JMenuItem createMenuItem(Action action) {
    return new JMenuItem(action);
  }

  /**
   * @param model The model, of any item type.
   * @return a combo box on the model.
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public static JComboBox createComboBox(ComboBoxModel model) {
    return new JComboBox(model);
  }

  /**
   * @return a text field.
   */
  public static JTextField createTextField() {
    return new TextField();
  }

  /**
   * @param model The model.
   * @return a table on the model.
   */
  public static JTable createTable(TableModel model) {
    return new JTable(model);
  }

  /**
   * @param component The component whose tooltip is created.
   * @return a tooltip that shows several lines.
   */
  public static JToolTip installMultilineTooltip(JComponent component) {
    JToolTip toolTip = new JToolTip() {
      @Override
      public void setTipText(String tipText) {
        super.setTipText(tipText == null || tipText.startsWith("<html>") ? tipText
            : "<html>" + tipText.replace("\n", "<br>") + "</html>");
      }
    };
    toolTip.setComponent(component);
    return toolTip;
  }
}
