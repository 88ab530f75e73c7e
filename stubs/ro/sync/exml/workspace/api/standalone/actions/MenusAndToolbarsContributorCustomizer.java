/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.actions;

import javax.swing.JPopupMenu;

import ro.sync.exml.workspace.api.editor.page.ditamap.WSDITAMapEditorPage;

/**
 * Lets plug-ins change menus before they are shown.
 */
public abstract class MenusAndToolbarsContributorCustomizer {
  /**
   * Called with a fresh popup menu each time the DITA map page is right clicked.
   * 
   * @param popUp The popup menu about to be shown.
   * @param ditaMapEditorPage The page.
   */
  public void customizeDITAMapPopUpMenu(JPopupMenu popUp, WSDITAMapEditorPage ditaMapEditorPage) {
    // Nothing to add by default.
  }
}
