/*
 * Handles what the game server sends on the main session: each message's command is one of the
 * constants below, and its handler reads the data in the order that the server writes it. It
 * also hears of the connection's state. It runs on the session's read thread.
 */
package nro;

import java.io.DataInputStream;
import java.io.IOException;

import main.GameCanvas;

public final class Controller implements IMessageHandler {

    /**
     * Command ids that onMessage switches on; a message whose command has no case below is read no
     * further and dropped.
     */
    public static final byte KEY = 0;
    public static final byte DIALOG = 1;
    public static final byte ME_INFO = 2;
    public static final byte ITEM_TEMPLATES = 3;
    public static final byte OPTION_TEMPLATES = 4;
    public static final byte SKILL_TEMPLATES = 5;
    public static final byte TILE_TYPES = 6;
    public static final byte MAP_INFO = 7;
    public static final byte BAG = 8;
    public static final byte ITEM_TIME = 9;
    public static final byte TEXT_TIME = 10;
    public static final byte NOTICE = 11;
    public static final byte INFO = 12;
    public static final byte NPC_MENU = 13;
    public static final byte MAP_SELECT = 14;
    public static final byte MAGIC_TREE = 15;
    public static final byte MAGIC_TREE_HARVEST = 16;
    public static final byte CLAN_ICONS = 17;
    public static final byte CLAN_INFO = 18;
    public static final byte FRIEND_REQUEST = 19;
    public static final byte PARTY_INVITE = 20;
    public static final byte PARTY_REQUEST = 21;
    public static final byte TRADE_INVITE = 22;
    public static final byte TEXT_BOX = 23;
    public static final byte MENU_ID_LIST = 24;
    public static final byte RENAME = 25;
    public static final byte LINK = 26;
    public static final byte ZONE_LIST = 27;
    public static final byte FLAG_LIST = 28;
    public static final byte CHAR_INFO = 29;
    public static final byte MOBS = 30;

    /**
     * The question of a party invite or request.
     */
    public static final String PARTY = "Lập nhóm";

    public static boolean isStopReadMessage;
    public static String dbgPaint = "";
    public static int dbgLastCmd = -1;
    public static String dbgMapErr = "";

    /**
     * The single handler; GameMidlet.startApp hands it to a session with setHandler.
     */
    private static Controller instance = new Controller();

    public static Controller gI() {
        return instance;
    }

    public final void onConnectOK() {
    }

    /**
     * A login that could not reach the server ends its wait; the dialog offers to try again.
     */
    public final void onConnectionFail() {
        // Only a login that is still waiting reacts; a failure at any other time shows nothing
        // here.
        if (!LoginScr.isContinueToLogin) {
            return;
        }
        // Clearing the flag first means a second failure report returns at the check above instead
        // of showing the dialog again.
        LoginScr.isContinueToLogin = false;
        Char.isLoadingMap = false;
        // Both buttons perform on GameCanvas.instance, the login one with id 888393 and the close
        // one with 888395.
        GameCanvas.msgdlg.setInfo(mResources.maychutathoacmatsong, new Command(mResources.login, GameCanvas.instance, 888393, null),
                null, new Command(mResources.CLOSE, GameCanvas.instance, 888395, null));
        GameCanvas.msgdlg.show();
    }

    public final void onDisconnected() {
        mSystem.onDisconnected(true);
        GameCanvas.startOKDlg(mResources.maychutathoacmatsong);
    }

