package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.translation.Translator;

/**
 * Exception thrown in case an operation whose goal is to provide a target
 * language is called but no target language is entered.
 */
public class NoTargetLanguageException extends AbstractFluentaException {
  
  /**
   * Constructor that initializes the localized message for the current exception.
   */
  public NoTargetLanguageException() {
    // The message is resolved once at construction, using the translator's current language.
    super(Translator.getTranslator().getTranslation("No_Target_Language_Exception_Message"));
  }
}
