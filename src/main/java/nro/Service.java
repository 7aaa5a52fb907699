/*
 * The requests that the client sends to the game server, each as one message on the main session
 * (Session_ME.GI2()). The constants are the request ids; the server answers through Controller.
 */
package nro;

import java.io.DataOutputStream;

public final class Service {

    public static final byte LOGIN = 1;
    public static final byte CLIENT_TYPE = 2;
    public static final byte CHAR_MOVE = 3;
    public static final byte CHANGE_MAP = 4;
    public static final byte MAP_OFFLINE = 5;
    public static final byte CHANGE_ZONE = 6;
    public static final byte OPEN_UI_ZONE = 7;
    public static final byte MAP_SELECT = 8;
    public static final byte RETURN_TOWN = 9;
    public static final byte USE_ITEM = 10;
    public static final byte OPEN_MENU = 11;
    public static final byte CONFIRM_MENU = 12;
    public static final byte MENU = 13;
    public static final byte MENU_ID = 14;
    public static final byte TEXT_BOX = 15;
    public static final byte MAGIC_TREE = 16;
    public static final byte GET_MAGIC_TREE = 17;
    public static final byte CLAN = 18;
    public static final byte REQUEST_ICON = 19;
    public static final byte ADD_FRIEND = 20;
    public static final byte PARTY_ACCEPT = 21;
    public static final byte PARTY_CANCEL = 22;
    public static final byte PARTY_PLEASE = 23;
    public static final byte FLAG = 24;
    public static final byte TRADE_ACCEPT = 25;
    public static final byte TRADE_CANCEL = 26;
    public static final byte CRYSTAL_LOCK = 27;
    public static final byte CHANGE_NAME = 28;
    public static final byte ACC_PROTECT = 29;

    /**
     * Created once when the class loads; gI always returns the same object.
     */
    private static Service instance = new Service();

    public static Service gI() {
        return instance;
    }

    private void send(Message m) {
        // Every request leaves through the main session; nothing is sent directly from here.
        Session_ME.GI2().sendMessage(m);
    }

    private void send(int command) {
        // Used for requests that carry only their id and no body.
        send(new Message(command));
    }

