package com.valtevik.fluenta.translation.operations.info;

import com.valtevik.fluenta.translation.operations.OperationType;

/**
 * Information about the creation of a project.
 */
public class CreateProjectOperationInfo extends OperationInfo {

  /** The ditamap of the created project. */
  private final String ditamap;

  /**
   * Constructor.
   * 
   * @param ditamap The ditamap of the created project.
   */
  public CreateProjectOperationInfo(String ditamap) {
    super(OperationType.CREATE_PROJECT);
    this.ditamap = ditamap;
  }

  /**
   * @return the ditamap of the created project.
   */
  public String getDitamapOfCreatedProject() {
    return ditamap;
  }
}
