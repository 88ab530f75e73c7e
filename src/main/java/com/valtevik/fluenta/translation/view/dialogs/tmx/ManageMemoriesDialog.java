/*
 * Shows the translation memories in a single-selection table and lets the user create, edit,
 * delete, import TMX into and export TMX from them. Every action reads the selected row, maps it
 * to a Memory through the shared MemoriesTableModel, calls APIAccess and then updates the model,
 * so each change takes effect at once rather than when the dialog closes. The table must be built
 * before the buttons panel, because the actions, the button-state listener, the keyboard and mouse
 * shortcuts and the popup menu all attach to it. TMX import runs on FluentaOperationScheduler
 * while a progress dialog reports on it.
 */
package com.valtevik.fluenta.translation.view.dialogs.tmx;

import com.maxprograms.fluenta.models.Memory;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.cache.CacheManager;
import com.valtevik.fluenta.translation.constants.Constants;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.util.FluentaOperationScheduler;
import com.valtevik.fluenta.translation.util.LanguagesManager;
import com.valtevik.fluenta.translation.util.TextFormatUtil;
import com.valtevik.fluenta.translation.view.UIComponentsUtil;
import com.valtevik.fluenta.translation.view.UIConstants;
import com.valtevik.fluenta.translation.view.dialogs.ProgressLoggerOperationDialog;
import com.valtevik.fluenta.translation.view.internal.MessagePresenterProvider;
import com.valtevik.fluenta.translation.view.internal.components.DialogType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.text.MessageFormat;
import java.util.List;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.ui.Button;
import ro.sync.exml.workspace.api.standalone.ui.OKCancelDialog;
import ro.sync.exml.workspace.api.standalone.ui.OxygenUIComponentsFactory;

/**
 * Dialog with the memories.
 */
public class ManageMemoriesDialog extends OKCancelDialog {
  /**
   * Translator
   */
  private static final Translator TRANSLATOR = Translator.getTranslator();
  /**
   * Dialog width.
   */
  private static final int DIALOG_WIDTH = 600;
  /**
   * Dialog height.
   */
  private static final int DIALOG_HEIGHT = 300;
  /**
   * No selection constant.
   */
  private static final int NO_SELECTION = -1;
  /**
   * The actual memories table.
   */
  private JTable memoriesTable;
  /**
   * Memories table model.
   */
  private MemoriesTableModel memoriesModel;
  /**
   * Create action.
   */
  private AbstractAction createAction;
  /**
   * Delete action.
   */
  private AbstractAction deleteAction; 
  /**
   * Edit action.
   */
  private AbstractAction editAction;
  /**
   * Import tmx action.
   */
  private AbstractAction importTmxAction;
  /**
   * Export tmx action.
   */
  private AbstractAction exportTmxAction;

  /**
   * Constructor.
   * 
   * @param memories The memories to display.
   */
  public ManageMemoriesDialog(@Nonnull List<Memory> memories) throws IOException {
    // Modal dialog owned by the workspace's parent frame, so the caller's setVisible(true) blocks
    // until the user closes it.
    super(
        (JFrame) PluginWorkspaceProvider.getPluginWorkspace().getParentFrame(),
        TRANSLATOR.getTranslation("Translation_Memories"),
        true);
    buildUI(memories);
  }

