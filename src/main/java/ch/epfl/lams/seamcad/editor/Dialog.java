package ch.epfl.lams.seamcad.editor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * ISeamEditor dialog popups helper class.
 * 
 */

public class Dialog {

  /**
   * "no" option
   */
  public static final int NO = 0;
  /**
   * "yes" option
   */
  public static final int YES = 1;
  /**
   * "cancel" option
   */
  public static final int CANCEL = 2;
  
  /**
   * message message type
   */
  public static final int TYPE_MESSAGE = 0;
  /**
   * warning message type
   */
  public static final int TYPE_WARNING = 1;
  /**
   * error message type
   */
  public static final int TYPE_ERROR = 2;
  
  /**
   * Only static helpers, never instantiated.
   */
  private Dialog() { }

  /**
   * invoke YES / NO / CANCEL dialog.
   * @param parent target dialog parent.
   * @param title dialog title.
   * @param message dialog message.
   * @param useCancel use cancel button.
   * @return constant(YES, NO, CANCEL) that indicate the button selection.
   */
  public static int confirm(Component parent, String title, String message, boolean useCancel) {
    int answer = JOptionPane.showConfirmDialog(parent, 
                                               message, 
                                               title, 
                                               useCancel ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION,
                                               JOptionPane.WARNING_MESSAGE);
    
    // JOptionPane numbers its answers differently from this class (its YES_OPTION is 0, here NO is
    // 0), so each answer is mapped explicitly. Closing the window returns CLOSED_OPTION, which
    // falls through to CANCEL.
    if ( answer == JOptionPane.YES_OPTION ) {
      return YES;
      
    } else if ( answer == JOptionPane.NO_OPTION ) {
      return NO;
      
    } else {
      return CANCEL;
    }
  }

  /**
   * invoke dialog with customized YES/NO/CANCEL buttons label.
   * @param parent target dialog parent.
   * @param title dialog title.
   * @param message dialog message.
   * @param yesLabel label of yes button
   * @param noLabel label of no button
   * @param cancelLabel label of cancel button
   * @return constant(YES, NO, CANCEL) that indicate the button selection.
   */
  public static int confirm(Component parent, 
                             String title,
                             String message,
                             String yesLabel, String noLabel, String cancelLabel) {
    String [] buttonLabel = null; 
    // A null cancelLabel shows only two buttons.
    if ( cancelLabel == null ) {
      buttonLabel = new String[]{yesLabel, noLabel};
    } else {
      buttonLabel = new String[]{yesLabel, noLabel, cancelLabel};
    }
    
    // The result is the index of the pressed button in buttonLabel, so index 0 reads as YES_OPTION
    // and 1 as NO_OPTION. The labels must stay in yes, no, cancel order.
    int answer = JOptionPane.showOptionDialog(parent,
                                              message,
                                              title,
                                              cancelLabel != null ? JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION,
                                              JOptionPane.INFORMATION_MESSAGE,
                                              null,
                                              buttonLabel,
                                              "default"
                                             );
    
    // Closing the window returns -1, which maps to CANCEL.
    if ( answer == JOptionPane.YES_OPTION ) {
      return YES;
      
    } else if ( answer == JOptionPane.NO_OPTION ) {
      return NO;
      
    } else {
      return CANCEL;
    }
  }
  
  /**
   * invoke choice prompt dialog.
   * @param parent target dialog parent.
   * @param message dialog message.
   * @param title dialog title.
   * @param values values to propose.
   * @param defaultSelection default propose value.
   * @return the user selection.
   */
  public static Object prompt(Component parent,
                               Object message,
                               String title,
                               Object[] values,
                               Object defaultSelection) {
    // A String message is shown through a JLabel; any other object goes to JOptionPane unchanged.
    Object msg = message instanceof String ? new JLabel((String)message) : message;
    
    // Returns null if the user cancels or closes the dialog. With null values a free text field is
    // shown instead of a list.
    return JOptionPane.showInputDialog(parent,
                                       msg,
                                       title,
                                       JOptionPane.QUESTION_MESSAGE,
                                       null,
                                       values,
                                       defaultSelection);
  }
  
  /**
   * display a message.
   * @param parent target dialog parent.
   * @param message dialog message
   * @param title dialog title.
   * @param type message type: TYPE_MESSAGE, TYPE_WARNING or TYPE_ERROR
   */
  public static void message(Component parent, String message, String title, int type) {
    int t = 0;
    switch(type) {
      case TYPE_MESSAGE: t = JOptionPane.PLAIN_MESSAGE; break;
      case TYPE_WARNING: t = JOptionPane.WARNING_MESSAGE; break;
      case TYPE_ERROR: t = JOptionPane.ERROR_MESSAGE; break;
      // Unknown types fall back to the error icon.
      default : t = JOptionPane.ERROR_MESSAGE;
    }
    
    // A read-only text area inside a scroll pane of fixed preferred size (600 by 120) lets long
    // messages scroll instead of stretching the dialog.
    JTextArea text = new JTextArea();
    
    JScrollPane pane = new JScrollPane(text);
    pane.setPreferredSize(new Dimension(600, 120));
    
    text.setEditable(false);
    text.setText(message);
    
    JOptionPane.showMessageDialog(parent, pane, title, t);
  }
}
