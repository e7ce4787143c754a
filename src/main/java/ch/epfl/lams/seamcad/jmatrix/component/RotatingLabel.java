/*
 * Draws a JLabel's content turned a quarter turn counter-clockwise when the angle is 90, and as a
 * plain label otherwise. getPreferredSize swaps width and height for 90, so layout reserves the
 * rotated box. getSize swaps them only while paintComponent runs, flagged by mNeedRotate, so the
 * superclass lays out its text in the turned frame.
 */
package ch.epfl.lams.seamcad.jmatrix.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JLabel;

public class RotatingLabel extends JLabel
{
  private static final long serialVersionUID = 1L;
  /**
   * Only 0 and 90 change behaviour; any other value acts like 0.
   */
  float mAngle;
  boolean mNeedRotate;

  public RotatingLabel(float p_angle)
  {
    super();
    mAngle = p_angle;
  }

  public RotatingLabel(String p_text, float p_angle)
  {
    super(p_text);
    mAngle = p_angle;
  }

  @Override
  public Dimension getSize()
  {
    final Dimension size = super.getSize();
    // Width and height are only swapped while painting
    if (!mNeedRotate)
      return size;
    if (mAngle == 0)
      return size;
    else if (mAngle == 90)
      return new Dimension(size.height, size.width);
    return size;
  }
  
  @Override
  public Dimension getPreferredSize()
  {
    final Dimension size = super.getPreferredSize();
    if (mAngle == 0)
      return size;
    else if (mAngle == 90)
      return new Dimension(size.height, size.width);
    return size;
  }
  
  @Override
  public int getHeight()
  {
    return getSize().height;
  }
  
  @Override
  public int getWidth()
  {
    return getSize().width;
  }
  
  
  @Override
  protected void paintComponent(Graphics p_graphics)
  {
    Graphics2D graphics = (Graphics2D)p_graphics.create();
    if (mAngle == 90)
    {
      // Uses the unswapped height because mNeedRotate is still false here.
      graphics.translate(0, getSize().getHeight());
      graphics.transform(AffineTransform.getQuadrantRotateInstance(-1));
    }
    // Set before painting so getWidth and getHeight report the swapped size; for example, a 20x100
    // label paints its text in a 100x20 area.
    mNeedRotate = true;
    super.paintComponent(graphics);
    mNeedRotate = false;
    return;
  }
}
