/* Stand-in launcher for the Oxygen XML Editor host (not served by any registry): it does the host's part, no more. */
package ro.sync.exml;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import ro.sync.exml.plugin.PluginDescriptor;
import ro.sync.exml.plugin.workspace.WorkspaceAccessPluginExtension;
import ro.sync.exml.workspace.api.PluginWorkspaceProvider;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;

/**
 * Starts the stand-in host with the plug-in of the folder named by the plugin.dir property (default:
 * the current folder) and opens each DITA map named on the command line.
 */
public class Launcher {
  private Launcher() {
  }

  /**
   * @param args The DITA maps to open.
   * @throws Exception If the plug-in cannot be loaded.
   */
  public static void main(String[] args) throws Exception {
    File pluginDir = new File(System.getProperty("plugin.dir", ".")).getAbsoluteFile();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    Element plugin = factory.newDocumentBuilder().parse(new File(pluginDir, "plugin.xml")).getDocumentElement();
    Element extension = (Element) plugin.getElementsByTagName("extension").item(0);
    PluginDescriptor descriptor = new PluginDescriptor(pluginDir);
    Class.forName(plugin.getAttribute("class")).getConstructor(PluginDescriptor.class).newInstance(descriptor);
    WorkspaceAccessPluginExtension access = (WorkspaceAccessPluginExtension) Class.forName(extension.getAttribute("class"))
        .getDeclaredConstructor().newInstance();
    SwingUtilities.invokeAndWait(() -> {
      StandalonePluginWorkspace workspace = new StandalonePluginWorkspace();
      PluginWorkspaceProvider.setPluginWorkspace(workspace);
      JFrame frame = (JFrame) workspace.getParentFrame();
      frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new WindowAdapter() {
        @Override
        public void windowClosing(WindowEvent e) {
          if (access.applicationClosing()) {
            System.exit(0);
          }
        }
      });
      access.applicationStarted(workspace);
      for (String map : args) {
        try {
          workspace.open(new File(map).getAbsoluteFile().toURI().toURL());
        } catch (Exception e) {
          workspace.showErrorMessage(e.getMessage());
        }
      }
      frame.setVisible(true);
    });
  }
}
