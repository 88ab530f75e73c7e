package com.valtevik.fluenta.translation.view.dialogs;

import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LoggerUtil;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.icons.Icons;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.exml.workspace.api.standalone.ui.ToolbarButton;

/**
 * Modal dialog for choosing the translated XLIFF file, the output folder and the import options.
 * "Import" is enabled only while both paths are non-blank.
 */
public class ImportXLIFFDialog extends OKCancelDialog {

  /** Logger. */
  private static final Logger LOGGER = LoggerUtil.createLogger(ImportXLIFFDialog.class);

  /** Translator. */
  private static final Translator TRANSLATOR = Translator.getTranslator();

  /** Dialog width. */
  private static final int DIALOG_WIDTH = 550;

  /** The memory name, or <code>null</code> when the project has none. */
  private final String memoryName;

  /** The XLIFF file path. */
  private JTextField xliffPathTF;

  /** The output folder path. */
  private JTextField outputPathTF;

  /** The 'update memory' option. */
  private JCheckBox updateMemoryCB;

  /** The 'accept unapproved translations' option. */
  private JCheckBox acceptUnapprovedCB;

  /** Parent of the proposed output folder. */
  private String defaultOutputFolderParent;

  /**
   * Constructor.
   * 
   * @param memoryName The project's memory name, or <code>null</code> when it has none.
   */
  public ImportXLIFFDialog(@Nullable String memoryName) {
    super((JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(),
        TRANSLATOR.getTranslation("Import_XLIFF"), true);
    this.memoryName = memoryName;
    buildUI();
  }

  /**
   * Build the UI.
   */
  private void buildUI() {
    JPanel contentPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    xliffPathTF = addPathRow(gbc, contentPanel, "XLIFF_File", this::chooseXLIFFFile);
    gbc.gridy++;
    outputPathTF = addPathRow(gbc, contentPanel, "Output_Folder", () -> {
      File directory = PluginWorkspaceProvider.getPluginWorkspace().chooseDirectory();
      if (directory != null) {
        outputPathTF.setText(directory.getPath());
      }
    });

    gbc.gridx = 0;
    gbc.gridy++;
    gbc.gridwidth = 3;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = new Insets(UIConstants.COMPONENT_TOP_PADDING, 0, UIConstants.COMPONENT_BOTTOM_PADDING, 0);
    updateMemoryCB = UIComponentsUtil.createCheckBoxWithMultilineTooltip();
    updateMemoryCB.setBorder(new EmptyBorder(UIConstants.getEmptyInsets()));
    // Like the generate dialog: without a project memory there is nothing to update.
    updateMemoryCB.setText(memoryName == null ? TRANSLATOR.getTranslation("Update_Memory")
        : TextFormatUtil.formatText("Update_Memory_Param", TextFormatUtil.shortenText(memoryName, Constants.MEMORY_NAME_MAX_LENGTH, 0, "...")));
    updateMemoryCB.setToolTipText(TRANSLATOR.getTranslation(
        memoryName == null ? "No_Translation_Memory_Tooltip" : "Update_Memory_Tooltip"));
    updateMemoryCB.setSelected(memoryName != null);
    updateMemoryCB.setEnabled(memoryName != null);
    contentPanel.add(updateMemoryCB, gbc);

    gbc.gridy++;
    acceptUnapprovedCB = new JCheckBox(TRANSLATOR.getTranslation("Accept_Unapproved_Translations"));
    acceptUnapprovedCB.setBorder(new EmptyBorder(UIConstants.getEmptyInsets()));
    contentPanel.add(acceptUnapprovedCB, gbc);

    getContentPane().add(contentPanel);
    setOkButtonText(TRANSLATOR.getTranslation("Import"));
    updateOkButtonStatus();
    setMinimumSize(new Dimension(DIALOG_WIDTH, 0));
    setResizable(true);
    pack();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  }

  /**
   * Adds a row with a label, a path field and a browse button.
   * 
   * @return the path field.
   */
  private JTextField addPathRow(GridBagConstraints gbc, JPanel contentPanel, String labelKey, Runnable browse) {
    gbc.gridx = 0;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
    contentPanel.add(new JLabel(TRANSLATOR.getTranslation(labelKey) + ":"), gbc);

    gbc.gridx++;
    gbc.weightx = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    JTextField pathTF = OxygenUIComponentsFactory.createTextField();
    UIComponentsUtil.installTypingListener(pathTF, this::updateOkButtonStatus);
    contentPanel.add(pathTF, gbc);

    gbc.gridx++;
    gbc.weightx = 0;
    gbc.fill = GridBagConstraints.NONE;
    ToolbarButton browseButton = new ToolbarButton(new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        browse.run();
      }
    }, false);
    browseButton.setIcon(Icons.getIcon("/images/Open16.png"));
    contentPanel.add(browseButton, gbc);
    return pathTF;
  }

  /**
   * Lets the user choose the XLIFF file, and proposes the output folder for its target language.
   */
  private void chooseXLIFFFile() {
    File xliffFile = PluginWorkspaceProvider.getPluginWorkspace().chooseFile(
        TRANSLATOR.getTranslation("Import_XLIFF"), new String[] {Constants.XLIFF_EXTENSION}, "XLIFF", false);
    if (xliffFile != null) {
      xliffPathTF.setText(xliffFile.getPath());
      String targetLanguage = readTargetLanguage(xliffFile);
      if (defaultOutputFolderParent != null && targetLanguage != null) {
        outputPathTF.setText(new File(defaultOutputFolderParent, targetLanguage).getPath());
      }
    }
  }

  /**
   * @param xliffFile An XLIFF file.
   * @return the target language of its first file, or <code>null</code> when it cannot be read.
   */
  @Nullable
  private static String readTargetLanguage(@Nonnull File xliffFile) {
    String targetLanguage = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      NodeList files = factory.newDocumentBuilder().parse(xliffFile).getElementsByTagName("file");
      if (files.getLength() > 0) {
        String attribute = ((Element) files.item(0)).getAttribute("target-language");
        targetLanguage = attribute.isEmpty() ? null : attribute;
      }
    } catch (Exception e) {
      LoggerUtil.debugIfEnabled(LOGGER, e);
    }
    return targetLanguage;
  }

  /**
   * Update the OK button status.
   */
  private void updateOkButtonStatus() {
    getOkButton().setEnabled(!xliffPathTF.getText().trim().isEmpty() && !outputPathTF.getText().trim().isEmpty());
  }

  /**
   * @param parent Parent of the proposed output folder: choosing an XLIFF file proposes this parent
   *          followed by the file's target language code.
   */
  public void setDefaultOutputFolderParent(@Nullable String parent) {
    this.defaultOutputFolderParent = parent;
  }

  /**
   * @return the XLIFF file path.
   */
  @Nonnull
  public String getXLIFFFilePath() {
    return xliffPathTF.getText();
  }

  /**
   * @return the output folder path.
   */
  @Nonnull
  public String getOutputPath() {
    return outputPathTF.getText();
  }

  /**
   * @return <code>true</code> if 'update memory' was selected.
   */
  public boolean shouldUpdateMemory() {
    return updateMemoryCB.isSelected();
  }

  /**
   * @return <code>true</code> if 'accept unapproved translations' was selected.
   */
  public boolean shouldAcceptUnapprovedTranslations() {
    return acceptUnapprovedCB.isSelected();
  }
}
