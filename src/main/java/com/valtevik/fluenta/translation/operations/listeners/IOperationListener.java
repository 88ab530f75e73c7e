package com.valtevik.fluenta.translation.operations.listeners;

import com.valtevik.fluenta.translation.operations.info.OperationInfo;

/**
 * Listens to the start and end of the Fluenta operations.
 */
public interface IOperationListener {

  /**
   * The operation started.
   * 
   * @param info The operation information.
   */
  void start(OperationInfo info);

  /**
   * The operation ended well.
   * 
   * @param info The operation information.
   */
  void success(OperationInfo info);

  /**
   * The operation failed.
   * 
   * @param info The operation information.
   */
  void failed(OperationInfo info);
}
