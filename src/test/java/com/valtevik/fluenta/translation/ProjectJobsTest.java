/*
 * Exercises the Fluenta submenu built by a right click on the sample map, and the Create Project
 * and Edit Project dialogs, then checks the projects the API holds. The submenu offers Create
 * Project while no project uses the map, and the project items once one does, with Edit Project
 * naming the current title.
 */
package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxprograms.fluenta.API;
import com.maxprograms.fluenta.models.Project;
import com.maxprograms.languages.Language;
import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.view.internal.LanguagesItemsList;
import com.valtevik.fluenta.translation.view.internal.components.FilterTextField;
import com.valtevik.fluenta.translation.view.internal.components.PlaceHolderTextField;
import com.valtevik.fluenta.translation.workspace.FluentaAddonExtension;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * Start, the Fluenta submenu, and creating and editing a project, through the menu and dialogs.
 */
class ProjectJobsTest extends StartedPluginTest {
  @Test
  void startInstallsAndUpdatesConfigurations() throws Exception {
    // Ui.start already ran applicationStarted once, so writing old into the installed catalog and
    // starting again checks that an existing copy is replaced, not kept.
    File catalog = new File(Preferences.getPreferencesDir(), "catalog");
    catalog.mkdirs();
    Files.writeString(new File(catalog, "catalog.xml").toPath(), "old");
    Ui.onEdt(() -> {
      new FluentaAddonExtension().applicationStarted(Ui.workspace);
      return null;
    });
    // The installed catalog must hold the same text as the one in the working folder's
    // configuration folder.
    assertEquals(Files.readString(new File("configuration/catalog/catalog.xml").toPath()),
        Files.readString(new File(catalog, "catalog.xml").toPath()));
    assertTrue(new File(Preferences.getPreferencesDir(), "srx/default.srx").isFile());
  }

  @Test
  void submenuOffersCreateWithTheMapLanguageUntilAProjectUsesTheMap() throws Exception {
    assertTrue(Ui.fluentaItem(map, "Manage Translation Memories").isPresent());
    assertFalse(Ui.fluentaItem(map, "Edit Project").isPresent());
    Ui.click(Ui.fluentaItem(map, "Create Project").get());
    JDialog dialog = Ui.dialogWith("Create Project");
    // The source language combo starts on the map's language, shown by its description.
    assertEquals("English (United States)", Ui.find(dialog, JComboBox.class).getSelectedItem());
    Ui.click(Ui.button(dialog, "Cancel"));

    // Added straight through the API, so the plug-in's cache does not learn of it until the window
    // event below.
    API.addProject(1, "Guide", "", map.getAbsolutePath(), "en-US", new String[] {"fr"}, new long[0]);
    // The main window coming back to the front drops what the cache knew.
    Ui.onEdt(() -> {
      ((javax.swing.JFrame) Ui.workspace.getParentFrame()).dispatchEvent(new java.awt.event.WindowEvent(
          (javax.swing.JFrame) Ui.workspace.getParentFrame(), java.awt.event.WindowEvent.WINDOW_ACTIVATED));
      return null;
    });
    // Items are matched by text start, so Manage stands for Manage Translation Memories.
    for (String item : new String[] {"Edit Project \"Guide\"", "Generate XLIFF", "Import XLIFF", "Manage"}) {
      assertTrue(Ui.fluentaItem(map, item).isPresent(), item);
    }
    assertFalse(Ui.fluentaItem(map, "Create Project").isPresent());
  }

  @Test
  void createProjectWithTwoLanguagesPickedThroughTheFilter() throws Exception {
    assertTrue(Ui.fluentaItem(map, "Create Project").isPresent());
    Ui.click(Ui.fluentaItem(map, "Create Project").get());
    JDialog dialog = Ui.dialogWith("Create Project");
    Ui.onEdt(() -> {
      Ui.find(dialog, PlaceHolderTextField.class).setText("Guide");
      return null;
    });
    Ui.click(Ui.button(dialog, "Add..."));
    JDialog add = Ui.dialogWith("Add");
    LanguagesItemsList list = Ui.find(add, LanguagesItemsList.class);
    // Each filter narrows the list so that index 0 is the wanted language, and the space key
    // release ticks it; the closing empty filter brings back the full list before the picks are
    // read.
    for (String filter : new String[] {"german", "French", ""}) {
      Ui.onEdt(() -> {
        // onEdt drains the event queue twice, so the typed filter has been applied before index 0
        // is selected.
        Ui.find(add, FilterTextField.class).setText(filter);
        return null;
      });
      if (!filter.isEmpty()) {
        Ui.onEdt(() -> {
          list.setSelectedIndex(0);
          list.dispatchEvent(new KeyEvent(list, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_SPACE, ' '));
          return null;
        });
      }
    }
    assertEquals(List.of("French", "German"), Ui.onEdt(() -> list.getSelectedLanguages().stream().sorted()
        .collect(Collectors.toList())));
    Ui.click(Ui.button(add, "Add"));
    Ui.waitFor(() -> Ui.find(dialog, JList.class).getModel().getSize() == 2);
    Ui.click(Ui.button(dialog, "Create Project"));

    Ui.waitFor(() -> APIAccess.getProjects().size() == 1);
    Project project = APIAccess.getProjects().get(0);
    assertEquals("Guide", project.getTitle());
    assertEquals("en-US", project.getSrcLanguage().getCode());
    // German was picked first, yet the project stores fr before de, so the stored order does not
    // follow the picking order.
    assertEquals(List.of("fr", "de"), project.getLanguages().stream().map(Language::getCode).collect(Collectors.toList()));
    // The created project gets a memory named after its title.
    assertEquals("Guide", project.getMemories().get(0).getName());
    assertTrue(Ui.fluentaItem(map, "Edit Project \"Guide\"").isPresent());
  }

  @Test
  void editProjectTitleAndLanguagesIsKept() throws Exception {
    API.addProject(1, "Guide", "", map.getAbsolutePath(), "en-US", new String[] {"de", "fr"}, new long[0]);
    Ui.click(Ui.fluentaItem(map, "Edit Project").get());
    // The edit dialog is found by its Remove Selected button; index 0 of its list is de, the first
    // language given.
    JDialog dialog = Ui.dialogWith("Remove Selected");
    Ui.onEdt(() -> {
      Ui.find(dialog, PlaceHolderTextField.class).setText("Handbook");
      Ui.find(dialog, JList.class).setSelectedIndex(0);
      return null;
    });
    Ui.click(Ui.button(dialog, "Remove Selected"));
    Ui.waitFor(() -> Ui.find(dialog, JList.class).getModel().getSize() == 1);
    Ui.click(Ui.button(dialog, "OK"));

    Ui.waitFor(() -> "Handbook".equals(APIAccess.getProjects().get(0).getTitle()));
    assertEquals("fr", APIAccess.getProjects().get(0).getLanguages().get(0).getCode());
    assertEquals(1, APIAccess.getProjects().get(0).getLanguages().size());
    // No window event is sent here, so the edit itself must refresh the cached title shown in the
    // submenu.
    assertTrue(Ui.fluentaItem(map, "Edit Project \"Handbook\"").isPresent());
  }
}
