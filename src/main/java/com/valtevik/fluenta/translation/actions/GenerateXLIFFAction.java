/*
 * Generates XLIFF files for a project on a worker thread. The worker asks for target languages, an
 * output folder and memory options, resolves the folder against the map's directory, and confirms
 * before overwriting existing XLIFF files of the same names. It then remembers the folder for the
 * project and calls the server API with a progress dialog, which on success offers to open each
 * generated file. The JVM user.dir property points at the preferences directory for the whole run
 * and is restored afterwards.
 */
package com.valtevik.fluenta.translation.actions;

import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;
import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.exceptions.InvalidPathLocationException;
import com.valtevik.fluenta.translation.operations.OperationType;
import com.valtevik.fluenta.translation.operations.info.OperationInfo;
import com.valtevik.fluenta.translation.operations.listeners.OperationListenersManager;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.LoggerUtil;
import com.valtevik.fluenta.translation.view.dialogs.GenerateXLIFFDialog;
import com.valtevik.fluenta.translation.view.dialogs.ProgressLoggerOperationDialog;
import com.valtevik.fluenta.translation.view.internal.MessagePresenterProvider;
import com.valtevik.fluenta.translation.view.internal.components.DialogType;
import com.valtevik.fluenta.translation.view.internal.components.Item;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Generate XLIFF action. Will start the generation of XLIFF
 * for the source files of the current project.
 */
public class GenerateXLIFFAction extends AbstractAction {
	/**
	 * Translator for translating UI text.
	 */
	private static final Translator TRANSLATOR = Translator.getTranslator();
	
	/**
	 * Project representation object.
	 */
	private final Project project;
	
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerUtil.createLogger(GenerateXLIFFAction.class);
	
	/**
	 * Constructor - GenerateXLIFFAction.
	 * 
	 * @param project
	 */
	GenerateXLIFFAction(@Nonnull Project project) {
		super(TRANSLATOR.getTranslation("Generate_XLIFF") + "...");
		this.project = project;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Each click starts a separate thread, so the dialogs and the generation call run outside
		// the listener that handled the click.
		new Thread(new GenerateXLIFFRunnable()).start();
	}
	
	/**
	 * The generate xliff runnable.
	 */
	private final class GenerateXLIFFRunnable implements Runnable {
		@Override
		public void run() {
			// user.dir is JVM-wide, so every thread sees the preferences directory until the
			// finally block puts back the value from before any generation or import, even when
			// generation throws or another one is still running.
			try {
				System.setProperty(Constants.USER_DIR, Preferences.getPreferencesDir().getAbsolutePath());
				generateXLIFF(project);
			} catch (IOException | InvalidPathLocationException e) {
				// Invalid output folders and I/O failures, including a failure to resolve the
				// preferences directory, end up in the shared handler.
				ExceptionHandler.getInstance().handle(e);
			} finally {
				System.setProperty(Constants.USER_DIR, ActionsUtil.ORIGINAL_USER_DIR);
			}
		}
		
		/**
		 * Generate the XLIFF files.
		 * 
		 * @param project
		 * 			The project.
		 * 
		 * @throws InvalidPathLocationException
		 * 				If the user or APIs give
		 * 				an invalid output location.
		 *
		 */
		private void generateXLIFF(Project project) throws InvalidPathLocationException {
			String projectName = project.getTitle();
			// Same matching rule as ActionsUtil.projectMemoryExist: the memory named exactly like
			// the project title. Its name, or null when there is none, is passed to the dialog.
			Optional<Memory> projectMemory = 
					projectName == null ? 
						Optional.empty() : project.getMemories().stream().filter(memory -> projectName.equals(memory.getName())).findAny();
			
			// The dialog offers the project's target language codes and starts with the folder
			// stored for this project id, which is empty the first time.
			GenerateXLIFFDialog dialog = new GenerateXLIFFDialog(project.getLanguages().stream().map(Language::getCode).collect(Collectors.toList()).toArray(new String[] {}),
					ActionsUtil.getDefaultOutputPathForProject(project.getId()), projectMemory.isPresent() ? projectMemory.get().getName() : null);

			dialog.setVisible(true);
			
			if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
				// Throws InvalidPathLocationException when neither the typed value nor its
				// resolution against the map's folder is a usable directory; run() reports it, and
				// nothing is generated.
				String outputFilePath = ActionsUtil.computeOutputFolderLocation(new File(project.getMap()).getParentFile(), 
						dialog.getOutputPath());
				String[] targetLanguages = dialog.getSelectedLanguages();

				boolean reuseICEMatches = dialog.shouldReuseICEMatches();
				boolean useTranslationMemories = dialog.shouldUseTranslationMemories();

				// Declining the overwrite prompt returns before the folder is remembered or any
				// generation starts.
				if (!checkOverriddenXLIFFFiles( project, outputFilePath, targetLanguages)) {
					return;
				}
				
				// The stored value is the one computeOutputFolderLocation returned, which is
				// absolute whenever the entry had to be resolved against the map's folder.
				ActionsUtil.setDefaultOutputPathForProject(project.getId(), outputFilePath);
				
				// Get the language objects.
				List<Language> languages = new Vector<>();
				// Codes that LanguagesManager cannot resolve are dropped, so the list can be
				// shorter than the selection; selecting fr and an unknown code generates only fr.
				IntStream.range(0, targetLanguages.length).forEach(index -> 
					Optional.ofNullable(LanguagesManager.getInstance().getLanguageByCode(targetLanguages[index])).ifPresent(languages::add));
				
				ProgressLoggerOperationDialog progressDialog = createProgressOperationDialog(targetLanguages, outputFilePath);
				
				// The progress dialog is shown on the event thread while this worker thread stays
				// in the generation call below.
				SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));
				