    public final void onMessage(Message msg) {
        // Stored before any read, so after a failed message dbgLastCmd still tells which command
        // it was.
        dbgLastCmd = msg.command;
        // Any exception while reading, such as a message shorter than its handler expects, ends at
        // the catch below; fields set before the failure keep their new values and the rest of the
        // message is dropped.
        try {
            DataInputStream r = msg.reader();
            switch (msg.command) {
                case DIALOG:
                    InfoDlg.hide();
                    if (LoginScr.isContinueToLogin) {
                        // a refused login: its OK ends the session
                        LoginScr.isContinueToLogin = false;
                        Char.isLoadingMap = false;
                        GameCanvas.startOK(r.readUTF(), 101026, null);
                    } else {
                        GameCanvas.startOKDlg(r.readUTF());
                    }
                    break;
                case ME_INFO:
                    readMe(r);
                    break;
                case ITEM_TEMPLATES:
                    // The count is a signed short and the loop counts down, so a count of 0 or
                    // less reads no templates; each template comes as id, name, icon, strRequire,
                    // type.
                    for (int i = r.readShort(); i > 0; i--) {
                        ItemTemplate t = new ItemTemplate();
                        t.id = r.readShort();
                        t.name = r.readUTF();
                        t.iconID = r.readShort();
                        t.strRequire = r.readLong();
                        t.type = r.readByte();
                        ItemTemplates.add(t);
                    }
                    break;
                case OPTION_TEMPLATES:
                    // The array is sized by the count, each option's id is its index rather than a
                    // value from the stream, and the table replaces GameScr.gI().iot only once all
                    // names are read.
                    ItemOptionTemplate[] iot = new ItemOptionTemplate[r.readShort()];
                    for (int i = 0; i < iot.length; i++) {
                        iot[i] = new ItemOptionTemplate();
                        iot[i].id = i;
                        iot[i].name = r.readUTF();
                    }
                    GameScr.gI().iot = iot;
                    break;
                case SKILL_TEMPLATES:
                    // The count is a signed byte, so at most 127 skills per message; each skill
                    // gets its own template whose id equals the skill id.
                    for (int i = r.readByte(); i > 0; i--) {
                        Skill s = new Skill();
                        s.skillId = r.readShort();
                        s.template = new SkillTemplate();
                        s.template.id = s.skillId;
                        s.template.name = r.readUTF();
                        s.coolDown = r.readInt();
                        s.powRequire = r.readLong();
                        s.manaUse = r.readInt();
                        Skills.add(s);
                    }
                    break;
                case TILE_TYPES:
                    readTileTypes(r);
                    break;
                case MAP_INFO:
                    readMap(r);
                    break;
                case BAG:
                    // The bag arrives whole and replaces the old array.
                    Char.myCharz().arrItemBag = readItems(r);
                    break;
                case ITEM_TIME: {
                    short icon = r.readShort();
                    int seconds = r.readInt();
                    // A timer already held for this icon is restarted with the new seconds; an
                    // unknown icon gets a timer only when seconds is above 0, so 0 for an unknown
                    // icon adds nothing.
                    ItemTime it = ItemTime.getItemById(icon);
                    if (it != null) {
                        it.initTime(seconds, false);
                    } else if (seconds > 0) {
                        Char.vItemTime.addElement(new ItemTime(icon, seconds));
                    }
                    break;
                }
                case TEXT_TIME: {
                    byte id = r.readByte();
                    String text = r.readUTF();
                    int seconds = r.readInt();
                    // A text timer is matched by id and reused, else appended to GameScr.textTime;
                    // either way set stores the new text and seconds.
                    ItemTime it = ItemTime.getMessageById(id);
                    if (it == null) {
                        it = new ItemTime();
                        GameScr.textTime.addElement(it);
                    }
                    it.set(id, text, seconds);
                    break;
                }
                case NOTICE:
                    GameCanvas.messageServer.addElement(r.readUTF());
                    break;
                case INFO:
                    GameScr.info1.addInfo(r.readUTF(), 0);
                    break;
                case NPC_MENU:
                    readNpcMenu(r);
                    break;
                case MAP_SELECT: {
                    String[] names = new String[r.readByte()];
                    for (int i = 0; i < names.length; i++) {
                        names[i] = r.readUTF();
                    }
                    InfoDlg.hide();
                    // pendingAutoMap is one-shot: the first list after it is set goes to Xmap
                    // instead of a menu, and the flag is cleared so the next list opens the menu.
                    if (GameScr.pendingAutoMap) {
                        GameScr.pendingAutoMap = false;
                        Xmap.onCapsuleList(names);
                    } else {
                        GameScr.gI().startMenu(names, GameScr.MAP_SELECT);
                    }
                    break;
                }
                case MAGIC_TREE:
                    readMagicTree(r);
                    break;
                case MAGIC_TREE_HARVEST: {
                    // Without a magic tree on the map the byte is not read and the message ends
                    // here.
                    MagicTree tree = GameScr.findMagicTree();
                    if (tree != null) {
                        tree.shadowLife = r.readByte();
                        // True when currPeas is above the new shadowLife, e.g. 5 and 3 give true,
                        // 3 and 3 false.
                        tree.isPeasEffect = tree.currPeas > tree.shadowLife;
                        tree.isUpdateTree = true;
                    }
                    break;
                }
                case CLAN_ICONS:
                    readClanIcons(r);
                    break;
                case CLAN_INFO:
                    readClan(r);
                    break;
                case FRIEND_REQUEST: {
                    String name = r.readUTF();
                    // Accepting performs 8886 with the sender's name; refusing performs 8882 with
                    // no payload.
                    ask(name + ": " + mResources.make_friend + "?", 8886, name, 8882, null);
                    break;
                }
                case PARTY_INVITE: {
                    // The id comes before the name in the stream, so it is read in its own
                    // statement first; both buttons carry it.
                    Integer id = new Integer(r.readInt());
                    ask(r.readUTF() + ": " + PARTY + "?", 8887, id, 8888, id);
                    break;
                }
                case PARTY_REQUEST: {
                    String name = r.readUTF();
                    ask(name + ": " + PARTY + "?", 8889, name, 8882, null);
                    break;
                }
                case TRADE_INVITE: {
                    Integer id = new Integer(r.readInt());
                    // Only accepting carries the trader id; refusing performs 88811 with no
                    // payload.
                    ask(r.readUTF() + " " + mResources.want_to_trade, 88810, id, 88811, null);
                    break;
                }
                case TEXT_BOX: {
                    // The box id is read before its prompt and rides on the OK command, 88818, to
                    // GameCanvas.instance with the typed text.
                    Short id = new Short(r.readShort());
                    new InputDlg().show(r.readUTF(), new Command(mResources.OK, GameCanvas.instance, 88818, id), TField.INPUT_TYPE_ANY);
                    break;
                }
                case MENU_ID_LIST: {
                    // The text shows for 5 frames over the focused NPC, or over the player when
                    // none is focused; each entry then pairs an id, read first, with its caption
                    // under action 88819.
                    ChatPopup.addChatPopup(r.readUTF(), 5, Char.myCharz().npcFocus);
                    MyVector v = new MyVector("vMenuId");
                    for (int i = r.readByte(); i > 0; i--) {
                        Short id = new Short(r.readShort());
                        v.addElement(new Command(r.readUTF(), GameCanvas.instance, 88819, id));
                    }
                    GameCanvas.menu.startAt(v);
                    break;
                }
                case RENAME: {
                    Integer id = new Integer(r.readInt());
                    // As TEXT_BOX, but the id is an int and the OK performs 88829.
                    new InputDlg().show(r.readUTF(), new Command(mResources.OK, GameCanvas.instance, 88829, id), TField.INPUT_TYPE_ANY);
                    break;
                }
                case LINK: {
                    // The prompt is read into a local first so that the second string, the link,
                    // becomes the payload of the open command, 8881.
                    String text = r.readUTF();
                    GameCanvas.startYesNoDlg(text, new Command(mResources.open_link, GameCanvas.instance, 8881, r.readUTF()),
                            new Command(mResources.CLOSE, GameCanvas.instance, 8882, null));
                    break;
                }
                case ZONE_LIST: {
                    InfoDlg.hide();
                    String[] zones = new String[r.readByte()];
                    for (int i = 0; i < zones.length; i++) {
                        // Each zone is labelled with its index and the byte sent for it, e.g.
                        // index 2 with byte 5 gives mResources.zone followed by " 2 (5)".
                        zones[i] = mResources.zone + " " + i + " (" + r.readByte() + ")";
                    }
                    GameScr.gI().startMenu(zones, GameScr.CHANGE_ZONE);
                    break;
                }
                case FLAG_LIST: {
                    InfoDlg.hide();
                    String[] flags = new String[r.readByte()];
                    for (int i = 0; i < flags.length; i++) {
                        // Each entry is the change_flag text followed by the byte the server sends
                        // for it.
                        flags[i] = mResources.change_flag + " " + r.readByte();
                    }
                    GameScr.gI().startMenu(flags, GameScr.CHANGE_FLAG);
                    break;
                }
                case MOBS:
                    // The list is emptied first, so each MOBS message replaces every mob; a count
                    // of 0 leaves the map without mobs.
                    GameScr.vMob.removeAllElements();
                    for (int i = r.readByte(); i > 0; i--) {
                        Mob mob = new Mob();
                        mob.mobId = r.readShort();
                        mob.name = r.readUTF();
                        mob.x = r.readShort();
                        mob.y = r.readShort();
                        GameScr.vMob.addElement(mob);
                    }
                    break;
                case CHAR_INFO: {
                    // taskMaint is created only in readMe, so before ME_INFO has arrived the task
                    // reads here throw a NullPointerException, caught below, after HP, MP, status
                    // and power are already set.
                    Char c = Char.myCharz();
                    c.cHP = r.readInt();
                    c.cMP = r.readInt();
                    c.statusMe = r.readByte();
                    c.cPower = r.readLong();
                    c.taskMaint.taskId = r.readByte();
                    c.taskMaint.index = r.readByte();
                    break;
                }
            }
        } catch (Exception e) {
            // The command id and the exception are logged; nothing is retried.
            Res.outz("Controller " + msg.command + " " + e);
        }
    }

