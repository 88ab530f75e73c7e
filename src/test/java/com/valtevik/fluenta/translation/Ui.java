package com.valtevik.fluenta.translation;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxprograms.utils.Preferences;
import com.valtevik.fluenta.translation.cache.CacheManager;
import com.valtevik.fluenta.translation.util.FileUtil;
import com.valtevik.fluenta.translation.workspace.FluentaAddonExtension;
import com.valtevik.fluenta.translation.workspace.WorkspaceAccessPlugin;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import ro.sync.exml.plugin.PluginDescriptor;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.editor.page.ditamap.WSDITAMapEditorPage;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Starts the plug-in in the stand-in host, as the launcher does, and drives its windows as a user.
 */
public final class Ui {
  /** The workspace of the started host. */
  public static StandalonePluginWorkspace workspace;

  private Ui() {
  }

  /**
   * Starts the plug-in with a fresh preferences folder and copies the sample map with its topics.
   * 
   * @param dir A temporary folder.
   * @return the copied sample map.
   */
  public static File start(File dir) throws Exception {
    closeWindows();
    File prefs = new File(dir, "prefs");
    prefs.mkdirs();
    System.setProperty(Preferences.DIR_PROPERTY, prefs.getPath());
    // A fresh host process starts with an empty cache.
    CacheManager.getInstance().reset();
    new WorkspaceAccessPlugin(new PluginDescriptor(new File(".").getAbsoluteFile()));
    onEdt(() -> {
      workspace = new StandalonePluginWorkspace();
      PluginWorkspaceProvider.setPluginWorkspace(workspace);
      new FluentaAddonExtension().applicationStarted(workspace);
      return null;
    });
    File docs = new File(dir, "docs");
    FileUtil.copyFolder(new File("sample"), docs);
    return new File(docs, "guide.ditamap").getCanonicalFile();
  }

  /**
   * @return the item of the Fluenta submenu, built by a right click on the map, whose text starts so.
   */
  public static Optional<JMenuItem> fluentaItem(File map, String textStart) throws Exception {
    return onEdt(() -> {
      JPopupMenu popup = new WSDITAMapEditorPage(map.toURI().toURL(), workspace).createPopUpMenu();
      for (Component component : popup.getComponents()) {
        if (component instanceof JMenu && "Fluenta".equals(((JMenu) component).getText())) {
          for (Component item : ((JMenu) component).getMenuComponents()) {
            if (item instanceof JMenuItem && ((JMenuItem) item).getText().startsWith(textStart)) {
              return Optional.of((JMenuItem) item);
            }
          }
        }
      }
      return Optional.empty();
    });
  }

  /**
   * Clicks a button or menu item later on the event thread, as the click may open a modal dialog.
   */
  public static void click(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  /**
   * @return the showing dialog holding a visible button with this text.
   */
  public static JDialog dialogWith(String buttonText) throws Exception {
    return dialogWith(null, buttonText);
  }

  /**
   * @return the showing dialog with this title, if not null, holding a visible button with this text.
   */
  public static JDialog dialogWith(String title, String buttonText) throws Exception {
    AtomicReference<JDialog> found = new AtomicReference<>();
    waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing()
            && (title == null || title.equals(((JDialog) window).getTitle()))
            && !all((JDialog) window, AbstractButton.class, b -> buttonText.equals(b.getText()) && b.isShowing()).isEmpty()) {
          found.set((JDialog) window);
          return true;
        }
      }
      return false;
    });
    return found.get();
  }

  /**
   * Picks the file in the file chooser that is showing, as a user would.
   */
  public static void choose(File file) throws Exception {
    AtomicReference<JFileChooser> chooser = new AtomicReference<>();
    waitFor(() -> {
      for (Window window : Window.getWindows()) {
        if (window.isShowing() && window instanceof JDialog) {
          all((JDialog) window, JFileChooser.class, c -> true).stream().findFirst().ifPresent(chooser::set);
        }
      }
      return chooser.get() != null;
    });
    onEdt(() -> {
      assertTrue(chooser.get().getFileFilter().accept(file), "the chooser offers " + file);
      chooser.get().setSelectedFile(file);
      chooser.get().approveSelection();
      return null;
    });
  }

  /**
   * @return the button with this text in the container.
   */
  public static AbstractButton button(Container container, String text) throws Exception {
    return onEdt(() -> all(container, AbstractButton.class, b -> text.equals(b.getText())).get(0));
  }

  /**
   * @return the first component of this type in the container.
   */
  public static <T extends Component> T find(Container container, Class<T> type) throws Exception {
    return onEdt(() -> all(container, type, c -> true).get(0));
  }

  /**
   * @return the components of this type in the container that pass the test.
   */
  public static <T extends Component> List<T> all(Container container, Class<T> type, Predicate<T> test) {
    List<T> found = new ArrayList<>();
    for (Component component : container.getComponents()) {
      if (type.isInstance(component) && test.test(type.cast(component))) {
        found.add(type.cast(component));
      }
      if (component instanceof Container) {
        found.addAll(all((Container) component, type, test));
      }
    }
    return found;
  }

  /**
   * Runs on the event thread and waits for it, twice, so that edits it coalesces have run too.
   */
  public static <T> T onEdt(Callable<T> callable) throws Exception {
    if (SwingUtilities.isEventDispatchThread()) {
      return callable.call();
    }
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> failure = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(callable.call());
      } catch (Exception e) {
        failure.set(e);
      }
    });
    SwingUtilities.invokeAndWait(() -> { });
    SwingUtilities.invokeAndWait(() -> { });
    if (failure.get() != null) {
      throw failure.get();
    }
    return result.get();
  }

  /**
   * Waits up to ten seconds for the condition.
   */
  public static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10_000;
    while (!onEdt(condition)) {
      assertTrue(System.currentTimeMillis() < end, "timed out");
      Thread.sleep(50);
    }
  }

  /**
   * Closes every window left by an earlier test.
   */
  public static void closeWindows() throws Exception {
    onEdt(() -> {
      for (Window window : Window.getWindows()) {
        window.dispose();
      }
      return null;
    });
  }
}
