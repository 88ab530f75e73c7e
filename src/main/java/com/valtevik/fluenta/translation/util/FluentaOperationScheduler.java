package com.valtevik.fluenta.translation.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

/**
 * Runs long Fluenta operations, one after the other, on a background thread.
 */
public class FluentaOperationScheduler {

  /** The background thread. */
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Fluenta operations");
    // The thread does not keep the host running.
    thread.setDaemon(true);
    return thread;
  });

  /**
   * Private constructor.
   */
  private FluentaOperationScheduler() {
  }

  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /** The instance. */
    private static final FluentaOperationScheduler INSTANCE = new FluentaOperationScheduler();
  }

  /**
   * @return the singleton instance.
   */
  public static FluentaOperationScheduler getInstance() {
    return SingletonHelper.INSTANCE;
  }

  /**
   * @param operation The operation to run on the background thread.
   */
  public void execute(@Nonnull Runnable operation) {
    executor.execute(operation);
  }
}
