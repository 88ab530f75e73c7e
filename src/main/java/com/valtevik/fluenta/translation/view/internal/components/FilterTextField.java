package com.valtevik.fluenta.translation.view.internal.components;

import com.valtevik.fluenta.translation.view.UIComponentsUtil;

import javax.annotation.Nullable;

/**
 * A text field with a hint that calls {@link #filterChanged(String)} on every edit.
 */
public abstract class FilterTextField extends PlaceHolderTextField {

  /**
   * Constructor.
   * 
   * @param hint The hint shown while the field is empty.
   */
  protected FilterTextField(@Nullable String hint) {
    setPlaceHolder(hint);
    // getText gives an empty text while the hint is shown, so the hint never filters.
    UIComponentsUtil.installTypingListener(this, () -> filterChanged(getText()));
  }

  /**
   * Called after the text changed.
   * 
   * @param filterText The typed text, empty when nothing is typed.
   */
  public abstract void filterChanged(String filterText);
}
