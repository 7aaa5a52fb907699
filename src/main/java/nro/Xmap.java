/*
 * Plans and drives automatic travel from the current game map to a chosen map id. A static
 * initializer splits a comma-separated name list into mapNames, indexed by map id. buildLinks
 * turns the DATA and CHAIN tables, plus links that depend on gender and task, into directed links,
 * and findWay runs a breadth-first search over them. start sets the target, and update, polled
 * repeatedly, plans the route lazily and moves one map at a time through gates or NPC menus. When
 * stuck it switches zone, uses a Capsule, or gives up; the panel methods pick a group, then a map,
 * and call start.
 */
package nro;

import java.util.Vector;

import main.GameCanvas;

//simple map finder
public final class Xmap
{
	/**
	 * Position matters: the n-th comma-separated entry becomes mapNames[n], so removing or
	 * reordering an entry shifts every later id used in GROUPS, DATA and CHAIN.
	 */
	private static final String LIST=
		"Làng Aru,Đồi hoa cúc,Thung lũng tre,Rừng nấm,Rừng xương,Đảo Kamê,Đông Karin,Làng Mori,Đồi nấm tím,Thị trấn Moori,"+
		"Thung lũng Namếc,Thung lũng Maima,Vực maima,Đảo Guru,Làng Kakarot,Đồi hoang,Làng Plant,Rừng nguyên sinh,Rừng thông Xayda,"+
		"Thành phố Vegeta,Vách núi đen,Nhà Gôhan,Nhà Moori,Nhà Broly,Trạm tàu vũ trụ,Trạm tàu vũ trụ,Trạm tàu vũ trụ,Rừng Bamboo,"+
		"Rừng dương xỉ,Nam Kamê,Đảo Bulông,Núi hoa vàng,Núi hoa tím,Nam Guru,Đông Nam Guru,Rừng cọ,Rừng đá,Thung lũng đen,"+
		"Bờ vực đen,Vách núi Aru,Vách núi Moori,Vực Plant,Vách núi Aru,Vách núi Moori,Vách núi Kakarot,Thần điện,Tháp Karin,"+
		"Rừng Karin,Hành tinh Kaio,Phòng tập thời gian,Thánh địa Kaio,Đấu trường,Đại hội võ thuật,Tường thành 1,Tầng 3,"+
		"Tầng 1,Tầng 2,Tầng 4,Tường thành 2,Tường thành 3,Trại độc nhãn 1,Trại độc nhãn 2,Trại độc nhãn 3,"+
		"Trại lính Fide,Núi dây leo,Núi cây quỷ,Trại qủy già,Vực chết,Thung lũng Nappa,Vực cấm,Núi Appule,Căn cứ Raspberry,"+
		"Thung lũng Raspberry,Thung lũng chết,Đồi cây Fide,Khe núi tử thần,Núi đá,Rừng đá,Lãnh  địa Fize,Núi khỉ đỏ,Núi khỉ vàng,"+
		"Hang quỷ chim,Núi khỉ đen,Hang khỉ đen,Siêu Thị,Hành tinh M-2,Hành tinh Polaris,Hành tinh Cretaceous,"+
		"Hành tinh Monmaasu,Hành tinh Rudeeze,Hành tinh Gelbo,Hành tinh Tigere,Thành phố phía đông,Thành phố phía nam,"+
		"Đảo Balê,95,Cao nguyên,Thành phố phía bắc,Ngọn núi phía bắc,Thung lũng phía bắc,Thị trấn Ginder,101,"+
		"Nhà Bunma,Võ đài Xên bọ hung,Sân sau siêu thị,Cánh đồng tuyết,Rừng tuyết,Núi tuyết,Dòng sông băng,Rừng băng,"+
		"Hang băng,Đông Nam Karin,Võ đài Hạt Mít,Đại hội võ thuật,Cổng phi thuyền,Phòng chờ,Thánh địa Kaio,"+
		"Cửa Ải 1,Cửa Ải 2,Cửa Ải 3,Phòng chỉ huy,Đấu trường,Ngũ Hành Sơn,Ngũ Hành Sơn,Ngũ Hành Sơn,"+
		"Võ đài Bang,Thành phố Santa,Cổng phi thuyền,Bụng Mabư,Đại hội võ thuật,Đại hội võ thuật Vũ Trụ,"+
		"Hành Tinh Yardart,Hành Tinh Yardart 2,Hành Tinh Yardart 3,Đại hội võ thuật Vũ Trụ 6-7,Động hải tặc,"+
		"Hang Bạch Tuộc,Động kho báu,Cảng hải tặc,Hành tinh Potaufeu,Hang động Potaufeu,Con đường rắn độc,"+
		"Con đường rắn độc,Con đường rắn độc,Hoang mạc,Võ Đài Siêu Cấp,Tây Karin,Sa mạc,Lâu đài Lychee,"+
		"Thành phố Santa,Lôi Đài,Hành tinh bóng tối,Vùng đất băng giá,Lãnh địa bang hội,Hành tinh Bill,"+
		"Hành tinh ngục tù,Tây thánh địa,Đông thánh Địa,Bắc thánh địa,Nam thánh Địa,Khu hang động,"+
		"Bìa rừng nguyên thủy,Rừng nguyên thủy,Làng Plant nguyên thủy,Tranh ngọc Namếc";

