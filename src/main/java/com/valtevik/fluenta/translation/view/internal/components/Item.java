package com.valtevik.fluenta.translation.view.internal.components;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * List item holding a value and its tooltip text
 *
 */
public class Item {
  /**
   * Value to be displayed in the list
   */
  private final String value;

  /**
   * Tooltip text
   */
  private final String tooltipText;

  /**
   * @param value The value to be displayed
   * @param tooltipText The tooltip text
   */
  public Item(@Nonnull String value, @Nullable String tooltipText) {
    // The value is also what toString gives, so list cells show it as the item text.
    this.value = value;
    this.tooltipText = tooltipText;
  }

  /**
   * @return the value
   */
  public String getValue() {
    return value;
  }

  /**
   * @return the tooltipText
   */
  public String getTooltipText() {
    return tooltipText;
  }
  
  @Override
  public String toString() {
    // Default list renderers use toString, so the displayed text is the value, not the tooltip.
    return value;
  }
}
