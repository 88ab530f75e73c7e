/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.fluenta.models;

import com.maxprograms.languages.Language;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

/**
 * A translation memory; its segment pairs live in the engine's store.
 */
public class Memory implements Serializable {
  private static final long serialVersionUID = 1L;
  /** The id. */
  private final long id;
  /** The name. */
  private String name;
  /** The description. */
  private String description;
  /** When it was created. */
  private final Date creationDate;
  /** When its content last changed, or <code>null</code>. */
  private Date lastUpdate;
  /** The source language. */
  private Language srcLanguage;

  /**
   * @param id The id.
   * @param name The name.
   * @param description The description.
   * @param owner The owner (not kept by this replacement).
   * @param creationDate When it was created.
   * @param lastUpdate When it last changed, or <code>null</code>.
   * @param srcLanguage The source language.
   * @param targetLanguages The target languages (not kept: they follow from the stored pairs).
   */
  public Memory(long id, String name, String description, String owner, Date creationDate, Date lastUpdate,
      Language srcLanguage, Vector<Language> targetLanguages) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.creationDate = creationDate;
    this.lastUpdate = lastUpdate;
    this.srcLanguage = srcLanguage;
  }

  public long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Date getCreationDate() {
    return creationDate;
  }

  public Date getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(Date lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public Language getSrcLanguage() {
    return srcLanguage;
  }

  public void setSrcLanguage(Language srcLanguage) {
    this.srcLanguage = srcLanguage;
  }
}
