package ch.epfl.lams.seamcad.jmatrix.component;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;

public class SequentialLabel extends JLabel implements MouseListener
{
  // Local data ================================================================

  private static final long serialVersionUID = 8598254021742211963L;

  /** Text list */
  private final String[] mLabelList;

  /** Current label index */
  private int mCurrentLabelIndex; 

  // Methods ===================================================================

  /**
   * Constructor
   * 
   * @param p_labelList Label list
   */
  public SequentialLabel(final String[] p_labelList)
  {
    // Copy keeps the list independent of the caller's array. An empty list leaves the text unset
    // here, and setNextLabel then divides by zero.
    mLabelList = p_labelList.clone();
    mCurrentLabelIndex = 0;
    addMouseListener(this);
    setLabel(mCurrentLabelIndex);
    return;
  }

  /**
   * Set the current label
   * If p_index is outside the label list, nothing is changed
   * 
   * @param p_index Index of the current label
   * @return true if the label was set
   */
  public boolean setLabel(int p_index)
  {
    // Out-of-range indexes are rejected with false instead of wrapping, unlike
    // SequentialImagePanel.
    if (p_index >= mLabelList.length)
      return false;
    else if (p_index < 0)
      return false;
    setText(mLabelList[p_index]);
    mCurrentLabelIndex = p_index;
    return true;
  }

  public boolean setLabel(String p_label)
  {
    for (int i = 0, count = mLabelList.length; i < count; i++)
    {
      if (mLabelList[i].equalsIgnoreCase(p_label))
      {
        // The text shown is the caller's string, not the list entry, so its case may differ from
        // the stored label. A null entry in the list throws here.
        setText(p_label);
        mCurrentLabelIndex = i;
        return true;
      }
    }
    return false;
  }

  /**
   * Set the current label to the next label
   * If the current label is the last of the list, the first one is set
   * 
   */
  public void setNextLabel()
  {
    // The modulo keeps the index in range, so the setLabel call below always succeeds for a
    // non-empty list.
    mCurrentLabelIndex++;
    mCurrentLabelIndex %= mLabelList.length;
    setLabel(mCurrentLabelIndex);
    return;
  }

  /**
   * Set the current label to the previous label
   * If the current label is the first of the list, the last one is set
   * 
   */
  public void setPreviousLabel()
  {
    mCurrentLabelIndex--;
    if (mCurrentLabelIndex < 0)
      mCurrentLabelIndex = mLabelList.length - 1;
    setLabel(mCurrentLabelIndex);
    return;
  }

  /**
   * Get the current label index
   * 
   * @return The current label index
   */
  public int getLabelIndex()
  {
    return mCurrentLabelIndex;
  }

  @Override
  public void mouseClicked(MouseEvent p_event)
  {
    if (p_event.getButton() == MouseEvent.BUTTON3)
      setPreviousLabel();
    else if (p_event.getButton() == MouseEvent.BUTTON1)
      setNextLabel();
    return;
  }

  @Override
  public void mouseEntered(MouseEvent p_event)
  {
  }

  @Override
  public void mouseExited(MouseEvent p_event)
  {
  }

  @Override
  public void mousePressed(MouseEvent p_event)
  {
  }

  @Override
  public void mouseReleased(MouseEvent p_event)
  {
  }
}