    /**
     * A question from another player: accept performs yesId with p, cancel noId with noP.
     */
    private static void ask(String text, int yesId, Object p, int noId, Object noP) {
        GameCanvas.startYesNoDlg(text, new Command(mResources.ACCEPT, GameCanvas.instance, yesId, p),
                new Command(mResources.CANCEL, GameCanvas.instance, noId, noP));
    }

    /**
     * Fields are read in the server's order; a new Task replaces the old one, so it is ME_INFO
     * that makes taskMaint non-null for CHAR_INFO.
     */
    private void readMe(DataInputStream r) throws IOException {
        Char c = Char.myCharz();
        c.charID = r.readInt();
        c.cName = r.readUTF();
        c.cgender = r.readByte();
        c.cHP = r.readInt();
        c.cHPFull = r.readInt();
        c.cMP = r.readInt();
        c.cMPFull = r.readInt();
        c.cPower = r.readLong();
        c.taskMaint = new Task();
        c.taskMaint.taskId = r.readByte();
        c.taskMaint.index = r.readByte();
        c.statusMe = r.readByte();
    }

    /**
     * A slot whose id is negative stays null and reads nothing more, so a bag sent as ids 5, -1, 7
     * yields item, null, item; each option is a short then an int handed to ItemOption.
     */
    static Item[] readItems(DataInputStream r) throws IOException {
        Item[] items = new Item[r.readByte()];
        for (int i = 0; i < items.length; i++) {
            short id = r.readShort();
            if (id < 0) {
                continue;
            }
            Item it = new Item();
            it.template = ItemTemplates.get(id);
            it.quantity = r.readInt();
            it.itemOption = new ItemOption[r.readByte()];
            for (int j = 0; j < it.itemOption.length; j++) {
                it.itemOption[j] = new ItemOption(r.readShort(), r.readInt());
            }
            items[i] = it;
        }
        return items;
    }