	/**
	 * Filled once by the static initializer.
	 */
	public static String[] mapNames;
	private static final String WAY_NOT_FOUND="Không tìm thấy đường đi";

	/**
	 * True from start until finish; update and onCapsuleList return at once while it is false.
	 */
	public static boolean running;
	private static int idEnd;
	/**
	 * Route from findWay: the first element is the map where planning happened and the last is
	 * idEnd. Null means the next update plans again.
	 */
	private static int[] way;
	/**
	 * Index into way of the map the player is expected to be on.
	 */
	private static int idx;
	private static long waitUntil;
	/**
	 * Time of the last map change or timer reset; drives the 10 s zone switch and the 20 s
	 * Capsule-or-quit check.
	 */
	private static long lastProgress;
	private static int lastMap=-1;
	/**
	 * Set after a hop is requested so that the next update only adds a 100 ms pause.
	 */
	private static boolean waitNext;
	/**
	 * Counts missing gates or NPCs; it is reset by start and after passing 3, not on success.
	 */
	private static int fails;
	/**
	 * Elements are int[] built by addLink; the whole vector is replaced on each buildLinks call.
	 */
	private static Vector links;

	// map groups for the menu
	public static final String[] GROUP_NAMES={ "Xayda","Trái Đất","Namek","Nappa","Tương Lai","Cold","Ngũ Hành Sơn" };
	/**
	 * Row i lists the map ids offered under GROUP_NAMES[i], so both arrays must keep the same
	 * order and length.
	 */
	public static final int[][] GROUPS={
		{44,23,14,15,16,17,18,20,19,35,36,37,38,26,52,84,129},
		{42,21,0,1,2,3,4,5,6,27,28,29,30,47,46,45,48,50,111,24,53,58,59,60,61,62,55,56,54,57},
		{43,22,7,8,9,11,12,13,10,31,32,33,34,25},
		{68,69,70,71,72,64,65,63,66,67,73,74,75,76,77,81,82,83,79,80,131,132,133},
		{102,92,93,94,96,97,98,99,100,103},
		{109,108,107,110,106,105},
		{122,123,124} };

