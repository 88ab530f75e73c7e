package com.valtevik.fluenta.translation.exceptions;

import com.valtevik.fluenta.translation.util.TextFormatUtil;

import java.io.IOException;

/**
 * Exception thrown when a memory cannot be deleted because a project uses it.
 */
public class MemoryInUseException extends IOException {

  /**
   * Constructor that initializes the localized message for the current exception.
   * 
   * @param memoryName The memory name.
   * @param projectTitle The title of the project that uses the memory.
   */
  public MemoryInUseException(String memoryName, String projectTitle) {
    super(TextFormatUtil.formatText("Memory_In_Use_Exception_Message", memoryName, projectTitle));
  }
}
