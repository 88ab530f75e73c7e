/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.fluenta;

import com.maxprograms.fluenta.controllers.LocalController;
import com.maxprograms.fluenta.models.Memory;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Entry points of the engine.
 */
public class API {
  private API() {
  }

  /**
   * Stores a new project. It gets a memory named exactly like its title, plus the listed ones.
   * 
   * @param id The project id, also the id of its own memory.
   * @param title The title.
   * @param description The description (not kept by this replacement).
   * @param map The DITA map path.
   * @param srcLang The source language code.
   * @param tgtLangs The target language codes.
   * @param memoryIds Ids of existing memories the project uses too.
   * @throws IOException If the store cannot be read or written.
   */
  public static void addProject(long id, String title, String description, String map, String srcLang,
      String[] tgtLangs, long[] memoryIds)
      throws ClassNotFoundException, IOException, SQLException, SAXException, ParserConfigurationException {
    Language source = language(srcLang);
    List<Language> targets = new ArrayList<>();
    for (String code : tgtLangs) {
      targets.add(language(code));
    }
    LocalController controller = new LocalController();
    try {
      Memory own = new Memory(id, title, "", System.getProperty("user.name"), new Date(), null, source, new Vector<>());
      controller.createMemory(own);
      List<Memory> memories = new ArrayList<>(List.of(own));
      for (long memoryId : memoryIds) {
        Memory memory = controller.getMemory(memoryId);
        if (memory != null) {
          memories.add(memory);
        }
      }
      controller.addProject(new Project(id, title, map, source, targets, memories));
    } finally {
      controller.close();
    }
  }

  private static Language language(String code) {
    return new Language(code, Locale.forLanguageTag(code).getDisplayName(Locale.ENGLISH));
  }
}
