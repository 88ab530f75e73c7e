/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.util;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * File utilities of the host.
 */
public class UtilAccess {
  /**
   * @param url A resource location.
   * @return the local file of a file: URL, otherwise <code>null</code>.
   */
  public File locateFile(URL url) {
    try {
      return "file".equals(url.getProtocol()) ? new File(url.toURI()) : null;
    } catch (URISyntaxException | IllegalArgumentException e) {
      return null;
    }
  }
}
