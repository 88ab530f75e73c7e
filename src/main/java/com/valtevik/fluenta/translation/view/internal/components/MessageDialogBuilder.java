package com.valtevik.fluenta.translation.view.internal.components;

import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.icons.Icons;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Builds and shows a modal message dialog: the icon of its type, a message, a list of items with
 * tooltips, a question and the OK and Cancel buttons.
 */
public class MessageDialogBuilder {

  /** Width of the message. */
  private static final int MESSAGE_WIDTH = 400;

  /** The dialog title. */
  private String title;

  /** The dialog type. */
  private DialogType type;

  /** The message. */
  private String message;

  /** The question shown under the items. */
  private String questionMessage;

  /** The items shown under the message. */
  private List<Item> targetItems = new ArrayList<>();

  /** The OK button name, or <code>null</code> for the default one. */
  private String okButtonName;

  /** The Cancel button name, or <code>null</code> for the default one. */
  private String cancelButtonName;

  /** Whether the Cancel button is shown. */
  private boolean cancelButtonVisible = true;

  /** Actions run after the dialog is closed with OK. */
  private List<AbstractAction> additionalOkActions = new ArrayList<>();

  /**
   * Constructor.
   * 
   * @param title The dialog title.
   * @param type The dialog type.
   */
  public MessageDialogBuilder(String title, @Nonnull DialogType type) {
    this.title = title;
    this.type = type;
  }

  /**
   * @param title The dialog title.
   * @return this builder.
   */
  public MessageDialogBuilder setTitle(String title) {
    this.title = title;
    return this;
  }

  /**
   * @param type The dialog type.
   * @return this builder.
   */
  public MessageDialogBuilder setType(@Nonnull DialogType type) {
    this.type = type;
    return this;
  }

  /**
   * @param message The message.
   * @return this builder.
   */
  public MessageDialogBuilder setMessage(@Nullable String message) {
    this.message = message;
    return this;
  }

  /**
   * @param questionMessage The question shown under the items.
   * @return this builder.
   */
  public MessageDialogBuilder setQuestionMessage(@Nullable String questionMessage) {
    this.questionMessage = questionMessage;
    return this;
  }

  /**
   * @param targetItems The items shown under the message.
   * @return this builder.
   */
  public MessageDialogBuilder setTargetItems(@Nonnull List<Item> targetItems) {
    this.targetItems = targetItems;
    return this;
  }

  /**
   * @param okButtonName The OK button name.
   * @return this builder.
   */
  public MessageDialogBuilder setOkButtonName(@Nullable String okButtonName) {
    this.okButtonName = okButtonName;
    return this;
  }

  /**
   * @param cancelButtonName The Cancel button name.
   * @return this builder.
   */
  public MessageDialogBuilder setCancelButtonName(@Nullable String cancelButtonName) {
    this.cancelButtonName = cancelButtonName;
    return this;
  }

  /**
   * @param visible Whether the Cancel button is shown.
   * @return this builder.
   */
  public MessageDialogBuilder setCancelButtonVisible(boolean visible) {
    this.cancelButtonVisible = visible;
    return this;
  }

  /**
   * @param additionalOkActions Actions run after the dialog is closed with OK.
   * @return this builder.
   */
  public MessageDialogBuilder setAdditionalOkActions(@Nonnull List<AbstractAction> additionalOkActions) {
    this.additionalOkActions = additionalOkActions;
    return this;
  }

  /**
   * Builds the dialog and shows it, on the event dispatch thread, until it is closed.
   * 
   * @return the closed dialog, whose result tells which button closed it.
   */
  public OKCancelDialog buildAndShow() {
    OKCancelDialog dialog = build();
    if (SwingUtilities.isEventDispatchThread()) {
      dialog.setVisible(true);
    } else {
      try {
        SwingUtilities.invokeAndWait(() -> dialog.setVisible(true));
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException e) {
        throw new IllegalStateException(e.getCause());
      }
    }
    if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
      additionalOkActions.forEach(action -> action.actionPerformed(null));
    }
    return dialog;
  }

  /**
   * @return the dialog, not shown.
   */
  private OKCancelDialog build() {
    OKCancelDialog dialog = new OKCancelDialog(
        (Frame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(), title, true);
    JPanel texts = new JPanel();
    texts.setLayout(new BoxLayout(texts, BoxLayout.Y_AXIS));
    if (message != null) {
      texts.add(messageArea(message));
    }
    if (!targetItems.isEmpty()) {
      JList<Item> items = new JList<>(targetItems.toArray(new Item[0]));
      items.setCellRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
          JComponent cell = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected,
              cellHasFocus);
          cell.setToolTipText(((Item) value).getTooltipText());
          return cell;
        }
      });
      JScrollPane itemsPane = new JScrollPane(items);
      itemsPane.setAlignmentX(Component.LEFT_ALIGNMENT);
      itemsPane.setPreferredSize(new Dimension(MESSAGE_WIDTH, 100));
      texts.add(itemsPane);
    }
    if (questionMessage != null) {
      texts.add(messageArea(questionMessage));
    }
    JPanel content = new JPanel(new BorderLayout(10, 0));
    content.add(new JLabel(Icons.getIcon(type.getIconPath())), BorderLayout.WEST);
    content.add(texts, BorderLayout.CENTER);
    dialog.getContentPane().add(content);
    if (okButtonName != null) {
      dialog.setOkButtonText(okButtonName);
    }
    if (cancelButtonName != null) {
      dialog.setCancelButtonText(cancelButtonName);
    }
    dialog.getCancelButton().setVisible(cancelButtonVisible);
    dialog.pack();
    return dialog;
  }

  /**
   * @param text A text.
   * @return a label-like area that wraps the text.
   */
  private static JComponent messageArea(String text) {
    JComponent area = UIComponentsUtil.createMessageArea(text);
    area.setBorder(BorderFactory.createEmptyBorder(UIConstants.COMPONENT_SMALL_TOP_PADDING, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, 0));
    area.setAlignmentX(Component.LEFT_ALIGNMENT);
    // The width is fixed so that the area wraps long text instead of widening the dialog.
    area.setSize(new Dimension(MESSAGE_WIDTH, Short.MAX_VALUE));
    area.setPreferredSize(new Dimension(MESSAGE_WIDTH, area.getPreferredSize().height));
    return area;
  }
}
