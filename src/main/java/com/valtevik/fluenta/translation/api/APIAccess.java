package com.valtevik.fluenta.translation.api;

import com.maxprograms.converters.ILogger;
import com.maxprograms.fluenta.API;
import com.maxprograms.fluenta.controllers.LocalController;
import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.operations.OperationType;
import com.valtevik.fluenta.translation.operations.info.CreateProjectOperationInfo;
import com.valtevik.fluenta.translation.operations.info.EditProjectOperationInfo;
import com.valtevik.fluenta.translation.operations.info.OperationInfo;
import com.valtevik.fluenta.translation.operations.listeners.OperationListenersManager;
import com.valtevik.fluenta.translation.util.LanguagesManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Class detains all the methods that can perform operations using 
 * API of Fluenta.
 */
public class APIAccess {

  /**
   * Constructor.
   */
  private APIAccess() {
    // Holds only static helpers; the throw also stops instantiation by reflection.
    throw new UnsupportedOperationException("This class should not be instantied!");
  }
  
  /**
   * Create a new instance of {@link Project}.
   * 
   * @param projectName Project's name.
   * @param ditamapPath Ditamap's path.
   * @param sourceLanguage Source language.
   * @param targetLanguages Target languages.
   * @throws ClassNotFoundException
   * @throws IOException
   * @throws SQLException
   * @throws SAXException
   * @throws ParserConfigurationException
   */
  public static void createProject(final String projectName, @Nonnull final String ditamapPath, 
                                   @Nonnull final String sourceLanguage,
                                   @Nonnull final String[] targetLanguages)
                                          throws ClassNotFoundException, IOException, 
                                                 SQLException, SAXException, ParserConfigurationException {
    
    try {
      // Listeners get start, then exactly one of success or failed; the failure notice is sent
      // before the exception is rethrown.
      OperationListenersManager.getInstance().notifyAboutOperationStart(new CreateProjectOperationInfo(ditamapPath));
      // The current time in milliseconds becomes the project id, so two projects created in the
      // same millisecond would get the same id.
      API.addProject(System.currentTimeMillis(), projectName, "", ditamapPath, 
                       sourceLanguage, targetLanguages, new long[] {});
    
    
      OperationListenersManager.getInstance().notifyAboutOperationSuccess(new CreateProjectOperationInfo(ditamapPath));
    } catch (ClassNotFoundException | IOException | SQLException | SAXException | ParserConfigurationException e) {
      OperationListenersManager.getInstance().notifyAboutOperationFailed(new CreateProjectOperationInfo(ditamapPath));
      throw e;
    }
    
  }
  