	// each line: <mapFrom> <mapTo> <type> <npcId> [menu options...]; type 1 = travel through an NPC menu
	private static final String[] DATA={
		"24 25 1 10 0",
		"25 24 1 11 0",
		"45 48 1 19 3",
		"48 45 1 20 3 0",
		"48 50 1 20 3 1",
		"50 48 1 44 0",
		"24 26 1 10 1",
		"26 24 1 12 0",
		"25 26 1 11 1",
		"26 25 1 12 1",
		"24 84 1 10 2",
		"25 84 1 11 2",
		"26 84 1 12 2",
		"19 68 1 12 1",
		"68 19 1 12 0",
		"80 131 1 60 0",
		"27 102 1 38 1",
		"28 102 1 38 1",
		"29 102 1 38 1",
		"102 24 1 38 1",
		"27 53 1 25 0",
		"52 129 1 23 3",
		"0 149 1 67 3 0",
		"139 25 1 63 1",
		"139 26 1 63 2",
		"24 139 1 63 0",
		"139 24 1 63 0",
		"19 126 1 53 0",
		"126 19 1 53 0",
		"0 122 1 49 0",
		"80 160 1 60 0",
	};
	// consecutive maps in each line are linked both ways by waypoints
	private static final String[] CHAIN={
		"42 0 1 2 3 4 5 6",
		"3 27 28 29 30",
		"2 24",
		"1 47 46 45",
		"5 29",
		"47 111",
		"53 58 59 60 61 62 55 56 54 57",
		"53 27",
		"43 7 8 9 11 12 13 10",
		"11 31 32 33 34",
		"9 25",
		"13 33",
		"52 44 14 15 16 17 18 20 19",
		"17 35 36 37 38",
		"16 26",
		"20 37",
		"68 69 70 71 72 64 65 63 66 67 73 74 75 76 77 81 82 83 79 80",
		"102 92 93 94 96 97 98 99 100 103",
		"109 108 107 110 106",
		"109 105",
		"109 106",
		"106 107",
		"108 105",
		"131 132 133",
		"80 105",
		"160 161 162 163",
		"139 140",
		"149 147 152 151 148",
		"122 123 124",
	};

	static
	{
		// mapNames[id] = map name, split from LIST
		Vector v=new Vector();
		int s=0;
		// The loop runs to i == length inclusive, so the text after the final comma is also added;
		// two adjacent commas would add an empty name.
		for(int i=0;i<=LIST.length();i++)
		{
			if(i==LIST.length() || LIST.charAt(i)==',')
			{
				v.addElement(LIST.substring(s,i));
				s=i+1;
			}
		}
		mapNames=new String[v.size()];
		for(int i=0;i<mapNames.length;i++)
			mapNames[i]=(String)v.elementAt(i);
		clickIdx=-1;
	}

	// falls back to the name of the current map
	public static String getMapName(int id)
	{
		// Out-of-range ids and empty names fall back to the current map's name, e.g. id 500 or -1.
		if(id>=0 && id<mapNames.length && mapNames[id].length()>0)
			return mapNames[id];
		return TileMap.mapName;
	}

	/**
	 * Splits on spaces and skips empty runs, so doubled spaces are harmless; e.g. "48 45 1 20 3 0"
	 * gives {48,45,1,20,3,0}. A non-numeric token throws NumberFormatException.
	 */
	private static int[] parse(String s)
	{
		Vector v=new Vector();
		int st=0;
		for(int i=0;i<=s.length();i++)
		{
			if(i==s.length() || s.charAt(i)==' ')
			{
				if(i>st)
					v.addElement(Integer.valueOf(s.substring(st,i)));
				st=i+1;
			}
		}
		int[] a=new int[v.size()];
		for(int i=0;i<a.length;i++)
			a[i]=((Integer)v.elementAt(i)).intValue();
		return a;
	}

	private static void addLink(int a,int b,int op,int[] extra)
	{
		// Layout: l[0] from map, l[1] to map, l[2] type (0 gate, 1 NPC), then the extras; for NPC
		// links l[3] is the NPC id and l[4..] the menu options that goNpc confirms in order.
		int[] l=new int[3+(extra==null?0:extra.length)];
		l[0]=a;
		l[1]=b;
		l[2]=op;
		for(int i=0;extra!=null && i<extra.length;i++)
			l[3+i]=extra[i];
		links.addElement(l);
	}

