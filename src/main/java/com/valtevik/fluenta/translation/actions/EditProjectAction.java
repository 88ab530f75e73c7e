/*
 * A menu action that edits an existing project. It opens a dialog prefilled with the project's
 * title, source language description and target language descriptions. It writes the confirmed
 * values back onto the same Project object and sends that object to the server API. The source
 * language is looked up by name, while the target values returned by the dialog are looked up as
 * language codes.
 */
package com.valtevik.fluenta.translation.actions;

import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.PluginWorkspaceUtil;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
import com.valtevik.fluenta.translation.view.dialogs.EditProjectDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;

import ro.sync.exml.workspace.api.OperationStatus;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Edit Project Action.
 */
public class EditProjectAction extends AbstractAction {
	/**
	 * Project that will be edited.
	 */
	private final Project project;
	
	/**
	 * Edit Project action constructor.
	 */
	EditProjectAction(@Nonnull Project project) {
		// The title goes through shortenText with a limit of 50 before it is formatted into the
		// menu label.
		super(TextFormatUtil.formatText("Edit_Project_Param", TextFormatUtil.shortenText(project.getTitle(), Constants.PROJECT_NAME_MAX_LENGTH, 0, "")));
		this.project = project;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		EditProjectDialog dialog = new EditProjectDialog(project.getTitle(),
                project.getSrcLanguage().getDescription(),
                project.getLanguages().stream().map(Language::getDescription).collect(Collectors.toList()).toArray(new String[] {}));

        dialog.setVisible(true);
        if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
            try {
            	// The fields are set on the same Project instance the menu action was built with,
            	// and only then is that instance sent to updateProject.
            	project.setTitle(dialog.getProjectName());
            	project.setSrcLanguage(LanguagesManager.getInstance().getLanguageByName(dialog.getSourceLanguage()));
            	// Each target value is treated as a code, and nothing is filtered here, so
            	// whatever getLanguageByCode returns for an unknown code goes into the list.
            	project.setLanguages(Arrays.asList(dialog.getTargetLanguages())
            			.stream().map(langCode -> LanguagesManager.getInstance().getLanguageByCode(langCode))
            			.collect(Collectors.toList()));
            	
                APIAccess.updateProject(project);
                
                // Shown only after updateProject returned without throwing.
                PluginWorkspaceUtil.showStatusMessage(Translator.getTranslator().getTranslation("Project_Success_Updated"), OperationStatus.SUCCESSFUL);
            } catch (Exception ex) {
                ExceptionHandler.getInstance().handle(ex);
            }
        }
	}
}