    /**
     * Both tables are replaced outright and share one shape: for each entry i, group j has one
     * type value in tileType[i][j] and its list of indexes in tileIndex[i][j].
     */
    private void readTileTypes(DataInputStream r) throws IOException {
        int n = r.readByte();
        TileMap.tileType = new int[n][];
        TileMap.tileIndex = new int[n][][];
        for (int i = 0; i < n; i++) {
            int groups = r.readByte();
            TileMap.tileType[i] = new int[groups];
            TileMap.tileIndex[i] = new int[groups][];
            for (int j = 0; j < groups; j++) {
                TileMap.tileType[i][j] = r.readInt();
                TileMap.tileIndex[i][j] = new int[r.readByte()];
                for (int k = 0; k < TileMap.tileIndex[i][j].length; k++) {
                    TileMap.tileIndex[i][j][k] = r.readShort();
                }
            }
        }
    }

    /**
     * Loads the map that the player enters and switches to the game screen; the old map's menus
     * and bubbles go. The loading overlay stays until GameCanvas.update sees the map request done.
     */
    private void readMap(DataInputStream r) throws IOException {
        // A deadline a minute ahead is set before any reading; once the map is in place it is
        // moved to 300 ms ahead.
        GameCanvas.waitingTimeChangeMap = System.currentTimeMillis() + 60000;
        Char.isLoadingMap = true;
        GameCanvas.isLoading = true;
        // clearMap runs before any of the new map's NPCs are added below, so whatever it removes
        // belongs to the old map.
        GameScr.clearMap();
        ChatPopup.currChatPopup = null;
        GameCanvas.menu.showMenu = false;
        TileMap.mapID = r.readShort();
        TileMap.zoneID = r.readByte();
        TileMap.mapName = r.readUTF();
        TileMap.planetID = r.readByte();
        TileMap.tileID = r.readByte();
        TileMap.bgID = r.readByte();
        TileMap.bgType = r.readByte();
        Char c = Char.myCharz();
        c.cx = r.readShort();
        c.cy = r.readShort();
        // A walk started on the old map would otherwise go on here, and Char.update would run its
        // end command on arrival in the wrong map.
        c.currentMovePoint = null;
        c.endMovePointCommand = null;
        c.npcFocus = null;
        // A failing map load is kept as text in dbgMapErr instead of ending the handler, so the
        // waypoints and NPCs that follow are still read and the map still opens.
        try {
            TileMap.loadMapFromResource(TileMap.mapID);
            TileMap.loadMap(TileMap.tileID);
            dbgMapErr = "";
        } catch (Exception e) {
            dbgMapErr = e.toString();
        }
        TileMap.loadMainTile();
        for (int i = r.readByte(); i > 0; i--) {
            // Java evaluates arguments left to right, so the reads follow the stream: four shorts,
            // two booleans, a string; the new Waypoint is not kept in a variable here.
            new Waypoint(r.readShort(), r.readShort(), r.readShort(), r.readShort(), r.readBoolean(), r.readBoolean(), r.readUTF());
        }
        for (int i = r.readByte(); i > 0; i--) {
            // NPC fields arrive as template, name, x, y, avatar, while the constructors take
            // template, avatar, x, y.
            int templateId = r.readShort();
            String name = r.readUTF();
            int x = r.readShort();
            int y = r.readShort();
            int avatar = r.readShort();
            // The magic tree's template builds a MagicTree, which GameScr.findMagicTree and the
            // instanceof test in readNpcMenu rely on.
            Npc npc = templateId == GameScr.MAGIC_TREE_NPC ? new MagicTree(templateId, avatar, x, y, 0, 0) : new Npc(templateId, avatar, x, y, 0, 0);
            npc.template.name = name;
            GameScr.vNpc.addElement(npc);
        }
        // The background is loaded only after TileMap holds the new ids, and the camera before the
        // switch to the game screen.
        GameCanvas.loadBG(TileMap.bgID);
        GameScr.gI().loadCamera();
        GameScr.gI().switchToMe();
        // Keys and map changes are freed only now that the new map is in place.
        Char.isChangingMap = false;
        Char.isLockKey = false;
        LoginScr.isContinueToLogin = false;
        InfoDlg.hide();
        GameScr.mapHold = System.currentTimeMillis() + 300;
        GameCanvas.isRequestMapID = 2;
        GameCanvas.waitingTimeChangeMap = System.currentTimeMillis() + 300;
    }

