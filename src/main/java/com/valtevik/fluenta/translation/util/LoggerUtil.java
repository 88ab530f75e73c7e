package com.valtevik.fluenta.translation.util;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logging helpers.
 */
public class LoggerUtil {

  /**
   * Private constructor.
   */
  private LoggerUtil() {
    throw new UnsupportedOperationException("Instantiation of this utility class is not allowed!");
  }

  /**
   * @param clazz The class that logs.
   * @return a logger for the class.
   */
  @Nonnull
  public static Logger createLogger(@Nonnull Class<?> clazz) {
    return LoggerFactory.getLogger(clazz);
  }

  /**
   * Logs a throwable with its stack trace, only when debug logging is on.
   * 
   * @param logger The logger.
   * @param t The throwable.
   */
  public static void debugIfEnabled(@Nonnull Logger logger, @Nonnull Throwable t) {
    if (logger.isDebugEnabled()) {
      logger.debug(t.getMessage(), t);
    }
  }
}
