package ch.epfl.lams.seamcad.jmatrix.component;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class ImagePanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  // Locale data ===============================================================

  /** The displayed image */
  private BufferedImage mImage = null;

  // Methods ===================================================================

  /**
   * Set the panel image
   * 
   * @param p_image The image to be displayed
   * @throws IOException Throws exception if image file cannot be accessed
   */
  public void setImage(String p_image) throws IOException
  {
    // ImageIO.read returns null for a format it cannot decode; drawImage then draws nothing,
    // leaving the cleared panel.
    mImage = ImageIO.read(new File(p_image));
    repaint();
    return;
  }

  @Override
  public void paintComponent(Graphics p_graphics)
  {
    // The image is stretched to the full panel size, so its aspect ratio is not kept.
    p_graphics.clearRect(0, 0, getWidth(), getHeight());
    p_graphics.drawImage(mImage, 0, 0, getWidth(), getHeight(), null);
    return;
  }
}
