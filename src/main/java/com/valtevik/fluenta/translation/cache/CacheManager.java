package com.valtevik.fluenta.translation.cache;

import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.exceptions.MemoryInUseException;
import com.valtevik.fluenta.translation.operations.OperationType;
import com.valtevik.fluenta.translation.operations.info.CreateProjectOperationInfo;
import com.valtevik.fluenta.translation.operations.info.EditProjectOperationInfo;
import com.valtevik.fluenta.translation.operations.info.OperationInfo;
import com.valtevik.fluenta.translation.operations.listeners.IOperationListener;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Class for caching fluenta projects. This is done so for numerous actions, such as creating a project, open a ditamap
 * from Content Management view for which the project has been already loaded, etc, the server should not be called but
 * the value from the cache should be returned instead.
 */
public class CacheManager implements IOperationListener {

  /** Map containing the projects identified by the key ditamap path*/
  private final Map<String, Project> fluentaProjectsMap;

  /** Map for storing associations between a file URI and its disk path. */
  private final Map<URI, String> uriFilesPaths;
  
  /** 
   * Flag indicating if all projects belonging to the Fluenta environment are loaded in the cache or not. 
   * Main point of this field is to be used in the case of opening a ditamap for which the project is not
   * linked . Thus, instead of calling the server to find its project in case there is one, all project are queried,
   * but this happens only once since the overall flag is set to <code>true</code> after the first call.
   * */
  private boolean areProjectsLoaded = false;

  /**
   * Private constructor.
   */
  private CacheManager() {
    // Both maps accept null values, and a null value records a lookup that found nothing, so that
    // lookup is not repeated.
    fluentaProjectsMap = new HashMap<>();
    uriFilesPaths = new HashMap<>();
  }
  
  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static final CacheManager INSTANCE = new CacheManager();
  }

  /**
   * Get the singleton instance.
   * 
   * @return The instance.
   */
  public static CacheManager getInstance() {
    return SingletonHelper.INSTANCE;
  }

  @Override
  public void start(OperationInfo info) {}

  @Override
  public void failed(OperationInfo info) {}

  @Override
  public void success(OperationInfo info) {
    // A created or edited project makes the cached entry for its ditamap stale. Removing it and
    // clearing the flag makes the next lookup ask the server again.
    if (info.getOperation() == OperationType.CREATE_PROJECT) {
      CreateProjectOperationInfo creationProjectInfo = (CreateProjectOperationInfo)info;
      fluentaProjectsMap.remove(creationProjectInfo.getDitamapOfCreatedProject());
      // This also drops the knowledge that every project was fetched, so a ditamap cached as
      // having no project can be found after the next full reload.
      areProjectsLoaded = false;
    } else if (info.getOperation() == OperationType.EDIT_PROJECT) {
      EditProjectOperationInfo editProjectInfo = (EditProjectOperationInfo)info;
      fluentaProjectsMap.remove(editProjectInfo.getDitamapOfEditedProject()); 
      areProjectsLoaded = false;
    }
  }
  
  /**
   * Checks if the File location of a fluenta model is stored in cache and returns it. If not locates the file based on its URI
   * and adds it to the cache.
   * @param  uri The Data modelURI
   * @return The absolute path of the file or <code>Optional.empty()</code> if the location cannot be 
   * calculated no matter what.
   * @throws MalformedURLException 
   */
  public Optional<String> getFilePathByURI(@Nonnull URI uri) throws MalformedURLException {
    Optional<String> toReturn = Optional.empty();
    
    // containsKey is used instead of checking get for null, because a stored null means locating
    // already failed and should not be retried.
    if (uriFilesPaths.containsKey(uri)) {
      toReturn = Optional.ofNullable(uriFilesPaths.get(uri));
    } else {
      File file = PluginWorkspaceProvider.getPluginWorkspace().getUtilAccess().locateFile(uri.toURL());
      String ditamapLocation = file != null ? file.getAbsolutePath() : null;
      // A null path is stored when locateFile finds no file, so later calls return empty without
      // locating again.
      uriFilesPaths.put(uri, ditamapLocation);
      toReturn = Optional.ofNullable(ditamapLocation);
    }
    
    return toReturn;
  }

  /**
   * Returns a Project model which refers to the provided ditamap path. However, the project can be retrieved from the points :
   * <ul>
   * <li>Cache</li>
   * <li>A service call</li>
   * </ul>
   * As a result, <code>Optional.empty()</code> will be returned if the previous algorithm is not able to associate a project
   * with the provided ditamap.
   * @param ditamap - the ditamap absolute location on disk
   * @return Project model object which refers to the ditamap or <code>Optional.empty()</code> if there is no such project
   * associated with it.
   * @throws IOException If there is an unknown connection problem that happens.
   */
  public Optional<Project> getProjectByDitamap(@Nonnull String ditamap) throws IOException {
    Optional<Project> toReturn = Optional.empty();    
    
    // This also matches null entries, which stand for ditamaps already known to have no project.
    if (fluentaProjectsMap.containsKey(ditamap)) {
      toReturn = Optional.ofNullable(fluentaProjectsMap.get(ditamap));
    } else if (!areProjectsLoaded) {
      // One server call loads every project into the cache. The flag set below stops further full
      // loads until a create, edit or reset.
      List<Project> projects = APIAccess.getProjects();
          
      for (Project project : projects) {
        String projectPath = project.getMap();
        // Projects with the same map path overwrite each other, so the last one returned by the
        // server stays cached.
        fluentaProjectsMap.put(projectPath, project);
        if (ditamap.equals(projectPath)) {
          toReturn = Optional.of(project);
        }
      }
      
      if (toReturn.isEmpty()) {
        // This caches the miss, so the next call for this ditamap returns empty without a server
        // call.
        fluentaProjectsMap.put(ditamap, null);
      }
      
      areProjectsLoaded = true;
    } else {
      // All projects are already loaded and none uses this ditamap, so it is recorded as having no
      // project without calling the server.
      fluentaProjectsMap.put(ditamap, null);
    }
    
    return toReturn;
  }
  
  /**
   * Reset the state.
   */
  public void reset() {
    // Only the project cache is cleared. URI-to-path entries are kept.
    areProjectsLoaded = false;
    fluentaProjectsMap.clear();
  }
  
  /**
   * Checks whether a memory, which is specified by its id, is a part of the fluenta projects stored in cache or not.
   * @param id System id of the memory, for which existence among the memories that participate in a project
   * has been reviewed.
   * @throws IOException If there is an unknown connection problem that happens.
   */
  public void checkIfMemoryIsUsed(long id) throws IOException{
    Collection<Project> projects = Collections.emptyList();
    if (!areProjectsLoaded) {
      projects= APIAccess.getProjects();
      // This fills the same cache used by getProjectByDitamap. Null entries cached earlier for
      // other ditamaps are left in place.
      projects.forEach(loadedProject -> fluentaProjectsMap.put(loadedProject.getMap(), loadedProject));
      areProjectsLoaded = true;
    } else {
      // The cached values can include null placeholders for ditamaps without a project, so the
      // loop skips nulls.
      projects = fluentaProjectsMap.values();
    }
    
    // check if the memory is a member of a project 
    for (Project project : projects) {
      if (project == null) {
        continue;
      }
      List<Memory> memories = project.getMemories();
      for (Memory memory : memories) {
        if (id == memory.getId()) {
          // The first project using the memory ends the check. If no project uses it, the method
          // returns normally.
          throw new MemoryInUseException(memory.getName(), project.getTitle());
        }
      }
    }
  }
}
