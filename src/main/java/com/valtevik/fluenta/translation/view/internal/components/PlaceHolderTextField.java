package com.valtevik.fluenta.translation.view.internal.components;

import com.valtevik.fluenta.translation.view.UIComponentsUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import ro.sync.exml.workspace.api.standalone.ui.TextField;

/**
 * Customized text field that supports a place holder text which will be shown in
 * case the field is not focused and the content is empty
 * 
 *
 */
public class PlaceHolderTextField extends TextField {

  /**
   * Place holder text 
   */
  private String placeHolder;
  
  /**
   * Constructor
   */
  public PlaceHolderTextField() {
    super();
    installListeners();
  }

  /**
   * Install listeners
   */
  private void installListeners() {
    UIComponentsUtil.installTypingListener(this, () -> {
      // Text equal to the placeholder is painted in the disabled color; otherwise the caret color
      // is used.
      setForeground(placeHolder != null && placeHolder.equals(super.getText()) ? getDisabledTextColor() : getCaretColor());
    });
    
    // The placeholder is still null during construction, so this check never shows it at that
    // point.
    if (super.getText().isEmpty() && placeHolder != null) {
      setText(placeHolder);
    }
    
    addFocusListener(new FocusListener() {
      @Override
      public void focusGained(FocusEvent e) {
        // A user who types exactly the placeholder text sees it cleared on focus, since the two
        // cannot be told apart.
        if (PlaceHolderTextField.super.getText().equals(placeHolder)) {
          setText("");
        }
      }

      @Override
      public void focusLost(FocusEvent e) {
        if (PlaceHolderTextField.super.getText().isEmpty()) {
          // If setPlaceHolder was never called, the placeholder is null and the text becomes null.
          setText(placeHolder);
        }
      }
    });
  }
  
  /**
   * Sets the specified default placeholder text for the component.
   * <p>
   * The placeholder text will be shown only if the component is not focused,
   * and has empty content.
   * The placeholder text is displayed in a faded color to distinguish it from
   * regular text input.
   * 
   * @param placeholder The default placeholder. <code>null</code> value will be translated to empty text.
   */
  public void setPlaceHolder(@Nullable String placeholder) {
    // The null-to-empty mapping means the placeholder check in the typing listener is only skipped
    // before this method is first called.
    this.placeHolder = placeholder == null ? "" : placeholder;
    if (super.getText().isEmpty()) {
      setText(placeHolder);
    }
  }
  
  /**
   * Returns always a valid string text regardless of the state of the component.
   * If no text is entered or the place holder is shown, returns EMPTY text.
   * 
   * @return The user (entered) text.
   */
  @Override
  @Nonnull
  public String getText() {
    final String text = super.getText();
    
    // Text equal to the placeholder reads as empty, so callers never get the placeholder back as
    // input.
    return  text == null || text.equals(placeHolder) ?  "" : text;
  }
  
  /**
   * @return The placeholder text placeHolder.
   */
  public @Nullable String getPlaceHolder() {
    return placeHolder;
  }
}
