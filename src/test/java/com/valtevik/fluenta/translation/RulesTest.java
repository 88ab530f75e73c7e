/*
 * Checks the rules under the jobs directly, without dialogs: how the cache follows project
 * changes, when a memory may be deleted, how output folders and XLIFF names are computed, and how
 * languages are looked up.
 */
package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxprograms.fluenta.models.Project;
import com.valtevik.fluenta.translation.actions.ActionsUtil;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.cache.CacheManager;
import com.valtevik.fluenta.translation.exceptions.InvalidPathLocationException;
import com.valtevik.fluenta.translation.exceptions.MemoryInUseException;
import com.valtevik.fluenta.translation.util.LanguagesManager;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import ro.sync.ecss.extensions.api.node.AuthorElement;

/**
 * The rules the jobs rest on.
 */
class RulesTest extends StartedPluginTest {
  @Test
  void cacheForgetsTheMapOfACreatedOrEditedProject() throws Exception {
    CacheManager cache = CacheManager.getInstance();
    String path = map.getAbsolutePath();
    // The first lookup finds nothing; the next assertion shows that creating the project replaces
    // that empty answer.
    assertTrue(cache.getProjectByDitamap(path).isEmpty());
    APIAccess.createProject("Guide", path, "en-US", new String[] {"fr"});
    assertEquals("Guide", cache.getProjectByDitamap(path).get().getTitle());

    Project edited = APIAccess.getProjects().get(0);
    edited.setTitle("Handbook");
    APIAccess.updateProject(edited);
    // The same path now answers with the new title, so updateProject refreshes the entry too.
    assertEquals("Handbook", cache.getProjectByDitamap(path).get().getTitle());
  }

  @Test
  void memoryInUseIsRefusedNamingTheProject() throws Exception {
    APIAccess.createProject("Guide", map.getAbsolutePath(), "en-US", new String[] {"fr"});
    long used = APIAccess.getProjects().get(0).getMemories().get(0).getId();
    MemoryInUseException refused = assertThrows(MemoryInUseException.class,
        () -> CacheManager.getInstance().checkIfMemoryIsUsed(used));
    // The memory made for the project shares its title, so both names read Guide.
    assertEquals("The memory \"Guide\" cannot be deleted because the project \"Guide\" uses it.", refused.getMessage());
    // A memory no project uses passes; the test fails if this call throws.
    CacheManager.getInstance().checkIfMemoryIsUsed(APIAccess.createMemory("Legal", "", "English").getId());
  }

  @Test
  void outputFolderIsResolvedAgainstTheMapFolderAndCreated() throws Exception {
    File mapDir = map.getParentFile();
    // A relative location is resolved against the map folder: out/fr gives mapDir/out/fr as an
    // absolute path, and the folder is created.
    String relative = ActionsUtil.computeOutputFolderLocation(mapDir, "out/fr");
    assertEquals(new File(mapDir, "out/fr").getAbsolutePath(), relative);
    assertTrue(new File(relative).isDirectory());
    File absolute = new File(dir, "xliff");
    assertEquals(absolute.getPath(), ActionsUtil.computeOutputFolderLocation(mapDir, absolute.getPath()));
    assertTrue(absolute.isDirectory());
    // guide.ditamap resolved against the map folder is the map file itself, not a folder, so it is
    // refused.
    assertThrows(InvalidPathLocationException.class, () -> ActionsUtil.computeOutputFolderLocation(mapDir, map.getName()));
  }

  @Test
  void xliffNamesFollowTheMapAndLanguage() throws Exception {
    // The code goes after the map's base name and .xlf after its extension: guide.ditamap with fr
    // gives guide_fr.ditamap.xlf.
    assertEquals("guide_fr.ditamap.xlf", ActionsUtil.computeXLIFFName("guide.ditamap", "fr"));
    File existing = new File(dir, "guide_de.ditamap.xlf");
    existing.createNewFile();
    // Only the German file exists, so of fr and de only it is returned.
    assertEquals(List.of(existing), ActionsUtil.getOverriddenXLIFFFiles(map.getPath(), new String[] {"fr", "de"}, dir.getPath()));
  }

  @Test
  void languagesAreFoundByNameAndByCodeInAnyCase() {
    LanguagesManager languages = LanguagesManager.getInstance();
    // EN-us finds en-US, so code lookup ignores case.
    assertEquals("English (United States)", languages.getLanguageByCode("EN-us").getDescription());
    assertEquals("fr", languages.getLanguageByName("French").getCode());
    assertNull(languages.getLanguageByCode("xx-unknown"));
    assertEquals("German", languages.detectDitaMapLanguageName(new AuthorElement(Map.of("xml:lang", "de"))));
    // Without xml:lang the map's language falls back to English.
    assertEquals("English", languages.detectDitaMapLanguageName(new AuthorElement(Map.of())));
  }
}