	/**
	 * Rebuilt on every call so gender and task state are current. DATA links are added before
	 * CHAIN links, so nextMap, which takes the first match, prefers a DATA entry for the same
	 * pair.
	 */
	private static void buildLinks()
	{
		links=new Vector();
		for(int i=0;i<DATA.length;i++)
		{
			int[] p=parse(DATA[i]);
			// Every DATA line needs at least three numbers, or the array size is negative.
			int[] extra=new int[p.length-3];
			for(int j=0;j<extra.length;j++)
				extra[j]=p[3+j];
			addLink(p[0],p[1],p[2],extra);
		}
		for(int i=0;i<CHAIN.length;i++)
		{
			int[] p=parse(CHAIN[i]);
			// Each map links to both neighbours: "42 0 1" yields 42→0, 0→42, 0→1 and 1→0.
			for(int j=0;j<p.length;j++)
			{
				if(j!=0)
					addLink(p[j],p[j-1],0,null);
				if(j!=p.length-1)
					addLink(p[j],p[j+1],0,null);
			}
		}
		// Gender is used as an offset: gender 0 links 0↔21, 1 links 7↔22, 2 links 14↔23.
		int cgender=Char.myCharz().cgender;
		addLink(7*cgender,21+cgender,0,null);
		addLink(21+cgender,7*cgender,0,null);
		addLink(84,24+cgender,1,new int[]{10,0});
		// Any failure reading the task is swallowed, and the links are built without 19→109.
		try
		{
			if(Char.myCharz().taskMaint!=null && Char.myCharz().taskMaint.taskId>30)
				addLink(19,109,1,new int[]{12,0});
		}
		catch(Throwable e)
		{
		}
	}

	// breadth-first search over links
	private static int[] findWay(int from,int to)
	{
		if(from==to)
			return new int[]{ from };
		// Map ids must stay below 400: targets at or above it are skipped, and a starting id that
		// large would overflow prev. -2 marks unvisited and -1 the root.
		int[] prev=new int[400];
		for(int i=0;i<prev.length;i++)
			prev[i]=-2;
		prev[from]=-1;
		Vector q=new Vector();
		q.addElement(Integer.valueOf(from));
		int h=0;
		while(h<q.size())
		{
			int cur=((Integer)q.elementAt(h++)).intValue();
			for(int i=0;i<links.size();i++)
			{
				int[] l=(int[])links.elementAt(i);
				// Only the first parent found is kept, so the route has the fewest hops, with gate
				// and NPC links counted alike.
				if(l[0]==cur && l[1]<400 && prev[l[1]]==-2)
				{
					// no 102 -> 24 step when 102 was reached from maps 27..29
					if(cur==102 && l[1]==24 && prev[cur]>=27 && prev[cur]<=29)
						continue;
					prev[l[1]]=cur;
					if(l[1]==to)
					{
						Vector p=new Vector();
						int t=to;
						// Walks back through prev until -1, prepending each map. For 0 to 24,
						// prev[24]=2, prev[2]=1, prev[1]=0 gives {0,1,2,24}.
						while(t!=-1)
						{
							p.insertElementAt(Integer.valueOf(t),0);
							t=prev[t];
						}
						int[] r=new int[p.size()];
						for(int j=0;j<r.length;j++)
							r[j]=((Integer)p.elementAt(j)).intValue();
						return r;
					}
					q.addElement(Integer.valueOf(l[1]));
				}
			}
		}
		// Null when the target cannot be reached from this map.
		return null;
	}

	// at most 3 Capsule uses per run
	private static int capsuleTries;
	/**
	 * Uses the first bag slot whose template id is 193 or 194, at most 3 times per run; start
	 * resets the count. On success it clears way, sets GameScr.pendingAutoMap and pauses 5 s. It
	 * returns false when no item or no try is left, so callers then finish.
	 */
	private static boolean tryCapsule(String reason)
	{
		if(capsuleTries>=3)
			return false;
		Item[] bag=Char.myCharz().arrItemBag;
		for(int i=0;bag!=null && i<bag.length;i++)
		{
			if(bag[i]!=null && bag[i].template!=null && (bag[i].template.id==193||bag[i].template.id==194))
			{
				capsuleTries++;
				GameScr.info1.addInfo("Xmap: "+reason,0);
				GameScr.pendingAutoMap=true;
				way=null;
				Service.gI().useItem((byte)0,(byte)1,(byte)i,(short)-1);
				wait(5000);
				return true;
			}
		}
		return false;
	}

