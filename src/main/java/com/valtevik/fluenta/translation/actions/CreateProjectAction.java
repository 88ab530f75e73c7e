/*
 * A menu action for a ditamap that has no project yet. It shows the project creation dialog with a
 * preselected source language name. On confirmation, it asks the server API to create a project
 * that uses this ditamap as its map, converting the chosen source language name to a language
 * code. Success is reported in the status bar, and any failure is passed to the shared exception
 * handler.
 */
package com.valtevik.fluenta.translation.actions;

import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.PluginWorkspaceUtil;
import com.valtevik.fluenta.translation.view.dialogs.CreateProjectDialog;

import java.awt.event.ActionEvent;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;

import ro.sync.exml.workspace.api.OperationStatus;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Create project action. Will start the creation of a
 * new project when it is triggered.
 */
public class CreateProjectAction extends AbstractAction{
	/**
	 * The ditamap location
	 * used to start the project.
	 */
	private final String ditamapLocation;

	/**
	 * Default language selected in the dialog 
	 * for source language combobox.
	 */
	private final String defaultSelectedLanguageName;
	
	/**
	 * Constructor - CreateProjectAction
	 * 
	 * @param ditamapLocation
	 * 			The ditamap location, used to start the project with corresponding ditamap as
	 * 			source file. 
	 * 
	 * @param defaultSelectedLanguageName
	 * 			Default selected language name in the dialog.
	 */
	CreateProjectAction(@Nonnull String ditamapLocation, @Nonnull String defaultSelectedLanguageName) {
		// The ellipsis in the label marks that a dialog opens before anything is changed.
		super(Translator.getTranslator().getTranslation("Create_Project") + "...");
		this.ditamapLocation = ditamapLocation;
		this.defaultSelectedLanguageName = defaultSelectedLanguageName;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		CreateProjectDialog dialog = new CreateProjectDialog(defaultSelectedLanguageName);
		dialog.setVisible(true);
		
		if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
			try {
				// Any exception from the language lookup, the code conversion or the server call
				// is caught below, and then no project is created.
				APIAccess.createProject(dialog.getProjectName(),
						ditamapLocation, LanguagesManager.getInstance().getLanguageByName(dialog.getSourceLanguage()).getCode(),
						dialog.getTargetLanguages());
				
				// Reached only when createProject returned without throwing.
				PluginWorkspaceUtil.showStatusMessage(Translator.getTranslator().getTranslation("Project_Success_Created"), OperationStatus.SUCCESSFUL);
				
			} catch (Exception ex) {
				ExceptionHandler.getInstance().handle(ex);
			}
		}
	}
}
