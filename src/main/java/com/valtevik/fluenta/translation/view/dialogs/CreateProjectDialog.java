package com.valtevik.fluenta.translation.view.dialogs;

import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.exceptions.NoNameOnProjectException;
import com.valtevik.fluenta.translation.exceptions.NoTargetLanguageException;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.LoggerUtil;
import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.internal.components.PlaceHolderTextField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.slf4j.Logger;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.Button;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

/**
 * Dialog that creates a new project.
 * 
 *
 */
public class CreateProjectDialog extends OKCancelDialog {

  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerUtil.createLogger(CreateProjectDialog.class);
  
  /**
   * The translator.
   */
  private static final Translator TRANSLATOR = Translator.getTranslator();
  
  /**
   * Project dialog width.
   */
  private static final int DIALOG_WIDTH = 450;
  
  /**
   * Project dialog height.
   */
  private static final int DIALOG_HEIGHT = 250;
  
  /**
   * The comboBox that displays languages from where the files will be translated.
   */
  private JComboBox<String> languagesCombo;
  
  /**
   * The model of the list where the target languages are selected.
   */
  private DefaultListModel<String> languagesListModel;
  
  /**
   * List containing all the target languages.
   */
  private JList<String> languages;
  
  /**
   * The button used to remove a target language.
   */
  private Button removeLanguageButton;
  
  /**
   * The textField used for project name.
   */
  private PlaceHolderTextField projectNameTF;
  
  /**
   * The default selected source language name.
   */
  private final String defaultSelectedLanguageName;
  
  /**
   * The constructor for a project dialog.
   * 
   * @param defaultSelectedLanguageName The default selected language name for source language comboBox. 
   */
  public CreateProjectDialog(String defaultSelectedLanguageName) {
    // The product name is passed as the message parameter of the translated title.
    super((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(), 
        MessageFormat.format(TRANSLATOR.getTranslation("Create_A_New_Project_Param"), "Fluenta"), true); 
    this.defaultSelectedLanguageName = defaultSelectedLanguageName;
    buildUI();
  }
  
  /**
   * Build UI components.
   */
  private void buildUI() {
    setOkButtonText(Translator.getTranslator().getTranslation("Create_Project"));
    JPanel contentPanel = new JPanel(new GridBagLayout());
    addComponents(contentPanel);
    // Runs after addComponents because it reads both languagesListModel and projectNameTF, which
    // are created there; earlier it would fail on null fields.
    updateOkButtonStatus();

    getContentPane().add(contentPanel);
    setResizable(true);
    setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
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
    
    addProjectNameComponent(gbc, contentPanel);
    addSourceLanguageComponent(gbc, contentPanel);
    addTargetLanguagesPanel(gbc, contentPanel);
  }

  /**
   * Adds the component for displaying the project name.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addProjectNameComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Project_Name") + ":"), gbc);
    
    gbc.gridx ++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    
    projectNameTF = new PlaceHolderTextField();
    projectNameTF.setPlaceHolder(TRANSLATOR.getTranslation("Enter_Project_Name_Placeholder"));
    // Re-evaluates OK on every document change so a blank or whitespace only name disables it.
    UIComponentsUtil.installTypingListener(projectNameTF, this::updateOkButtonStatus);
    
    contentPanel.add(projectNameTF, gbc);
  }
  
  /**
   * Update the ok button status. Disable it if target language is not set, or project name is not present.
   */
  private void updateOkButtonStatus() {
    // OK needs at least one target language and a name that is not all whitespace.
    getOkButton().setEnabled(!languagesListModel.isEmpty() && !projectNameTF.getText().trim().isEmpty());
  }

  /**
   * Adds the component for displaying the source language.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addSourceLanguageComponent(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    
    //increase content pane gridY since these components will be displayed on the next row
    gbc.gridy ++;
    gbc.gridheight = 1;
    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Source_Language") + ":"), gbc);
    
    gbc.gridx ++;
    gbc.weightx = 1.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    
    List<String> languagesNames = Arrays.asList(LanguagesManager.getInstance().getLanguagesNames());
    // A plain model is created here and filled below, after auto completion is installed.
    languagesCombo = OxygenUIComponentsFactory.createComboBox(new JComboBox<>().getModel());
    UIComponentsUtil.installAutoCompletion(languagesCombo);
    languagesNames.forEach(languagesCombo::addItem);
    // If the given name is not one of the items, the editable combo shows it as typed text anyway.
    languagesCombo.setSelectedItem(defaultSelectedLanguageName);

    contentPanel.add(languagesCombo, gbc);
  }
  
  /**
   * Adds the panel which displays the languages to translate to.
   * 
   * @param gbc The constraints used to set layout properties for components.
   * @param contentPanel The panel used for setting components layout.
   */
  private void addTargetLanguagesPanel(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx        = 0;
    gbc.gridy       ++;
    gbc.anchor       = GridBagConstraints.WEST;
    gbc.fill         = GridBagConstraints.BOTH;
    gbc.weightx      = 1;
    gbc.weighty      = 1;
    gbc.gridheight   = 1;
    gbc.gridwidth    = 2;
    gbc.insets       = new Insets(UIConstants.COMPONENT_TOP_PADDING, 0, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);

    contentPanel.add(createTargetLanguagesPanel(), gbc);
  }
  
  /**
   * @return a panel that contains the scrollPane containing the target languages
   * and the buttons for adding/removing them.
   * 
   * The reason why the scrollPane is put in a panel is to have more refined alignment.
   */
  private JPanel createTargetLanguagesPanel() {
    JPanel targetLanguagesPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.fill = GridBagConstraints.HORIZONTAL;
    constr.gridx = 0;
    constr.gridy = 0;
    constr.weightx = 1.0;
    constr.weighty = 0.0;
    constr.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, 0);
    
    // Label 'Target languages to translate:'
    targetLanguagesPanel.add(new JLabel(TRANSLATOR.getTranslation("Target_Languages_To_Translate") + ":"), constr);
    
    constr.gridy ++;
    constr.weighty = 1.0;
    constr.fill = GridBagConstraints.BOTH;
    targetLanguagesPanel.add(createLanguagesScrollPane(), constr);
    
    constr.gridy ++;
    constr.weighty = 0.0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    targetLanguagesPanel.add(createTargetLanguagesButtonsPanel(), constr);
    
    return targetLanguagesPanel;
  }

