/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api;

import java.io.File;
import java.net.URL;

import ro.sync.exml.workspace.api.options.WSOptionsStorage;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * The host's workspace as plug-ins see it.
 */
public interface PluginWorkspace {
  /**
   * @return the main window.
   */
  Object getParentFrame();

  /**
   * @return the options kept for plug-ins.
   */
  WSOptionsStorage getOptionsStorage();

  /**
   * @return file utilities.
   */
  UtilAccess getUtilAccess();

  /**
   * Opens a resource in an editor.
   * 
   * @param url The resource.
   * @return <code>true</code> if it was opened.
   */
  boolean open(URL url);

  /**
   * @param message The error to show.
   */
  void showErrorMessage(String message);

  /**
   * @return the chosen folder or <code>null</code>.
   */
  File chooseDirectory();

  /**
   * @param title The chooser title.
   * @param extensions The accepted file name endings.
   * @param description The filter description.
   * @param forSave <code>true</code> for a save chooser.
   * @return the chosen file or <code>null</code>.
   */
  File chooseFile(String title, String[] extensions, String description, boolean forSave);
}
