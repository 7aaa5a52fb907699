/*
 * Holds an image with a frame count. The no-argument form leaves img null and count -1, while the
 * other form sets count to 0.
 */
package nro;

import javax.microedition.lcdui.Image;

public final class MainImage
{
  public Image img;
  public long count = -1L;
  public int timeImageNull = 0;
  public byte nFrame = 1;
  
  public MainImage()
  {
  }
  
  public MainImage(Image img, byte nFrame)
  {
    this.img = img;
    count = 0L;
    this.nFrame = nFrame;
  }
}