	/* Matches the Capsule destinations against mapNames (case-insensitive)
	 * and flies to the one with the shortest way to idEnd. */
	public static void onCapsuleList(String[] menu)
	{
		if(!running)
			return;
		// Links are rebuilt here because this can run before update has planned a route.
		buildLinks();
		int best=-1;
		int bestCost=Integer.MAX_VALUE;
		for(int i=0;i<menu.length;i++)
		{
			String name=menu[i]==null?"":menu[i].trim().toLowerCase();
			for(int mapId=0;mapId<mapNames.length;mapId++)
			{
				if(mapNames[mapId].length()==0 || !mapNames[mapId].trim().toLowerCase().equals(name))
					continue;
				int path;
				if(mapId==idEnd)
					path=0;
				else
				{
					int[] w=findWay(mapId,idEnd);
					// Cost is the route length in maps: an exact target match costs 0 and an
					// unreachable one costs MAX_VALUE, which never wins. The strict < keeps the
					// earliest menu entry on ties.
					path=w==null?Integer.MAX_VALUE:w.length;
				}
				if(path<bestCost)
				{
					bestCost=path;
					best=i;
				}
			}
		}
		if(best<0)
		{
			GameScr.info1.addInfo("Capsule: không có điểm nào phù hợp",0);
			return;
		}
		GameScr.info1.addInfo("Capsule: bay t\u1edbi "+menu[best],0);
		way=null;
		// Resets the stall timer so the flight gets a fresh 20 s.
		lastProgress=System.currentTimeMillis();
		// Sends the menu index, not the map id.
		Service.gI().requestMapSelect(best);
		wait(3000);
	}

	public static void start(int to)
	{
		// Resets per-run state; the route is planned on the first update because way is null.
		capsuleTries=0;
		idEnd=to;
		running=true;
		way=null;
		waitNext=false;
		fails=0;
		lastProgress=System.currentTimeMillis();
		lastMap=TileMap.mapID;
		GameScr.info1.addInfo("Xmap: \u0111i t\u1edbi "+getMapName(to),0);
	}

	public static void finish()
	{
		// Other fields are left as they are; start resets them for the next run.
		running=false;
		way=null;
	}

	private static boolean isDead()
	{
		Char c=Char.myCharz();
		return c.statusMe==14 || c.cHP<=0;
	}

	// non-blocking wait: update() does nothing until the deadline
	private static void wait(int ms)
	{
		waitUntil=System.currentTimeMillis()+ms;
	}