  /**
   * @return the list of languages (put in a scroll pane because if a lot of languages are displayed they may not fit in the space provided)
   */
  private JScrollPane createLanguagesScrollPane() {
    languagesListModel = new DefaultListModel<>();
    this.languages = new JList<>(languagesListModel);
    // Waiting until the selection stops adjusting avoids toggling the button on every step of a
    // drag selection.
    this.languages.addListSelectionListener(event -> {
      if (!event.getValueIsAdjusting()) {
        // removeLanguageButton is created later, in createTargetLanguagesButtonsPanel; selection
        // events can only come after the panel is built.
        removeLanguageButton.setEnabled(languages.getSelectedIndex() != -1);
      }
    });
    
    return new JScrollPane(this.languages);
  }
  
  
  /**
   * @return the component that contains the buttons used to remove / add languages
   */
  private JPanel createTargetLanguagesButtonsPanel() {
    JPanel targetLanguagesButtonsPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constr = new GridBagConstraints();
    
    // Read through a supplier because removeLanguageButton is assigned only after this lambda is
    // built.
    final Supplier<Button> removeBtnSupplier = () -> removeLanguageButton;
    final Runnable removeLanguagesRunnable = () -> {
      int selectionStartIndex = languages.getSelectedIndex();
      if (selectionStartIndex < 0) { 
        return;
      }
   
      // Remove selected indices and their elements from model.
      List<String> selectedLanguages = languages.getSelectedValuesList();
      // Removing by value drops the first equal entry; the list never holds duplicates from the
      // Add dialog, which excludes names already present.
      selectedLanguages.forEach(languagesListModel::removeElement);
      
      // Compute the selection after deletion.
      int noOfLanguages = languagesListModel.size();
      if (removeBtnSupplier.get().isEnabled() && noOfLanguages == 0) {
        removeBtnSupplier.get().setEnabled(false);
      } else if (noOfLanguages > 0) {
        // Try to keep the same selected index, use previous one if no other available.
        languages.setSelectedIndex(noOfLanguages <= selectionStartIndex 
            ? noOfLanguages - 1 
                : selectionStartIndex);
      }
      
      updateOkButtonStatus();
    };
    
    removeLanguageButton = new Button(new AbstractAction(TRANSLATOR.getTranslation("Remove_Selected")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        removeLanguagesRunnable.run();
      }
    });
    