  /**
   * Generate XLIFF documents.
   * 
   * @param projectId Project's id.
   * @param outputFolder Output folder.
   * @param targetLanguages Languages to be translated for.
   * @param reuseICEMatches Search and reuse matches from ICE file.
   * @param useTranslationMemories Search and reuse matches from translation memories associated with project.
   * @param logger Operations logger.
   * 
   * @throws ClassNotFoundException
   * @throws IOException
   * @throws SAXException
   * @throws ParserConfigurationException
   * @throws URISyntaxException
   * @throws SQLException
   */
  public static void generateXLIFF(@Nonnull final long projectId, @Nonnull final String outputFolder, 
                                   @Nonnull final List<Language> targetLanguages, final boolean reuseICEMatches,
                                   final boolean useTranslationMemories, @Nonnull final ILogger logger)
                                       throws ClassNotFoundException, IOException, SAXException, ParserConfigurationException, 
                                              URISyntaxException, SQLException {
    // Stays null if the LocalController constructor throws, in which case the finally block calls
    // close on null and the NullPointerException replaces the original exception.
    LocalController ctrl = null;
    // The start notice is sent before the controller is created, so a constructor failure leaves
    // listeners with a start and no matching success or failed notice.
    OperationListenersManager.getInstance().notifyAboutOperationStart(new OperationInfo(OperationType.GENERATE_XLIFF));
    try {
      ctrl = new LocalController();
      // The same controller is used to look up the project by id and to generate, then closed once
      // in finally.
      ctrl.generateXliff(ctrl.getProject(projectId), outputFolder, targetLanguages, reuseICEMatches, useTranslationMemories,
                          false, null, false, logger);
      OperationListenersManager.getInstance().notifyAboutOperationSuccess(new OperationInfo(OperationType.GENERATE_XLIFF));
    } catch (ClassNotFoundException | IOException | SAXException | ParserConfigurationException | URISyntaxException
        | SQLException e) {
      OperationListenersManager.getInstance().notifyAboutOperationFailed(new OperationInfo(OperationType.GENERATE_XLIFF));
      throw e;
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Retrieve the saved projects.
   */
  @Nonnull
  public static List<Project> getProjects() throws IOException {
    // Null until construction succeeds; every method here closes it in finally and relies on that
    // construction succeeding.
    LocalController controller = null;
    // The empty list is only a placeholder; it is replaced by the controller's list or an
    // exception propagates.
    List<Project> projects = Collections.emptyList();
    
    try {
      controller = new LocalController();
      projects = controller.getProjects();
    } finally {
      controller.close();      
    }
    
    return projects;
  }
  
  /**
   * Import XLIFF for project.
   * 
   * @param projectId Project's id.
   * @param xliffDocument XLIFF document to import.
   * @param outputFolder Final's document output folder.
   * @param updateMemory Update memories associated.
   * @param acceptUnapprovedTranslations Accept translations that are not approved.
   * @param logger Operations logger.
   *  
   * @throws NumberFormatException
   * @throws ClassNotFoundException
   * @throws IOException
   * @throws SAXException
   * @throws ParserConfigurationException
   * @throws SQLException
   * @throws URISyntaxException
   */
  public static void importXLIFF(@Nonnull final long projectId, @Nonnull final String xliffDocument, 
                                 @Nonnull final String outputFolder, final boolean updateMemory, 
                                 final boolean acceptUnapprovedTranslations,
                                 @Nonnull final ILogger logger)
                                     throws NumberFormatException, ClassNotFoundException, 
                                            IOException, SAXException, ParserConfigurationException, 
                                            SQLException, URISyntaxException {
    // Stays null if the LocalController constructor throws, in which case the finally block calls
    // close on null.
    LocalController ctrl = null;
    // Listeners get a start notice for the import before any controller work begins.
    OperationListenersManager.getInstance().notifyAboutOperationStart(new OperationInfo(OperationType.IMPORT_XLIFF));
    try {
      ctrl = new LocalController();
      // The same controller is used to look up the project by id and to import, then closed once
      // in finally.
      ctrl.importXliff(ctrl.getProject(projectId), xliffDocument, outputFolder, updateMemory, acceptUnapprovedTranslations,
          false, true, logger);
      
            
      OperationListenersManager.getInstance().notifyAboutOperationSuccess(new OperationInfo(OperationType.IMPORT_XLIFF));
      
    } catch (NumberFormatException | ClassNotFoundException 
        | IOException | SAXException | ParserConfigurationException | SQLException |  URISyntaxException e) {
      // Listeners are told of the failure before the same exception is rethrown to the caller.
      OperationListenersManager.getInstance().notifyAboutOperationFailed(new OperationInfo(OperationType.IMPORT_XLIFF));
      throw e;
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Update the passed project with its new values.
   * 
   * @param project Project which contains the updated values.
   * 
   * @throws IOException
   */
  public static void updateProject(@Nonnull final Project project) throws IOException {
    LocalController ctrl = null;
    
    // The edit notice carries the ditamap path; this path is read again for the success and failed
    // notices.
    OperationListenersManager.getInstance().notifyAboutOperationStart(new EditProjectOperationInfo(project.getMap()));

    try {
      ctrl = new LocalController();
      // The project is looked up by id before the update; the returned value is not used.
      ctrl.getProject(project.getId());
      ctrl.updateProject(project);
      OperationListenersManager.getInstance().notifyAboutOperationSuccess(new EditProjectOperationInfo(project.getMap()));
    } catch (IOException e) {
      OperationListenersManager.getInstance().notifyAboutOperationFailed(new EditProjectOperationInfo(project.getMap()));

      throw e;
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Remove project.
   * 
   * @param id Project's id.
   * 
   * @throws IOException
   */
  public static void removeProject(final long id) throws IOException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      // The project is resolved by id through the same controller that removes it.
      ctrl.removeProject(ctrl.getProject(id));
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Retrieve a list with all available memories.
   * @return List of {@link Memory}.
   * 
   * @throws IOException
   */
  @Nonnull
  public static List<Memory> getMemories() throws IOException {
    LocalController ctrl = null;
    // The empty list is only a placeholder; it is replaced by the controller's list or an
    // exception propagates.
    List<Memory> toReturn = Collections.emptyList();
    
	    try {
	      ctrl = new LocalController();
	      toReturn = ctrl.getMemories();
	    } finally {
	      ctrl.close();
	    }
	   
	    return toReturn;
  }
  
  /**
   * Retrieve memory by its id.
   * 
   * @param id Memory's id to be retrieved.
   * @return Memory with the passed id.
   * 
   * @throws IOException
   */
  @Nullable
  public static Memory getMemoryById(final long id) throws IOException {
    LocalController ctrl = null;
    // Null is what is returned if the controller's lookup returns null for the id.
    Memory toReturn = null;
    
    try {
      ctrl = new LocalController();
      toReturn = ctrl.getMemory(id);
    } finally {
      ctrl.close();
    }
    
    return toReturn;
  }
  
  /**
   * Remove the memory with the corresponding id.
   * 
   * @param id The id of the memory to be removed.
   * @throws IOException
   */
  public static void removeMemory(final long id) throws IOException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      // The memory is looked up by id before removal; the returned value is not used.
      ctrl.getMemory(id);
      ctrl.removeMemory(id);
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Update memory.
   * 
   * @param memory The memory to be updated.
   * 
   * @throws IOException
   */
  public static void updateMemory(@Nonnull final Memory memory) throws IOException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      // The memory is looked up by id before the update; the returned value is not used.
      ctrl.getMemory(memory.getId());
      ctrl.updateMemory(memory);
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Import TMX for memory.
   * 
   * @param memory The memory used to import the TMX.
   * @param filePath File path to be imported.
   * @param logger Import logger.
   * 
   * @throws ClassNotFoundException
   * @throws SQLException
   * @throws IOException
   * @throws SAXException
   * @throws ParserConfigurationException
   */
  public static void importTMX(@Nonnull final Memory memory, @Nonnull final String filePath, 
                                @Nonnull final ILogger logger) 
                                    throws ClassNotFoundException, SQLException, 
                                           IOException, SAXException, ParserConfigurationException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      // The memory is looked up by id before the import; the returned value is not used.
      ctrl.getMemory(memory.getId());
      ctrl.importTMX(memory, filePath, logger);
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Export TMX from memory.
   * 
   * @param memory Memory to be exported.
   * @param folderPath Folder's path where to place the exported TMX.
   * 
   * @throws ClassNotFoundException
   * @throws IOException
   * @throws SQLException
   * @throws SAXException
   * @throws ParserConfigurationException
   */
  public static void exportTMX(@Nonnull final Memory memory, @Nonnull final String folderPath) 
                                  throws ClassNotFoundException, IOException, SQLException, 
                                         SAXException, ParserConfigurationException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      // The memory is looked up by id before the export; the returned value is not used.
      ctrl.getMemory(memory.getId());
      ctrl.exportTMX(memory, folderPath);
    } finally {
      ctrl.close();
    }
  }
  
  /**
   * Creates a new memory.
   * 
   * @param name Memory's name.
   * @param description Memory's description.
   * @param sourceLanguageName Memory's source language.
   * @return The created memory.
   * 
   * @throws IOException
   */
  public static Memory createMemory(@Nonnull final String name, @Nonnull final String description,
                                @Nonnull final String sourceLanguageName) throws IOException {
    // The current time in milliseconds becomes the memory id and the OS user name its owner; one
    // null argument and an empty Vector are passed alongside them.
    Memory memory =
        new Memory(System.currentTimeMillis(), name, description, System.getProperty(Constants.USER_NAME),
            new Date(), null, LanguagesManager.getInstance().getLanguageByName(sourceLanguageName), new Vector<>());
    
    // Persisted through the overload below; the same object is returned so the caller sees the
    // generated id.
    createMemory(memory);
    return memory;
  }
  
  /**
   * Creates a new memory.
   * 
   * @param memory The memory that should be created.
   * @throws IOException
   */
  public static void createMemory(@Nonnull final Memory memory) throws IOException {
    LocalController ctrl = null;
    
    try {
      ctrl = new LocalController();
      ctrl.createMemory(memory);
    } finally {
      ctrl.close();
    }
  }
}
