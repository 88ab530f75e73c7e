/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.plugin;

/**
 * Base class of a plug-in: the host creates it with the descriptor of the plug-in folder.
 */
public abstract class Plugin {
  /** The descriptor the host created this plug-in with. */
  private final PluginDescriptor descriptor;

  /**
   * @param descriptor The plug-in descriptor.
   */
  protected Plugin(PluginDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * @return the plug-in descriptor.
   */
  public PluginDescriptor getDescriptor() {
    return descriptor;
  }
}
