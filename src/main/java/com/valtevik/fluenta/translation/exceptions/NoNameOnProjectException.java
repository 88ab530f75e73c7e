package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.translation.Translator;

/**
 * Exception thrown in case a project is created but no name is entered for it.
 */
public class NoNameOnProjectException extends AbstractFluentaException {
  
  /**
   * Constructor for initializing the localized message for the current exception.
   */
  public NoNameOnProjectException() {
    // The message comes from the translator at construction time, not when it is displayed.
    super(Translator.getTranslator().getTranslation("No_Project_Name_Exception_Message"));
  }
}
