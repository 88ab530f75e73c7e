package com.valtevik.fluenta.translation.actions;

import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.exceptions.InvalidPathLocationException;
import com.valtevik.fluenta.translation.exceptions.InvalidXLIFFFileException;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.view.dialogs.ImportXLIFFDialog;
import com.valtevik.fluenta.translation.view.dialogs.ProgressLoggerOperationDialog;
import com.valtevik.fluenta.translation.view.internal.MessagePresenterProvider;
import com.valtevik.fluenta.translation.view.internal.components.DialogType;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Action to invoke ImportXLIFFDialog.
 */
public class ImportXLIFFAction extends AbstractAction {

  /**
   * Translator.
   */
  private static final Translator TRANSLATOR = Translator.getTranslator();
  
	/**
	 * The associated project.
	 */
	private final Project project;
	
	/**
	 * Options key prefix for the output folder, followed by the project id.
	 */
	private static final String LOCATION_OPTIONS_KEY = "com.valtevik.fluenta.translation.import.xliff.output.folder";
	
	/**
	 * Constructor.
	 * @param project - the associated project
	 */
	ImportXLIFFAction(@Nonnull final Project project) {
		// The label is the translated "Import_XLIFF" text followed by "..." because the action
		// opens a dialog before doing any work.
		super(TRANSLATOR.getTranslation("Import_XLIFF") + "...");
		
		this.project = project;
	}

	@Override
  public void actionPerformed(final ActionEvent e) {
	  // Run the import on a separate thread.
	  new Thread(new ImportXLIFFRunnable()).start();  
	}

	/**
   * Runnable used for importing XLIFF content.
   */
  private final class ImportXLIFFRunnable implements Runnable {
    
		/**
		 * Runs off the Event Dispatch Thread, so dialogs it shows must be modal or posted through
		 * SwingUtilities to stay responsive.
		 */
		@Override
		public void run() {
		  // The finally block puts the JVM-wide "user.dir" back to its value from before any import
		  // or generation, even when the import throws or another one is still running.
			try {
				// Temporarily point the working directory to the preferences folder.
				System.setProperty(Constants.USER_DIR, Preferences.getPreferencesDir().getAbsolutePath());
				importXLIFF(project);
			} catch (final InvalidPathLocationException | InvalidXLIFFFileException e) {
	      ExceptionHandler.getInstance().handle(e);
			} catch (IOException e) {
        ExceptionHandler.getInstance().handle(e);
        
      } finally {
				// Restores the process-wide working directory; other threads reading "user.dir"
				// see the preferences folder until this runs.
				System.setProperty(Constants.USER_DIR, ActionsUtil.ORIGINAL_USER_DIR);				
			}
		}
		
		
    /**
     * Import XLIFF.
     * 
     * @param project The associated project.
     * 
     * @throws InvalidPathLocationException - if the output location is invalid
     * @throws InvalidXLIFFFileException - if the selected XLIFF file is invalid
     */
    private void importXLIFF(final Project project) 
                              throws InvalidPathLocationException, InvalidXLIFFFileException {
      // The project memory is matched by name against the project title, so a memory renamed away
      // from the title is not preselected.
      final String projectName = project.getTitle();
      Optional<Memory> projectMemory = projectName == null 
                                              ? Optional.empty()
                                              : project.getMemories()
                                                                      .stream()
                                                                      .filter(memory -> projectName.equals(memory.getName()))
                                                                      .findAny();
      
      // A null name means no memory shares the project title; the dialog then gets nothing to
      // show.
      final ImportXLIFFDialog dialog = new ImportXLIFFDialog(projectMemory.isPresent() ? projectMemory.get().getName() : null);
      // The stored option is keyed per project by appending the id, e.g. project 42 reads the
      // prefix followed by "42"; without a stored value the fallback is the ditamap's grandparent
      // folder.
      dialog.setDefaultOutputFolderParent(PluginWorkspaceProvider.getPluginWorkspace().getOptionsStorage().getOption(LOCATION_OPTIONS_KEY + project.getId(), getDefaultOutputFolderParent(project.getMap())));
      dialog.setVisible(true);
      
      // Any result other than OK ends the import with nothing written.
      if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
      	/*
      	 * Check the location for the project.
      	 */
        final String outputFilePath = ActionsUtil.computeOutputFolderLocation(new File(project.getMap()).getParentFile(), dialog.getOutputPath());
        ActionsUtil.checkOutputLocation(outputFilePath);
        
      	/*
      	 * Check the XLIFF file path.
      	 */
      	final String xliffFilePath = dialog.getXLIFFFilePath();
      	ActionsUtil.checkXLIFFLocation(xliffFilePath);
        
        // Stops here if the user declines to overwrite an existing ditamap with the same file name
        // in the output folder.
        if (!checkOverriddeDitamap(project, outputFilePath)) {
          return;
        }
        
        
        final boolean updateMemory = dialog.shouldUpdateMemory();
        final boolean acceptUnapprovedTranslations = dialog.shouldAcceptUnapprovedTranslations();
        
        final ProgressLoggerOperationDialog progressDialog = new ProgressLoggerOperationDialog(TRANSLATOR.
                                                                                               getTranslation("Import_XLIFF"));
        
        // The progress dialog is shown on the Event Dispatch Thread while the import itself
        // continues on this worker thread.
        SwingUtilities.invokeLater(() -> {
          progressDialog.setVisible(true);
        });
        
        try {
        	APIAccess.importXLIFF(project.getId(),
                                              xliffFilePath,
                                              outputFilePath,
                                              updateMemory && ActionsUtil.projectMemoryExist(project),
                                              acceptUnapprovedTranslations,
                                              progressDialog);
        	// Saved only after a successful import, so a failed run leaves the previous default
        	// folder in place.
        	saveOutputPathOption(outputFilePath, project.getId());
      	} catch (final Exception ex) {
          ExceptionHandler.getInstance().handle(ex);
      	} finally {
      	  // Queued after the call that shows the dialog, so the dialog is closed even when the
      	  // import ends before it is showing.
      	  SwingUtilities.invokeLater(progressDialog::dispose);
      	}
      }
    }

