package com.valtevik.fluenta.translation.view.internal;

import javax.annotation.Nonnull;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Completes the text typed in an editable combo box to the first item that starts with it, the
 * completed part selected so that typing on replaces it.
 */
public class AutoCompletionInstaller implements DocumentListener {

  /** The combo box. */
  private final JComboBox<?> comboBox;

  /** The combo's editor. */
  private final JTextComponent editor;

  /** Set while the completion itself changes the text. */
  private boolean completing;

  /**
   * Installs the completion on the combo box.
   * 
   * @param comboBox An editable combo box.
   */
  public AutoCompletionInstaller(@Nonnull JComboBox<?> comboBox) {
    this.comboBox = comboBox;
    this.editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
    editor.getDocument().addDocumentListener(this);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    // A document cannot be changed from its own listener, so the completion runs afterwards.
    if (!completing) {
      SwingUtilities.invokeLater(this::complete);
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    // Deleting text does not complete it again.
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    // Attribute changes do not matter.
  }

  /**
   * Completes the typed text to the first matching item.
   */
  private void complete() {
    String typed = editor.getText();
    if (typed.isEmpty() || editor.getCaretPosition() != typed.length()) {
      return;
    }
    for (int i = 0; i < comboBox.getItemCount(); i++) {
      String item = String.valueOf(comboBox.getItemAt(i));
      if (item.regionMatches(true, 0, typed, 0, typed.length())) {
        completing = true;
        try {
          comboBox.setSelectedIndex(i);
          editor.setText(item);
          editor.select(typed.length(), item.length());
        } finally {
          completing = false;
        }
        return;
      }
    }
  }
}
