package com.valtevik.fluenta.translation.view.internal.components;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Runs its runnable once after a burst of document edits, such as the remove and insert of a
 * setText, once the edits are done.
 */
public class CoalescingDocumentListener implements DocumentListener {

  /** The runnable. */
  private final Runnable runnable;

  /** Whether a run is already scheduled. */
  private boolean scheduled;

  /**
   * Constructor.
   * 
   * @param runnable Runs after each burst of edits.
   */
  public CoalescingDocumentListener(@Nonnull Runnable runnable) {
    this.runnable = runnable;
  }

  /**
   * Schedules a run, unless one is already scheduled.
   */
  private void schedule() {
    if (!scheduled) {
      scheduled = true;
      SwingUtilities.invokeLater(() -> {
        scheduled = false;
        runnable.run();
      });
    }
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    schedule();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    schedule();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    schedule();
  }
}