	/**
	 * Checks run in order: wait deadline, progress, 20 s stall, map loading, 10 s zone switch,
	 * pause after a hop, planning, arrival, stepping. With no map change, a zone switch comes at
	 * 10 s; at 20 s a Capsule is used or the run ends.
	 */
	public static void update()
	{
		if(!running)
			return;
		try
		{
		long t=System.currentTimeMillis();
		if(t<waitUntil)
			return;
		// a map change counts as progress
		if(TileMap.mapID!=lastMap)
		{
			lastMap=TileMap.mapID;
			lastProgress=t;
		}
		// no progress for too long: try a Capsule or give up
		if(t-lastProgress>20000)
		{
			// Restarting the timer gives the Capsule 20 s to work before the next check.
			lastProgress=t;
			if(!tryCapsule("Xmap bị kẹt, thử dùng Capsule"))
			{
				GameScr.info1.addInfo("Xmap: không đi tiếp được, hủy",0);
				finish();
			}
			return;
		}
		// wait while a map is loading; clear the loading flags if they stay set for over 6 s
		if(Char.isLoadingMap||Char.isChangingMap||Controller.isStopReadMessage||GameCanvas.isLoading)
		{
			// Zero means not blocked; the first blocked update only records the time.
			if(blockedSince==0)
				blockedSince=t;
			else if(t-blockedSince>6000)
			{
				blockedSince=0;
				Char.isChangingMap=false;
				Char.isLoadingMap=false;
				Controller.isStopReadMessage=false;
				GameCanvas.isLoading=false;
				GameScr.info1.addInfo("Xmap: gỡ kẹt tải map",0);
			}
			return;
		}
		blockedSince=0;
		// stuck on one map: switch between zone 0 and 1
		if(t-lastProgress>10000 && t-lastZoneKick>10000 && !isDead())
		{
			lastZoneKick=t;
			// Toggles between zones 0 and 1 only; from any other zone it goes to 0. The map id
			// stays the same, so this does not count as progress.
			int nz=TileMap.zoneID==0?1:0;
			GameScr.info1.addInfo("Xmap: đứng map, đổi khu "+nz,0);
			Service.gI().requestChangeZone(nz);
			way=null;
			wait(2500);
			return;
		}
		// short pause after a map change request
		if(waitNext)
		{
			waitNext=false;
			wait(100);
			return;
		}
		if(way==null)
		{
			buildLinks();
			way=findWay(TileMap.mapID,idEnd);
			idx=0;
			if(way==null)
			{
				if(!tryCapsule("Không có đường đi, thử dùng Capsule"))
				{
					GameScr.info1.addInfo(WAY_NOT_FOUND,0);
					finish();
				}
				return;
			}
		}
		// A dead player on the target map is not counted as arrived.
		if(TileMap.mapID==way[way.length-1] && !isDead())
		{
			GameScr.info1.addInfo("Xmap: đã đến nơi",0);
			finish();
			return;
		}
		if(idx<way.length && TileMap.mapID==way[idx])
		{
			// On death the route is dropped, because returning to town changes the map.
			if(isDead())
			{
				Service.gI().returnTownFromDead();
				way=null;
				wait(1500);
				return;
			}
			// The hop is requested only when a next map exists; on the last element nothing is
			// sent.
			if(idx+1<way.length)
			{
				nextMap(way[idx+1]);
				waitNext=true;
			}
			wait(500);
		}
		else if(idx+1<way.length && TileMap.mapID==way[idx+1])
		{
			// Reached the next map: only the index moves, and the following update requests the
			// next hop.
			idx++;
		}
		else
		{
			// On a map not at idx or idx+1, the route is dropped and planned again from the
			// current map after 300 ms.
			way=null;
			wait(300);
		}
		}
		catch(Throwable th)
		{
			// ignore errors and retry on the next update
		}
	}

	/**
	 * Uses the first link from the current map to nid. If none matches, nothing is sent and the
	 * stall timers handle it.
	 */
	private static void nextMap(int nid)
	{
		for(int i=0;i<links.size();i++)
		{
			int[] l=(int[])links.elementAt(i);
			if(l[0]==TileMap.mapID && l[1]==nid)
			{
				if(l[2]==0)
					goWaypoint(nid);
				else
					goNpc(l);
				return;
			}
		}
	}

	// popup text of a waypoint, lowercased
	private static String popupText(Waypoint w)
	{
		// Joins the popup lines with spaces so the text can be compared with a lowercased map
		// name.
		StringBuffer s=new StringBuffer();
		if(w.popup!=null && w.popup.says!=null)
			for(int j=0;j<w.popup.says.length;j++)
				s.append(w.popup.says[j]).append(' ');
		return s.toString().trim().toLowerCase();
	}

	private static void goWaypoint(int nid)
	{
		String name=getMapName(nid).trim().toLowerCase();
		Waypoint w=null;
		for(int i=0;i<TileMap.vGO.size();i++)
		{
			Waypoint wp=(Waypoint)TileMap.vGO.elementAt(i);
			if(popupText(wp).equals(name))
			{
				w=wp;
				break;
			}
		}
		// on map 123 heading to 124, fall back to the last waypoint
		if(w==null && idEnd==124 && TileMap.mapID==123 && TileMap.vGO.size()>0)
			w=(Waypoint)TileMap.vGO.elementAt(TileMap.vGO.size()-1);
		if(w==null)
		{
			if(++fails>3)
			{
				fails=0;
				if(!tryCapsule("Không thấy cổng tới "+getMapName(nid)+", thử dùng Capsule"))
				{
					GameScr.info1.addInfo("Xmap: không thấy cổng tới "+getMapName(nid),0);
					finish();
				}
			}
			return;
		}
		// move onto the gate and enter it if we stand inside
		int px=w.maxX<60?15:(w.minX>TileMap.pxw-60?TileMap.pxw-15:w.minX+30);
		Char c=Char.myCharz();
		c.cx=px;
		c.cy=w.maxY;
		Service.gI().charMove();
		if(c.isInEnterOnlinePoint()!=null)
			w.perform(2,null);
	}

