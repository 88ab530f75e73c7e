package com.valtevik.fluenta.translation.view;

import com.valtevik.fluenta.translation.view.internal.AutoCompletionInstaller;
import com.valtevik.fluenta.translation.view.internal.components.CoalescingDocumentListener;

import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.accessibility.AccessibleContext;
import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

/**
 * Utility methods for handling components.
 * 
 *
 */
public class UIComponentsUtil {
  /**
   * Utility class that should not be instantiated
   */
  private UIComponentsUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Creates a text area that looks like a label. AssistiveTechnologies (ats) will read
   * the contents of this text area without focusing it. 
   * 
   * When ats will be moved to the text area, by mouse or keyboard navigation, there is no
   * focus. In this case, ats will still read the text content.
   * 
   * @param text The message associated with a component.
   * 
   * @return a text area that looks like a label. AssistiveTechnologies (ats) will read
   * the contents of this text area.
   */
  public static JTextArea createMessageArea(String text) {
    // The anonymous subclass hands assistive technologies a label's accessible context, so the
    // text is announced as a label even though this area never takes focus.
    JTextArea msgArea =  new JTextArea(text) {
      @Override
      public AccessibleContext getAccessibleContext() {
        // If ats wants to read info about this label.
        return new JLabel(getText()).getAccessibleContext();
      }
    };

    msgArea.setWrapStyleWord(true);
    msgArea.setLineWrap(true);
    msgArea.setEditable(false);
    msgArea.setCaretPosition(0);
    // No highlighter means the text cannot be selected with the mouse, keeping the label look.
    msgArea.setHighlighter(null);
    // Not focusable, so keyboard traversal skips it; assistive technologies still read it through
    // the label context above.
    msgArea.setFocusable(false);
    msgArea.setOpaque(false);
    msgArea.setBorder(BorderFactory.createEmptyBorder());

    // The label font is copied so the area matches real labels; the default text area font is kept
    // only when the look and feel defines no label font.
    Font font = UIManager.getFont("Label.font");
    if (font != null) {
      msgArea.setFont(font);
    }

    return msgArea;
  }

  /**
   * Installs auto completion in the given comboBox.
   * 
   * @param comboBox The combo to install auto completion in.
   */
  public static void installAutoCompletion(JComboBox comboBox) {
    // Auto completion types into the combo's editor, so the combo is made editable first; a
    // non-editable combo passed in comes back editable.
    if (!comboBox.isEditable()) {
      comboBox.setEditable(true);
    }

    // The installer attaches itself to the combo in its constructor, so the instance is not kept.
    new AutoCompletionInstaller(comboBox);
  }

  /**
   * Installs a key binding for listening to delete keys.
   * 
   * 
   * @param component The component to which the listener will be installed on.
   * @param delRunnable The runnable that will be executed if a delete key is pressed.
   */
  public static void installListenerOnDeleteKey(@Nonnull JComponent component, @Nonnull Runnable delRunnable) {
    // WHEN_IN_FOCUSED_WINDOW fires Delete whenever any component of the same window has focus, not
    // only this one.
    final InputMap inputMap = component.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    final ActionMap actionMap = component.getActionMap();
    // The fixed action name means a second call on the same component replaces the earlier
    // runnable instead of adding one.
    final String actionName = "DeleteComponentItem";
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), actionName);
    actionMap.put(actionName, new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        delRunnable.run();
      }
    });
  }

  /**
   * Installs a doubleClickListener to the given <code>JComponent</code>.
   * If the component is a <code>JTable</code> the <code>runnable</code> will be executed only if the 
   * double click event is fired on a row.
   * 
   * @param component The component on which the listener will be installed.
   * @param runnable The runnable that will be executed when a double click is applied.
   */
  public static void installListenerOnDoubleClick(@Nonnull JComponent component, @Nonnull Runnable runnable) {
    component.addMouseListener(new MouseAdapter() {

      @Override
      public void mouseClicked(MouseEvent evt) {
        // Right clicks are ignored so a popup trigger never also runs the double click action.
        if(!SwingUtilities.isRightMouseButton(evt)) {
          // Double click detected
          if (evt.getClickCount() == 2) {
            if (component instanceof JTable) {
              JTable table = (JTable) component;
              // rowAtPoint returns -1 for a point below the last row or outside the rows; the
              // runnable is skipped then.
              int rowIndex = table.rowAtPoint(evt.getPoint());
              if (rowIndex == -1) {
                // It means that the click was done on the header component, not on a row
                return;
              }
            }
            runnable.run();
          }
        }
      }

    });
  }

  /**
   * Installs a document listener to the component which will be notified
   * after it's document was modified.
   * 
   * @param textField The component which will be monitored.
   * @param updateRunnable This runnable will be executed when a key is typed.
   */
  public static void installTypingListener(@Nonnull JTextField textField, @Nonnull Runnable updateRunnable) {
    // The coalescing listener is given the runnable, so edits of any kind, including paste and
    // programmatic setText, trigger it, not only typed keys.
    textField.getDocument().addDocumentListener(new CoalescingDocumentListener(updateRunnable));
  }

  /**
   * 
   * @return a check box that has installed multiline tooltip.
   */
  public static JCheckBox createCheckBoxWithMultilineTooltip() {
    return new JCheckBox() {
      @Override
      public JToolTip createToolTip() {
        // The tooltip is created on demand per hover, so the multiline form applies to whatever
        // tooltip text is set later.
        return OxygenUIComponentsFactory.installMultilineTooltip(this);
      }
    };
  }

  /**
   * Adds a popup menu with given contextual actions to the given table.
   * 
   * @param table The table to add the popup menu.
   * @param contextualActions Actions to add to the popup menu.
   */
  public static void addPopupMenu(@Nonnull JTable table, @Nonnull JPopupMenu contextualActions) {
    table.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent evt) {
        // Handled on both press and release because platforms differ on which event carries the
        // popup trigger; the right button check covers both.
        showItemPopupMenu(table, contextualActions, evt);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showItemPopupMenu(table, contextualActions, e);
      }

      private void showItemPopupMenu(@Nonnull JTable table, @Nonnull JPopupMenu contextualActions, @Nonnull MouseEvent evt) {
        if (SwingUtilities.isRightMouseButton(evt)) {
          // Right mouse button.
          // Get the location of the popup menu.
          Point point = evt.getPoint();
          // Get the row number from that location.
          int rowAtPoint = table.rowAtPoint(point);
          // Clicks outside any row give -1 and show no menu.
          if (rowAtPoint >= 0) {
            // Deferred so the table's own mouse handling finishes first and the row selection set
            // here is not overwritten.
            SwingUtilities.invokeLater(() -> {
              table.setRowSelectionInterval(rowAtPoint, rowAtPoint);
              contextualActions.show(table, point.x, point.y);
            });
          }
        }
      }
    });
  }

  /**
   * Installs a {@link KeyAdapter} to the given component. If the key pressed on the component is Enter
   * (<code>KeyEvent.VK_ENTER</code> is the keyCode of the event) the <code>runnable</code> will
   * be executed.
   * 
   * 
   * @param component The component that will be "monitored" on pressing enter key.
   * @param runnable The runnable that will be executed.
   */
  public static void installListenerOnEnterKey(@Nonnull JComponent component, @Nonnull Runnable runnable) {
    component.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // keyPressed only fires while the component has focus, unlike the Delete binding which is
        // window wide.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          runnable.run();
        }
      }
    });
  }
}
