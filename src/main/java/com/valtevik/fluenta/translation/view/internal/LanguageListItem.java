package com.valtevik.fluenta.translation.view.internal;

import javax.annotation.Nonnull;
import javax.swing.JCheckBox;

/**
 * A language in a {@link LanguagesItemsList}: a check box named by the language.
 */
public class LanguageListItem extends JCheckBox {

  /**
   * Constructor.
   * 
   * @param languageName The language name.
   */
  public LanguageListItem(@Nonnull String languageName) {
    super(languageName);
  }

  /**
   * Checks the item when it is not checked, and the other way round.
   * 
   * @return the new state: <code>true</code> if the item is now checked.
   */
  public boolean toggleSelection() {
    setSelected(!isSelected());
    return isSelected();
  }
}