	private static void goNpc(int[] l)
	{
		// l[3] holds the NPC id; menu options start at l[4].
		int npcId=l[3];
		Npc npc=GameScr.findNPCInMap((short)npcId);
		if(npc==null)
		{
			if(++fails>3)
			{
				fails=0;
				if(!tryCapsule("Không thấy NPC "+npcId+", thử dùng Capsule"))
				{
					GameScr.info1.addInfo("Xmap: không thấy NPC "+npcId,0);
					finish();
				}
			}
			return;
		}
		Char c=Char.myCharz();
		c.cx=npc.cx;
		c.cy=npc.cy;
		Service.gI().charMove();
		// open the NPC menu and pick each option in turn
		Service.gI().openMenu(npcId);
		// E.g. "48 50 1 20 3 1" opens NPC 20's menu and then confirms option 3, then option 1.
		for(int i=4;i<l.length;i++)
			Service.gI().confirmMenu((short)npcId,(byte)l[i]);
	}

	// scans down from y=50 in 24px steps for a solid tile at x, snapped to the 24px grid
	private static int groundY(int x)
	{
		// Checks y = 74, 98, ... up to 770. Since 50 mod 24 is 2, a hit is snapped down by 2, so a
		// hit at 74 returns 72. With no hit it returns 770.
		int y=50;
		for(int i=0;i<30;i++)
		{
			y+=24;
			if(TileMap.tileTypeAt(x,y,2))
			{
				if(y%24!=0)
					y-=(y%24);
				break;
			}
		}
		return y;
	}

	// sends the position three times: y, y+1, y
	private static void teleTo(int x,int y)
	{
		Char c=Char.myCharz();
		c.cx=x;
		c.cy=y;
		Service.gI().charMove();
		c.cy=y+1;
		Service.gI().charMove();
		c.cy=y;
		Service.gI().charMove();
	}

	/**
	 * Limits manual jumps to one per 1500 ms.
	 */
	private static long lastManual;

	/**
	 * Time the loading flags were first seen set; 0 when not blocked.
	 */
	private static long blockedSince;
	/**
	 * Time of the last zone switch, so switches come at most every 10 s.
	 */
	private static long lastZoneKick;

	// jump to the left (0), right (1) or middle (other) gate of the current map
	public static void manual(int dir)
	{
		// Does nothing on maps 45 to 47 and while a map is loading.
		if(TileMap.mapID>=45 && TileMap.mapID<=47)
			return;
		long now=System.currentTimeMillis();
		if(Char.isLoadingMap||GameCanvas.isLoading||now-lastManual<1500)
			return;
		lastManual=now;
		int[] L=new int[2];
		int[] R=new int[2];
		int[] M=new int[2];
		Waypoint wl=null,wr=null,wm=null;
		int n=TileMap.vGO.size();
		if(n==2)
		{
			Waypoint a=(Waypoint)TileMap.vGO.elementAt(0);
			Waypoint b=(Waypoint)TileMap.vGO.elementAt(1);
			// With two gates, a is left when both touch the same edge or a ends further left;
			// otherwise b is left.
			if((a.maxX<60 && b.maxX<60) || (a.minX>TileMap.pxw-60 && b.minX>TileMap.pxw-60) || a.maxX<b.maxX)
			{
				L[0]=a.minX+15;
				L[1]=a.maxY;
				wl=a;
				R[0]=b.maxX-15;
				R[1]=b.maxY;
				wr=b;
			}
			else
			{
				L[0]=b.minX+15;
				L[1]=b.maxY;
				wl=b;
				R[0]=a.maxX-15;
				R[1]=a.maxY;
				wr=a;
			}
		}
		else
		{
			// With another count, gates are sorted by edge, and a later gate of the same kind
			// overwrites an earlier one; with none, all targets stay zero.
			for(int i=0;i<n;i++)
			{
				Waypoint w=(Waypoint)TileMap.vGO.elementAt(i);
				if(w.maxX<60)
				{
					L[0]=w.minX+15;
					L[1]=w.maxY;
					wl=w;
				}
				else if(w.maxX>TileMap.pxw-60)
				{
					R[0]=w.maxX-15;
					R[1]=w.maxY;
					wr=w;
				}
				else
				{
					M[0]=w.minX+15;
					M[1]=w.maxY;
					wm=w;
				}
			}
		}
		int[] target=dir==0?L:dir==1?R:M;
		Waypoint gate=dir==0?wl:dir==1?wr:wm;
		// A zero coordinate means no gate was found, since new int arrays start at zero.
		if(target[0]!=0 && target[1]!=0)
		{
			teleTo(target[0],target[1]);
			if(gate!=null && Char.myCharz().isInEnterOnlinePoint()!=null)
				gate.perform(2,null);
		}
		else
		{
			// no gate on that side: land on the ground near the edge or the middle
			if(dir==0)
				teleTo(60,groundY(60));
			else if(dir==1)
				teleTo(TileMap.pxw-60,groundY(TileMap.pxw-60));
			else
				teleTo(TileMap.pxw/2,groundY(TileMap.pxw/2));
		}
	}

