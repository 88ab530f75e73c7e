package com.valtevik.fluenta.translation.view.internal;

import com.valtevik.fluenta.translation.util.LoggerUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;

/**
 * Customized list of languages based on an {@link JList} with {@link LanguageListItem} as elements, that
 * supports:
 * <ul>
 *   <li> Multiple elements selection
 *   <li> Filtering 
 * </ul>
 *
 *
 */
public class LanguagesItemsList extends JList<LanguageListItem> {
  /**
   * Logger.
   */
  private static final Logger LOGGER = LoggerUtil.createLogger(LanguagesItemsList.class);
  
  /**
   * The all items
   */
  private final List<LanguageListItem> allLanguages = new ArrayList<>();
  
  /**
   * The languages list model
   */
  private final DefaultListModel<LanguageListItem> languagesListModel;
  
  /**
   * Constructor 
   * 
   * @param languagesNames Language names to be placed in the list items
   */
  public LanguagesItemsList(@Nonnull String[] languagesNames) {
    // A fresh JList usually has no DefaultListModel, so a new one is created and installed below.
    languagesListModel = getModel() instanceof DefaultListModel ? 
        (DefaultListModel<LanguageListItem>) getModel() : new DefaultListModel<LanguageListItem>();
    for (String languageName : languagesNames) {
      LanguageListItem languageListItem = new LanguageListItem(languageName);
      languagesListModel.addElement(languageListItem);
      
      // The full list is kept apart from the model so that filtering can later restore the items
      // the model dropped.
      allLanguages.add(languageListItem);
    }
    
    setModel(languagesListModel);
    
    setCellRenderer(new LanguagesListRenderer());
    
    addListeners();
  }
  
  /**
   * Add specific list listeners 
   */
  private void addListeners() {
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        // Checking is toggled on key release, matching the mouse handling below.
        if (e.getKeyChar() == KeyEvent.VK_SPACE) {
          int index = getSelectedIndex();
          if (index != -1) {
            toggleItemSelection(index);
          }
        }
      }
    });
    
    addMouseListener(new MouseAdapter() {
      @Override
      public void mouseReleased(MouseEvent event) {
        updateListStatus(event);
      }
      
      private void updateListStatus(MouseEvent event) {
        int index = locationToIndex(event.getPoint());
        // Need to filter out the case when no item has this location
        if (index != -1) {
          toggleItemSelection(index);
        }
      }
    });
  }
  
  /**
   * Called to signal that the list changed between having selected elements and having none
   * <p>
   * The method should be overriden in order to use this feature 
   * </p>
   * @param hasItemsSelected <code>true</code> if one or more elements are selected
   */
  protected void updateItemsSelectionStatusChanged(boolean hasItemsSelected) {
  }
  
  /**
   * Has at least one list element selected
   * @return <code>true</code> if one or more elements are selected
   */
  public boolean hasCheckedItems() {
    return hasCheckedItems(getModel());
  }
  
  /**
   * Get the list of selected languages in the list
   * @return List of selected languages or empty if no items are selected
   */
  public @Nonnull List<String> getSelectedLanguages() {
    // This cast assumes the model installed by the constructor; a different model set later throws
    // ClassCastException.
    DefaultListModel<LanguageListItem> languagesListModel = (DefaultListModel<LanguageListItem>) getModel();
    final int size = languagesListModel.getSize();
    List<String> selectedLanguages = new ArrayList<String>();
    IntStream.range(0, size).forEach(index -> {
      LanguageListItem elem = languagesListModel.get(index);
      
      if (elem.isSelected()) {
        selectedLanguages.add(elem.getText());
      }
    });
    
    return selectedLanguages;
  }
  
  /**
   * Toggle item on the specified index to selected/unselected
   * @param index The index
   */
  private void toggleItemSelection(int index) {
    if (getModel() instanceof DefaultListModel<?>) {
      DefaultListModel<LanguageListItem> languagesListModel = (DefaultListModel<LanguageListItem>) getModel();
      
      final LanguageListItem langElem = languagesListModel.getElementAt(index);
      // The change runs later on the event thread, so the item state and the callback come after
      // this method returns.
      SwingUtilities.invokeLater(() -> {
        boolean hasCheckedItemsBefore = hasCheckedItems(languagesListModel);
        boolean newItemState = langElem.toggleSelection();
        // Setting the same element again makes the model fire a change, so the row is painted
        // again.
        languagesListModel.setElementAt(langElem, index);
        
        // Check if needed to execute the callback due to selection change
        if (!hasCheckedItemsBefore && newItemState) {
          // No item was checked and got checked
          updateItemsSelectionStatusChanged(true);
        } else if (hasCheckedItemsBefore && !newItemState) {
          // There was at least one checked item before and the current item is now not checked
          if (!hasCheckedItems(languagesListModel)) {
            updateItemsSelectionStatusChanged(false);
          }
        }
      });
      
    } else {
      LoggerUtil.debugIfEnabled(LOGGER, new Exception("The list model should be an instance of DefaultListModel"));
    }
  }
  
  /**
   * Has at least one item selected on list model
   * @param listModel The list model
   * @return <code>true</code> if one or more elements are selected
   */
  private boolean hasCheckedItems(ListModel<LanguageListItem> listModel) {
    final int size = listModel.getSize();
    boolean hasSelection = false;
    
    for (int i = 0; i < size; i++) {
      if (listModel.getElementAt(i).isSelected()) {
        hasSelection = true;
        break;
      }
    }
    
    return hasSelection;
  }
  
  /**
   * Filter by specified text
   * @param text The filter
   */
  public void applyFilter(String text) {
    // Matching ignores case and only looks at how a name begins, for example "en" matches
    // "English".
    String preprocessedText = text != null ? text.trim().toUpperCase() : text;
    // Null or blank text shows every language again.
    final List<LanguageListItem> filteredLanguages = text != null && !text.isBlank() ? 
        allLanguages.stream().filter(lang -> lang.getText() != null && lang.getText().toUpperCase().startsWith(preprocessedText)).collect(Collectors.toList())
        : allLanguages;
        
    SwingUtilities.invokeLater(() -> {
      // Clearing the model drops the selection; the checked state lives in the items and so
      // survives filtering.
      languagesListModel.clear();
      filteredLanguages.stream().forEach(languagesListModel::addElement);
    });
  }
}
