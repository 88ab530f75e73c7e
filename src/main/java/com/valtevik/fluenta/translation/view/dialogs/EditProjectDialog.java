/*
 * Shows a dialog for editing a translation project's name, source language and target languages,
 * prefilled with the values passed to the constructor. The constructor stores those values and
 * then builds a three-row grid: a name field, a source-language combo box, and a target-language
 * list with Add and Remove buttons. Suppliers bound to the name field and the combo box, together
 * with the list model, let the public getters read whatever the user left in the widgets after the
 * dialog closes. The OK button stays enabled only while the trimmed name is non-empty and the list
 * holds at least one language. That rule is checked again after typing, adding and removing.
 * getTargetLanguages turns the displayed language names back into language codes.
 */
package com.valtevik.fluenta.translation.view.dialogs;

import com.maxprograms.languages.Language;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.NoNameOnProjectException;
import com.valtevik.fluenta.translation.exceptions.NoTargetLanguageException;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.LoggerUtil;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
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

public class EditProjectDialog extends OKCancelDialog {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = LoggerUtil.createLogger(EditProjectDialog.class);

	/**
	 * Translator
	 */
	private static final Translator TRANSLATOR = Translator.getTranslator();

	/**
	 * Dialog width
	 */
	private static final int DIALOG_WIDTH = 450;

	/**
	 * Dialog height
	 */
	private static final int DIALOG_HEIGHT = 250;

	/**
	 * Supplier of project name.
	 */
	private Supplier<String> projectNameSupplier;

	/**
	 * Supplier of source language.
	 */
	private Supplier<String> sourceLangaugeSupplier;

	/**
	 * The list model of the target languages.
	 */
	private DefaultListModel<String> languagesListModel;

	/**
	 * The target languages name.
	 */
	private JList<String> languages;

	/**
	 * Delete language.
	 */
	private Button removeLanguageButton;

	/**
	 * Selected source language.
	 */
	private final String initialSourceLanguage;

	/**
	 * The target languages names which are present in the projects.
	 */
	private final String[] initialTargetLanguages;

	/**
	 * The project name.
	 */
	private final String initialProjectName;
	
	/**
	 * Constructor.
	 * 
	 * @param projectName The project name.
	 * @param sourceLanguage The source language.
	 * @param initialTargetLanguages The target languages to be added in the list. 
	 */
	public EditProjectDialog(
			@Nonnull String projectName, 
			@Nonnull String sourceLanguage, 
			@Nonnull String[] initialTargetLanguages) {
		
		// The title fills the translated "Edit_Project_Param" pattern through MessageFormat, using
		// the project name shortened to Constants.PROJECT_NAME_MAX_LENGTH with "..." as the
		// marker.
		super(
		    (JFrame) PluginWorkspaceProvider
		      .getPluginWorkspace()
		      .getParentFrame(),
		      MessageFormat.format(
		          TRANSLATOR.getTranslation("Edit_Project_Param"),
		          TextFormatUtil.shortenText(projectName, Constants.PROJECT_NAME_MAX_LENGTH, 0, "...")),
		    true);

		// These fields must be assigned before buildUI runs, because the component builders read
		// the initial name, source language and target list from them.
		this.initialTargetLanguages = initialTargetLanguages;
		this.initialSourceLanguage = sourceLanguage;
		this.initialProjectName = projectName;
		
		buildUI();
	}

