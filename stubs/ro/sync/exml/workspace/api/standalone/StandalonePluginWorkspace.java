/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

import ro.sync.exml.workspace.api.PluginWorkspace;
import ro.sync.exml.workspace.api.editor.page.ditamap.WSDITAMapEditorPage;
import ro.sync.exml.workspace.api.options.WSOptionsStorage;
import ro.sync.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;
import ro.sync.exml.workspace.api.util.UtilAccess;

/**
 * The workspace of the stand-alone host: a main window with editor tabs and a status bar.
 */
public class StandalonePluginWorkspace implements PluginWorkspace {
  /** The main window. */
  private final JFrame frame = new JFrame("Oxygen XML Editor (stand-in)");
  /** The editor tabs. */
  private final JTabbedPane editors = new JTabbedPane();
  /** The status bar. */
  private final JLabel statusBar = new JLabel(" ");
  /** The plug-in options. */
  private final WSOptionsStorage optionsStorage = new WSOptionsStorage();
  /** The file utilities. */
  private final UtilAccess utilAccess = new UtilAccess();
  /** The registered menu customizers. */
  private final List<MenusAndToolbarsContributorCustomizer> customizers = new CopyOnWriteArrayList<>();

  /**
   * Creates the main window, not yet shown.
   */
  public StandalonePluginWorkspace() {
    frame.getContentPane().add(editors, BorderLayout.CENTER);
    frame.getContentPane().add(statusBar, BorderLayout.SOUTH);
    frame.setSize(900, 600);
  }

  @Override
  public Object getParentFrame() {
    return frame;
  }

  @Override
  public WSOptionsStorage getOptionsStorage() {
    return optionsStorage;
  }

  @Override
  public UtilAccess getUtilAccess() {
    return utilAccess;
  }

  /**
   * @param customizer Called for every DITA map popup menu.
   */
  public void addMenusAndToolbarsContributorCustomizer(MenusAndToolbarsContributorCustomizer customizer) {
    customizers.add(customizer);
  }

  /**
   * @return the registered menu customizers.
   */
  public List<MenusAndToolbarsContributorCustomizer> getMenusAndToolbarsContributorCustomizers() {
    return customizers;
  }

  /**
   * @param message The message shown in the status bar.
   */
  public void showStatusMessage(String message) {
    statusBar.setText(message);
  }

  @Override
  public boolean open(URL url) {
    File file = utilAccess.locateFile(url);
    if (file == null || !file.isFile()) {
      return false;
    }
    if (file.getName().endsWith(".ditamap")) {
      editors.addTab(file.getName(), new WSDITAMapEditorPage(url, this).getView());
    } else {
      // Files other than DITA maps are shown here only as read-only plain text, unlike Oxygen XML
      // Editor, which opens them in editors the user can edit.
      try {
        JTextArea text = new JTextArea(new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        text.setEditable(false);
        editors.addTab(file.getName(), new JScrollPane(text));
      } catch (IOException e) {
        showErrorMessage(e.getMessage());
        return false;
      }
    }
    editors.setSelectedIndex(editors.getTabCount() - 1);
    return true;
  }

  @Override
  public void showErrorMessage(String message) {
    JOptionPane.showMessageDialog(frame, message, "Error", JOptionPane.ERROR_MESSAGE);
  }

  @Override
  public File chooseDirectory() {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    return chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }

  @Override
  public File chooseFile(String title, String[] extensions, String description, boolean forSave) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(title);
    chooser.setFileFilter(new FileFilter() {
      @Override
      public boolean accept(File f) {
        if (f.isDirectory()) {
          return true;
        }
        for (String extension : extensions) {
          if (f.getName().endsWith(extension)) {
            return true;
          }
        }
        return false;
      }

      @Override
      public String getDescription() {
        return description == null || description.isEmpty() ? String.join(", ", extensions) : description;
      }
    });
    int result = forSave ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
    return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
  }
}
