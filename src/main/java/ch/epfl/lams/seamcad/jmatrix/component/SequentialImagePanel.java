package ch.epfl.lams.seamcad.jmatrix.component;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

/**
 * Interactive panel displaying a sequence of images<br/>
 * The different images to be displayed are defined in the imagePathList 
 * parameter of the constructor
 * 
 * To change the images, use the following operations:
 * Click with the left button to change the image to the next image in the list 
 * Click with the right button to change the image to the previous image in the list
 */
public class SequentialImagePanel extends ImagePanel implements MouseListener
{
  // Local data ================================================================

  private static final long serialVersionUID = 8598254021742211963L;

  /** Image path list */
  private final String[] mImagePathList;

  /** Current image index */
  private int mCurrentImageIndex; 

  // Methods ===================================================================

  /**
   * Constructor
   * 
   * @param p_imagePathList Image path list
   * @throws IOException Throws exception if image file cannot be accessed
   */
  public SequentialImagePanel(final String[] p_imagePathList) throws IOException
  {
    // The array is copied so later changes by the caller do not affect the panel. An empty array
    // makes the modulo below throw ArithmeticException.
    mImagePathList = p_imagePathList.clone();
    mCurrentImageIndex = 0;
    addMouseListener(this);
    // Loading the first image in the constructor means a bad first path fails construction with
    // IOException.
    setImage(mCurrentImageIndex);
    return;
  }

  /**
   * Set the current image
   * If p_index is not lower than the number of images to display, it wraps 
   * around to the start of the list
   * 
   * @param p_index Index of the current image
   * @throws IOException Throws exception if image file cannot be accessed
   */
  public void setImage(int p_index) throws IOException
  {
    // Use of modulo in case image index exceeds list length, the given index 
    // wraps around to the start of the list
    final int index = p_index % mImagePathList.length;
    // The index is stored only after the load succeeds, so a failed read keeps the previous index.
    setImage(mImagePathList[index]);
    mCurrentImageIndex = index;
    return;
  }

  /**
   * Set the current image to the next image
   * If the current image is the last of the list, the first one is set
   * 
   * @throws IOException Throws exception if image file cannot be accessed
   */
  public void setNextImage() throws IOException
  {
    // On a failed load this field has already moved while the shown image has not, so index and
    // display can drift apart.
    mCurrentImageIndex++;
    mCurrentImageIndex %= mImagePathList.length;
    setImage(mCurrentImageIndex);
    return;
  }

  /**
   * Set the current image to the previous image
   * If the current image is the first of the list, the last one is set
   * 
   * @throws IOException Throws exception if image file cannot be accessed
   */
  public void setPreviousImage() throws IOException
  {
    mCurrentImageIndex--;
    if (mCurrentImageIndex < 0)
      mCurrentImageIndex = mImagePathList.length - 1;
    setImage(mCurrentImageIndex);
    return;
  }

  /**
   * Get the current image index
   * 
   * @return The current image index
   */
  public int getImageIndex()
  {
    return mCurrentImageIndex;
  }

  @Override
  public void mouseClicked(MouseEvent p_event)
  {
    try
    {
      // Right button goes back, left goes forward; other buttons do nothing. Read failures are
      // swallowed so a click never throws.
      if (p_event.getButton() == MouseEvent.BUTTON3)
        setPreviousImage();
      else if (p_event.getButton() == MouseEvent.BUTTON1)
        setNextImage();
    }
    catch (IOException e)
    {
      // Ignore errors
    }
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