	// group menu
	public static void openGroupMenu()
	{
		// While running, a cancel row comes first, so group rows shift by one; onPanelSelect
		// subtracts the same offset.
		int off=running?1:0;
		String[] s=new String[GROUP_NAMES.length+off];
		String[] t=new String[GROUP_NAMES.length+off];
		if(running)
		{
			s[0]="Hủy Xmap";
			t[0]="Đang đi tới "+getMapName(idEnd);
		}
		for(int i=0;i<GROUP_NAMES.length;i++)
		{
			s[i+off]=GROUP_NAMES[i];
			t[i+off]="Chọn địa điểm tới "+GROUP_NAMES[i];
		}
		panelMode=1;
		showPanel(s,t);
	}

	private static int panelGroup;
	private static int[] panelIds;

	// maps of one group; of maps 21..23 only the one matching the player's gender is shown
	public static void openMapsMenu(int group)
	{
		// For maps 21 to 23, only 21+gender is kept; gender 1 keeps 22 and hides 21 and 23.
		int cgender=Char.myCharz().cgender;
		Vector v=new Vector();
		for(int i=0;i<GROUPS[group].length;i++)
			if((GROUPS[group][i]>=21 && GROUPS[group][i]<=23) && GROUPS[group][i]!=21+cgender)
				continue;
			else
				v.addElement(Integer.valueOf(GROUPS[group][i]));
		panelGroup=group;
		panelIds=new int[v.size()];
		String[] s=new String[panelIds.length];
		String[] t=new String[panelIds.length];
		for(int i=0;i<panelIds.length;i++)
		{
			panelIds[i]=(Integer)v.elementAt(i);
			s[i]=getMapName(panelIds[i]);
			// The info column shows the map id.
			t[i]=""+panelIds[i];
		}
		panelMode=2;
		showPanel(s,t);
	}

	// 0 = none, 1 = group menu, 2 = map menu
	public static int panelMode;
	public static int clickIdx;

	private static void showPanel(String[] names,String[] info)
	{
		GameCanvas.panel.infoRowNames=names;
		GameCanvas.panel.infoRowTexts=info;
		GameCanvas.panel.setTypeInfomatioin();
		GameCanvas.panel.selected=-1;
		GameCanvas.panel.show();
	}

	public static void onPanelSelect(int idx)
	{
		int mode=panelMode;
		// panelMode is cleared first, so a second selection from the same panel is ignored.
		panelMode=0;
		if(mode==1)
		{
			int off=running?1:0;
			if(running && idx==0)
			{
				finish();
				GameScr.info1.addInfo("Đã hủy Xmap",0);
				return;
			}
			idx-=off;
			if(idx>=0 && idx<GROUP_NAMES.length)
				GameScr.pendingMapGroup=idx;
		}
		else if(mode==2 && panelIds!=null && idx>=0 && idx<panelIds.length)
		{
			start(panelIds[idx]);
		}
	}
}
