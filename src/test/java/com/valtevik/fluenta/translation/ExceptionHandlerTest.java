/*
 * Checks the message the exception handler shows for each kind of error, and that a cancelled I/O
 * error shows nothing; each case reads its dialog and disposes it before the next one starts.
 */
package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.exceptions.InvalidPathLocationException;

import java.awt.Window;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/**
 * Error reporting.
 */
class ExceptionHandlerTest extends StartedPluginTest {
  /**
   * Handles the exception on a worker thread, as the actions do, and gives the message shown.
   */
  private static String shownMessage(Exception ex, String title) throws Exception {
    // Handled on its own thread so the test thread stays free to look for the dialog it opens.
    new Thread(() -> ExceptionHandler.getInstance().handle(ex)).start();
    // The host's Error dialog closes with OK and holds a JOptionPane; the plug-in's Fluenta dialog
    // closes with Close and shows its text in a JTextArea.
    JDialog dialog = Ui.dialogWith(title, title.equals("Error") ? "OK" : "Close");
    String message = title.equals("Error")
        ? (String) Ui.find(dialog, JOptionPane.class).getMessage() : Ui.find(dialog, JTextArea.class).getText();
    Ui.onEdt(() -> {
      dialog.dispose();
      return null;
    });
    return message;
  }

  @Test
  void fluentaAndIOErrorsShowAnErrorDialogButCancelledIsIgnored() throws Exception {
    assertEquals("The output folder is not a valid folder location.",
        shownMessage(new InvalidPathLocationException(), "Fluenta"));
    assertEquals("Disk full", shownMessage(new IOException("Disk full"), "Fluenta"));

    ExceptionHandler.getInstance().handle(new IOException("Cancelled"));
    // An empty onEdt call drains the event queue, so a dialog queued by handle would already be
    // showing before the check.
    Ui.onEdt(() -> null);
    assertTrue(Arrays.stream(Window.getWindows()).noneMatch(Window::isShowing));
  }

  @Test
  void emptyMapIndexErrorIsExplainedAndOtherErrorsGoThroughTheHost() throws Exception {
    assertEquals("The DITA map holds no text to translate.",
        shownMessage(new IOException("Index 0 out of bounds for length 0"), "Fluenta"));
    assertEquals("boom", shownMessage(new IllegalStateException("boom"), "Error"));
  }
}
