/*
 * Opens the memory management dialog when the action fires, reading the stored memories through
 * APIAccess first; if that read throws IOException, the shared exception handler receives it and
 * no dialog opens.
 */
package com.valtevik.fluenta.translation.actions;

import com.valtevik.fluenta.translation.api.APIAccess;
import com.valtevik.fluenta.translation.exceptions.ExceptionHandler;
import com.valtevik.fluenta.translation.translation.Translator;
import com.valtevik.fluenta.translation.view.dialogs.tmx.ManageMemoriesDialog;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

/**
 * Action used to open the {@link ManageMemoriesDialog}.
 */
public class ManageMemoriesAction extends AbstractAction {

  /**
   * Translator.
   */
  private static final Translator TRANSLATOR = Translator.getTranslator();
  
  /** 
   * Constructor.
   */
  public ManageMemoriesAction() {
    super(Translator.getTranslator().getTranslation("Manage_Translation_Memories") + "...");
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // The list is fetched once, before the dialog is built, so the dialog starts from the
      // memories stored at that moment.
      new ManageMemoriesDialog(APIAccess.getMemories()).setVisible(true);
    } catch (IOException ex) { 
      ExceptionHandler.getInstance().handle(ex);
    }
  }

}
