/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.plugin.workspace;

import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * The WorkspaceAccess extension named in plugin.xml.
 */
public interface WorkspaceAccessPluginExtension {
  /**
   * Called once the main window exists.
   * 
   * @param pluginWorkspaceAccess The workspace.
   */
  void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess);

  /**
   * Called when the main window is closed.
   * 
   * @return <code>false</code> to veto closing.
   */
  boolean applicationClosing();
}
