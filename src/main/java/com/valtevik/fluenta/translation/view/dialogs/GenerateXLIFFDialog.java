/*
 * Collects the settings for generating XLIFF files: an output folder, which of the given languages
 * to include, and two translation-memory options. The constructor stores the language codes, the
 * default path and the optional memory name. It then builds a grid whose row order follows a
 * shared GridBagConstraints row counter. Languages are shown by description in a checkable
 * LanguagesItemsList and converted back to codes by getSelectedLanguages. The OK button,
 * relabelled "Generate", is enabled only while some language is checked and the trimmed output
 * path is non-empty; without a memory name both memory checkboxes are disabled. Callers read the
 * results through the public getters once the dialog closes.
 */
package com.valtevik.fluenta.translation.view.dialogs;

import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.icons.Icons;
import com.valtevik.fluenta.translation.view.internal.LanguagesItemsList;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;
import ro.sync.exml.workspace.api.standalone.ui.ToolbarButton;

public class GenerateXLIFFDialog extends OKCancelDialog {

	/**
	 * Dialog width.
	 */
	private static final int DIALOG_WIDTH = 550;

	/**
	 * Dialog height
	 */
	private static final int DIALOG_HEIGHT = 350;
	
	/**
	 * Translator
	 */
	private static final Translator TRANSLATOR = Translator.getTranslator();

	/**
	 * List of languages to select from.
	 */
	private final String[] languagesCodes;

	/**
	 * The output path text field.
	 */
	private JTextField outputPathTF;
	
	/**
	 * The default output path.
	 */
	private final String defaultOutputPath;
	
	/**
	 * Hold the 'reuse ICE matches' status. 
	 */
	private JCheckBox reuseIceMatchesCB;
	
	/**
	 * Hold the 'use translation memories' status.
	 */
	private JCheckBox useTranslationMemoriesCB;
	
	/**
	 * The memory name.
	 */
	private final String memoryName;
	
	/**
	 * The languages items component.
	 */
	private LanguagesItemsList languagesList;
	
