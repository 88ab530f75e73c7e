/*
 * Registers a customizer that adds a Fluenta submenu to the DITA map editor's context menu. Each
 * time that popup is customized, the editor location is turned into a file path through
 * CacheManager, and that path is looked up as a project map. A fresh submenu is then built. It
 * offers edit, generate and import actions when a project uses the map, or a create-project action
 * preset with the language detected from the map's root element when none does. Managing memories
 * is offered in both cases, and any lookup failure leaves the popup without the submenu.
 */
package com.valtevik.fluenta.translation.actions;

import com.maxprograms.fluenta.models.Project;
import com.valtevik.fluenta.translation.cache.CacheManager;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.LoggerUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.slf4j.Logger;

import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.exml.workspace.api.editor.page.ditamap.WSDITAMapEditorPage;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

/**
 * Provides actions for Fluenta.
 */
public class FluentaActionsProvider {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerUtil.createLogger(FluentaActionsProvider.class);

	/**
	 * Private constructor.
	 */
	private FluentaActionsProvider() {
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	
	/**
	 * Populate the DITAMap context menu with Fluenta actions.
	 * 
	 * @param pluginWS
	 * 			StandalonePluginWorkspace
	 */
	public static void populateDitaMapMenuWithActions(StandalonePluginWorkspace pluginWS) {
		MenusAndToolbarsContributorCustomizer menuCust = new MenusAndToolbarsContributorCustomizer() {

			@Override
			public void customizeDITAMapPopUpMenu(JPopupMenu popupMenu, WSDITAMapEditorPage ditaMapPage) {	
				try {
					// Get the ditamap path.
					URI ditamapURI = ditaMapPage.getParentEditor().getEditorLocation().toURI();
					// A location that CacheManager cannot map to a file path adds nothing to the
					// popup.
					Optional<String> ditamapLocation = CacheManager.getInstance().getFilePathByURI(ditamapURI);
					if (ditamapLocation.isEmpty()) {
						return;
					}
					
					// Create Fluenta submenu.
					JMenu fluentaMenu = createFluentaMenu(ditamapLocation.get(),
							ditaMapPage.getDocumentController().getAuthorDocumentNode().getRootElement());
					
					// The separator and submenu are added only after the submenu was fully built,
					// so a failure while building it leaves the popup unchanged.
					popupMenu.addSeparator();
					popupMenu.add(fluentaMenu);
				} catch (URISyntaxException | IOException e) {
					// URI and lookup errors are only logged at debug level, and the popup still
					// opens without the Fluenta entry.
					LoggerUtil.debugIfEnabled(LOGGER, e);
				}
			}
			
			/**
			 * Creates and returns the Fluenta menu for the ditamap location of the current
			 * editor.
			 * 
			 * @param ditamapPath
			 * 			The ditamap path
			 * @param authorElement 
			 * 			The author element
			 * 
			 * @return The Fluenta menu.
			 * 
			 * @throws IOException
			 * 				If occurred an error while looking up the project
			 * 				of the ditamap.
			 */
			private JMenu createFluentaMenu(@Nonnull String ditamapPath, @Nonnull AuthorElement authorElement) 
				throws IOException {
				JMenu fluentaMenu = OxygenUIComponentsFactory.createMenu(Translator.getTranslator().getTranslation("Fluenta_Title"));
				
				// Whether the project or the no-project action set is shown depends only on what
				// CacheManager returns for this exact path.
				Optional<Project> project = CacheManager.getInstance().getProjectByDitamap(ditamapPath);
				if (project.isPresent()) {
					// Has project
					addActionsForProjectPresent(fluentaMenu, project.get());
					
				} else {
					// Doesn't have project.
					addActionsForProjectAbsent(fluentaMenu, ditamapPath, authorElement);
				}

				return fluentaMenu;
			}
			
			/**
			 * Adds actions to the menu for the case that the ditamap
			 * is not used in a project, and it is not a part from
			 * any project.
			 * 
			 * @param fluentaMenu
			 * 				The menu where to add the actions.
			 * @param ditamapPath
			 * 			The ditamap path.
			 * @param authorElement 
			 * 			The author node corresponding to ditamap
			 * 			that is currently open. 
			 */
			private void addActionsForProjectAbsent(@Nonnull JMenu fluentaMenu, @Nonnull String ditamapPath,
					@Nonnull AuthorElement authorElement) {
				// The language detected from the open map's root element is preselected as the
				// source language in the create dialog.
				String detectedLanguage = LanguagesManager.getInstance().detectDitaMapLanguageName(authorElement);
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getCreateProjectAction(ditamapPath, detectedLanguage)));
				fluentaMenu.addSeparator();
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getManageMemoriesAction()));
			}
			
			/**
			 * Add actions for the case that the ditamap 
			 * is used within a project ('it's a project').
			 * 
			 * @param fluentaMenu
			 * 				The menu where to add the actions.
			 * @param project
			 * 			The corresponding project.
			 */
			private void addActionsForProjectPresent(@Nonnull JMenu fluentaMenu, @Nonnull Project project) {
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getEditProjectAction(project)));
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getGenerateXLIFFAction(project)));
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getImportXLIFFAction(project)));
				fluentaMenu.addSeparator();
				fluentaMenu.add(OxygenUIComponentsFactory.createMenuItem(getManageMemoriesAction()));
			}
		};
		
		// Registered once, but the customizer then runs for every popup, so each run builds new
		// action instances bound to the project current at that moment.
		pluginWS.addMenusAndToolbarsContributorCustomizer(menuCust);
	}
	
	/** 
	 * Get create project action.
	 * 
	 * @param ditamapLocation
	 * 			The ditamap location
	 * @param defaultSelectedLanguageName
	 * 			Default selected language name for project source language 
	 * 
	 * @return The corresponding create project action.
	 */
	private static CreateProjectAction getCreateProjectAction(String ditamapLocation, String defaultSelectedLanguageName) {
		return new CreateProjectAction(ditamapLocation, defaultSelectedLanguageName);
	}
	
	/** 
	 * Get generate XLIFF action.
	 * 
	 * @param project
	 * 			The project representation object.
	 * 
	 * @return The corresponding generate XLIFF action.
	 */
	private static GenerateXLIFFAction getGenerateXLIFFAction(@Nonnull Project project) {
		return new GenerateXLIFFAction(project);
	}
	
	/** 
	 * Get import XLIFF action.
	 * 
	 * @param project
	 * 			The project representation object.
	 * 
	 * @return The corresponding import XLIFF action.
	 */
	private static ImportXLIFFAction getImportXLIFFAction(@Nonnull Project project) {
		return new ImportXLIFFAction(project);
	}
	
	/** 
	 * Get edit project action.
	 * 
	 * @param project
	 * 			The project representation object.
	 * 
	 * @return The corresponding edit project action.
	 */
	private static EditProjectAction getEditProjectAction(@Nonnull Project project) {
		return new EditProjectAction(project);
	}
	
	/** 
	 * Get manage memories action.
	 * 
	 * @return The corresponding manage memories action.
	 */
	private static ManageMemoriesAction getManageMemoriesAction() {
		// Each call returns a new instance; none of these factory methods reuse actions.
		return new ManageMemoriesAction();
	}
 }