  /**
   * Builds the UI.
   *
   * @throws IOException
   */
  private void buildUI(List<Memory> memories) throws IOException {    
    // There is nothing to confirm, so the OK button is hidden and the cancel button, renamed
    // Close, is the only way out.
    getOkButton().setVisible(false);
    setCancelButtonText(TRANSLATOR.getTranslation("Close"));
    
    JPanel contentPanel = new JPanel(new GridBagLayout());
    addComponents(contentPanel, memories);
    getContentPane().add(contentPanel);
    setResizable(true);
    setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
    // Packing after setting the minimum size keeps the dialog at least 600 by 300 even though the
    // table's scroll pane asks for no space.
    pack();
    
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  /**
   * Add components.
   * 
   * @param contentPanel The content panel.
   * @param memories The memories.
   * 
   * @throws IOException
   */
  private void addComponents(JPanel contentPanel, List<Memory> memories) throws IOException {
    // One constraints object is shared by both rows: addMemoriesTable resets gridy to 0 and
    // addButtonsPanel increments it to 1. The table's gridwidth of 2 is never reset, so the
    // buttons row spans the same two columns.
    GridBagConstraints gbc = new GridBagConstraints();

    // The table must come first; createButtonsPanel dereferences memoriesTable to install
    // listeners, so swapping these two calls would fail with a NullPointerException.
    addMemoriesTable(gbc, contentPanel, memories);
    addButtonsPanel(gbc, contentPanel);
  }
  
  /**
   * Adds the buttons panel.
   * 
   * @param gbc The grid bag constraints.
   * @param contentPanel The content panel.
   */
  private void addButtonsPanel(GridBagConstraints gbc, JPanel contentPanel) {
    gbc.gridx = 0;
    gbc.gridy++;
    gbc.weightx = 1;
    // Zero vertical weight leaves all extra height to the table row, which has weighty 1.
    gbc.weighty = 0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = UIConstants.getEmptyInsets();
    contentPanel.add(createButtonsPanel(), gbc);
  }
  
  /**
   * Creates the buttons panel.
   * 
   * @return The buttons panel.
   */
  private JPanel createButtonsPanel() {
    JPanel contentPanel = new JPanel(new GridBagLayout());
    
    GridBagConstraints gbc = new GridBagConstraints();
    
    // The actions must exist before the buttons and the popup menu are built from them.
    initActions();
    
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = .0;
    gbc.weighty = .0;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = new Insets(0, UIConstants.COMPONENT_LEFT_PADDING, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    // The create button is left out of the status runnable below, so it stays enabled whether or
    // not a row is selected.
    JButton createButton = new Button(createAction);
    createButton.setToolTipText(TRANSLATOR.getTranslation("Create_TM_Tooltip"));
    contentPanel.add(createButton, gbc);

    gbc.gridx++;
    gbc.insets = new Insets(0, 0, 0, UIConstants.COMPONENT_RIGT_LARGE_PADDING);
    JButton editButton = new Button(editAction);
    editButton.setToolTipText(TRANSLATOR.getTranslation("Edit_TM_Tooltip"));
    contentPanel.add(editButton, gbc);
    
    gbc.gridx++;
    JButton deleteButton = new Button(deleteAction);
    deleteButton.setToolTipText(TRANSLATOR.getTranslation("Delete_TM_Tooltip"));
    contentPanel.add(deleteButton, gbc);
    
    gbc.gridx++;
    JButton importTmxButton = new Button(importTmxAction);
    importTmxButton.setToolTipText(TRANSLATOR.getTranslation("Import_TMX_Tooltip"));
    contentPanel.add(importTmxButton, gbc);

    gbc.gridx++;
    JButton exportTmxButton = new Button(exportTmxAction);
    exportTmxButton.setToolTipText(TRANSLATOR.getTranslation("Export_TMX_Tooltip"));
    contentPanel.add(exportTmxButton, gbc);
    
    // A trailing empty panel with horizontal weight 1 takes up the spare width, keeping the
    // buttons packed to the left.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.weightx = 1;
    gbc.gridx++;
    contentPanel.add(new JPanel(), gbc);
    
    // Delete, edit, import and export all need a selected memory, so they are enabled only while
    // the table has a selection.
    Runnable updateButtonsStatusRunnable = () -> {
      boolean tableHasSelection = memoriesTable.getSelectedRowCount() > 0;
      deleteButton.setEnabled(tableHasSelection);
      editButton.setEnabled(tableHasSelection);
      importTmxButton.setEnabled(tableHasSelection);
      exportTmxButton.setEnabled(tableHasSelection);
    };
    memoriesTable.getSelectionModel().addListSelectionListener((e) -> {
      // Intermediate events fired while a selection is still changing are skipped; the state is
      // recomputed once it settles.
      if (!e.getValueIsAdjusting()) {
        updateButtonsStatusRunnable.run();
      }
    });
    // Sets the initial state: initMemoriesTable has already selected row 0 when the list is not
    // empty, so the buttons start enabled in that case and disabled otherwise.
    updateButtonsStatusRunnable.run();
    
    UIComponentsUtil.installListenerOnDeleteKey(memoriesTable, () -> {
      // The actions ignore their event argument, so passing null is enough; the button states are
      // refreshed once the deletion has finished.
      deleteAction.actionPerformed(null);
      updateButtonsStatusRunnable.run();
    });
    // Double-click and Enter both open the edit dialog for the selected row.
    UIComponentsUtil.installListenerOnDoubleClick(memoriesTable, () -> editAction.actionPerformed(null));
    UIComponentsUtil.installListenerOnEnterKey(memoriesTable, () -> editAction.actionPerformed(null));
    
    addContextualActions();
    return contentPanel;
  }

  /**
   * Adds the contextual actions.
   */
  private void addContextualActions() {
    // The popup holds only the row actions; creating a memory is reachable from its button alone.
    JPopupMenu contextualActions = new JPopupMenu();
    contextualActions.add(editAction);
    contextualActions.add(deleteAction);
    
    contextualActions.addSeparator();
    
    contextualActions.add(importTmxAction);
    contextualActions.add(exportTmxAction);
    
    UIComponentsUtil.addPopupMenu(memoriesTable, contextualActions);
  }
  
  /**
   * Adds the memories table to UI.
   * 
   * @param gbc The grid bag constraints.
   * @param contentPanel The content panel.
   * @param memories The memories to display.
   * 
   * @throws IOException 
   */
  private void addMemoriesTable(GridBagConstraints gbc, JPanel contentPanel, List<Memory> memories) throws IOException {
    gbc.gridwidth = 2;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1;
    gbc.weighty = 1;
    // Weight 1 in both directions with BOTH fill lets the table take all the space the dialog
    // gains when it is resized.
    gbc.insets = new Insets(UIConstants.COMPONENT_TOP_PADDING, UIConstants.COMPONENT_LEFT_PADDING, UIConstants.COMPONENT_BOTTOM_PADDING, UIConstants.COMPONENT_RIGHT_PADDING);
    initMemoriesTable(memories);
    JScrollPane memoriesSP = new JScrollPane(memoriesTable);
    // With zero minimum, maximum and preferred sizes, the number of rows never drives the dialog's
    // size; the scroll pane gets only what the layout weights and the dialog's minimum size give
    // it.
    Dimension emptyDimension = new Dimension(0, 0);
    memoriesSP.setMinimumSize(emptyDimension);
    memoriesSP.setMaximumSize(emptyDimension);
    memoriesSP.setPreferredSize(emptyDimension);
    
    contentPanel.add(memoriesSP, gbc);
  }
  
  /**
   * Initializes the memories table.
   * 
   * @param memories The memories to display.
   */
  private void initMemoriesTable(List<Memory> memories) throws IOException {
    // The model wraps the given list, and every action below reaches memories through it by row
    // index.
    memoriesModel = new MemoriesTableModel(memories);
    
    memoriesTable = OxygenUIComponentsFactory.createTable(memoriesModel);
    memoriesTable.setFillsViewportHeight(true);
    // Single selection matches the actions, which each act only on getSelectedRow().
    memoriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    memoriesTable.getTableHeader().setReorderingAllowed(false);
    memoriesTable.getTableHeader().setVisible(true);
    
    TableColumnModel columnModel = memoriesTable.getColumnModel();
    
    // The supplier asks the model for its list each time it is called, so the renderer follows
    // later insertions and removals instead of holding the first list.
    DefaultTableCellRenderer render = new MemoryCellRender(() -> memoriesModel.getMemories());
    columnModel.getColumn(MemoriesTableModel.MEMORY_CREATION_DATE_COLUMN).setCellRenderer(render);
    columnModel.getColumn(MemoriesTableModel.MEMORY_UPDATE_DATE_COLUMN).setCellRenderer(render);
    columnModel.getColumn(MemoriesTableModel.MEMORY_NAME_COLUMN).setCellRenderer(render);
    
    // Preselecting the first row gives the row actions a target as soon as the dialog opens.
    if(memoriesModel.getRowCount() > 0) {
      memoriesTable.setRowSelectionInterval(0, 0);
    }
  }
  
  /**
   * Initializes the actions.
   */
  private void initActions() {
    deleteAction = createDeleteAction();
    editAction = createEditAction();
    createAction = createAddMemoryAction();
    exportTmxAction = createExportTMXAction();
    importTmxAction = createImportTMXAction();
  }
  
  /**
   * Exports the selected memory as tmx.
   * 
   * @return The export action.
   */
  private AbstractAction createExportTMXAction() {
    // The trailing ellipsis marks that the action opens another dialog before acting.
    return new AbstractAction(TRANSLATOR.getTranslation("Export_Tmx") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        int selection = memoriesTable.getSelectedRow();
        if(selection != NO_SELECTION) {
          Memory memory = memoriesModel.getMemoryAt(selection);
          
          try {
            // The last argument is true here, unlike in the import action, so the chooser is used
            // for picking a file to save.
            File tmxFile = PluginWorkspaceProvider.getPluginWorkspace().chooseFile(
                TRANSLATOR.getTranslation("Export_Tmx"),
                new String[] {Constants.TMX_EXTENSION}, "", true);
            
            // A null file means the user cancelled the chooser, and nothing is exported.
            if(tmxFile != null) {
              APIAccess.exportTMX(memory, tmxFile.getAbsolutePath());
            }
          } catch(Exception ex) {
            // The export runs synchronously on the calling thread; any failure, including one from
            // the chooser, goes to the shared handler.
            ExceptionHandler.getInstance().handle(ex);
          }
        }
      }
    };
  }

  /**
   * Imports a tmx to a memory.
   * 
   * @return The import action.
   */
  private AbstractAction createImportTMXAction() {
    return new AbstractAction(TRANSLATOR.getTranslation("Import_Tmx") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        int selection = memoriesTable.getSelectedRow();
        if(selection != NO_SELECTION) {
          Memory memory = memoriesModel.getMemoryAt(selection);
          
          File tmxFile = PluginWorkspaceProvider.getPluginWorkspace().chooseFile(
              TRANSLATOR.getTranslation("Import_Tmx"),
              new String[] {Constants.TMX_EXTENSION}, "", false);
          
          if(tmxFile != null) {
            // The progress dialog is created before the task starts because importTMX receives it
            // and reports progress and the result through it.
            ProgressLoggerOperationDialog progressDialog = createProgressDialog();
            
            // Show the progress dialog later on the event dispatch thread
            SwingUtilities.invokeLater(() -> progressDialog.setVisible(true));
            
            // The import runs off the event dispatch thread, so the UI stays responsive while a
            // large TMX file is read.
            FluentaOperationScheduler.getInstance().execute(() -> {
              try {
                APIAccess.importTMX(memory, tmxFile.getAbsolutePath(), progressDialog);
              } catch(Exception ex) {
                // Closing the progress dialog is queued on the event dispatch thread after the
                // queued show request, so the show has already run and the visibility check then
                // holds.
                SwingUtilities.invokeLater(() -> {
                  if(progressDialog != null && progressDialog.isVisible()) {
                    progressDialog.dispose();
                  }
                });
                ExceptionHandler.getInstance().handle(ex);
              }
            });
          }
        }
      }
      
      /**
       * @return A progress dialog.
       */
      private ProgressLoggerOperationDialog createProgressDialog() {
        return new ProgressLoggerOperationDialog(TRANSLATOR.getTranslation("Import_Tmx")) {
          
          // On success the progress dialog closes itself first, then a single-button information
          // message shows the result text.
          @Override
          public void displaySuccess(String successMessage) {
            doCancel();
            
            MessagePresenterProvider
              .getBuilder(TRANSLATOR.getTranslation("Import_Tmx"), DialogType.INFO)
              .setMessage(successMessage)
              .setCancelButtonVisible(false)
              .setOkButtonName(TRANSLATOR.getTranslation("Close"))
              .buildAndShow();
          }
        };
      }
    };
  }
  