	/**
	 * Build the UI.
	 */
	private void buildUI() {
		JPanel contentPanel = new JPanel(new GridBagLayout());

		addComponents(contentPanel);

		// This must run after addComponents, because it dereferences projectNameSupplier and
		// languagesListModel, which only the builders assign. With a blank initial name or an
		// empty initial list, the dialog opens with OK disabled.
		updateOkButtonStatus();

		getContentPane().add(contentPanel);

		setResizable(true);

		// The minimum size is set before pack, so the packed dialog is at least 450 by 250 and
		// cannot be shrunk below that.
		setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		pack();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Add components.
	 * 
	 * @param contentPanel The content panel.
	 */
	private void addComponents(JPanel contentPanel) {
		// All three builders share one GridBagConstraints object, and each later builder advances
		// gridy from the value the previous one left, so this call order fixes the row order.
		GridBagConstraints gbc = new GridBagConstraints();

		addProjectNameComponent(gbc, contentPanel);
		addSourceLanguageComponent(gbc, contentPanel);
		addTargetLanguagesPanel(gbc, contentPanel);
	}

	/**
	 * Add project component.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addProjectNameComponent(GridBagConstraints gbc, JPanel contentPanel) {
		// First row.
		gbc.gridy = 0;
		gbc.gridx = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);

		contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Project_Name") + ":"), gbc);

		// Second column.
		gbc.gridx++;
		// The field column takes all extra width and stretches horizontally, while the label
		// column keeps its preferred width.
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		PlaceHolderTextField projectNameTF = new PlaceHolderTextField();
		// The text is set before the typing listener is installed, so filling in the initial name
		// cannot trigger updateOkButtonStatus while languagesListModel is still unset.
		projectNameTF.setText(initialProjectName);
		projectNameTF.setPlaceHolder(TRANSLATOR.getTranslation("Enter_Project_Name_Placeholder"));
		// The supplier reads the field's current text on each call, so getProjectName and
		// updateOkButtonStatus see the latest edit rather than the initial name.
		projectNameSupplier = projectNameTF::getText;
		UIComponentsUtil.installTypingListener(projectNameTF, this::updateOkButtonStatus);
		// Selecting all the text lets the user replace the existing name simply by typing.
		projectNameTF.selectAll();
		contentPanel.add(projectNameTF, gbc);
	}

	/**
	 * Add source language component.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel.
	 */
	private void addSourceLanguageComponent(GridBagConstraints gbc, JPanel contentPanel) {
		// Second row.
		gbc.gridx = 0;
		// This moves to row 1 below the name row. Column, weights and fill are reset because the
		// name builder left them at column 1 with weightx 1 and horizontal fill.
		gbc.gridy++;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGT_LARGE_PADDING);

		contentPanel.add(new JLabel(TRANSLATOR.getTranslation("Source_Language") + ":"), gbc);

		// Second column.
		gbc.gridx++;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// The combo box holds every name LanguagesManager reports, and setSelectedItem then picks
		// the project's current source language among them.
		List<String> languagesNames = Arrays.asList(LanguagesManager.getInstance().getLanguagesNames());
		// The factory receives an empty model taken from a throwaway JComboBox, and the items are
		// added to it afterwards one by one.
		JComboBox<String> languagesCombo = OxygenUIComponentsFactory.createComboBox(
				new JComboBox<String>().getModel());
		UIComponentsUtil.installAutoCompletion(languagesCombo);
		languagesNames.forEach(languagesCombo::addItem);
		languagesCombo.setSelectedItem(initialSourceLanguage);
		// The cast happens each time the supplier is called, so getSourceLanguage returns the
		// user's final choice rather than the initial one.
		sourceLangaugeSupplier = () -> (String) languagesCombo.getSelectedItem();
		contentPanel.add(languagesCombo, gbc);
	}
	
	/**
	 * Add targets language.
	 * 
	 * @param gbc The GridBagConstraints.
	 * @param contentPanel The content panel
	 */
	private void addTargetLanguagesPanel(GridBagConstraints gbc, JPanel contentPanel) {
		// Third row.
		gbc.gridx = 0;
		// Row 2 spans both columns and is the only row with weighty 1, so it absorbs any extra
		// height when the dialog is resized.
		gbc.gridy++;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.gridwidth = 2;
		gbc.insets = new Insets(UIConstants.COMPONENT_TOP_PADDING, 0, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);

		contentPanel.add(createTargetLanguagesPanel(), gbc);
	}

