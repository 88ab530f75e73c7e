/*
 * Static helpers shared by the Fluenta menu actions. They validate and resolve the folder where
 * XLIFF files are written, validate an XLIFF path, match a ditamap to a server project, derive
 * per-language XLIFF file names and find existing files that a generation would overwrite. Output
 * folders are remembered per project in the workspace options storage, under a key built from the
 * project id, so the getter and setter must use the same prefix. computeXLIFFName is the single
 * naming rule that both the overwrite check and the open-after-generation step depend on.
 */
package com.valtevik.fluenta.translation.actions;

import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.InvalidPathLocationException;
import com.valtevik.fluenta.translation.exceptions.InvalidXLIFFFileException;
import com.valtevik.fluenta.translation.util.FileUtil;
import com.valtevik.fluenta.translation.util.LoggerUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.options.WSOptionsStorage;

/**
 * Utility class for Fluenta actions.
 */
public class ActionsUtil {
	/**
	 * Logger for logging.
	 */
	private static final Logger LOGGER = LoggerUtil.createLogger(ActionsUtil.class);
	
	/**
	 * The JVM-wide "user.dir" from before any generation or import points it at the preferences
	 * folder.
	 */
	static final String ORIGINAL_USER_DIR = System.getProperty(Constants.USER_DIR);
	
	/**
	 * Private constructor.
	 */
	private ActionsUtil() {
		// Throwing here also stops reflective instantiation and calls from inside the class, not
		// only outside callers.
		throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
	}
	
	/**
	 * Check if the output location is valid folder in the
	 * file system.
	 * 
	 * @param filePath
	 * 			The output location.
	 * 
	 * @throws InvalidPathLocationException
	 * 			  If the filePath is not a valid path or cannot be created.
	 */
	public static void checkOutputLocation(@Nonnull String filePath)
		throws InvalidPathLocationException {
		File file = null;
		try {
			file = new File(filePath);
			// Only absolute paths are created here; a relative path is never created, so it passes
			// only if it already resolves to an existing directory.
			if (FileSystems.getDefault().getPath(filePath).isAbsolute()) {
				FileUtil.makeDirectories(file);
			}
		} catch (Exception e) {
			// Failures are swallowed, so the directory test below alone decides whether the path
			// is accepted.
			LoggerUtil.debugIfEnabled(LOGGER, e);
		}
		
		// A path that exists but is a regular file is rejected as well.
		if (file != null && (!file.isDirectory() || !file.exists())) {
			throw new InvalidPathLocationException();
		}
	}
	
	/**
	 * Checks if the file represents a valid XLIFF file.
	 * 
	 * @param filePath
	 * 		The file path.
	 *  
	 * 		
	 * @throws InvalidXLIFFFileException
	 * 		If filePath is not a path to an existing file.
	 */
	public static void checkXLIFFLocation(@Nonnull String filePath) 
			throws InvalidXLIFFFileException {
		File file = null;
		try {
			file = new File(filePath);
			// The suffix test is case-sensitive and exact, so for example a.XLF or a.xliff is
			// rejected even when the file exists.
			if (!file.isFile() || !file.getPath().endsWith(Constants.XLIFF_EXTENSION)) {
				throw new InvalidXLIFFFileException();
			}
		} catch (Exception e) {
			// The exception thrown inside the try lands here too, so every failure is logged and
			// reported to the caller as a fresh InvalidXLIFFFileException.
			LoggerUtil.debugIfEnabled(LOGGER, e);
			throw new InvalidXLIFFFileException();
		}
	}
	
	/**
	 * Find project that has this ditamap location as  a source file.
	 * 
	 * @param ditamapPath
	 * 			The ditamap path.
	 * 
	 * @return An optional that contains a project if found, empty otherwise.
	 * 
	 * @throws IOException
	 * 				If occurred a communication error with server.
	 */
	@Nonnull
	public static Optional<Project> findProjectByDitamap(@Nonnull String ditamapPath) 
			throws IOException {
		// Fetches the project list from the server on every call and compares map paths by exact
		// string equality, so the same file written with other separators or case does not match;
		// if several projects share the map, any one of them may be returned.
		return APIAccess.getProjects().stream()
			.filter(project -> ditamapPath.equals(project.getMap())).findAny();
	}
	
	/**
	 * Returns a list with the files that already 
	 * exist in the folder at path given as
	 * parameter and are with the same names
	 * that will be created if the user 
	 * continue with the XLIFF generate.
	 * 
	 * @param ditamapPath
	 * 			The ditamap path that contains
	 * 			the project source files. 
	 * 
	 * @param targetLanguages
	 * 			The target languages selected.
	 * 
	 * @param folderPath
	 * 			The folder path.
	 *  
	 * @return A list with files that already exist.
	 */
	@Nonnull
	public static List<File> getOverriddenXLIFFFiles(@Nonnull String ditamapPath,
			@Nonnull String[] targetLanguages, 
			@Nonnull String folderPath) {
		String ditamapFileName = new File(ditamapPath).getName();
		List<File> alreadyCreatedXliff = new ArrayList<>();
		if (ditamapFileName != null) {
			// One candidate name is checked per target language, in the given order; a code listed
			// twice yields the same file twice in the result.
			for (String langCode : targetLanguages) {
				String xliffName = ActionsUtil.computeXLIFFName(ditamapFileName, langCode);
				File xliffFile = new File(folderPath, xliffName);
				if (xliffFile.exists()) {
					alreadyCreatedXliff.add(xliffFile);
				}
			}
		}
		
		return alreadyCreatedXliff;
	}
	
