/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.editor.page.ditamap;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

import ro.sync.ecss.extensions.api.node.AuthorElement;
import ro.sync.exml.workspace.api.standalone.StandalonePluginWorkspace;
import ro.sync.exml.workspace.api.standalone.actions.MenusAndToolbarsContributorCustomizer;

/**
 * The DITA map page of an open map: a read-only view of the map whose right click builds a fresh
 * popup menu and hands it to every registered customizer.
 */
public class WSDITAMapEditorPage {
  /** The map location. */
  private final URL location;
  /** The workspace holding the customizers. */
  private final StandalonePluginWorkspace workspace;
  /** The view of the map. */
  private final JTextArea view = new JTextArea();

  /**
   * @param location The map location.
   * @param workspace The workspace holding the customizers.
   */
  public WSDITAMapEditorPage(URL location, StandalonePluginWorkspace workspace) {
    this.location = location;
    this.workspace = workspace;
    view.setEditable(false);
    try {
      view.setText(new String(Files.readAllBytes(new File(location.toURI()).toPath()), StandardCharsets.UTF_8));
    } catch (Exception e) {
      view.setText(e.getMessage());
    }
    view.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        showPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
          JPopupMenu menu = createPopUpMenu();
          if (menu.getComponentCount() > 0) {
            menu.show(view, e.getX(), e.getY());
          }
        }
      }
    });
  }

  /**
   * @return a fresh popup menu, as every registered customizer left it.
   */
  public JPopupMenu createPopUpMenu() {
    JPopupMenu menu = new JPopupMenu();
    for (MenusAndToolbarsContributorCustomizer customizer : workspace.getMenusAndToolbarsContributorCustomizers()) {
      customizer.customizeDITAMapPopUpMenu(menu, this);
    }
    return menu;
  }

  /**
   * @return the component showing the map.
   */
  public JComponent getView() {
    return new JScrollPane(view);
  }

  /**
   * @return the editor holding this page.
   */
  public Editor getParentEditor() {
    return new Editor();
  }

  /**
   * @return the controller of the map document.
   */
  public DocumentController getDocumentController() {
    return new DocumentController();
  }

  /**
   * The editor holding the page.
   */
  public class Editor {
    /**
     * @return the edited resource.
     */
    public URL getEditorLocation() {
      return location;
    }
  }

  /**
   * The controller of the map document.
   */
  public class DocumentController {
    /**
     * @return the document node.
     */
    public Document getAuthorDocumentNode() {
      return new Document();
    }
  }

  /**
   * The map document.
   */
  public class Document {
    /**
     * @return the root element, read from the map file; no DTD is fetched.
     */
    public AuthorElement getRootElement() {
      Map<String, String> attributes = new HashMap<>();
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element root = factory.newDocumentBuilder().parse(location.toString()).getDocumentElement();
        NamedNodeMap attrs = root.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
          attributes.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
      } catch (Exception e) {
        // An unreadable map has a root without attributes.
      }
      return new AuthorElement(attributes);
    }
  }
}
