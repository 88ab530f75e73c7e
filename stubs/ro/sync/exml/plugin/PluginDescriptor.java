/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.plugin;

import java.io.File;

/**
 * Describes a plug-in read from its plugin.xml.
 */
public class PluginDescriptor {
  /** The folder holding plugin.xml. */
  private final File baseDir;

  /**
   * @param baseDir The folder holding plugin.xml.
   */
  public PluginDescriptor(File baseDir) {
    this.baseDir = baseDir;
  }

  /**
   * @return the folder holding plugin.xml.
   */
  public File getBaseDir() {
    return baseDir;
  }
}