				try {
					// Listeners are notified of the start before the server call is made.
					OperationListenersManager.getInstance().notifyAboutOperationStart(new OperationInfo(OperationType.GENERATE_XLIFF));
					
					// Translation memories are used only if the user asked for them and the
					// project also has its own memory.
					APIAccess.generateXLIFF(project.getId(), outputFilePath, languages, reuseICEMatches, useTranslationMemories && ActionsUtil.projectMemoryExist(project), progressDialog);
				} catch (Exception ex) {
					ExceptionHandler.getInstance().handle(ex);
				} finally {
					// Runs on success and on failure; queued after the call that shows the progress
					// dialog, so the dialog is closed even when generation ends before it is showing.
					SwingUtilities.invokeLater(progressDialog::dispose);
				}
			}
		}
		
		/**
		 * Check if the folder where the XLIFF will be generated
		 * contains other files with the same name that are going
		 * to be generated. If at least one is present and user will
		 * not continue the operation false is returned, true otherwise.
		 * 
		 * @param project
		 * 			The project.
		 * 
		 * @param outputFilePath
		 * 			The ouputFilePath (aka the folder where the XLIFFs will
		 * 			be generated), the one that is chosen from the
		 * 			Generate XLIFF dialog.
		 * 
		 * @param targetLanguages
		 * 		 The target languages (aka languages for which the XLIFF will
		 * 		 be generated). 
		 * 
		 * @return Flag value, true - the generated offered by the user will be done
		 * 			false - the user chose to not continue the operation.
		 */
		private boolean checkOverriddenXLIFFFiles(Project project, String outputFilePath, String[] targetLanguages) {
			// Stays true when no conflicting file exists, so in that case the prompt is skipped
			// entirely.
			boolean shouldContinue = true;
			List<File> overridenXliffFiles = ActionsUtil.getOverriddenXLIFFFiles(project.getMap(), targetLanguages, outputFilePath);
			if (!overridenXliffFiles.isEmpty()) {
				
				// Will present all xliff files that will be overriden.
				List<Item> filesToBePresented = new ArrayList<>();
				
				// Create items from names and tool tips.
				overridenXliffFiles.forEach(file -> filesToBePresented.add(new Item(file.getName(), file.getAbsolutePath())));
				
				// Each file is shown by name with its absolute path as tool tip; only OK, the
				// Overwrite button, continues the generation.
				shouldContinue = MessagePresenterProvider.getBuilder(TRANSLATOR.getTranslation("Generate_XLIFF"), DialogType.WARNING)
					.setMessage(TRANSLATOR.getTranslation("Xliff_Override_Files_Label"))
					.setOkButtonName(TRANSLATOR.getTranslation("Overwrite"))
					.setQuestionMessage(TRANSLATOR.getTranslation("Continue_Question"))
					.setTargetItems(filesToBePresented).buildAndShow().getResult() == OKCancelDialog.RESULT_OK;
			}
			
			return shouldContinue;
		}
		
		/**
		 * Create a progress dialog.
		 * 
		 * @param targetLanguages
		 * 			The target languages.
		 * 
		 * @param outputFilePath
		 * 			The output file path.
		 * 
		 * @return The progress dialog.
		 */
		private ProgressLoggerOperationDialog createProgressOperationDialog(String[] targetLanguages, String outputFilePath) {
			return new ProgressLoggerOperationDialog(TRANSLATOR.getTranslation("Generate_XLIFF")) {
				@Override
				public void displaySuccess(String successMessage) {
					// doCancel is called before the success message is built and shown.
					doCancel();
					
					
					List<AbstractAction> okActions = new ArrayList<>();
					okActions.add(new AbstractAction() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							// Opens one file per selected code, using the name computeXLIFFName
							// gives inside outputFilePath, so codes dropped earlier are still
							// tried.
							for (String targetLang : targetLanguages) {
								try {
									PluginWorkspaceProvider.getPluginWorkspace().open(new File(outputFilePath, 
											ActionsUtil.computeXLIFFName(new File(project.getMap()).getName(), targetLang)).toURI().toURL());
								} catch (MalformedURLException ex) {
									// A bad URL for one language is only logged, and the loop goes
									// on with the next language.
									LoggerUtil.debugIfEnabled(LOGGER, ex);
								}
							}
						}
					});
					
					// The OK button is labelled Open Generated XLIFF and carries okActions; the
					// message names the output folder.
					MessagePresenterProvider.getBuilder(TRANSLATOR.getTranslation("Generate_XLIFF"), DialogType.INFO)
						.setOkButtonName(TRANSLATOR.getTranslation("Open_Generated_XLIFF"))
						.setCancelButtonName(TRANSLATOR.getTranslation("Close")).setMessage(MessageFormat.format(TRANSLATOR.getTranslation("Success_Generated_XLIFF"), 
								outputFilePath))
						.setAdditionalOkActions(okActions)
						.buildAndShow();
				}
			};
		}
	}
}
