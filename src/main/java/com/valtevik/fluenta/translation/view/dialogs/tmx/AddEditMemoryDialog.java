package com.valtevik.fluenta.translation.view.dialogs.tmx;

import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.internal.components.PlaceHolderTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

/**
 * Dialog that allows creation or editing of a memory.
 */
public class AddEditMemoryDialog extends OKCancelDialog {
  
  /**
   * Translator
   */
  private static final Translator TRANSLATOR = Translator.getTranslator();
  /**
   * Memory name.
   */
  private String name;
  /**
   * The list with the source languages.
   */
  private JComboBox<String> languagesCombo;
  /**
   * The selected source language.
   */
  private String sourceLanguage;
  /**
   * Memory description.
   */
  private String memoryDescription;
  /**
   * The memory name text field.
   */
  private PlaceHolderTextField memoryNameTF;
  /**
   * We are in edit mode.
   */
  private boolean isEditMode;
  /**
   * The memory description text area.
   */
  private JTextArea descriptionTextArea;
  
  /**
   * Dialog width.
   */
  private static final int DIALOG_WIDTH = 400;
  /**
   * Dialog height.
   */
  private static final int DIALOG_HEIGHT = 275;
  
  
  /**
   * Constructor for creating a new memory.
   * 
   * @throws IOException
   */
  public AddEditMemoryDialog() throws IOException {
    // The create dialog starts with no name, so the OK button begins disabled until a name is
    // typed, and English is preselected as the source language.
    this(false, "", Constants.ENGLISH_LANGUAGE, "");
  }
  
  /**
   * Constructor.
   * 
   * @param editMode If we are in edit mode.
   * @param name The memory name.
   * @param sourceLangauge The source language.
   * @param memoryDescription The description.
   */
  public AddEditMemoryDialog(boolean editMode, String name, String sourceLangauge, String memoryDescription) {
    super((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(),
      TRANSLATOR.getTranslation(editMode ? "Edit_Memory" : "Create_Memory"), true);
    
    // Null arguments are replaced with defaults so the text field, combo and text area never
    // receive null; a null name behaves like create mode in addMemoryNameComponent.
    this.name = name != null ? name : "";
    this.sourceLanguage = sourceLangauge != null ? sourceLangauge : Constants.ENGLISH_LANGUAGE;
    this.memoryDescription = memoryDescription != null ? memoryDescription : "";
    this.isEditMode = editMode;
    
    // The fields must be assigned before buildUI runs, since the components read name,
    // sourceLanguage and memoryDescription when they are created.
    buildUI();
  }
  
  /**
   * Builds the UI.
   */
  private void buildUI() {
    // In edit mode the OK button keeps its default text; only creation relabels it.
    if(!isEditMode) {
      setOkButtonText(TRANSLATOR.getTranslation("Create"));
    }
    
    JPanel contentPanel = new JPanel(new GridBagLayout());
    addComponents(contentPanel);
    
    // Must run after addComponents because it reads memoryNameTF; calling it earlier would throw a
    // NullPointerException.
    updateOkButtonStatus();
    
    getContentPane().add(contentPanel);
    setResizable(true);
    setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    pack();
    
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  /**
   * Adds the components.
   * 
   * @param contentPanel The content panel.
   */
  private void addComponents(JPanel contentPanel) {
    GridBagConstraints gbc = new GridBagConstraints();
    addMemoryNameComponent(gbc, contentPanel);
    addSourceLanguageComponent(gbc, contentPanel);
    addMemoryDescriptionComponent(gbc, contentPanel);
  }
  
  /**
   * Adds the memory description component.
   * 
   * @param gbc The grid bag constraints.
   * @param contentPanel The content panel.
   */
  private void addMemoryDescriptionComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    // Continues from the row left by the previous component, so the call order in addComponents
    // decides the layout rows.
    gbc.gridy++;
    
    gbc.gridheight = 1;
    // Spans both the label and field columns so the description area takes the full width.
    gbc.gridwidth = 2;
    gbc.weightx = .0;
    gbc.weighty = .0;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Description") + ":"), gbc);
    
    gbc.gridy++;
    gbc.weightx = 1;
    // The only vertical weight in the panel, so extra height on resize goes to the description
    // area.
    gbc.weighty = 1;
    gbc.fill = GridBagConstraints.BOTH;
    
    descriptionTextArea = UIComponentsUtil.createMessageArea(memoryDescription);
    descriptionTextArea.setEditable(true);
    descriptionTextArea.setFocusable(true);
    contentPanel.add(new JScrollPane(descriptionTextArea), gbc);
  }
  
  /**
   * Adds the memory name component.
   * 
   * @param gbc The grid bag constraints.
   * @param contentPanel The content panel.
   */
  private void addMemoryNameComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    
    gbc.weightx = .0;
    gbc.weighty = .0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Name") + ":"), gbc);
    
    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    
    memoryNameTF = new PlaceHolderTextField();
    // An empty name means nothing is prefilled and the placeholder shows; a name is preselected so
    // typing replaces it.
    if(!"".equals(name)) { // edit mode
      memoryNameTF.setText(name);
      memoryNameTF.selectAll();
    }
    memoryNameTF.setPlaceHolder(TRANSLATOR.getTranslation("Enter_Memory_Name_Placeholder"));
    // Re-evaluates the OK button on each edit so a blank or whitespace-only name cannot be
    // submitted.
    UIComponentsUtil.installTypingListener(memoryNameTF, this::updateOkButtonStatus);
    
    contentPanel.add(memoryNameTF, gbc);
  }
  
  /**
   * Updates the OK button status.
   */
  private void updateOkButtonStatus() {
    // Whitespace-only names count as empty, so "   " keeps OK disabled.
    getOkButton().setEnabled(!memoryNameTF.getText().trim().isEmpty());
  }

  /**
   * Adds the source language component.
   * 
   * @param gbc The grid bag constraints.
   * @param contentPanel The content panel.
   */
  private void addSourceLanguageComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    gbc.gridy++;
    
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    
    gbc.weightx = .0;
    gbc.weighty = .0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_LARGE_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Source_Language") + ":"), gbc);
    
    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    List<String> languagesNames = Arrays.asList(LanguagesManager.getInstance().getLanguagesNames());
    languagesCombo =
        OxygenUIComponentsFactory.createComboBox(new JComboBox<String>().getModel());
    UIComponentsUtil.installAutoCompletion(languagesCombo);
    languagesNames.forEach(languagesCombo::addItem);
    // If the given language is not in the list, this selection has no effect and the first added
    // item stays selected.
    languagesCombo.setSelectedItem(sourceLanguage);
    contentPanel.add(languagesCombo, gbc);
  }
  
  /**
   * @return The memory name.
   */
  public String getMemoryName() {
    // Returned untrimmed; only the enable check trims.
    return memoryNameTF.getText();
  }
  
  /**
   * @return The selected source language name.
   */
  public String getMemorySourceLanguage() {
    // May return null if the languages list is empty.
    return (String) languagesCombo.getSelectedItem();
  }
  
  /**
   * @return The memory description.
   */
  public String getMemoryDescription() {
    return descriptionTextArea.getText();
  }
}
