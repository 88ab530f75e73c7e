package com.valtevik.fluenta.translation.operations.info;

import com.valtevik.fluenta.translation.operations.OperationType;

/**
 * Information about the edit of a project.
 */
public class EditProjectOperationInfo extends OperationInfo {

  /** The ditamap of the edited project. */
  private final String ditamap;

  /**
   * Constructor.
   * 
   * @param ditamap The ditamap of the edited project.
   */
  public EditProjectOperationInfo(String ditamap) {
    super(OperationType.EDIT_PROJECT);
    this.ditamap = ditamap;
  }

  /**
   * @return the ditamap of the edited project.
   */
  public String getDitamapOfEditedProject() {
    return ditamap;
  }
}