    /**
     * Stores the parent of the output folder, not the folder itself, so the next dialog starts one
     * level up; nothing is stored when there is no parent.
     */
    private void saveOutputPathOption(String outputFilePath, long projectId) {
      File defaultParentFile = new File(outputFilePath).getParentFile();
      if (defaultParentFile != null) {
          PluginWorkspaceProvider.getPluginWorkspace().getOptionsStorage().setOption(LOCATION_OPTIONS_KEY + projectId, defaultParentFile.getAbsolutePath());
      }
    }
    
    /**
     * Returns true when no file with the ditamap's name exists in the output folder, otherwise
     * only if the user picks Overwrite.
     */
    private boolean checkOverriddeDitamap(@Nonnull Project project,  @Nonnull final String outputFilePath) {
      String ditamapFileName = new File(project.getMap()).getName();
      boolean shouldContinue = true;
      if (new File(outputFilePath, ditamapFileName).exists()) {
        shouldContinue = MessagePresenterProvider.getBuilder(TRANSLATOR.getTranslation("Import_XLIFF"),
                                                             DialogType.WARNING)
                        .setOkButtonName(TRANSLATOR.getTranslation("Overwrite"))
                        .setMessage(MessageFormat.format(Translator.getTranslator().getTranslation("Ditamap_Will_Be_Overridden"),
                                                         ditamapFileName))
                        .setQuestionMessage(TRANSLATOR.getTranslation("Continue_Question"))
                        .buildAndShow()
                        .getResult() == OKCancelDialog.RESULT_OK;
      }
      return shouldContinue;
    }
    
    /**
     * Get by default the parent folder of the output folder parent.
     * 
     * @param ditamapPath - the path to the ditamap.
     * @return the path to parent folder of the output folder parent or <code>null</code> if it cannot be determined.
     */
    private @Nullable 
    String getDefaultOutputFolderParent(@Nonnull final String ditamapPath) {
      // For "/docs/maps/main.ditamap" this yields "/docs"; a map directly under a root falls back
      // to its own folder, and a bare file name yields null.
      File defaultOutputFolderParent = new File(ditamapPath).getParentFile();
      if (defaultOutputFolderParent != null && defaultOutputFolderParent.getParentFile() != null) {
        defaultOutputFolderParent = defaultOutputFolderParent.getParentFile();
      }
      
      return defaultOutputFolderParent != null ? defaultOutputFolderParent.getAbsolutePath() : null;
    }
  }
}
