/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api;

/**
 * Gives plug-ins the workspace of the running host.
 */
public class PluginWorkspaceProvider {
  /** The workspace the host set. */
  private static PluginWorkspace pluginWorkspace;

  private PluginWorkspaceProvider() {
  }

  /**
   * @return the workspace of the running host.
   */
  public static PluginWorkspace getPluginWorkspace() {
    return pluginWorkspace;
  }

  /**
   * Called by the host when its workspace is ready.
   * 
   * @param workspace The workspace.
   */
  public static void setPluginWorkspace(PluginWorkspace workspace) {
    pluginWorkspace = workspace;
  }
}