  /**
   * Updates the selected memory.
   * 
   * @return The edit action.
   */
  private AbstractAction createEditAction() {
    return new AbstractAction(TRANSLATOR.getTranslation("Edit")) {
      @Override
      public void actionPerformed(ActionEvent e) {
        int selection = memoriesTable.getSelectedRow();
        if(selection != NO_SELECTION) {
          // The row index is used directly as the model index; this table sets no sorter.
          Memory memory = memoriesModel.getMemoryAt(selection);
          try {
            // The edit dialog works with language names, so the source language is passed by its
            // description and mapped back with getLanguageByName after OK.
            AddEditMemoryDialog editDialog = new AddEditMemoryDialog(
                true, memory.getName(), memory.getSrcLanguage().getDescription(),
                memory.getDescription());
            editDialog.setVisible(true);
            
            // Cancel or close leaves the memory untouched; only OK writes the edited values.
            if(editDialog.getResult() == OKCancelDialog.RESULT_OK) {
              memory.setName(editDialog.getMemoryName());
              memory.setDescription(editDialog.getMemoryDescription());
              memory.setSrcLanguage(
                  LanguagesManager.getInstance().getLanguageByName(editDialog.getMemorySourceLanguage()));
              
              // The table row is refreshed only after the API update returns; an IOException from
              // it skips the refresh and goes to the handler.
              APIAccess.updateMemory(memory);
              memoriesModel.updateMemory(selection, memory);
            }
          } catch (IOException ex) {
            ExceptionHandler.getInstance().handle(ex);
          }
        }
      }
    };
  }
  
