package com.valtevik.fluenta.translation.view.dialogs;

import com.maxprograms.converters.ILogger;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.internal.MessagePresenterProvider;
import com.valtevik.fluenta.translation.view.internal.components.DialogType;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Modal dialog that shows the progress of a Fluenta operation. Cancel asks the operation to stop.
 * Once the operation has ended, showing the dialog does nothing, so callers can show it later.
 */
public class ProgressLoggerOperationDialog extends OKCancelDialog implements ILogger {

  /** Dialog width. */
  private static final int DIALOG_WIDTH = 400;

  /** The latest progress text. */
  private final JLabel progressLabel = new JLabel(" ");

  /** Whether the user asked to stop. */
  private volatile boolean cancelled;

  /** Whether the operation has ended, or the dialog was closed. */
  private volatile boolean ended;

  /**
   * Constructor.
   * 
   * @param title The dialog title.
   */
  public ProgressLoggerOperationDialog(String title) {
    super((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(), title, true);
    getOkButton().setVisible(false);
    progressLabel.setBorder(new EmptyBorder(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, 0));
    getContentPane().add(progressLabel, BorderLayout.NORTH);
    JProgressBar progressBar = new JProgressBar();
    progressBar.setIndeterminate(true);
    getContentPane().add(progressBar, BorderLayout.CENTER);
    setMinimumSize(new Dimension(DIALOG_WIDTH, 0));
    pack();
  }

  @Override
  public void setVisible(boolean visible) {
    // An operation that ended before the dialog was shown leaves nothing to show.
    if (!visible || !ended) {
      super.setVisible(visible);
    }
  }

  @Override
  public void log(String message) {
    SwingUtilities.invokeLater(() -> progressLabel.setText(message));
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void displaySuccess(String successMessage) {
    doCancel();
    MessagePresenterProvider.getBuilder(getTitle(), DialogType.INFO)
      .setMessage(successMessage)
      .setOkButtonName(Translator.getTranslator().getTranslation("Close"))
      .setCancelButtonVisible(false)
      .buildAndShow();
  }

  @Override
  protected void doCancel() {
    // Called by the Cancel button, and by displaySuccess once the operation ended.
    cancelled = true;
    ended = true;
    super.doCancel();
  }

  @Override
  public void dispose() {
    ended = true;
    super.dispose();
  }
}
