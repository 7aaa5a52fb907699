/*
 * Clan member record. getRole maps role 0 to the leader text, 1 to co-leader, 2 to member and any
 * other value to an empty string.
 */
package nro;

public final class Member
{
  public int ID;
  public short head;
  public short headICON = -1;
  public short leg;
  public short body;
  public String name;
  public byte role;
  public String powerPoint;
  public int donate;
  public int receive_donate;
  public int curClanPoint;
  public int clanPoint;
  public String joinTime;
  
  public static String getRole(int role)
  {
    if (role == 0) {
      return mResources.clan_leader;
    }
    if (role == 1) {
      return mResources.clan_coleader;
    }
    return role == 2 ? mResources.member : "";
  }
}
