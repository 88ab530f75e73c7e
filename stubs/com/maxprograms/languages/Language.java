/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.languages;

import java.io.Serializable;

/**
 * A language: its code (such as fr or en-US) and its description (such as French).
 */
public class Language implements Serializable {
  private static final long serialVersionUID = 1L;
  /** The code. */
  private final String code;
  /** The description. */
  private final String description;

  /**
   * @param code The code.
   * @param description The description.
   */
  public Language(String code, String description) {
    this.code = code;
    this.description = description;
  }

  /**
   * @return the code.
   */
  public String getCode() {
    return code;
  }

  /**
   * @return the description.
   */
  public String getDescription() {
    return description;
  }
}
