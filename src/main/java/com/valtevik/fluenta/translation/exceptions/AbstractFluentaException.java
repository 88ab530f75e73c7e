package com.valtevik.fluenta.translation.exceptions;

/**
 * Base of the plug-in's own exceptions, whose message is already translated.
 */
public abstract class AbstractFluentaException extends Exception {

  /**
   * Constructor.
   * 
   * @param message The translated message.
   */
  protected AbstractFluentaException(String message) {
    super(message);
  }
}