    /**
     * An NPC's chat and menu: the magic tree's options go to 888392, an option with sub-entries
     * (lines after its caption) to 88820, a plain one to 88817 when the NPC speaks and to 88822
     * when it does not. A chat without options stays until the player closes it.
     */
    private void readNpcMenu(DataInputStream r) throws IOException {
        // An id not on this map gives null: npcFocus then keeps its old value and the bubble goes
        // over the player.
        Npc npc = GameScr.findNPCInMap(r.readShort());
        String chat = r.readUTF();
        int n = r.readByte();
        if (npc != null) {
            Char.myCharz().npcFocus = npc;
        }
        if (n == 0) {
            // With no options the bubble becomes currChatPopup, which ChatPopup.update never
            // counts down.
            ChatPopup.currChatPopup = ChatPopup.addChatPopup(chat, 100, npc);
            return;
        }
        // With options the bubble lasts 100 frames while the menu is open.
        ChatPopup.addChatPopup(chat, 100, npc);
        MyVector v = new MyVector("vNpcMenu");
        for (int i = 0; i < n; i++) {
            String[] relations = mFont.tahoma_7_white.splitFontArray(r.readUTF(), Integer.MAX_VALUE);
            // For example, when the NPC said nothing and the option is a single line, the action
            // is 88822; the whole split array is the payload and its first line the caption.
            int action = npc instanceof MagicTree ? 888392 : relations.length > 1 ? 88820 : chat.length() > 0 ? 88817 : 88822;
            v.addElement(new Command(relations[0], GameCanvas.instance, action, relations));
        }
        GameCanvas.menu.startAt(v);
    }

