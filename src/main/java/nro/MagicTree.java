/*
 * Draws a tree NPC's sprite, its name and one pea image per current pea, and keeps a countdown
 * popup above it. update subtracts at most one second per call from a wall-clock timer, and when
 * the countdown finishes it waits 20 calls before sending one getMagicTree request. Setting
 * isUpdateTree makes the next update rebuild the popup text. Setting isPeasEffect makes each
 * update pop the top pea with an effect until currPeas falls to shadowLife. Tapping the popup
 * calls perform, which sends the magicTree request.
 */
package nro;

import javax.microedition.lcdui.Image;

import main.GameCanvas;

public final class MagicTree
  extends Npc
  implements IActionListener
{
  /**
   * One image shared by all instances and drawn once per current pea.
   */
  private static Image pea = mSystem.loadImage1("/mainImage/myTexture2dhatdau.png");
  public int id = 0;
  public int currPeas = 0;
  /**
   * Pea count at which the pea-popping animation in update stops.
   */
  public int shadowLife = 0;
  
  public int maxPeas;
  public String name;
  public boolean isUpdate = false;
  /**
   * Offsets of each pea from the sprite position; paint and update read indexes 0 to currPeas - 1.
   */
  public int[] peaPostionX;
  public int[] peaPostionY;
  

  private PopUp popUp = new PopUp("", 0, 0);
  
  public boolean isUpdateTree = false;
  public static boolean isPaint = true;
  public boolean isPeasEffect = false;
  /**
   * Countdown in seconds; update lowers it by one per elapsed second and keeps it at 0 or above.
   */
  public int seconds = 0;
  
  public long last = 0L;
  public long cur = 0L;
  
  /**
   * While set, update counts calls in delay and sends the request on the 20th call.
   */
  private boolean waitToUpdate = false;
  private int delay = 0;
  


  public MagicTree(int id, int avatar, int cx, int cy, int hp, int maxHp)
  {
    super(id, avatar, cx, cy, hp, maxHp);
    // Routes taps on the popup to this tree's perform with action id 1.
    popUp.command = new Command(null, this, 1, null);
    PopUp.addPopUp(popUp);
  }
  
  public final void paint(mGraphics g)
  {
    // An id of 0 draws nothing. Otherwise entries 3 and 4 of smallImg[id] place the text and peas
    // relative to the sprite.
    if (id == 0) {
      return;
    }
    SmallImage.drawSmallImage(g, id, cx, cy, 0, StaticObj.TOP_LEFT);
    // When the tree has focus, an HP marker is drawn and the name moves 3 pixels higher.
    if ((myCharz().npcFocus == null) || (!myCharz().npcFocus.equals(this))) {
      if (name != null) {
        mFont.tahoma_7_yellow.drawString(g, name, cx, 
          cy - SmallImage.smallImg[id][4] - 17, 2, mFont.tahoma_7_grey);
      }
    } else {
      g.drawRegion(Mob.imgHP, 0, 0, 9, 6, 0, cx, 
        cy - SmallImage.smallImg[id][4] - 1, 33);
      if (name != null) {
        mFont.tahoma_7_yellow.drawString(g, name, cx, 
          cy - SmallImage.smallImg[id][4] - 20, 2, mFont.tahoma_7_grey);
      }
    }
    try
    {
      for (int i = 0; i < currPeas; i++) {
        g.drawImage(pea, cx + peaPostionX[i] - SmallImage.smallImg[id][3] / 2, 
          cy + peaPostionY[i] - SmallImage.smallImg[id][4], 0);
      }
    }
    catch (Exception e) {}
    // The task effect advances one frame every second game tick and wraps to frame 0 after the
    // last one.
    if ((indexEffTask >= 0) && (effTask != null) && (cTypePk == 0)) {
      SmallImage.drawSmallImage(g, effTask.arrEfInfo[indexEffTask].idImg, 
        cx + effTask.arrEfInfo[indexEffTask].dx, 
        cy - 15 + effTask.arrEfInfo[indexEffTask].where, 0, StaticObj.VCENTER_HCENTER);
      if (GameCanvas.gameTick % 2 == 0) {
        indexEffTask += 1;
        if (indexEffTask >= effTask.arrEfInfo.length) {
          indexEffTask = 0;
        }
      }
    }
  }
  
  public final void update()
  {
    popUp.isPaint = isPaint;
    cur = System.currentTimeMillis();
    // Only one second is taken per qualifying call, because last is reset to cur. A 3-second stall
    // between calls therefore lowers seconds by only 1.
    if (cur - last >= 1000L)
    {
      seconds -= 1;
      last = cur;
      if (seconds < 0) {
        seconds = 0;
      }
    }
    // There are two triggers: not upgrading with peas below max and the timer done, or an upgrade
    // whose timer is done. The second also clears isUpdate.
    if (!isUpdate) {
      if ((currPeas < maxPeas) && (seconds == 0)) {
        waitToUpdate = true;
      }
    } else if (seconds == 0)
    {

      isUpdate = false;
      waitToUpdate = true;
    }
    
    if (waitToUpdate)
    {
      delay += 1;
      if (delay == 20)
      {
        delay = 0;
        waitToUpdate = false;
        Service.gI().getMagicTree((byte)2);
      }
    }
    if (isUpdateTree)
    {
      isUpdateTree = false;
      // A growing or upgrading tree shows "current/max" or the upgrading label above the remaining
      // time. A full tree shows the harvest label above its count.
      if (((seconds >= 0) && (currPeas < maxPeas)) || 
        ((seconds >= 0) && (isUpdate)) || (isPeasEffect))
      {
        popUp.updateXYWH(new String[] {
          !isUpdate ? currPeas + "/" + maxPeas : mResources.UPGRADING, 
          NinjaUtil.getTime(seconds) }, cx, cy - 20 - SmallImage.smallImg[id][4]);
      }
      else if ((currPeas == maxPeas) && (!isUpdate)) {
        popUp.updateXYWH(new String[] { mResources.can_harvest, 
          currPeas + "/" + maxPeas }, cx, cy - 20 - SmallImage.smallImg[id][4]);
      }
    }
    // Refreshes only the last popup line each frame, so the countdown stays live without
    // rebuilding the popup.
    if (((seconds >= 0) && (currPeas < maxPeas)) || 
      ((seconds >= 0) && (isUpdate))) {
      popUp.says[popUp.says.length - 1] = NinjaUtil.getTime(seconds);
    }
    if (isPeasEffect)
    {
      popUp.isPaint = false;
      // The effect appears at the top pea, index currPeas - 1, before the count drops. For
      // example, currPeas 5 and shadowLife 2 pop three peas over three updates, then rebuild the
      // popup.
      ServerEffect.addServerEffect(98, 
        cx + peaPostionX[currPeas - 1] - SmallImage.smallImg[id][3] / 2, 
        cy + peaPostionY[currPeas - 1] - SmallImage.smallImg[id][4], 1);
      currPeas -= 1;
      if (currPeas == shadowLife)
      {
        popUp.isPaint = true;
        isUpdateTree = true;
        isPeasEffect = false;
      }
    }
    super.update();
  }
  
  public final void perform(int idAction, Object p)
  {
    if (idAction == 1) {
      Service.gI().magicTree((byte)1);
    }
  }
}