	/**
	 * Constructor.
	 * 
	 * @param languages The languages to be translated.
	 * @param defaultOutputPath The default output path.
	 */
	public GenerateXLIFFDialog(
			@Nonnull String[] languages, 
			String defaultOutputPath) {
		// This form passes no memory name, so both memory options come out disabled with the
		// no-memory tooltip.
		this(languages, defaultOutputPath, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param languages The languages to be translated.
	 * @param defaultOutputPath The default output path.
	 * @param memoryName The memory name.
	 */
	public GenerateXLIFFDialog(
			@Nonnull String[] languages, 
			@Nullable String defaultOutputPath, 
			@Nullable String memoryName)  {
		super(
		    (JFrame) PluginWorkspaceProvider
		      .getPluginWorkspace()
		      .getParentFrame(),
		      TRANSLATOR.getTranslation("Generate_XLIFF"), true);
		
		// The fields are assigned before buildUI because the builders read them.
		this.languagesCodes = languages;
		this.defaultOutputPath = defaultOutputPath;
		this.memoryName = memoryName;

		buildUI();
	}

	/**
	 * Build the UI.
	 */
	private void buildUI() {
		JPanel contentPanel = new JPanel(new GridBagLayout());
		addComponents(contentPanel);

		// This must follow addComponents, because it reads outputPathTF and languagesList, which
		// only the builders create.
		updateOkButtonStatus();

		getContentPane().add(contentPanel);

		setOkButtonText(TRANSLATOR.getTranslation("Generate"));
		// OK is then forced off, so Generate starts disabled even when the default path and
		// checked items would satisfy updateOkButtonStatus. It is evaluated again on the next
		// typing in the path field or change in checked status.
		getOkButton().setEnabled(false);
		// Minimum, preferred and maximum sizes are all 550 by 350, so pack opens the dialog at
		// that size.
		setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));

		setPreferredSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		setMaximumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		setResizable(true);
		pack();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Add components.
	 * 
	 * @param contentPanel The content panel.
	 */
	private void addComponents(JPanel contentPanel) {
		// Each builder after the first advances gridy, so this call order sets the rows:
		// information 0, output folder 1, label 2, list 3, options 4 and 5.
		GridBagConstraints gbc = new GridBagConstraints();
		
		addInformationComponent(gbc, contentPanel);
		addOutputFolderComponent(gbc, contentPanel);
		addSelectLanguagesLabelComponent(gbc, contentPanel);
		addLanguagesPanel(gbc, contentPanel);
		addConfigurableOptions(gbc, contentPanel);
	}
	
	/**
	 * Add information component.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addInformationComponent(GridBagConstraints gbc, JPanel contentPanel) {
		// Row 0
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		// A width of three cells spans the label, field and browse-button columns used in row 1.
		gbc.gridwidth = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, 10, UIConstants.COMPONENT_RIGHT_PADDING);
		
		contentPanel.add(UIComponentsUtil.createMessageArea(
				TRANSLATOR.getTranslation("Generate_XLIFF_Dialog_Info")), gbc);
	}
	
	/**
	 * Add languages list component
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addLanguagesPanel(GridBagConstraints gbc, JPanel contentPanel) {
		// Row 3
		gbc.gridx = 0;
		// Row 3 is the only row with weighty 1, so the languages list takes any extra height.
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, 0);
		
		contentPanel.add(createLanguagesPanel(), gbc);
	}
	
	/**
	 * Create languages panel.
	 * 
	 * @return The panel.
	 */
	private JPanel createLanguagesPanel() {
		JPanel translatedLanguagesPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();
		constr.gridwidth = 1;
		constr.gridheight = 1;
		constr.fill = GridBagConstraints.BOTH;
		constr.gridx = 0;
		constr.gridy = 0;
		constr.weightx = 1;
		constr.weighty = 1;
		constr.insets = new Insets(0, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, 0);
		
		translatedLanguagesPanel.add(createLanguagesScrollPane(), constr);

		return translatedLanguagesPanel;
	}
	
	/**
	 * @return The languages list.
	 */
	private JScrollPane createLanguagesScrollPane() {
		List<String> languagesNames = new ArrayList<>();
		for (String langCode : languagesCodes) {
			// Each code is resolved with getLanguageByCode and shown by its description. The
			// result is used without a null check, so every code passed in must be known to
			// LanguagesManager.
			languagesNames.add(LanguagesManager.getInstance().getLanguageByCode(langCode).getDescription());
		}
		
		// The anonymous subclass checks the OK rule again whenever the list reports a change in
		// whether any item is checked.
		this.languagesList= new LanguagesItemsList(languagesNames.toArray(new String[0])) {
			@Override
			protected void updateItemsSelectionStatusChanged(boolean hasItemsSelected) {
				updateOkButtonStatus();
			}
		};
		
		JScrollPane languagesSP = new JScrollPane(languagesList);
		// The small preferred size keeps the list from dictating the packed size; the grid weights
		// stretch it into the free space instead.
		languagesSP.setPreferredSize(new Dimension(100, 50));
		return languagesSP;
	}
	
	/**
	 * Update OK button status.
	 */
	private void updateOkButtonStatus() {
			// For example, one checked language with a path of "  " keeps Generate disabled, while
			// any non-blank path with that language enables it.
			getOkButton().setEnabled(
					languagesList.hasCheckedItems() &&
					!outputPathTF.getText().trim().isEmpty()
					);
	}
	
	/**
	 * Add the select language label component.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addSelectLanguagesLabelComponent(GridBagConstraints gbc, JPanel contentPanel) {
		// Row 2
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 3;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(UIConstants.COMPONENT_LARGE_TOP_PADDING, 0, UIConstants.COMPONENT_SMALL_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);

		contentPanel.add(new JLabel(Translator.getTranslator().getTranslation("Select_Languages") + ":"), gbc);
	}
	
	/**
	 * Add output folder component.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addOutputFolderComponent(GridBagConstraints gbc, JPanel contentPanel) {
		// Row 1
		gbc.gridx = 0;
		// Row 1 uses three columns: the label with no weight, the field with weightx 1 and
		// horizontal fill, and the browse button.
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);

		contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Output_Folder") + ":"), gbc);
		
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, 0);
		
		this.outputPathTF = OxygenUIComponentsFactory.createTextField();
		// With a null default the field stays empty, so Generate stays off until a path is typed
		// or chosen. Selecting the default text lets typing replace it.
		if (this.defaultOutputPath != null) {
			this.outputPathTF.setText(this.defaultOutputPath);
			this.outputPathTF.selectAll();
		}
		// The listener is installed after setText, so the default path cannot trigger the OK check
		// before languagesList exists.
		UIComponentsUtil.installTypingListener(outputPathTF, this::updateOkButtonStatus);
		contentPanel.add(outputPathTF, gbc);
		
		ToolbarButton browseButton = new ToolbarButton(createBrowseAction(), false);
		browseButton.setIcon(Icons.getIcon("/images/Open16.png"));
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx++;
		gbc.weightx = 0;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
		contentPanel.add(browseButton, gbc);
	}

	/**
	 * Add the rest configurable components.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addConfigurableOptions(GridBagConstraints gbc, JPanel contentPanel) {
		// Row 4
		gbc.gridy++;
		// Rows 4 and 5 reuse the constraints left by the list row, so the width of three cells
		// carries over and each checkbox spans the full width.
		gbc.gridx = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = new Insets(UIConstants.COMPONENT_TOP_PADDING, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
		
		useTranslationMemoriesCB = UIComponentsUtil.createCheckBoxWithMultilineTooltip();
		// Both options start checked.
		useTranslationMemoriesCB.setSelected(true);
		useTranslationMemoriesCB.setBorder(new EmptyBorder(UIConstants.getEmptyInsets()));
		// With a memory name, the label embeds that name shortened to
		// Constants.MEMORY_NAME_MAX_LENGTH with "..." as the marker.
		useTranslationMemoriesCB.setText(
				memoryName == null ? 
						TRANSLATOR.getTranslation("Use_Translation_Memory") :
							TextFormatUtil.formatText("Use_Translation_Memory_Param", TextFormatUtil.shortenText(memoryName, Constants.MEMORY_NAME_MAX_LENGTH, 0, "...")));
		useTranslationMemoriesCB.setToolTipText(
				memoryName == null ? 
						TRANSLATOR.getTranslation("No_Translation_Memory_Tooltip") :
							TRANSLATOR.getTranslation("Use_Translation_Memories_Tooltip"));
		
		
		contentPanel.add(useTranslationMemoriesCB, gbc);
		
		// Row 5
		gbc.gridy++;
		reuseIceMatchesCB = UIComponentsUtil.createCheckBoxWithMultilineTooltip();
		reuseIceMatchesCB.setSelected(true);
		reuseIceMatchesCB.setBorder(new EmptyBorder(UIConstants.getEmptyInsets()));
		reuseIceMatchesCB.setText(
				TRANSLATOR.getTranslation("Reuse_ICE_Matches"));
		reuseIceMatchesCB.setToolTipText(
				memoryName == null ?
						TRANSLATOR.getTranslation("No_Translation_Memory_Tooltip") : 
					TRANSLATOR.getTranslation("Reuse_ICE_Matches_Tooltip"));
		contentPanel.add(reuseIceMatchesCB, gbc);
		
		// Without a memory name, both checkboxes are disabled after being checked, and their
		// tooltips already carry the no-memory text.
		if (memoryName == null) {
			reuseIceMatchesCB.setEnabled(false);
			useTranslationMemoriesCB.setEnabled(false);
		}
	}
	
	/**
	 * @return The action for choosing output folder for the generated files.
	 */
	private Action createBrowseAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				File directory = PluginWorkspaceProvider.getPluginWorkspace().chooseDirectory();
				// When the chooser returns no directory, the field keeps its current text.
				if (directory != null) {
					outputPathTF.setText(directory.getPath());
				}
			}
		};
	}
	
	/**
	 * @return The languages which should be translated. 
	 */
	@Nonnull
	public String[] getSelectedLanguages() {
		// Each checked display name is turned back into a code through getLanguageByName, and null
		// codes are dropped from the result.
		return languagesList.getSelectedLanguages().stream()
				.map(languageName -> LanguagesManager.getInstance().getLanguageByName(languageName).getCode())
				.filter(Objects::nonNull)
				.collect(Collectors.toList())
				.toArray(new String[0]);
	}
	
	/**
	 * @return The output path.
	 */
	@Nonnull
	public String getOutputPath() {
		// The text is returned as typed, without trimming, although the OK check trims it.
		return outputPathTF.getText();
	}
	
	/**
	 * @return <code>true</code> if 'reuse ICE matches' was selected.
	 * <code>false</code> otherwise.
	 */
	public boolean shouldReuseICEMatches() {
		return reuseIceMatchesCB.isSelected();
	}
	
	/**
	 * @return <code>true</code> if 'use translation memories' was selected.
	 * <code>false</code> otherwise.
	 */
	public boolean shouldUseTranslationMemories() {
		return useTranslationMemoriesCB.isSelected();
	}
}
