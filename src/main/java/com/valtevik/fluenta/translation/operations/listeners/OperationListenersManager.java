package com.valtevik.fluenta.translation.operations.listeners;

import com.valtevik.fluenta.translation.operations.info.OperationInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nonnull;

/**
 * Keeps the operation listeners and tells each of them about the operations.
 */
public class OperationListenersManager {

  /** The registered listeners; operations run on several threads. */
  private final List<IOperationListener> listeners = new CopyOnWriteArrayList<>();

  /**
   * Private constructor.
   */
  private OperationListenersManager() {
  }

  /**
   * Straightforward singleton implementation for lazy initialization.
   */
  private static class SingletonHelper {
    /** The instance. */
    private static final OperationListenersManager INSTANCE = new OperationListenersManager();
  }

  /**
   * @return the singleton instance.
   */
  public static OperationListenersManager getInstance() {
    return SingletonHelper.INSTANCE;
  }

  /**
   * @param listener The listener to register.
   */
  public void register(@Nonnull IOperationListener listener) {
    listeners.add(listener);
  }

  /**
   * Removes every registered listener.
   */
  public void reset() {
    listeners.clear();
  }

  /**
   * @param info The operation that started.
   */
  public void notifyAboutOperationStart(@Nonnull OperationInfo info) {
    listeners.forEach(listener -> listener.start(info));
  }

  /**
   * @param info The operation that ended well.
   */
  public void notifyAboutOperationSuccess(@Nonnull OperationInfo info) {
    listeners.forEach(listener -> listener.success(info));
  }

  /**
   * @param info The operation that failed.
   */
  public void notifyAboutOperationFailed(@Nonnull OperationInfo info) {
    listeners.forEach(listener -> listener.failed(info));
  }
}