	/**
	 * Create target language panel.
	 * 
	 * @return The panel.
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
		constr.weighty = 0;
		constr.insets = new Insets(0, 0, UIConstants.COMPONENT_BOTTOM_PADDING, 0);
		targetLanguagesPanel.add(new JLabel(TRANSLATOR.getTranslation("Target_Languages_To_Translate") + ":"), constr);

		// Only the list row gets weighty 1 and BOTH fill, so the label above and the buttons below
		// keep their preferred heights while the list grows.
		constr.gridy++;
		constr.weighty = 1;
		constr.fill = GridBagConstraints.BOTH;
		targetLanguagesPanel.add(createLanguagesScrollPane(), constr);

		constr.gridy++;
		constr.weighty = 0.0;
		constr.fill = GridBagConstraints.HORIZONTAL;
		targetLanguagesPanel.add(createTargetLanguagesButtonsPanel(), constr);

		return targetLanguagesPanel;
	}

	/**
	 * @return The languages list.
	 */
	private JScrollPane createLanguagesScrollPane() {
		// The add and remove actions, updateOkButtonStatus and getTargetLanguages all read and
		// change this one model instance.
		this.languagesListModel = new DefaultListModel<String>();
		this.languages = new JList<>(languagesListModel);

		for (String languageName : initialTargetLanguages) {
			languagesListModel.addElement(languageName);
		}

		// The listener reads removeLanguageButton only when an event fires; the button is created
		// later in createTargetLanguagesButtonsPanel, before the dialog is shown. Adjusting events
		// are skipped, so Remove is toggled once the selection settles and is enabled exactly
		// while something is selected.
		languages.addListSelectionListener(event -> {
			if (!event.getValueIsAdjusting()) {
				removeLanguageButton.setEnabled(languages.getSelectedIndex() != -1);
			}
		});

		return new JScrollPane(languages);
	}
	

	/**
	 * Update OK button status 
	 */
	private void updateOkButtonStatus() {
		// Both branches apply the same rule: enabled exactly when the trimmed name is non-empty
		// and the list is non-empty. setEnabled is called only when the state actually changes.
		// For example, a name of "  " with two languages disables an enabled button.
		boolean currentState = getOkButton().isEnabled();
		if (currentState) { 
			// Enabled, check if should disable.
			boolean shouldDisable = projectNameSupplier.get().trim().isEmpty() || languagesListModel.isEmpty();
			if (shouldDisable) {
				getOkButton().setEnabled(false);
			}
		} else {
			// Disabled, check if must enable
			boolean shouldEnable = !this.languagesListModel.isEmpty() && !projectNameSupplier.get().trim().isEmpty();
			if (shouldEnable) {
				getOkButton().setEnabled(true);
			}
		}
	}