    public final void login(String user, String pass) {
        try {
            // Fields go through a DataOutputStream in the order below: user, then pass, each as a
            // writeUTF string with a two-byte length before it. Any exception drops the request
            // without notice, and every request method here does the same.
            Message m = new Message(LOGIN);
            DataOutputStream w = m.writer();
            w.writeUTF(user);
            w.writeUTF(pass);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void setClientType() {
        try {
            Message m = new Message(CLIENT_TYPE);
            // writeByte keeps only the low 8 bits of the value.
            m.writer().writeByte(mSystem.clientTypec);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void charMove() {
        try {
            Char c = Char.myCharz();
            Message m = new Message(CHAR_MOVE);
            DataOutputStream w = m.writer();
            // Position goes as two shorts, x then y, so only the low 16 bits of each are sent.
            w.writeShort(c.cx);
            w.writeShort(c.cy);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void requestChangeMap() {
        send(CHANGE_MAP);
    }

    public final void getMapOffline() {
        send(MAP_OFFLINE);
    }

    public final void requestChangeZone(int zone) {
        try {
            Message m = new Message(CHANGE_ZONE);
            // Sent as one byte, so only zones 0 to 255 arrive unchanged; 256 would arrive as 0.
            m.writer().writeByte(zone);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void openUIZone() {
        send(OPEN_UI_ZONE);
    }

    public final void requestMapSelect(int index) {
        try {
            Message m = new Message(MAP_SELECT);
            m.writer().writeByte(index);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void returnTownFromDead() {
        send(RETURN_TOWN);
    }

    public final void useItem(byte type, byte where, byte index, short template) {
        try {
            Message m = new Message(USE_ITEM);
            DataOutputStream w = m.writer();
            // The body is type, where and index as bytes, then template as a short: five bytes in
            // all.
            w.writeByte(type);
            w.writeByte(where);
            w.writeByte(index);
            w.writeShort(template);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void openMenu(int npcId) {
        try {
            Message m = new Message(OPEN_MENU);
            // The int npcId is cut to a short.
            m.writer().writeShort(npcId);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void confirmMenu(short npcId, byte select) {
        try {
            Message m = new Message(CONFIRM_MENU);
            DataOutputStream w = m.writer();
            w.writeShort(npcId);
            w.writeByte(select);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void menu(int npcId, int menuId, int select) {
        try {
            Message m = new Message(MENU);
            DataOutputStream w = m.writer();
            // Layout is a short then two bytes, four bytes of body.
            w.writeShort(npcId);
            w.writeByte(menuId);
            w.writeByte(select);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void menuId(short id) {
        try {
            Message m = new Message(MENU_ID);
            m.writer().writeShort(id);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void textBoxId(short id, String text) {
        try {
            Message m = new Message(TEXT_BOX);
            DataOutputStream w = m.writer();
            w.writeShort(id);
            // The id comes before the text; a null text throws and nothing is sent.
            w.writeUTF(text);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void magicTree(byte type) {
        try {
            Message m = new Message(MAGIC_TREE);
            m.writer().writeByte(type);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void getMagicTree(byte type) {
        try {
            Message m = new Message(GET_MAGIC_TREE);
            m.writer().writeByte(type);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void getClan(byte action, byte icon, String text) {
        try {
            Message m = new Message(CLAN);
            DataOutputStream w = m.writer();
            w.writeByte(action);
            w.writeByte(icon);
            // A null text goes out as an empty string, because writeUTF throws on null.
            w.writeUTF(text == null ? "" : text);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void requestIcon(int id) {
        try {
            Message m = new Message(REQUEST_ICON);
            // Unlike the other ids here, the icon id goes as a full four-byte int.
            m.writer().writeInt(id);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void addFriend(String name) {
        // Requests that carry only a name share writeName; those that carry only a character id
        // share writeId.
        writeName(ADD_FRIEND, name);
    }

    public final void addPartyAccept(int charId) {
        writeId(PARTY_ACCEPT, charId);
    }

    public final void addPartyCancel(int charId) {
        writeId(PARTY_CANCEL, charId);
    }

    public final void acceptPleaseParty(String name) {
        writeName(PARTY_PLEASE, name);
    }

    public final void getFlag(byte action, byte flag) {
        try {
            Message m = new Message(FLAG);
            DataOutputStream w = m.writer();
            w.writeByte(action);
            w.writeByte(flag);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void acceptInviteTrade(int charId) {
        writeId(TRADE_ACCEPT, charId);
    }

    public final void cancelInviteTrade() {
        // The cancel sends no character id, unlike the accept.
        send(TRADE_CANCEL);
    }

    public final void crystalCollectLock(Item[] items) {
        try {
            Message m = new Message(CRYSTAL_LOCK);
            DataOutputStream w = m.writer();
            // One count byte, then one short per item: two items make 1 + 2 * 2 = 5 bytes. A null
            // item throws before sending.
            w.writeByte(items.length);
            for (int i = 0; i < items.length; i++) {
                w.writeShort(items[i].template.id);
            }
            send(m);
        } catch (Exception e) {
        }
    }

    public final void changeName(String name, int charId) {
        try {
            Message m = new Message(CHANGE_NAME);
            DataOutputStream w = m.writer();
            w.writeUTF(name);
            // The name is written before the character id.
            w.writeInt(charId);
            send(m);
        } catch (Exception e) {
        }
    }

    public final void activeAccProtect(int code) {
        accProtect(0, code);
    }

    public final void openLockAccProtect(int code) {
        accProtect(1, code);
    }

    public final void clearAccProtect(int code) {
        accProtect(2, code);
    }

    /**
     * Shared by the three protection requests, which differ only in the action byte: 0 to
     * activate, 1 to open the lock, 2 to clear.
     */
    private void accProtect(int action, int code) {
        try {
            Message m = new Message(ACC_PROTECT);
            DataOutputStream w = m.writer();
            w.writeByte(action);
            w.writeInt(code);
            send(m);
        } catch (Exception e) {
        }
    }

    private void writeName(int command, String name) {
        try {
            Message m = new Message(command);
            m.writer().writeUTF(name);
            send(m);
        } catch (Exception e) {
        }
    }

    private void writeId(int command, int id) {
        try {
            Message m = new Message(command);
            m.writer().writeInt(id);
            send(m);
        } catch (Exception e) {
        }
    }
}
