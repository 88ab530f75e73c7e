/*
 * Drives Manage Translation Memories through its dialogs and checks the memories the API then
 * holds. Every test starts with one project, Guide, whose memory is the first row; a test that
 * needs more memories adds them straight through APIAccess before opening the manager.
 */
package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxprograms.fluenta.API;
import com.maxprograms.fluenta.models.Memory;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.view.internal.components.PlaceHolderTextField;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Listing, creating, editing and deleting memories through Manage Translation Memories.
 */
class MemoryJobsTest extends StartedPluginTest {
  @BeforeEach
  void addProject() throws Exception {
    // Project id 1 targets French and is given no memory ids, yet listsTheMemories expects one
    // memory named Guide to exist.
    API.addProject(1, "Guide", "", map.getAbsolutePath(), "en-US", new String[] {"fr"}, new long[0]);
  }

  /**
   * Opens Manage Translation Memories from the Fluenta submenu.
   */
  private JDialog openManager() throws Exception {
    Ui.click(Ui.fluentaItem(map, "Manage Translation Memories").get());
    // The manager is recognised by its Create... button alone, as no title is matched.
    return Ui.dialogWith("Create...");
  }

  private static List<String> memoryNames() throws Exception {
    return APIAccess.getMemories().stream().map(Memory::getName).collect(Collectors.toList());
  }

  @Test
  void listsTheMemories() throws Exception {
    JTable table = Ui.find(openManager(), JTable.class);
    assertEquals(1, table.getRowCount());
    assertEquals("Guide", table.getValueAt(0, 0));
  }

  @Test
  void createMemory() throws Exception {
    JDialog manager = openManager();
    Ui.click(Ui.button(manager, "Create..."));
    JDialog create = Ui.dialogWith("Create");
    Ui.onEdt(() -> {
      Ui.find(create, PlaceHolderTextField.class).setText("Legal");
      return null;
    });
    Ui.click(Ui.button(create, "Create"));
    // The click runs later on the event thread, so the test polls until the new row appears
    // instead of reading the table at once.
    Ui.waitFor(() -> Ui.find(manager, JTable.class).getRowCount() == 2);
    assertEquals(List.of("Guide", "Legal"), memoryNames());
    // Index 1 is Legal, as Guide comes first; only the name was typed, yet the test expects source
    // language code en.
    assertEquals("en", APIAccess.getMemories().get(1).getSrcLanguage().getCode());
  }

  @Test
  void editMemory() throws Exception {
    APIAccess.createMemory("Legal", "", "English");
    JDialog manager = openManager();
    Ui.onEdt(() -> {
      // Row 1 is Legal, created before the manager opened; row 0 is the project's memory.
      Ui.find(manager, JTable.class).setRowSelectionInterval(1, 1);
      return null;
    });
    Ui.click(Ui.button(manager, "Edit"));
    JDialog edit = Ui.dialogWith("Edit Memory", "OK");
    Ui.onEdt(() -> {
      Ui.find(edit, PlaceHolderTextField.class).setText("Contracts");
      Ui.find(edit, JTextArea.class).setText("Signed texts");
      return null;
    });
    Ui.click(Ui.button(edit, "OK"));
    Ui.waitFor(() -> memoryNames().contains("Contracts"));
    assertEquals("Signed texts", APIAccess.getMemories().get(1).getDescription());
  }

  @Test
  void deleteMemoryUnlessAProjectUsesIt() throws Exception {
    APIAccess.createMemory("Legal", "", "English");
    JDialog manager = openManager();
    JTable table = Ui.find(manager, JTable.class);
    Ui.onEdt(() -> {
      table.setRowSelectionInterval(1, 1);
      return null;
    });
    Ui.click(Ui.button(manager, "Delete..."));
    Ui.click(Ui.button(Ui.dialogWith("Delete Memory", "Delete"), "Delete"));
    Ui.waitFor(() -> table.getRowCount() == 1);
    assertEquals(List.of("Guide"), memoryNames());

    // No row is selected again; the error naming Guide shows that the second Delete acts on the
    // one memory left, which the project uses.
    Ui.click(Ui.button(manager, "Delete..."));
    Ui.click(Ui.button(Ui.dialogWith("Delete Memory", "Delete"), "Delete"));
    JDialog error = Ui.dialogWith("Fluenta", "Close");
    assertTrue(Ui.find(error, JTextArea.class).getText().matches(".*memory \"Guide\".*project \"Guide\".*"));
    assertEquals(List.of("Guide"), memoryNames());
  }
}
