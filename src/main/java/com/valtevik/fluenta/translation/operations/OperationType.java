package com.valtevik.fluenta.translation.operations;

/**
 * The operations that are announced to the operation listeners.
 */
public enum OperationType {
  CREATE_PROJECT,
  EDIT_PROJECT,
  GENERATE_XLIFF,
  IMPORT_XLIFF
}
