package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.translation.Translator;

/**
 * Exception thrown when an invalid path location is provided.
 */
public class InvalidPathLocationException extends AbstractFluentaException {
  
  /**
   * Constructor that initializes the localized message for the current exception.
   */
  public InvalidPathLocationException() {
    // The text is looked up when the exception is built, so it uses the translator's current
    // language.
    super(Translator.getTranslator().getTranslation("Invalid_Path_Location_Message"));
  }
}
