package com.valtevik.fluenta.translation.operations.info;

import com.valtevik.fluenta.translation.operations.OperationType;

import javax.annotation.Nonnull;

/**
 * Information about an operation, sent to the operation listeners.
 */
public class OperationInfo {

  /** The operation. */
  private final OperationType operation;

  /**
   * Constructor.
   * 
   * @param operation The operation.
   */
  public OperationInfo(@Nonnull OperationType operation) {
    this.operation = operation;
  }

  /**
   * @return the operation.
   */
  @Nonnull
  public OperationType getOperation() {
    return operation;
  }
}
