package com.valtevik.fluenta.translation.util;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.OperationStatus;
import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Helpers for the host's workspace.
 */
public class PluginWorkspaceUtil {

  /**
   * Private constructor.
   */
  private PluginWorkspaceUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * Shows a message in the host's status bar.
   * 
   * @param message The message.
   * @param status The outcome the message tells of.
   */
  public static void showStatusMessage(@Nonnull String message, @Nonnull OperationStatus status) {
    PluginWorkspace workspace = PluginWorkspaceProvider.getPluginWorkspace();
    // Only the stand-alone workspace has a status bar.
    if (workspace instanceof StandalonePluginWorkspace) {
      SwingUtilities.invokeLater(() -> ((StandalonePluginWorkspace) workspace).showStatusMessage(message));
    }
  }
}