	/**
	 * Create the target language panel.
	 * 
	 * @return the panel.
	 */
	private JPanel createTargetLanguagesButtonsPanel() {
		JPanel targetLanguagesButtonsPanel = new JPanel(new GridBagLayout());

		GridBagConstraints constr = new GridBagConstraints();

		// The supplier delays reading removeLanguageButton until the runnable runs, because that
		// field is assigned only further down in this method.
		Supplier<Button> removeBtnSupplier = () -> removeLanguageButton;

		Runnable removeLanguagesRunnable = () -> {
			// getSelectedIndex gives the lowest selected index, or -1 when nothing is selected, in
			// which case there is nothing to remove.
			int selectionStartIndex = languages.getSelectedIndex();
			if (selectionStartIndex < 0) {
				return;
			}

			List<String> selectedLanguages = languages.getSelectedValuesList();
			// removeElement deletes the first equal entry, one entry per selected value.
			selectedLanguages.forEach(languagesListModel::removeElement);

			int noOfLanguages = languagesListModel.size();

			// An emptied list disables Remove; otherwise a new item is selected so repeated
			// deletes keep working. Removing index 3 of four leaves size 3, and since 3 <= 3,
			// index 2 is selected. Removing index 1 of four selects index 1, the item that moved
			// into that slot.
			if (removeBtnSupplier.get().isEnabled() && noOfLanguages == 0) {
				removeBtnSupplier.get().setEnabled(false);
			} else if (noOfLanguages > 0) {
				// Select another item.
				languages.setSelectedIndex(
						noOfLanguages <= selectionStartIndex ? noOfLanguages - 1 : selectionStartIndex);
			}
			// A removal may leave the list empty, so the OK rule is checked again.
			updateOkButtonStatus();
		};

		removeLanguageButton = new Button( new AbstractAction(
				TRANSLATOR.getTranslation("Remove_Selected")) {
			/**
			 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				removeLanguagesRunnable.run();
			}
		});

		// The Delete key in the list runs the same runnable as the button, so both paths share the
		// empty-selection guard and the reselection.
		UIComponentsUtil.installListenerOnDeleteKey(languages, removeLanguagesRunnable);

		// Remove starts disabled because the list opens with no selection.
		removeLanguageButton.setEnabled(false);

		Button addLanguageButton = new Button(new AbstractAction(
				Translator.getTranslator().getTranslation("Add") + "...") {
			/**
			 * @see javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				// The offered names exclude those already in the list, ignoring case, so this path
				// cannot duplicate existing entries. The result is read as soon as setVisible
				// returns.
				AddLanguagesDialog dialog = new AddLanguagesDialog(getLanguagesNamesWithoutModelLanguages());
				dialog.setVisible(true);

				// The dialog was closed with OK.
				if (dialog.getResult() == OKCancelDialog.RESULT_OK) {
					String[] selectedLanguages = dialog.getSelectedLanguages();
					for (String language : selectedLanguages) {
						// New languages are appended at the end, in the order the add dialog
						// returns them.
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
		constr.weightx = 0;
		constr.insets = new  Insets(0, 0, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
		targetLanguagesButtonsPanel.add(addLanguageButton, constr);

		constr.gridx++;
		targetLanguagesButtonsPanel.add(removeLanguageButton, constr);

		// The last cell is an empty panel with weightx 1 that takes all remaining width, keeping
		// Add and Remove packed at the left.
		constr.weightx = 1;
		constr.gridx++;
		constr.fill = GridBagConstraints.HORIZONTAL;
		targetLanguagesButtonsPanel.add(new JPanel(), constr);

		return targetLanguagesButtonsPanel;
	}

	/**
	 * @return The languages names without the languages present in the list.
	 */
	@Nonnull
	private String[] getLanguagesNamesWithoutModelLanguages() {
		// For each known name, the filter scans the list model and stops at the first match that
		// ignores case. With "french" in the list, for example, "French" is dropped. The work
		// grows as the number of known names times the list size.
		return Arrays.asList(LanguagesManager.getInstance().getLanguagesNames())//
				.stream()//
				.filter(lang -> {
					int size = languagesListModel.getSize();
					boolean toReturn = true;
					for (int i = 0; i < size && toReturn; i++) {
						toReturn = lang.compareToIgnoreCase(
								languagesListModel.elementAt(i)) != 0;
					}
					return toReturn;
				})//
				.collect(Collectors.toList())//
				.toArray(new String[0]);
	}

	/**
	 * @return The project name.
	 * 
	 * @throws NoNameOnProjectException
	 */
	@Nonnull
	public String getProjectName() throws NoNameOnProjectException {
		// Only the check trims; the text is returned as typed. So " Docs " comes back with its
		// spaces, while "   " throws NoNameOnProjectException.
		String projectName = projectNameSupplier.get();
		if (projectName != null && !projectName.trim().isEmpty()) {
			return projectName;
		}

		throw new NoNameOnProjectException();
	}

	/**
	 * @return The selected source language.
	 */
	@Nonnull
	public String getSourceLanguage() {
		return sourceLangaugeSupplier.get();
	}

	/**
	 * @return The added languages.
	 * @throws NoTargetLanguageException
	 */
	@Nonnull
	public String[] getTargetLanguages() throws NoTargetLanguageException {
		int size = languagesListModel.size();
		List<String> languagesCodes = new ArrayList<>();

		// Each listed name is resolved through LanguagesManager. A name with no match is skipped
		// and logged at debug level wrapped in an Exception, so a stack trace is recorded. For
		// example, ["German", "Unknownish"] yields only German's code.
		IntStream.range(0, size).forEach(
				index -> {
					Language language = LanguagesManager.getInstance().getLanguageByName(
							languagesListModel.elementAt(index));
					if (language != null) {
						languagesCodes.add(language.getCode());
					} else {
						LoggerUtil.debugIfEnabled(LOGGER, 
								new Exception(languagesListModel.elementAt(index) + " not found."));
					}
				});

		// Throwing when no name resolves means callers never receive an empty array, even if the
		// list itself was not empty.
		if (languagesCodes.isEmpty()) {
			throw new NoTargetLanguageException();
		}
		
		return languagesCodes.toArray(new String[0]);
	}
}
