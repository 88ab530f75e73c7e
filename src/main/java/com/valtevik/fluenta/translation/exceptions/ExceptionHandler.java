package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LoggerUtil;
import com.valtevik.fluenta.translation.view.internal.MessagePresenterProvider;
import com.valtevik.fluenta.translation.view.internal.components.DialogType;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;

/**
 * Class for handling all kinds of exceptions and returning standardised error windows for them. 
 * Handlers can be one of the following types :
 *  <li> {@link AbstractFluentaException}
 *  <li> {@link IOException}
 *  <li> Generic {@link Exception}
 */
public class ExceptionHandler {
  
  /** Fluenta Logger instance. */
  private static final Logger LOGGER = LoggerUtil.createLogger(ExceptionHandler.class);
  
  /** String for determining problems related to empty ditamap files. */
  private static final String IO_EMPTY_DITAMAP_ERROR_MESSAGE = "Index 0 out of bounds for length 0";
  
  /** Set for saving messages of exceptions that should be ignored as they are not real problems. */
  private static final Set<String> IGNORED_EXCEPTIONS_MESSAGES = new HashSet<>();


  static {
    // add IO ignored exceptions
    IGNORED_EXCEPTIONS_MESSAGES.add("Cancelled");
  }
  
  /**
   * Private constructor
   */
  private ExceptionHandler() {};
  
  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /**
     * The holder class is initialised on the first getInstance call only, which creates the
     * instance once.
     */
    private static final ExceptionHandler INSTANCE = new ExceptionHandler();
  }

  /**
   * Get the singleton instance.
   * 
   * @return The instance.
   */
  public static ExceptionHandler getInstance() {
    return SingletonHelper.INSTANCE;
  }
  
  /**
   * Handle an exception. Possible types are : AbstractFluentaException, IOException or a generic Exception.
   * @param ex The exception to handle.
   */
  public void handle(@Nonnull Exception ex) {
    // The order of these checks decides which handler runs when an exception matches more than one
    // type.
    if (ex instanceof AbstractFluentaException) {
      handleFluentaException((AbstractFluentaException)ex);
    } else if (ex instanceof IOException) {
      handleIOException((IOException)ex);
    } else {
      handleDefaultException(ex);
    }
  }
  
  /**
   * Handle an exception that inherits {@link AbstractFluentaException} and log it.
   * @param ex- The exception to handle.
   */
  private void handleFluentaException(AbstractFluentaException ex) {
    MessagePresenterProvider.getBuilder(Translator.getTranslator().getTranslation("Fluenta"), DialogType.ERROR)
      .setMessage(ex.getMessage())
      .setOkButtonName(Translator.getTranslator().getTranslation("Close"))
      .setCancelButtonVisible(false)
      .buildAndShow();
    // The stack trace is written only through debugIfEnabled, so it does not appear at normal log
    // levels.
    LoggerUtil.debugIfEnabled(LOGGER, ex);
  }
  
  /**
   * Handle an exception that inherits IOException and log it.
   * @param ex - The exception to handle.
   */
  private void handleIOException(IOException ex) {
    // The message must equal "Cancelled" exactly. Such an exception gets no dialog and no log. A
    // null message never matches.
    if (IGNORED_EXCEPTIONS_MESSAGES.contains(ex.getMessage())) {
      return;
    }
    // This is a substring match on the text of an index error on an empty list. The raw text is
    // replaced by the localized empty-ditamap message, and a null message skips the check.
    MessagePresenterProvider.getBuilder(Translator.getTranslator().getTranslation("Fluenta"), DialogType.ERROR)
      .setMessage(ex.getMessage() != null && ex.getMessage().contains(IO_EMPTY_DITAMAP_ERROR_MESSAGE) ? 
        Translator.getTranslator().getTranslation("Custom_Empty_Ditamap_Exception_Message") :
        ex.getMessage())
      .setOkButtonName(Translator.getTranslator().getTranslation("Close"))
      .setCancelButtonVisible(false)
      .buildAndShow();
    LoggerUtil.debugIfEnabled(LOGGER, ex);
  }
  
  /**
   * Handle a generic internal error that inherits Exception and log it. The Oxygen editor display a generic error.
   * @param ex - the exception to handle
   */
  private void handleDefaultException(Exception ex) {
    // The raw exception message is shown without translation, and it can be null.
    PluginWorkspaceProvider.getPluginWorkspace().showErrorMessage(ex.getMessage());
    LoggerUtil.debugIfEnabled(LOGGER, ex);
  }

  
}
