package com.valtevik.fluenta.translation.view.internal;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * The custom language items cell render that prepares the {@link LanguageListItem} with the UI specific 
 * properties (as colors, font)
 * 
 * 
 *
 */
public class LanguagesListRenderer implements ListCellRenderer {

  @Override
  public Component getListCellRendererComponent(JList list, Object value,
      int index, boolean isSelected, boolean hasFocus) {
    // Every value is assumed to be a LanguageListItem, which is itself the component returned for
    // painting.
    LanguageListItem languagesElem = (LanguageListItem) value;
    
    languagesElem.setFont(list.getFont());
    // Selection colors follow the JList highlight, not the checked state of the item.
    languagesElem.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    languagesElem.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    
    return languagesElem;
  }

}
