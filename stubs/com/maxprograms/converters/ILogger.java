/* Small working replacement for the Fluenta translation engine (not served by any registry), written from the plug-in's calls. */
package com.maxprograms.converters;

/**
 * Receives the progress of a long operation.
 */
public interface ILogger {
  /**
   * @param message The step being done.
   */
  void log(String message);

  /**
   * @return <code>true</code> when the user asked to stop.
   */
  boolean isCancelled();

  /**
   * @param message Tells that the operation ended well.
   */
  void displaySuccess(String message);
}
