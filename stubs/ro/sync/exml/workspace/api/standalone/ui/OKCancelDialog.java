/* Stand-in for the Oxygen XML Editor plug-in API (the host program, not served by any registry): only what the plug-in calls. */
package ro.sync.exml.workspace.api.standalone.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

/**
 * A dialog whose content pane is the area above its OK and Cancel buttons.
 */
public class OKCancelDialog extends JDialog {
  /** Result after OK. */
  public static final int RESULT_OK = 1;
  /** Result after Cancel or closing. */
  public static final int RESULT_CANCEL = 0;

  /** The area above the buttons. */
  private JPanel content;
  /** The OK button. */
  private final JButton okButton = new JButton("OK");
  /** The Cancel button. */
  private final JButton cancelButton = new JButton("Cancel");
  /** The result. */
  private int result = RESULT_CANCEL;

  /**
   * @param parentFrame The owner.
   * @param title The title.
   * @param modal <code>true</code> for a modal dialog.
   */
  public OKCancelDialog(Frame parentFrame, String title, boolean modal) {
    super(parentFrame, title, modal);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(okButton);
    buttons.add(cancelButton);
    okButton.addActionListener(e -> doOK());
    cancelButton.addActionListener(e -> doCancel());
    JPanel main = new JPanel(new BorderLayout());
    main.setBorder(new EmptyBorder(7, 7, 7, 7));
    JPanel area = new JPanel(new BorderLayout());
    main.add(area, BorderLayout.CENTER);
    main.add(buttons, BorderLayout.SOUTH);
    setContentPane(main);
    content = area;
    getRootPane().registerKeyboardAction(e -> doCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        doCancel();
      }
    });
  }

  @Override
  public Container getContentPane() {
    return content != null ? content : super.getContentPane();
  }

  @Override
  public void setVisible(boolean visible) {
    if (visible) {
      result = RESULT_CANCEL;
      setLocationRelativeTo(getOwner());
    }
    super.setVisible(visible);
  }

  /**
   * @return the OK button.
   */
  public JButton getOkButton() {
    return okButton;
  }

  /**
   * @return the Cancel button.
   */
  public JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * @param text The OK button text.
   */
  public void setOkButtonText(String text) {
    okButton.setText(text);
  }

  /**
   * @param text The Cancel button text.
   */
  public void setCancelButtonText(String text) {
    cancelButton.setText(text);
  }

  /**
   * @return {@link #RESULT_OK} or {@link #RESULT_CANCEL}.
   */
  public int getResult() {
    return result;
  }

  /**
   * Closes the dialog with {@link #RESULT_OK}.
   */
  protected void doOK() {
    result = RESULT_OK;
    setVisible(false);
    dispose();
  }

  /**
   * Closes the dialog with {@link #RESULT_CANCEL}.
   */
  protected void doCancel() {
    result = RESULT_CANCEL;
    setVisible(false);
    dispose();
  }
}
