/*
 * Sets up the add-on when the host application starts, in three steps. It installs configuration
 * files into the preferences directory, then registers the cache as an operation listener and
 * resets that cache whenever the main frame is activated, then adds actions to the DITA map menu.
 * Startup errors are logged only at debug level and are not rethrown.
 */
package com.valtevik.fluenta.translation.workspace;

import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.actions.FluentaActionsProvider;
import com.valtevik.fluenta.translation.cache.CacheManager;
import com.valtevik.fluenta.translation.configuration.ConfigurationHelper;
import com.valtevik.fluenta.translation.operations.listeners.OperationListenersManager;
import com.valtevik.fluenta.translation.util.LoggerUtil;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.JFrame;

import org.slf4j.Logger;

import ro.sync.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Handles specific logic that happen in workspace. 
 *
 */
public class FluentaAddonExtension implements WorkspaceAccessPluginExtension {

	private static final Logger LOGGER = LoggerUtil.createLogger(FluentaAddonExtension.class);
	
	@Override
	public void applicationStarted(StandalonePluginWorkspace pluginWorkspaceAccess) {
		// Any throwable stops the remaining steps, so a failure in cache setup means the menu
		// actions are never added.
		try {
			installConfigurations();
			prepareCache();
			FluentaActionsProvider.populateDitaMapMenuWithActions(pluginWorkspaceAccess);
		} catch (Throwable t) {
			LoggerUtil.debugIfEnabled(LOGGER, t);
		}
	}

	/**
	 * Prepare the caching service
	 */
	private void prepareCache() {
		// Registers the cache as an operation listener
		OperationListenersManager.getInstance().reset();
		OperationListenersManager.getInstance().register(CacheManager.getInstance());
		// Resets Cache when Oxygen is set to the active window
		JFrame parentFrame = (JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame();
		// The cast above assumes the parent frame is a JFrame; otherwise the resulting exception
		// skips menu population.
		parentFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				// Runs on every activation, so cached data is discarded whenever the user returns
				// to the main window.
				CacheManager.getInstance().reset();
			}
		});
	}

	/**
	 * Installs Fluenta configurations.
	 */
	private void installConfigurations() {
		// An IOException is logged here rather than propagated, so startup still continues to the
		// cache and menu steps.
		try {
			ConfigurationHelper
					.installConfigurations(Preferences.getPreferencesDir(),
							WorkspaceAccessPlugin.getInstance().getDescriptor().getBaseDir());
		} catch (IOException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	@Override
	public boolean applicationClosing() {
		// Returning true never blocks the application from closing.
		return true;
	}

}
