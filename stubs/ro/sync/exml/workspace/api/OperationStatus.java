/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api;

/**
 * Outcome shown beside a status bar message.
 */
public enum OperationStatus {
  SUCCESSFUL, FAILED, INFO
}
