package com.valtevik.fluenta.translation.view.dialogs;

import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.internal.LanguagesItemsList;
import com.valtevik.fluenta.translation.view.internal.components.FilterTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.annotation.Nonnull;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;

/**
 * Dialog used for adding languages in a project.
 * 
 *
 */
class AddLanguagesDialog extends OKCancelDialog {
  /**
   * Dialog minimum width.
   */
  private static final int DIALOG_MINIMUM_WIDTH = 250;
  
  /**
   * Dialog minimum height.
   */
  private static final int DIALOG_MINIMUM_HEIGHT = 375;

  /**
   * The languages name displayed in the list of languages.
   */
  private final String[] languagesName;
  
  /**
   * List of languages.
   */
  private LanguagesItemsList languagesList;
  
  /**
   * Constructor
   * 
   * @param languagesName The languages name that will be displayed in the list of languages.
   */
  public AddLanguagesDialog(@Nonnull String[] languagesName) {
    // The parent frame is cast to JFrame, so this dialog assumes the workspace frame is a JFrame.
    super((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(),
        Translator.getTranslator().getTranslation("Add_Languages"), true);
    this.languagesName = languagesName;
    buildUI();
  }
  
  /**
   * Build the components in the dialog.
   */
  private void buildUI() {
    JPanel contentPanel = new JPanel(new GridBagLayout());
    addComponents(contentPanel);

    getContentPane().add(contentPanel);
    setOkButtonText(Translator.getTranslator().getTranslation("Add"));
    // OK stays disabled until the list reports at least one selected language through
    // updateItemsSelectionStatusChanged.
    getOkButton().setEnabled(false);
    setResizable(false);
    // The minimum size is set before pack so pack cannot shrink the dialog below 250 by 375.
    setMinimumSize(new Dimension(DIALOG_MINIMUM_WIDTH, DIALOG_MINIMUM_HEIGHT));
    pack();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }
  
  /**
   * Adds components in a project.
   * 
   * @param contentPanel The panel used for setting components layout.
   */
  private void addComponents(JPanel contentPanel) {
    GridBagConstraints gbc = new GridBagConstraints();
    
    // Order matters: the info label sets gridy to 0 and each following method increments it,
    // giving rows 0, 1 and 2.
    addInfoLabelComponent(gbc, contentPanel);
    addFilterText(gbc, contentPanel);
    addLanguagesPanel(gbc, contentPanel);
  }

  /**
   * Adds filter textField.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addFilterText(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    gbc.gridy ++;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
    
    contentPanel.add(new FilterTextField(Translator.getTranslator().getTranslation("Filter_hint")) {
      
      @Override
      public void filterChanged(String filterText) {
        // languagesList is assigned later, in addLanguagesPanel; this callback runs only on
        // typing, by which time the list exists.
        languagesList.applyFilter(filterText);
      }
    }, gbc);
  }
  
  /**
   * Adds a panel that displays the non translations languages.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addLanguagesPanel(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx        = 0;
    gbc.gridy       ++;
    gbc.anchor       = GridBagConstraints.WEST;
    gbc.fill         = GridBagConstraints.BOTH;
    gbc.weightx      = 1;
    // Only this row has vertical weight, so extra height goes to the language list.
    gbc.weighty      = 1;
    gbc.gridheight   = 1;
    gbc.gridwidth    = 2;
    gbc.insets       = new Insets(UIConstants.COMPONENT_SMALL_TOP_PADDING, 0, 0, 0);

    contentPanel.add(createLanguagesPanel(), gbc);
  }
  
  /**
   * @return a panel that contains the scrollPane containing the list of languages(put in a panel for aligning purposes).
   */
  private JPanel createLanguagesPanel() {
    JPanel translatedLanguagesPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.fill = GridBagConstraints.BOTH;
    constr.gridx = 0;
    constr.gridy = 0;
    constr.weightx = 1.0;
    constr.weighty = 1.0;
    constr.insets = new Insets(0, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, 0);
    
    translatedLanguagesPanel.add(createLanguagesScrollPane(), constr);
    
    return translatedLanguagesPanel;
  }

  /**
   * @return the list of languages (put in a scroll pane because if a lot of languages are displayed they may not fit in the space provided)
   */
  private JScrollPane createLanguagesScrollPane() {
    languagesList = new LanguagesItemsList(languagesName) {
      
      @Override
      protected void updateItemsSelectionStatusChanged(boolean hasItemsSelected) {
        // Ties the Add button to the list selection: no selected languages means nothing to add.
        getOkButton().setEnabled(hasItemsSelected);
      }
    };
    return new JScrollPane(languagesList);
  }
  
  /**
   * Add the information label for languages selection.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addInfoLabelComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 2;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
    
    contentPanel.add(new JLabel(Translator.getTranslator().getTranslation("Select_Languages_Info_Message") + ":"), gbc);
  }
  
  /**
   * @return the languages that are selected in the list.
   */
  @Nonnull
  public String[] getSelectedLanguages() {
    // Returns an empty array when nothing is selected, never null.
    return languagesList.getSelectedLanguages().toArray(new String[0]);
  }
}