    // The Delete binding is window wide, so Delete anywhere in the dialog removes the selected
    // languages; with no selection it does nothing.
    UIComponentsUtil.installListenerOnDeleteKey(languages, removeLanguagesRunnable);
    removeLanguageButton.setEnabled(false);
    
    Button addLanguageButton = new Button(new AbstractAction(Translator.getTranslator().getTranslation("Add") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Offers only languages not already in the target list, compared ignoring case.
        AddLanguagesDialog dialog = new AddLanguagesDialog(getLanguagesNamesWithoutModelLanguages());
        dialog.setVisible(true);
        
        // The dialog was closed with the OK button.
        if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
          String[] selectedLanguages = dialog.getSelectedLanguages();
          for (String language : selectedLanguages) {
            languagesListModel.addElement(language);
          }
          
          updateOkButtonStatus();
        }
      }
    });
    
    constr.gridwidth = 1;
    constr.gridheight = 1;
    constr.fill = GridBagConstraints.NONE;
    constr.gridx = 0;
    constr.gridy = 0;
    constr.weightx = 0.0;
    constr.insets = new Insets(0, 0, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    
    targetLanguagesButtonsPanel.add(addLanguageButton, constr);
    
    constr.gridx ++;
    targetLanguagesButtonsPanel.add(removeLanguageButton, constr);
    
    constr.weightx = 1.0;
    constr.gridx++;
    constr.fill = GridBagConstraints.HORIZONTAL;
    // An empty filler takes all remaining width so the two buttons stay left-aligned.
    targetLanguagesButtonsPanel.add(new JPanel(), constr);
    
    return targetLanguagesButtonsPanel;
  }
  
  /**
   * @return the array of strings representing the languages names that are not currently added in the model (languages list) 
   */
  @Nonnull
  private String[] getLanguagesNamesWithoutModelLanguages() {
    return Arrays.asList(LanguagesManager.getInstance().getLanguagesNames())
        .stream()
        .filter(lang -> {
          boolean toReturn = true;
          for (int i = 0, size = languagesListModel.getSize(); i < size && toReturn; i ++) {
            // The loop stops at the first case-insensitive match; a language is kept only if no
            // model entry equals it.
            toReturn = lang.compareToIgnoreCase(languagesListModel.elementAt(i)) != 0;
          }
          return toReturn;
        })
        .collect(Collectors.toList())
        .toArray(new String[0]);
  }

  /**
   * @return Project name to be created.
   * 
   * @throws NoNameOnProjectException
   *           In case a project name was not set.
   */
  @Nonnull
  public String getProjectName() throws NoNameOnProjectException {
    String projectName = projectNameTF.getText();
    
    if (projectName == null || projectName.trim().isEmpty()) {
      throw new NoNameOnProjectException();
    }
    
    // The untrimmed name is returned; only the emptiness check uses the trimmed text.
    return projectName;
  }
  
  /**
   * @return the selected source language.
   */
  @Nonnull
  public String getSourceLanguage() {
    return (String) languagesCombo.getSelectedItem();
  }
  
  /**
   * @return the target languages codes selected by user.
   * 
   * @throws NoTargetLanguageException 
   * 		In case at least one target language is not chosen.
   */
  @Nonnull
  public String[] getTargetLanguages() throws NoTargetLanguageException {
    int size = languagesListModel.size();
    List<String> languagesCodes = new ArrayList<>();
    IntStream.range(0, size).forEach(index -> {
      // Names are mapped back to codes; a name with no matching language is only logged at debug
      // level and skipped.
      Language language = LanguagesManager.getInstance().getLanguageByName(languagesListModel.elementAt(index));
      if(language != null) {
        languagesCodes.add(language.getCode());
      } 
      else {
        LoggerUtil.debugIfEnabled(LOGGER, new Exception(languagesListModel.elementAt(index) + " not found."));
      }
    });
    
    // Thrown both when the list is empty and when no name resolved to a language.
    if (languagesCodes.isEmpty()) {
      throw new NoTargetLanguageException();
    }
    
    return languagesCodes.toArray(new String[0]);
  }
}
