package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.translation.Translator;

/**
 * An exception which appears when a file does not have a valid XLIFF format.
 */
public class InvalidXLIFFFileException extends AbstractFluentaException {
  
  /**
   * Constructor that initializes the localized message for the current exception.
   */
  public InvalidXLIFFFileException() {
    // The localized text is resolved at construction, so it uses the translator's language at that
    // moment.
    super(Translator.getTranslator().getTranslation("Invalid_XLIFF_File_Exception_Message"));
  }
}