    private void readMagicTree(DataInputStream r) throws IOException {
        MagicTree tree = GameScr.findMagicTree();
        // Without a magic tree the data is left unread.
        if (tree == null) {
            return;
        }
        tree.id = r.readShort();
        tree.name = r.readUTF();
        tree.currPeas = r.readByte();
        tree.maxPeas = r.readByte();
        tree.seconds = r.readInt();
        tree.isUpdate = r.readBoolean();
        int n = r.readByte();
        tree.peaPostionX = new int[n];
        tree.peaPostionY = new int[n];
        for (int i = 0; i < n; i++) {
            tree.peaPostionX[i] = r.readByte();
            tree.peaPostionY[i] = r.readByte();
        }
        // last records when the data arrived, alongside the seconds the server sent.
        tree.last = System.currentTimeMillis();
        tree.isUpdateTree = true;
    }

    private void readClanIcons(DataInputStream r) throws IOException {
        String clanName = r.readUTF();
        // Icons are cleared first, so each message replaces the whole list; the tab opens with its
        // first entry selected and the clan name as its text.
        ClanImage.idImages.removeAllElements();
        for (int i = r.readByte(); i > 0; i--) {
            ClanImage ci = new ClanImage();
            ci.ID = r.readShort();
            ci.name = r.readUTF();
            ci.xu = r.readInt();
            ci.luong = r.readInt();
            ci.idImage = new short[r.readByte()];
            for (int j = 0; j < ci.idImage.length; j++) {
                ci.idImage[j] = r.readShort();
            }
            ClanImage.idImages.addElement(ci);
        }
        InfoDlg.hide();
        TabClanIcon tab = GameCanvas.panel.tabIcon;
        tab.text = clanName;
        tab.select = 0;
        tab.show(false);
    }

    private void readClan(DataInputStream r) throws IOException {
        Char c = Char.myCharz();
        // false means the player has no clan and nothing else follows.
        if (!r.readBoolean()) {
            c.clan = null;
            return;
        }
        // The clan is built whole before it is assigned, so a read that fails midway leaves the
        // player's previous clan in place.
        Clan clan = new Clan();
        clan.ID = r.readInt();
        clan.name = r.readUTF();
        clan.imgID = r.readShort();
        for (int i = r.readByte(); i > 0; i--) {
            Member m = new Member();
            m.ID = r.readInt();
            m.name = r.readUTF();
            m.role = r.readByte();
            clan.members.addElement(m);
        }
        c.clan = clan;
    }
}