	/**
	 * Compute the oputput folder path (for generated XLIFF actions).
	 * 
	 * @param ditamapParentDir
	 * 			The parent directory of the ditamap file.
	 * 
	 * @param initialLocation
	 * 			The initial location absolute or
	 * 			relative path to the ditamapParentDir (sibling).
	 * 
	 * @return The output folder location.
	 * 
	 * @throws InvalidPathLocationException
	 * 				If the path is not valid.
	 */
	public static String computeOutputFolderLocation(@Nonnull File ditamapParentDir,
			@Nonnull String initialLocation) throws InvalidPathLocationException {
		// Initialize the input path.
		String path = initialLocation;
		
		// The value is first accepted as it stands, and an absolute path is created if missing;
		// only if that check fails is the value resolved against the ditamap folder.
		try {
			// Will throw exception if wrong.
			ActionsUtil.checkOutputLocation(path);
		} catch (Exception e) {
			// Log detailed
			LoggerUtil.debugIfEnabled(LOGGER, e);
			try {
				// Will check if resolve against ditamap parent will find a valid folder.
				path = new File(ditamapParentDir, initialLocation).getAbsolutePath();
				checkOutputLocation(path);
			} catch (Exception t) {
				// Log detailed
				LoggerUtil.debugIfEnabled(LOGGER, t);
				
				// Output not valid throw exception.
				throw new InvalidPathLocationException();
			}
		}
		
		return path;
	}
	
	/**
	 * Compute the XLIFF name giving the ditamap
	 * file name and the language code. Example:
	 * 
	 * ditamapFileName = test.ditamap
	 * langCode = fr
	 * 
	 * returned name -> test_fr.ditamap.xlf
	 * 
	 * @param ditamapFileName
	 * 		The ditamap file name.
	 * 
	 * @param langCode
	 * 		The languag code.
	 * 
	 * @return The XLIFF name. 
	 */
	@Nonnull
	public static String computeXLIFFName(@Nonnull String ditamapFileName, @Nonnull String langCode) {
		// Every .ditamap occurrence is removed, not only a trailing one, and then
		// _lang.ditamap.xlf is appended, so guide.xml with de gives guide.xml_de.ditamap.xlf.
		StringBuilder strBuilder = new StringBuilder(ditamapFileName.replace(Constants.DITAMAP_EXTENSION, Constants.EMPTY_STRING));
		strBuilder.append(Constants.UNDERLINE).append(langCode).append(Constants.DITAMAP_EXTENSION).append(Constants.XLIFF_EXTENSION);
		
		return strBuilder.toString();
	}
	
	/**
	 * Set the preffered default output path for a project.
	 * 
	 * @param projectId
	 * 				The project id.
	 * 
	 * @param outputPath
	 * 				The output path.
	 */
	public static void setDefaultOutputPathForProject(long projectId, String outputPath) {
		// Does nothing when no workspace or options storage is available. The id is appended
		// directly to the prefix, so project 42 uses the key ending in folder42, the same key
		// getDefaultOutputPathForProject reads.
		Optional.ofNullable(PluginWorkspaceProvider.getPluginWorkspace())
			.ifPresent(pw -> Optional.ofNullable(pw.getOptionsStorage())
				.ifPresent(os -> os.setOption("com.valtevik.fluenta.translation.generate.xliff.output.folder" + projectId, outputPath)));
	}
	
	/**
	 * Get the preffered default output path for the project
	 * with the given id.
	 * 
	 * @param projectId
	 * 				The id of the project.
	 * 
	 * @return The default output path or empty string if
	 * 		   none is selected.
	 */
	@Nonnull
	public static String getDefaultOutputPathForProject(long projectId) {
		// Stays empty when the workspace or its options storage is missing, or when nothing was
		// stored for this id.
		String toReturn = "";
		PluginWorkspace pws = PluginWorkspaceProvider.getPluginWorkspace();
		if (pws != null) {
			WSOptionsStorage optionsStorage = pws.getOptionsStorage();
			if (optionsStorage != null) {
				toReturn = optionsStorage.getOption("com.valtevik.fluenta.translation.generate.xliff.output.folder" + projectId, "");
			}
		}
		
		return toReturn;
	}
	
	/**
	 * Check if the given project has an asociated memory.
	 * 
	 * @param project
	 * 			The project.
	 * 
	 * @return True if the project has a memory false otherwise.
	 */
	public static boolean projectMemoryExist(Project project) {
		boolean toReturn = false;
		List<Memory> memories = project.getMemories();
		if (memories != null && !memories.isEmpty()) {
			String projectName = project.getTitle();
			if (projectName != null) {
				// A memory counts as the project's own only when its name equals the project title
				// exactly; a null or empty memory list, or a null title, gives false.
				toReturn = memories.stream().anyMatch(memory -> projectName.equals(memory.getName()));
			}
		}
		
		return toReturn;
	}
}
