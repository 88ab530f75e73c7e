package com.valtevik.fluenta.translation.view.internal.components;

/**
 * Each type names a classpath resource path for the icon shown on its dialog.
 */
public enum DialogType {
  ERROR("/images/Error32.png"),
  WARNING("/images/Warning32.png"),
  QUESTION("/images/Help32.png"),
  INFO("/images/Info32.png");
  
  /**
   * Icon path 
   */
  private final String iconPath;

  /**
   * Private constructor
   * 
   * @param iconPath Path to the icon
   */
  private DialogType(String iconPath) {
    this.iconPath = iconPath;
  }

  /**
   * @return the iconPath
   */
  public String getIconPath() {
    return iconPath;
  }
}
