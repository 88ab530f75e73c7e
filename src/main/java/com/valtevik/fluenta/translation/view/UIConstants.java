package com.valtevik.fluenta.translation.view;

import java.awt.Insets;

/**
 * Contains different constants used in the Swing UI.
 * 
 *
 */
public class UIConstants {

  /**
   * Small top padding.
   */
  public static final int COMPONENT_SMALL_TOP_PADDING = 3;
  
  /**
   * Top padding.
   */
  public static final int COMPONENT_TOP_PADDING = 5;

  /**
   * Large top padding.
   */
  public static final int COMPONENT_LARGE_TOP_PADDING = 7;

  
  /**
   * Left padding.
   */
  public static final int COMPONENT_LEFT_PADDING = 3;
  
  /**
   * Large left padding.
   */
  public static final int COMPONENT_LEFT_LARGE_PADDING = 5;
  
  /**
   * Small bottom padding.
   */
  public static final int COMPONENT_SMALL_BOTTOM_PADDING = 3;
  
  /**
   * Bottom padding.
   */
  public static final int COMPONENT_BOTTOM_PADDING = 5;
  
  /**
   * Large bottom padding.
   */
  public static final int COMPONENT_LARGE_BOTTOM_PADDING = 7;
  
  
  /**
   * Right padding.
   */
  public static final int COMPONENT_RIGHT_PADDING = 3;
  
  
  /**
   * Large right padding.
   */
  public static final int COMPONENT_RIGT_LARGE_PADDING = 5;
  
  /**
   * @return empty insets.
   */
  public static Insets getEmptyInsets() {
	  // A new instance each call, since Insets fields are public and mutable; a shared instance
	  // could be changed by a caller.
	  return new Insets(0, 0, 0, 0);
  }
  
  /**
   * The pattern used for formatting a date without containing the hour.
   */
  public static final String DATE_FORMAT_PATTERN_WITHOUT_HOUR = "d MMM yyyy";

  /**
   * Constructor
   */
  private UIConstants()  {
    // Throws even when reached via reflection, so this holder of constants is never instantiated.
    throw new IllegalStateException("This class should not be instantied!");
  }
}
