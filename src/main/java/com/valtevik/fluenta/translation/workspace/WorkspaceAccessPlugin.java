package com.valtevik.fluenta.translation.workspace;

import ro.sync.exml.plugin.Plugin;
import ro.sync.exml.plugin.PluginDescriptor;

/**
 * The plug-in class named in plugin.xml. The host creates it once; its descriptor tells where the
 * plug-in folder is.
 */
public class WorkspaceAccessPlugin extends Plugin {

  /** The instance created by the host. */
  private static WorkspaceAccessPlugin instance;

  /**
   * Constructor, called by the host.
   * 
   * @param descriptor The plug-in descriptor.
   */
  public WorkspaceAccessPlugin(PluginDescriptor descriptor) {
    super(descriptor);
    // The host creates only one instance, so the last one created is the one kept.
    setInstance(this);
  }

  /**
   * @param plugin The instance created by the host.
   */
  private static void setInstance(WorkspaceAccessPlugin plugin) {
    instance = plugin;
  }

  /**
   * @return the instance created by the host.
   */
  public static WorkspaceAccessPlugin getInstance() {
    return instance;
  }
}