  /**
   * Creates a new memory.
   * 
   * @return The create action.
   */
  private AbstractAction createAddMemoryAction() {
    return new AbstractAction(TRANSLATOR.getTranslation("Create") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          // The no-argument constructor opens the dialog in create mode with an empty name,
          // English as source language and an empty description.
          AddEditMemoryDialog createDialog = new AddEditMemoryDialog();
          createDialog.setVisible(true);
          
          if(createDialog.getResult() == OKCancelDialog.RESULT_OK) { // create the memory
            // The API builds and returns the new Memory, which is then appended to the table.
            Memory memory = APIAccess.createMemory(createDialog.getMemoryName(),
                createDialog.getMemoryDescription(),
                createDialog.getMemorySourceLanguage());
            memoriesModel.insertMemory(memory);
            // A count of 1 means the table was empty and had no selection; selecting the new row
            // enables the row actions. With more rows the current selection is kept.
            if (memoriesTable.getRowCount() == 1) {
              memoriesTable.setRowSelectionInterval(0, 0);
            }
          }
        } catch (IOException ex) {
          ExceptionHandler.getInstance().handle(ex);
        }
        
      }
    };
  }
  
  /**
   * Deletes the selected memory.
   * 
   * @return The delete action.
   */
  private AbstractAction createDeleteAction() {
    return new AbstractAction(TRANSLATOR.getTranslation("Delete") + "...") {
      @Override
      public void actionPerformed(ActionEvent e) {
        int selection = memoriesTable.getSelectedRow();
        if(selection != NO_SELECTION) {
          Memory memory = memoriesModel.getMemoryAt(selection);
          
          // The name in the confirmation message is shortened to Constants.MEMORY_NAME_MAX_LENGTH
          // so a long name fits in the message.
          boolean deleteMemory = 
              MessagePresenterProvider.getBuilder(TRANSLATOR.getTranslation("Delete_Memory"), DialogType.WARNING)
              .setMessage(MessageFormat.format(TRANSLATOR.getTranslation("Delete_Memory_Confirmation_Message"),
                  TextFormatUtil.shortenText(memory.getName(), Constants.MEMORY_NAME_MAX_LENGTH, 0, "")))
              .setOkButtonName(TRANSLATOR.getTranslation("Delete"))
              .buildAndShow().getResult() == OKCancelDialog.RESULT_OK;
          if(deleteMemory) {
            try {
              long memoryId = memory.getId();
              // Runs before removal; an IOException from this check or from removeMemory leaves
              // the row in place and is reported through the handler.
              CacheManager.getInstance().checkIfMemoryIsUsed(memoryId);
              
              APIAccess.removeMemory(memoryId);
              
              memoriesModel.removeMemory(selection);
              
              /* Try to select a custom row. */
              selectTableRowAfterDeletion(memoriesTable, selection, memoriesModel.getRowCount());
            } catch (NoSuchFileException ex) { // memory does not exist
              memoriesModel.removeMemory(selection);
              
              /* We still need to select a row. */
              selectTableRowAfterDeletion(memoriesTable, selection, memoriesModel.getRowCount());
            } catch (IOException ex) {
              ExceptionHandler.getInstance().handle(ex);
            }
          }
        }
      }
    };
  }

  /**
   * Selects a row after a deletion has been made.
   * 
   * @param table The table.
   * @param selectedRow The row that was deleted.
   * @param noOfRows The number of rows left.
   */
  private static void selectTableRowAfterDeletion(JTable table, int selectedRow, int noOfRows) {
    // With no rows left nothing is selected, so the selection listener disables the row buttons.
    // Example: with 3 rows, deleting index 2 leaves 2 rows and selects row 1, while deleting index
    // 0 selects the new row 0, the former row 1.
    if(noOfRows > 0) {
      if(selectedRow == noOfRows) {
        /* We've deleted the last row, so select the last. */
        table.setRowSelectionInterval(noOfRows - 1, noOfRows - 1);
      } else { /* Select the row that took the deleted row's place. */
        table.setRowSelectionInterval(selectedRow, selectedRow);
      }
    }
  }
}
