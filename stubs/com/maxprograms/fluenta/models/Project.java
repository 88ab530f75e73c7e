/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.fluenta.models;

import com.maxprograms.languages.Language;

import java.io.Serializable;
import java.util.List;

/**
 * A translation project for one DITA map.
 */
public class Project implements Serializable {
  private static final long serialVersionUID = 1L;
  /** The id. */
  private final long id;
  /** The title. */
  private String title;
  /** The DITA map path. */
  private final String map;
  /** The source language. */
  private Language srcLanguage;
  /** The target languages. */
  private List<Language> languages;
  /** The memories the project uses. */
  private final List<Memory> memories;

  /**
   * @param id The id.
   * @param title The title.
   * @param map The DITA map path.
   * @param srcLanguage The source language.
   * @param languages The target languages.
   * @param memories The memories the project uses.
   */
  public Project(long id, String title, String map, Language srcLanguage, List<Language> languages,
      List<Memory> memories) {
    this.id = id;
    this.title = title;
    this.map = map;
    this.srcLanguage = srcLanguage;
    this.languages = languages;
    this.memories = memories;
  }

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMap() {
    return map;
  }

  public Language getSrcLanguage() {
    return srcLanguage;
  }

  public void setSrcLanguage(Language srcLanguage) {
    this.srcLanguage = srcLanguage;
  }

  public List<Language> getLanguages() {
    return languages;
  }

  public void setLanguages(List<Language> languages) {
    this.languages = languages;
  }

  public List<Memory> getMemories() {
    return memories;
  }
}
