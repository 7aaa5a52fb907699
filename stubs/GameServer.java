/*
 * GameServer: a STAND-IN for the game server of this client, not the real server (that one
 * cannot be had). It speaks the client's wire format (nro.Session_ME, nro.Service for the
 * requests, nro.Controller for the answers) and answers every request from state it keeps, so
 * that the client can be run and tested against it.
 *
 * Start: java stubs/GameServer.java [port]   (default port 14445; it listens on 127.0.0.1 only)
 *
 * State, kept in memory only (gone when the process ends):
 *  - accounts (user, password), each with one character: id, name, gender, HP/KI, power, task,
 *    status, map, zone, position, a 20-slot bag, active item effects (with end times), a magic
 *    tree (level, peas, max peas, next-pea and upgrade times), clan, flag, friends, party,
 *    pending party and trade invites, trade partner, account protection code, and whether it is
 *    online (its connection);
 *  - the clans, shared by all players.
 * A login with an unknown user creates the account with that password and a new character.
 *
 * Events typed on standard input, one per line, go to every online player:
 *   notice <text>                   NOTICE
 *   itemtime <icon> <seconds>       ITEM_TIME, also kept as an active effect
 *   texttime <id> <seconds> <text>  TEXT_TIME
 *   friend <name>                   FRIEND_REQUEST
 *   party <name>                    PARTY_INVITE with a new pending invite id
 *   partyreq <name>                 PARTY_REQUEST
 *   trade <name>                    TRADE_INVITE with a new pending trade id
 *   textbox <title>                 TEXT_BOX id 2 (the text typed comes back as a DIALOG)
 *   rename                          RENAME
 *   link <url>                      LINK
 *   dialog <text>                   DIALOG
 *   kill                            HP 0, status 14 (dead), CHAR_INFO
 *   drop                            closes the connections
 *   menuid                          MENU_ID_LIST of the gifts
 *   task <id> <step>                sets the task and its step (the tutorial hint follows them)
 * Any other line prints this list. The end of standard input only ends the reading of events.
 *
 * The file is plain ASCII, its Vietnamese text written as Unicode escapes: JDK 17 reads a source
 * file in the platform's encoding.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {

    /** Request ids, client to server: the names and values of nro.Service. */
    static final class Service {
        static final int LOGIN = 1, CLIENT_TYPE = 2, CHAR_MOVE = 3, CHANGE_MAP = 4, MAP_OFFLINE = 5,
                CHANGE_ZONE = 6, OPEN_UI_ZONE = 7, MAP_SELECT = 8, RETURN_TOWN = 9, USE_ITEM = 10,
                OPEN_MENU = 11, CONFIRM_MENU = 12, MENU = 13, MENU_ID = 14, TEXT_BOX = 15,
                MAGIC_TREE = 16, GET_MAGIC_TREE = 17, CLAN = 18, REQUEST_ICON = 19, ADD_FRIEND = 20,
                PARTY_ACCEPT = 21, PARTY_CANCEL = 22, PARTY_PLEASE = 23, FLAG = 24, TRADE_ACCEPT = 25,
                TRADE_CANCEL = 26, CRYSTAL_LOCK = 27, CHANGE_NAME = 28, ACC_PROTECT = 29;
    }

    /** Message ids, server to client: the names and values of nro.Controller. */
    static final class Controller {
        static final int KEY = 0, DIALOG = 1, ME_INFO = 2, ITEM_TEMPLATES = 3, OPTION_TEMPLATES = 4,
                SKILL_TEMPLATES = 5, TILE_TYPES = 6, MAP_INFO = 7, BAG = 8, ITEM_TIME = 9, TEXT_TIME = 10,
                NOTICE = 11, INFO = 12, NPC_MENU = 13, MAP_SELECT = 14, MAGIC_TREE = 15,
                MAGIC_TREE_HARVEST = 16, CLAN_ICONS = 17, CLAN_INFO = 18, FRIEND_REQUEST = 19,
                PARTY_INVITE = 20, PARTY_REQUEST = 21, TRADE_INVITE = 22, TEXT_BOX = 23, MENU_ID_LIST = 24,
                RENAME = 25, LINK = 26, ZONE_LIST = 27, FLAG_LIST = 28, CHAR_INFO = 29, MOBS = 30;
    }

    static final int DEFAULT_PORT = 14445, KEY_LENGTH = 8;
    static final int TILE = 24, MAP_ROWS = 12, GROUND_Y = 216, GATE_TOLERANCE = 24, TILE_ID = 1, ZONES = 3;
    static final int HOME_MAP = 21, BAG_SIZE = 20, FLAGS = 8;
    /** Item effects last this long: a stand-in value, short so that one can watch it end. */
    static final int EFFECT_SECONDS = 8, EFFECT_ICON_BASE = 5000;
    static final int PEA_SECONDS = 30, TREE_UPGRADE_SECONDS = 20, TREE_MAX_PEAS = 10, TREE_IMAGE = 84;
    static final int STATUS_ALIVE = 1, STATUS_DEAD = 14;
    static final int TEXT_BOX_GIFT_CODE = 1, TEXT_BOX_EVENT = 2;
    static final String GIFT_CODE = "NRO2026";
    static final int NPC_TREE = 4, NPC_ELDER = 5, NPC_STATION = 10, NPC_STATION_NAMEK = 11, NPC_STATION_XAYDA = 12;
    static final int ITEM_PEA = 13, ITEM_CAPSULE = 193, ITEM_CAPSULE_SPECIAL = 194;
    static final int GIFT_PEAS = 101, GIFT_CAPSULE = 102;

    // ------------------------------------------------------------------ game data

    record ItemTemplate(int id, String name, int icon, long strRequire, int type) {}

    record Skill(int id, String name, int coolDown, long powRequire, int manaUse) {}

    record ClanIcon(int id, String name, int xu, int luong, int[] images) {}

    record Npc(int templateId, String name, int x) {}

    record Mob(int id, String name, int x) {}

    record Gate(int minX, int minY, int maxX, int maxY, boolean isEnter, int target) {
        boolean near(int x, int y) {
            return x >= minX - GATE_TOLERANCE && x <= maxX + GATE_TOLERANCE
                    && y >= minY - GATE_TOLERANCE && y <= maxY + GATE_TOLERANCE;
        }
    }

    record GameMap(int id, String name, int width, int planet, int bg, List<Gate> gates, List<Npc> npcs) {
        int pxw() { return width * TILE; }
        int spawnX() { return pxw() / 2; }
        boolean hasNpc(int templateId) { return npcs.stream().anyMatch(n -> n.templateId() == templateId); }

        /** Where one arriving from map `from` stands: beside the gate back to it, not inside. */
        int arrivalX(int from) {
            for (Gate g : gates) {
                if (g.target() == from) {
                    return g.isEnter() ? (g.minX() + g.maxX()) / 2 : g.minX() == 0 ? 80 : pxw() - 80;
                }
            }
            return spawnX();
        }
    }

    static final Map<Integer, GameMap> MAPS = new LinkedHashMap<>();
    /** The mobs of each map that has some: the tutorial hint points at them. */
    static final Map<Integer, List<Mob>> MOBS = Map.of(
            1, List.of(new Mob(0, "Kh\u1ee7ng long", 400), new Mob(0, "Kh\u1ee7ng long", 700)),
            2, List.of(new Mob(1, "L\u1ee3n l\u00f2i", 300), new Mob(1, "L\u1ee3n l\u00f2i", 800)),
            3, List.of(new Mob(2, "Kh\u1ec9 \u0111\u1ed9t", 500)));
    static final Map<Integer, ItemTemplate> ITEMS = new LinkedHashMap<>();
    static final String[] OPTIONS = {
        "T\u1ea5n c\u00f4ng +#", "HP +#", "KI +#", "Gi\u00e1p +#", "Ch\u00ed m\u1ea1ng +#%",
        "T\u1ed1c \u0111\u1ed9 ch\u1ea1y +#%", "HP +#", "KI +#", "S\u1ee9c m\u1ea1nh +#",
        "H\u1ed3i # HP m\u1ed7i gi\u00e2y", "Hi\u1ec7u l\u1ef1c # gi\u00e2y"
    };
    static final Skill[] SKILLS = {
        new Skill(0, "Ch\u01b0\u1edfng Kamejoko", 1000, 0, 10),
        new Skill(1, "\u0110\u1ea5m Dragon", 500, 0, 5),
        new Skill(2, "Th\u00e1i D\u01b0\u01a1ng H\u1ea1 San", 30000, 50000, 100)
    };
    static final ClanIcon[] CLAN_ICONS = {
        new ClanIcon(0, "R\u1ed3ng", 0, 0, new int[] {1000}),
        new ClanIcon(1, "H\u1ed5", 10000, 0, new int[] {1001}),
        new ClanIcon(2, "\u0110\u1ea1i b\u00e0ng", 0, 10, new int[] {1002}),
        new ClanIcon(3, "S\u00f3i", 20000, 0, new int[] {1003}),
        new ClanIcon(4, "G\u1ea5u", 0, 20, new int[] {1004}),
        new ClanIcon(5, "R\u1eafn", 50000, 0, new int[] {1005})
    };
    /** The maps a Capsule offers, in this order, less the current one. */
    static final int[] CAPSULE_MAPS = {21, 0, 1, 2, 3, 4, 5, 24, 25, 26};

    static Gate left(int target) { return new Gate(0, 144, 40, GROUND_Y, false, target); }
    static Gate door(int cx, int target) { return new Gate(cx - 20, 168, cx + 20, GROUND_Y, true, target); }

    static Gate right(int width, int target) {
        return new Gate(width * TILE - 40, 144, width * TILE, GROUND_Y, false, target);
    }

    static void map(int id, String name, int width, int planet, int bg, List<Gate> gates, Npc... npcs) {
        MAPS.put(id, new GameMap(id, name, width, planet, bg, gates, List.of(npcs)));
    }

    static void item(int id, String name, int icon, long strRequire, int type) {
        ITEMS.put(id, new ItemTemplate(id, name, icon, strRequire, type));
    }

    static {
        String station = "Tr\u1ea1m t\u00e0u v\u0169 tr\u1ee5";
        map(21, "Nh\u00e0 G\u00f4han", 20, 0, 0, List.of(right(20, 0)),
                new Npc(NPC_TREE, "C\u00e2y \u0111\u1eadu th\u1ea7n", 200));
        map(0, "L\u00e0ng Aru", 40, 0, 1, List.of(door(480, 21), right(40, 1)),
                new Npc(NPC_ELDER, "Tr\u01b0\u1edfng l\u00e0ng", 300));
        map(1, "\u0110\u1ed3i hoa c\u00fac", 40, 0, 1, List.of(left(0), right(40, 2)));
        map(2, "Thung l\u0169ng tre", 40, 0, 2, List.of(left(1), door(480, 24), right(40, 3)));
        map(3, "R\u1eebng n\u1ea5m", 40, 0, 2, List.of(left(2), right(40, 4)));
        map(4, "R\u1eebng x\u01b0\u01a1ng", 40, 0, 3, List.of(left(3), right(40, 5)));
        map(5, "\u0110\u1ea3o Kam\u00ea", 99, 0, 3, List.of(left(4)));
        map(24, station, 30, 0, 0, List.of(left(2)), new Npc(NPC_STATION, "Tr\u1ea1m tr\u01b0\u1edfng", 360));
        map(25, station, 30, 1, 0, List.of(),
                new Npc(NPC_STATION_NAMEK, "Tr\u1ea1m tr\u01b0\u1edfng Nam\u1ebfc", 360));
        map(26, station, 30, 2, 0, List.of(),
                new Npc(NPC_STATION_XAYDA, "Tr\u1ea1m tr\u01b0\u1edfng Xayda", 360));

        item(ITEM_PEA, "\u0110\u1eadu th\u1ea7n", 595, 0, 6);
        item(ITEM_CAPSULE, "Capsule", 380, 0, 12);
        item(ITEM_CAPSULE_SPECIAL, "Capsule \u0111\u1eb7c bi\u1ec7t", 381, 0, 12);
        item(381, "Thu\u1ed1c t\u0103ng s\u1ee9c", 2281, 0, 29);
        item(382, "Thu\u1ed1c h\u1ed3i m\u00e1u", 2282, 0, 29);
        item(383, "Thu\u1ed1c h\u1ed3i kh\u00ed", 2283, 0, 29);
        item(384, "Gi\u00e1p b\u1ea3o v\u1ec7", 2284, 0, 29);
        item(1150, "Thu\u1ed1c si\u00eau c\u1ea5p", 3150, 1000000000L, 29);
    }

    static boolean isEffectItem(int templateId) {
        return templateId >= 381 && templateId <= 384 || templateId == 1150;
    }

    // ------------------------------------------------------------------ game state

    static final class Slot {
        final int templateId;
        int quantity;
        final int[][] options; // {option id, param}

        Slot(int templateId, int quantity, int[]... options) {
            this.templateId = templateId;
            this.quantity = quantity;
            this.options = options;
        }
    }

    /** One player's magic tree. Peas grow lazily: update(now) catches up from the stored times. */
    static final class Tree {
        int level = 1, peas = 3, maxPeas = 5;
        long nextPeaAt;  // when the next pea grows; 0 while the tree is full
        long upgradeEnd; // when the running upgrade ends; 0 when none runs

        Tree(long now) {
            nextPeaAt = now + PEA_SECONDS * 1000L;
        }

        void update(long now) {
            if (upgradeEnd != 0 && now >= upgradeEnd) {
                grow(upgradeEnd);
                level++;
                maxPeas = Math.min(TREE_MAX_PEAS, maxPeas + 2);
                if (nextPeaAt == 0 && peas < maxPeas) {
                    nextPeaAt = upgradeEnd + PEA_SECONDS * 1000L;
                }
                upgradeEnd = 0;
            }
            grow(now);
        }

        private void grow(long t) {
            while (nextPeaAt != 0 && t >= nextPeaAt) {
                peas++;
                nextPeaAt = peas < maxPeas ? nextPeaAt + PEA_SECONDS * 1000L : 0;
            }
        }

        boolean upgrading() { return upgradeEnd != 0; }

        /** Seconds left of the upgrade, else to the next pea; 0 when full. */
        int seconds(long now) {
            long end = upgrading() ? upgradeEnd : nextPeaAt != 0 ? nextPeaAt : now;
            return (int) Math.max(0, (end - now + 999) / 1000);
        }

        String name() { return "C\u00e2y \u0111\u1eadu th\u1ea7n c\u1ea5p " + level; }
    }

    static final class Clan {
        final int id;
        final String name;
        int icon;
        final Map<Player, Integer> members = new LinkedHashMap<>(); // member -> role, 0 = leader

        Clan(int id, String name, int icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }
    }

    static final class Player {
        final String account, password;
        final int id;
        String name;
        int gender;
        int hp = 1000, hpMax = 1000, mp = 1000, mpMax = 1000;
        long power = 2000;
        int taskId, taskIndex;
        int status = STATUS_ALIVE;
        int map = HOME_MAP, zone, x, y = GROUND_Y;
        final Slot[] bag = new Slot[BAG_SIZE];
        final Map<Integer, Long> effects = new LinkedHashMap<>(); // effect icon -> end time (ms)
        final Tree tree;
        Clan clan;
        int flag;
        final List<String> friends = new ArrayList<>(), party = new ArrayList<>();
        final Map<Integer, String> partyInvites = new LinkedHashMap<>(), tradeInvites = new LinkedHashMap<>();
        String tradeWith;
        Integer protectCode;
        boolean unlocked;
        int[] mapSelect;      // the destinations of the open Capsule menu
        int capsuleSlot = -1; // the bag slot of the Capsule that opened it
        Conn conn;            // null while offline

        Player(String account, String password, int id, long now) {
            this.account = account;
            this.password = password;
            this.id = id;
            this.name = account;
            this.x = MAPS.get(HOME_MAP).spawnX();
            this.tree = new Tree(now);
            bag[0] = new Slot(ITEM_CAPSULE, 3);
            bag[1] = new Slot(381, 2, new int[] {0, 10});
            bag[2] = new Slot(382, 2, new int[] {1, 100});
            bag[3] = new Slot(383, 2);
            bag[4] = new Slot(1150, 1);
        }

        GameMap gameMap() { return MAPS.get(map); }

        void log(String text) {
            System.out.println("[" + account + "] " + text);
        }
    }

    /** Guards all the state: one request or event at a time. */
    static final Object LOCK = new Object();
    static final Map<String, Player> ACCOUNTS = new LinkedHashMap<>();
    static final Map<Integer, Clan> CLANS = new LinkedHashMap<>();
    static final Random RANDOM = new Random();
    static int nextCharId = 1001, nextClanId = 1, nextInviteId = 1;

    static List<Player> online() { return ACCOUNTS.values().stream().filter(p -> p.conn != null).toList(); }

    // ------------------------------------------------------------------ wire format

    /** A message being written: its command and data fields, written as DataOutputStream does. */
    static final class Out {
        final int command;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream data = new DataOutputStream(bytes);

        Out(int command) {
            this.command = command;
        }

        interface Field {
            void write(DataOutputStream d) throws IOException;
        }

        private Out put(Field f) {
            try {
                f.write(data);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return this;
        }

        Out b(int v) { return put(d -> d.writeByte(v)); }
        Out bool(boolean v) { return put(d -> d.writeBoolean(v)); }
        Out s(int v) { return put(d -> d.writeShort(v)); }
        Out i(int v) { return put(d -> d.writeInt(v)); }
        Out l(long v) { return put(d -> d.writeLong(v)); }
        Out utf(String v) { return put(d -> d.writeUTF(v)); }
        byte[] bytes() { return bytes.toByteArray(); }

        void to(Player p) {
            if (p.conn != null) {
                p.conn.send(this);
            }
        }
    }

    /** One client connection: its socket, its key and one rolling key index per direction. */
    static final class Conn {
        final Socket socket;
        final String address;
        final DataInputStream in;
        final DataOutputStream out;
        final byte[] key = new byte[KEY_LENGTH];
        int readIndex, writeIndex;
        Player player;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.address = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
            this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            RANDOM.nextBytes(key);
        }

        /** The KEY message goes out as it is: data = [n][n key bytes]. */
        synchronized void sendKey() throws IOException {
            out.writeByte(Controller.KEY);
            out.writeShort(1 + key.length);
            out.writeByte(key.length);
            out.write(key);
            out.flush();
        }

        /** After the key every byte, command and length included, is XORed with the next key byte. */
        synchronized void send(Out m) {
            byte[] data = m.bytes();
            if (data.length > 0xffff) {
                throw new IllegalStateException("message " + m.command + " too long: " + data.length);
            }
            byte[] frame = new byte[3 + data.length];
            frame[0] = (byte) m.command;
            frame[1] = (byte) (data.length >> 8);
            frame[2] = (byte) data.length;
            System.arraycopy(data, 0, frame, 3, data.length);
            for (int i = 0; i < frame.length; i++) {
                frame[i] ^= key[writeIndex];
                writeIndex = (writeIndex + 1) % key.length;
            }
            try {
                out.write(frame);
                out.flush();
            } catch (IOException e) {
                close(); // the reading thread then ends the connection
            }
        }

        private int read() throws IOException {
            int b = (in.readByte() ^ key[readIndex]) & 0xff;
            readIndex = (readIndex + 1) % key.length;
            return b;
        }

        /** Reads one request: returns its data and puts its command in command[0]. */
        byte[] readFrame(int[] command) throws IOException {
            command[0] = (byte) read();
            byte[] data = new byte[read() << 8 | read()];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) read();
            }
            return data;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }

        void log(String text) {
            System.out.println("[" + (player != null ? player.account : address) + "] " + text);
        }
    }

    // ------------------------------------------------------------------ server

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        System.out.println("GameServer stand-in listening on 127.0.0.1:" + port + " (type help for the events)");
        Thread console = new Thread(GameServer::readConsole, "console");
        console.setDaemon(true);
        console.start();
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket), "client " + socket.getPort()).start();
        }
    }

    static void serve(Socket socket) {
        Conn c;
        try {
            socket.setTcpNoDelay(true);
            c = new Conn(socket);
            c.sendKey();
        } catch (IOException e) {
            System.out.println("[" + socket.getRemoteSocketAddress() + "] could not start: " + e);
            try {
                socket.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
            return;
        }
        c.log("connected");
        int[] command = new int[1];
        try {
            while (true) {
                byte[] data = c.readFrame(command);
                synchronized (LOCK) {
                    try {
                        handle(c, command[0], new DataInputStream(new ByteArrayInputStream(data)));
                    } catch (EOFException e) {
                        c.log("request " + command[0] + ": data too short (" + data.length + " bytes)");
                    } catch (IOException | RuntimeException e) {
                        c.log("request " + command[0] + " failed: " + e);
                    }
                }
            }
        } catch (IOException e) {
            // end of stream or read error: the connection is over
        } finally {
            c.close();
            synchronized (LOCK) {
                if (c.player != null && c.player.conn == c) {
                    c.player.conn = null;
                    c.log("offline");
                } else {
                    c.log("disconnected");
                }
            }
        }
    }

    static void handle(Conn c, int command, DataInputStream r) throws IOException {
        if (command == Service.LOGIN) {
            login(c, r.readUTF(), r.readUTF());
        } else if (command == Service.CLIENT_TYPE) {
            c.log("client type " + r.readByte());
        } else if (c.player == null) {
            c.log("request " + command + " before login: ignored");
        } else {
            request(c.player, command, r);
        }
    }

    /**
     * Reads a logged-in player's request in the field order of nro.Service and answers it. Java
     * evaluates arguments left to right, so reads written as arguments follow the wire order.
     */
    static void request(Player p, int command, DataInputStream r) throws IOException {
        switch (command) {
            case Service.CHAR_MOVE -> move(p, r.readShort(), r.readShort());
            case Service.CHANGE_MAP -> useGate(p, "change map");
            case Service.MAP_OFFLINE -> useGate(p, "map offline");
            case Service.CHANGE_ZONE -> changeZone(p, r.readByte());
            case Service.OPEN_UI_ZONE -> zoneList(p);
            case Service.MAP_SELECT -> mapSelect(p, r.readByte());
            case Service.RETURN_TOWN -> returnTown(p);
            case Service.USE_ITEM -> useItem(p, r.readByte(), r.readByte(), r.readByte(), r.readShort());
            case Service.OPEN_MENU -> openMenu(p, r.readShort());
            case Service.CONFIRM_MENU -> menu(p, r.readShort(), r.readByte(), 0);
            case Service.MENU -> menu(p, r.readShort(), r.readByte(), r.readByte());
            case Service.MENU_ID -> menuId(p, r.readShort());
            case Service.TEXT_BOX -> textBoxAnswer(p, r.readShort(), r.readUTF());
            case Service.MAGIC_TREE -> magicTree(p, r.readByte());
            case Service.GET_MAGIC_TREE -> {
                p.log("get magic tree (type " + r.readByte() + ")");
                if (p.gameMap().hasNpc(NPC_TREE)) {
                    sendTree(p);
                }
            }
            case Service.CLAN -> clan(p, r.readByte(), r.readByte(), r.readUTF());
            case Service.REQUEST_ICON -> p.log("request icon " + r.readInt());
            case Service.ADD_FRIEND -> addFriend(p, r.readUTF().trim());
            case Service.PARTY_ACCEPT -> partyAccept(p, r.readInt());
            case Service.PARTY_CANCEL -> {
                int id = r.readInt();
                p.log("party invite " + id + " cancelled (" + p.partyInvites.remove(id) + ")");
            }
            case Service.PARTY_PLEASE -> partyPlease(p, r.readUTF().trim());
            case Service.FLAG -> flag(p, r.readByte(), r.readByte());
            case Service.TRADE_ACCEPT -> tradeAccept(p, r.readInt());
            case Service.TRADE_CANCEL -> {
                p.log("trade cancelled (pending " + p.tradeInvites.values() + ", partner " + p.tradeWith + ")");
                p.tradeInvites.clear();
                p.tradeWith = null;
            }
            case Service.CRYSTAL_LOCK -> {
                List<Short> ids = new ArrayList<>();
                for (int n = r.readByte(); n > 0; n--) {
                    ids.add(r.readShort());
                }
                p.log("crystal lock " + ids);
            }
            case Service.CHANGE_NAME -> changeName(p, r.readUTF().trim(), r.readInt());
            case Service.ACC_PROTECT -> accProtect(p, r.readByte(), r.readInt());
            default -> p.log("unknown request " + command + ": ignored");
        }
    }

    // ------------------------------------------------------------------ login and what it sends

    static void login(Conn c, String user, String pass) {
        user = user.trim();
        if (user.isEmpty() || pass.isEmpty()) {
            c.log("login refused: empty user or password");
            c.send(new Out(Controller.DIALOG).utf("T\u00e0i kho\u1ea3n v\u00e0 m\u1eadt kh\u1ea9u kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng"));
            return;
        }
        long now = System.currentTimeMillis();
        Player p = ACCOUNTS.get(user);
        boolean created = p == null;
        if (created) {
            p = new Player(user, pass, nextCharId++, now);
            ACCOUNTS.put(user, p);
        } else if (!p.password.equals(pass)) {
            p.log("login refused: wrong password (from " + c.address + ")");
            c.send(new Out(Controller.DIALOG).utf("Sai m\u1eadt kh\u1ea9u"));
            return;
        }
        if (p.conn != null && p.conn != c) {
            p.log("online elsewhere (" + p.conn.address + "): dropping that connection");
            p.conn.player = null;
            p.conn.close();
        }
        if (c.player != null && c.player != p) {
            c.player.log("offline (its connection logs in as " + user + ")");
            c.player.conn = null;
        }
        p.conn = c;
        c.player = p;
        p.unlocked = false;
        p.mapSelect = null;
        p.log("login ok, " + (created ? "new " : "") + "character " + p.id + " in map " + p.map + " zone " + p.zone);
        sendItemTemplates(p);
        sendOptionTemplates(p);
        sendSkillTemplates(p);
        sendTileTypes(p);
        sendMeInfo(p);
        sendBag(p);
        sendClanInfo(p);
        sendMapInfo(p); // and the magic tree when the map has it
        Player me = p;
        me.effects.values().removeIf(end -> end <= now);
        me.effects.forEach((icon, end) -> sendItemTime(me, icon, (int) ((end - now + 999) / 1000)));
    }

    static void sendItemTemplates(Player p) {
        Out m = new Out(Controller.ITEM_TEMPLATES).s(ITEMS.size());
        for (ItemTemplate t : ITEMS.values()) {
            m.s(t.id()).utf(t.name()).s(t.icon()).l(t.strRequire()).b(t.type());
        }
        m.to(p);
    }

    static void sendOptionTemplates(Player p) {
        Out m = new Out(Controller.OPTION_TEMPLATES).s(OPTIONS.length);
        for (String text : OPTIONS) {
            m.utf(text);
        }
        m.to(p);
    }

    static void sendSkillTemplates(Player p) {
        Out m = new Out(Controller.SKILL_TEMPLATES).b(SKILLS.length);
        for (Skill s : SKILLS) {
            m.s(s.id()).utf(s.name()).i(s.coolDown()).l(s.powRequire()).i(s.manaUse());
        }
        m.to(p);
    }

    /** One tile set (index 0, tileId 1): group type 2 (ground) = tiles 1 and 2; type 4 = tile 2. */
    static void sendTileTypes(Player p) {
        new Out(Controller.TILE_TYPES).b(1).b(2)
                .i(2).b(2).s(1).s(2)
                .i(4).b(1).s(2)
                .to(p);
    }

    static void sendMeInfo(Player p) {
        new Out(Controller.ME_INFO).i(p.id).utf(p.name).b(p.gender).i(p.hp).i(p.hpMax).i(p.mp).i(p.mpMax)
                .l(p.power).b(p.taskId).b(p.taskIndex).b(p.status).to(p);
    }

    static void sendCharInfo(Player p) {
        new Out(Controller.CHAR_INFO).i(p.hp).i(p.mp).b(p.status).l(p.power).b(p.taskId).b(p.taskIndex).to(p);
    }

    static void sendBag(Player p) {
        Out m = new Out(Controller.BAG).b(p.bag.length);
        for (Slot s : p.bag) {
            if (s == null) {
                m.s(-1);
                continue;
            }
            m.s(s.templateId).i(s.quantity).b(s.options.length);
            for (int[] o : s.options) {
                m.s(o[0]).i(o[1]);
            }
        }
        m.to(p);
    }

    static void sendClanInfo(Player p) {
        Clan clan = p.clan;
        Out m = new Out(Controller.CLAN_INFO).bool(clan != null);
        if (clan != null) {
            m.i(clan.id).utf(clan.name).s(clan.icon).b(clan.members.size());
            clan.members.forEach((member, role) -> m.i(member.id).utf(member.name).b(role));
        }
        m.to(p);
    }

    static void sendMapInfo(Player p) {
        GameMap map = p.gameMap();
        Out m = new Out(Controller.MAP_INFO).s(map.id()).b(p.zone).utf(map.name()).b(map.planet()).b(TILE_ID)
                .b(map.bg()).b(0).s(p.x).s(p.y).b(map.gates().size());
        for (Gate g : map.gates()) {
            m.s(g.minX()).s(g.minY()).s(g.maxX()).s(g.maxY()).bool(g.isEnter()).bool(false)
                    .utf(MAPS.get(g.target()).name());
        }
        m.b(map.npcs().size());
        for (Npc n : map.npcs()) {
            m.s(n.templateId()).utf(n.name()).s(n.x()).s(GROUND_Y).s(n.templateId() + 100);
        }
        m.to(p);
        List<Mob> mobs = MOBS.getOrDefault(map.id(), List.of());
        Out mm = new Out(Controller.MOBS).b(mobs.size());
        for (Mob mob : mobs) {
            mm.s(mob.id()).utf(mob.name()).s(mob.x()).s(GROUND_Y);
        }
        mm.to(p);
        if (map.hasNpc(NPC_TREE)) {
            sendTree(p); // the client shows the tree only once it has this
        }
    }

    static void sendItemTime(Player p, int icon, int seconds) {
        new Out(Controller.ITEM_TIME).s(icon).i(seconds).to(p);
    }

    static void sendTree(Player p) {
        long now = System.currentTimeMillis();
        Tree t = p.tree;
        t.update(now);
        Out m = new Out(Controller.MAGIC_TREE).s(TREE_IMAGE).utf(t.name()).b(t.peas).b(t.maxPeas)
                .i(t.seconds(now)).bool(t.upgrading()).b(t.maxPeas);
        for (int i = 0; i < t.maxPeas; i++) {
            m.b(-20 + 8 * i).b(10 + (i % 2) * 6);
        }
        m.to(p);
    }

    static void dialog(Player p, String text) {
        new Out(Controller.DIALOG).utf(text).to(p);
    }

    static void info(Player p, String text) {
        new Out(Controller.INFO).utf(text).to(p);
    }

    static void npcMenu(Player p, int npc, String chat, String... options) {
        Out m = new Out(Controller.NPC_MENU).s(npc).utf(chat).b(options.length);
        for (String o : options) {
            m.utf(o);
        }
        m.to(p);
    }

    static void textBox(Player p, int id, String title) {
        new Out(Controller.TEXT_BOX).s(id).utf(title).to(p);
    }

    static void rename(Player p) {
        new Out(Controller.RENAME).i(p.id).utf("Nh\u1eadp t\u00ean m\u1edbi").to(p);
    }

    static void giftList(Player p) {
        new Out(Controller.MENU_ID_LIST).utf("Ch\u1ecdn m\u1ed9t m\u00f3n qu\u00e0").b(2)
                .s(GIFT_PEAS).utf("\u0110\u1eadu th\u1ea7n").s(GIFT_CAPSULE).utf("Capsule").to(p);
    }

    // ------------------------------------------------------------------ moving around

    static void move(Player p, int x, int y) {
        p.x = Math.max(0, Math.min(p.gameMap().pxw(), x));
        p.y = Math.max(0, Math.min(MAP_ROWS * TILE, y));
    }

    /** Puts the player in a map and zone at x, feet on the ground, and sends MAP_INFO. */
    static void goTo(Player p, int mapId, int zone, int x, String why) {
        p.log(why + ": map " + p.map + " zone " + p.zone + " -> map " + mapId + " zone " + zone
                + " (" + MAPS.get(mapId).name() + ") at x " + x);
        p.map = mapId;
        p.zone = zone;
        p.x = x;
        p.y = GROUND_Y;
        sendMapInfo(p);
    }

    static void useGate(Player p, String why) {
        GameMap map = p.gameMap();
        for (Gate g : map.gates()) {
            if (g.near(p.x, p.y)) {
                GameMap to = MAPS.get(g.target());
                goTo(p, to.id(), 0, to.arrivalX(map.id()), why);
                return;
            }
        }
        p.log(why + ": no gate at " + p.x + "," + p.y + " in map " + map.id());
        info(p, "Kh\u00f4ng c\u00f3 c\u1ed5ng \u1edf \u0111\u00e2y");
        sendMapInfo(p); // ends the client's wait for a map
    }

    static void changeZone(Player p, int zone) {
        if (zone >= 0 && zone < ZONES) {
            goTo(p, p.map, zone, p.x, "change zone");
            return;
        }
        p.log("change zone " + zone + " refused");
        info(p, "Khu v\u1ef1c kh\u00f4ng t\u1ed3n t\u1ea1i");
        sendMapInfo(p);
    }

    static void zoneList(Player p) {
        Out m = new Out(Controller.ZONE_LIST).b(ZONES);
        List<Integer> counts = new ArrayList<>();
        for (int z = 0; z < ZONES; z++) {
            int zone = z;
            counts.add((int) online().stream().filter(o -> o.map == p.map && o.zone == zone).count());
            m.b(counts.get(z));
        }
        p.log("zone list of map " + p.map + ": " + counts);
        m.to(p);
    }

    static void returnTown(Player p) {
        p.hp = p.hpMax;
        p.mp = p.mpMax;
        p.status = STATUS_ALIVE;
        sendCharInfo(p);
        goTo(p, HOME_MAP, 0, MAPS.get(HOME_MAP).spawnX(), "return town");
    }

    static void mapSelect(Player p, int index) {
        int[] list = p.mapSelect;
        Slot s = p.capsuleSlot >= 0 ? p.bag[p.capsuleSlot] : null;
        if (list == null) {
            p.log("map select " + index + " without a Capsule menu");
            info(p, "H\u00e3y d\u00f9ng Capsule tr\u01b0\u1edbc");
        } else if (index < 0 || index >= list.length) {
            p.log("map select " + index + " out of range");
            info(p, "\u0110i\u1ec3m \u0111\u1ebfn kh\u00f4ng h\u1ee3p l\u1ec7");
        } else if (s == null || s.templateId != ITEM_CAPSULE && s.templateId != ITEM_CAPSULE_SPECIAL) {
            p.log("map select " + index + ": the Capsule is gone");
            p.mapSelect = null;
            info(p, "Kh\u00f4ng c\u00f2n Capsule");
        } else {
            p.mapSelect = null;
            if (s.templateId == ITEM_CAPSULE) {
                takeOne(p, p.capsuleSlot);
                sendBag(p);
            }
            goTo(p, list[index], 0, MAPS.get(list[index]).spawnX(), "capsule");
        }
    }

    // ------------------------------------------------------------------ items

    static void takeOne(Player p, int slot) {
        if (--p.bag[slot].quantity <= 0) {
            p.bag[slot] = null;
        }
    }

    /** Adds to a stack of the item, or else to the first empty slot; false when the bag is full. */
    static boolean addItem(Player p, int templateId, int quantity) {
        for (Slot s : p.bag) {
            if (s != null && s.templateId == templateId && s.options.length == 0) {
                s.quantity += quantity;
                return true;
            }
        }
        for (int i = 0; i < p.bag.length; i++) {
            if (p.bag[i] == null) {
                p.bag[i] = new Slot(templateId, quantity);
                return true;
            }
        }
        return false;
    }

    static void useItem(Player p, int type, int where, int index, int template) {
        Slot s = index >= 0 && index < p.bag.length ? p.bag[index] : null;
        if (s == null) {
            p.log("use item: bag slot " + index + " is empty (type " + type + ", where " + where + ")");
            info(p, "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m \u1edf \u00f4 n\u00e0y");
            return;
        }
        ItemTemplate t = ITEMS.get(s.templateId);
        p.log("use item: bag slot " + index + " = " + t.id() + " " + t.name() + " (the client named " + template + ")");
        long now = System.currentTimeMillis();
        if (t.strRequire() > p.power) {
            p.log("use refused: power " + p.power + " < " + t.strRequire());
            info(p, "S\u1ee9c m\u1ea1nh kh\u00f4ng \u0111\u1ee7 y\u00eau c\u1ea7u");
        } else if (t.id() == ITEM_CAPSULE || t.id() == ITEM_CAPSULE_SPECIAL) {
            p.mapSelect = Arrays.stream(CAPSULE_MAPS).filter(id -> id != p.map).toArray();
            p.capsuleSlot = index;
            Out m = new Out(Controller.MAP_SELECT).b(p.mapSelect.length);
            for (int id : p.mapSelect) {
                m.utf(MAPS.get(id).name());
            }
            m.to(p);
        } else if (isEffectItem(t.id())) {
            int icon = EFFECT_ICON_BASE + t.id();
            if (p.effects.getOrDefault(icon, 0L) > now) {
                info(p, "\u0110ang c\u00f3 hi\u1ec7u \u1ee9ng " + t.name());
                return;
            }
            takeOne(p, index);
            p.effects.put(icon, now + EFFECT_SECONDS * 1000L);
            sendBag(p);
            sendItemTime(p, icon, EFFECT_SECONDS);
            info(p, "\u0110\u00e3 d\u00f9ng " + t.name());
        } else if (t.id() == ITEM_PEA) {
            p.hp = p.hpMax;
            p.mp = p.mpMax;
            takeOne(p, index);
            sendBag(p);
            sendCharInfo(p);
        } else {
            info(p, "Kh\u00f4ng d\u00f9ng \u0111\u01b0\u1ee3c");
        }
    }

    // ------------------------------------------------------------------ NPCs

    static final String NO_OPTION = "Kh\u00f4ng c\u00f3 l\u1ef1a ch\u1ecdn n\u00e0y";
    static final String NPC_NOT_HERE = "NPC kh\u00f4ng \u1edf \u0111\u00e2y";

    static void openMenu(Player p, int npc) {
        if (!p.gameMap().hasNpc(npc)) {
            p.log("open menu " + npc + ": not in map " + p.map);
            info(p, NPC_NOT_HERE);
            return;
        }
        p.log("open menu " + npc);
        String where = "B\u1ea1n mu\u1ed1n \u0111i \u0111\u00e2u?";
        String earth = "V\u1ec1 Tr\u00e1i \u0110\u1ea5t", namek = "\u0110\u1ebfn Nam\u1ebfc", xayda = "\u0110\u1ebfn Xayda";
        switch (npc) {
            case NPC_TREE -> {
                p.tree.update(System.currentTimeMillis());
                npcMenu(p, npc, p.tree.name(), "Thu ho\u1ea1ch", "N\u00e2ng c\u1ea5p");
            }
            case NPC_ELDER -> npcMenu(p, npc, "Ch\u00e0o ch\u00e1u", "N\u00f3i chuy\u1ec7n", "\u0110\u1ed5i t\u00ean",
                    "Nh\u1eadp m\u00e3 qu\u00e0", "H\u01b0\u1edbng d\u1eabn\nDi chuy\u1ec3n\nB\u1ea3n \u0111\u1ed3", "Ch\u1ecdn qu\u00e0");
            case NPC_STATION -> npcMenu(p, npc, where, namek, xayda, "Si\u00eau th\u1ecb");
            case NPC_STATION_NAMEK -> npcMenu(p, npc, "", earth, xayda);
            case NPC_STATION_XAYDA -> npcMenu(p, npc, "", earth, namek);
            default -> npcMenu(p, npc, "...");
        }
    }

    /** MENU(npc, menuId, select): menuId is the option's index, select the sub-entry's (or 0). */
    static void menu(Player p, int npc, int menuId, int select) {
        if (!p.gameMap().hasNpc(npc)) {
            p.log("menu " + npc + "/" + menuId + "/" + select + ": NPC not in map " + p.map);
            info(p, NPC_NOT_HERE);
            return;
        }
        p.log("menu " + npc + "/" + menuId + "/" + select);
        switch (menuId >= 0 && menuId < 100 ? npc * 100 + menuId : -1) {
            case NPC_TREE * 100 -> harvest(p);
            case NPC_TREE * 100 + 1 -> upgradeTree(p);
            case NPC_ELDER * 100 -> npcMenu(p, npc, "L\u00e0ng Aru r\u1ea5t y\u00ean b\u00ecnh");
            case NPC_ELDER * 100 + 1 -> rename(p);
            case NPC_ELDER * 100 + 2 -> textBox(p, TEXT_BOX_GIFT_CODE, "Nh\u1eadp m\u00e3 qu\u00e0 t\u1eb7ng");
            case NPC_ELDER * 100 + 3 -> dialog(p, select == 0
                    ? "D\u00f9ng ph\u00edm m\u0169i t\u00ean \u0111\u1ec3 \u0111i; \u0111\u1ebfn c\u1ed5ng \u1edf m\u00e9p b\u1ea3n \u0111\u1ed3 \u0111\u1ec3 sang b\u1ea3n \u0111\u1ed3 kh\u00e1c"
                    : "T\u1eeb L\u00e0ng Aru \u0111i sang ph\u1ea3i l\u00e0 \u0110\u1ed3i hoa c\u00fac; Thung l\u0169ng tre c\u00f3 c\u1eeda v\u00e0o Tr\u1ea1m t\u00e0u v\u0169 tr\u1ee5");
            case NPC_ELDER * 100 + 4 -> giftList(p);
            case NPC_STATION * 100 -> spaceship(p, 25);
            case NPC_STATION * 100 + 1 -> spaceship(p, 26);
            case NPC_STATION * 100 + 2 -> dialog(p, "Si\u00eau th\u1ecb \u0111ang \u0111\u00f3ng c\u1eeda");
            case NPC_STATION_NAMEK * 100 -> spaceship(p, 24);
            case NPC_STATION_NAMEK * 100 + 1 -> spaceship(p, 26);
            case NPC_STATION_XAYDA * 100 -> spaceship(p, 24);
            case NPC_STATION_XAYDA * 100 + 1 -> spaceship(p, 25);
            default -> info(p, NO_OPTION);
        }
    }

    /** A station master's flight: to the target map's spawn, beside its station master. */
    static void spaceship(Player p, int target) {
        goTo(p, target, 0, MAPS.get(target).spawnX(), "spaceship");
    }

    static void menuId(Player p, int id) {
        int item = id == GIFT_PEAS ? ITEM_PEA : id == GIFT_CAPSULE ? ITEM_CAPSULE : -1;
        int quantity = item == ITEM_PEA ? 5 : 1;
        p.log("menu id " + id + (item < 0 ? ": unknown" : ": +" + quantity + " of item " + item));
        if (item < 0) {
            info(p, "Qu\u00e0 kh\u00f4ng t\u1ed3n t\u1ea1i");
        } else if (!addItem(p, item, quantity)) {
            info(p, "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y");
        } else {
            sendBag(p);
            info(p, "Nh\u1eadn \u0111\u01b0\u1ee3c " + quantity + " " + ITEMS.get(item).name());
        }
    }

    static void textBoxAnswer(Player p, int id, String text) {
        p.log("text box " + id + ": \"" + text + "\"");
        if (id == TEXT_BOX_GIFT_CODE) {
            if (!text.trim().equals(GIFT_CODE)) {
                dialog(p, "M\u00e3 kh\u00f4ng \u0111\u00fang");
            } else if (!addItem(p, ITEM_CAPSULE, 1)) {
                dialog(p, "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y");
            } else {
                sendBag(p);
                dialog(p, "B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c 1 Capsule");
            }
        } else if (id == TEXT_BOX_EVENT) {
            dialog(p, "\u0110\u00e3 nh\u1eadn: " + text);
        }
    }

    // ------------------------------------------------------------------ magic tree

    static void magicTree(Player p, int type) {
        if (type != 1) {
            p.log("magic tree type " + type + ": ignored");
        } else if (!p.gameMap().hasNpc(NPC_TREE)) {
            p.log("harvest outside map " + HOME_MAP);
            info(p, "C\u00e2y \u0111\u1eadu th\u1ea7n kh\u00f4ng \u1edf \u0111\u00e2y");
        } else {
            harvest(p);
        }
    }

    /** Moves the peas into the bag. The client animates them from its own count: no tree info. */
    static void harvest(Player p) {
        long now = System.currentTimeMillis();
        Tree t = p.tree;
        t.update(now);
        int n = t.peas;
        p.log("harvest " + n + " peas");
        if (n == 0) {
            info(p, "Ch\u01b0a c\u00f3 h\u1ea1t");
        } else if (!addItem(p, ITEM_PEA, n)) {
            info(p, "H\u00e0nh trang \u0111\u00e3 \u0111\u1ea7y");
        } else {
            t.peas = 0;
            t.nextPeaAt = now + PEA_SECONDS * 1000L;
            sendBag(p);
            new Out(Controller.MAGIC_TREE_HARVEST).b(0).to(p);
            info(p, "Thu ho\u1ea1ch " + n + " h\u1ea1t \u0111\u1eadu");
        }
    }

    static void upgradeTree(Player p) {
        long now = System.currentTimeMillis();
        Tree t = p.tree;
        t.update(now);
        if (t.upgrading()) {
            p.log("tree upgrade refused: already upgrading");
            info(p, "C\u00e2y \u0111ang \u0111\u01b0\u1ee3c n\u00e2ng c\u1ea5p");
        } else if (t.maxPeas >= TREE_MAX_PEAS) {
            p.log("tree upgrade refused: highest level");
            info(p, "C\u00e2y \u0111\u00e3 \u0111\u1ea1t c\u1ea5p t\u1ed1i \u0111a");
        } else {
            t.upgradeEnd = now + TREE_UPGRADE_SECONDS * 1000L;
            p.log("tree upgrade from level " + t.level + " started");
            sendTree(p);
            info(p, "B\u1eaft \u0111\u1ea7u n\u00e2ng c\u1ea5p c\u00e2y");
        }
    }

    // ------------------------------------------------------------------ clan

    static boolean clanIconExists(int id) { return id >= 0 && id < CLAN_ICONS.length; }

    static void sendClanIcons(Player p, String clanName) {
        Out m = new Out(Controller.CLAN_ICONS).utf(clanName).b(CLAN_ICONS.length);
        for (ClanIcon ci : CLAN_ICONS) {
            m.s(ci.id()).utf(ci.name()).i(ci.xu()).i(ci.luong()).b(ci.images().length);
            for (int img : ci.images()) {
                m.s(img);
            }
        }
        m.to(p);
    }

    /** CLAN(action, icon, text): 1 ask for icons, 2 create, 3 icons of my clan, 4 change its icon. */
    static void clan(Player p, int action, int icon, String text) {
        String name = text.trim();
        String noClan = "B\u1ea1n ch\u01b0a c\u00f3 bang", noIcon = "Bi\u1ec3u t\u01b0\u1ee3ng kh\u00f4ng t\u1ed3n t\u1ea1i";
        p.log("clan action " + action + " icon " + icon + " \"" + text + "\"");
        if (action == 1 || action == 2) {
            String refusal = name.isEmpty() ? "T\u00ean bang kh\u00f4ng \u0111\u01b0\u1ee3c \u0111\u1ec3 tr\u1ed1ng"
                    : p.clan != null ? "B\u1ea1n \u0111\u00e3 c\u00f3 bang"
                    : CLANS.values().stream().anyMatch(c -> c.name.equalsIgnoreCase(name))
                            ? "T\u00ean bang \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng"
                    : action == 2 && !clanIconExists(icon) ? noIcon : null;
            if (refusal != null) {
                dialog(p, refusal);
            } else if (action == 1) {
                sendClanIcons(p, name);
            } else {
                Clan c = new Clan(nextClanId++, name, icon);
                c.members.put(p, 0);
                CLANS.put(c.id, c);
                p.clan = c;
                p.log("clan " + c.id + " \"" + name + "\" created");
                sendClanInfo(p);
                info(p, "\u0110\u00e3 t\u1ea1o bang " + name);
            }
        } else if (action == 3 || action == 4) {
            Clan c = p.clan;
            if (c == null) {
                dialog(p, noClan);
            } else if (action == 3) {
                sendClanIcons(p, c.name);
            } else if (c.members.get(p) != 0) {
                dialog(p, "Ch\u1ec9 bang ch\u1ee7 m\u1edbi \u0111\u1ed5i \u0111\u01b0\u1ee3c bi\u1ec3u t\u01b0\u1ee3ng");
            } else if (!clanIconExists(icon)) {
                dialog(p, noIcon);
            } else {
                c.icon = icon;
                c.members.keySet().forEach(GameServer::sendClanInfo);
                info(p, "\u0110\u00e3 \u0111\u1ed5i bi\u1ec3u t\u01b0\u1ee3ng bang");
            }
        }
    }

    // ------------------------------------------------------------------ social and account

    static void addFriend(Player p, String name) {
        if (name.isEmpty() || name.equals(p.name)) {
            p.log("add friend \"" + name + "\" refused");
            info(p, "Kh\u00f4ng th\u1ec3 k\u1ebft b\u1ea1n");
        } else if (p.friends.contains(name)) {
            p.log("add friend " + name + ": already a friend");
            info(p, name + " \u0111\u00e3 l\u00e0 b\u1ea1n");
        } else {
            p.friends.add(name);
            p.log("add friend " + name + ", friends " + p.friends);
            info(p, "\u0110\u00e3 k\u1ebft b\u1ea1n v\u1edbi " + name);
        }
    }

    static void partyAccept(Player p, int id) {
        String name = p.partyInvites.remove(id);
        if (name == null) {
            p.log("party accept " + id + ": no such invite");
            info(p, "L\u1eddi m\u1eddi kh\u00f4ng c\u00f2n");
            return;
        }
        if (!p.party.contains(name)) {
            p.party.add(name);
        }
        p.log("party accept " + id + " from " + name + ", party " + p.party);
        info(p, "\u0110\u00e3 v\u00e0o nh\u00f3m v\u1edbi " + name);
    }

    static void partyPlease(Player p, String name) {
        if (!name.isEmpty() && !p.party.contains(name)) {
            p.party.add(name);
        }
        p.log("party please " + name + ", party " + p.party);
        info(p, name + " \u0111\u00e3 v\u00e0o nh\u00f3m");
    }

    static void tradeAccept(Player p, int id) {
        String name = p.tradeInvites.remove(id);
        if (name == null) {
            p.log("trade accept " + id + ": no such invite");
            info(p, "L\u1eddi m\u1eddi giao d\u1ecbch kh\u00f4ng c\u00f2n");
            return;
        }
        p.tradeWith = name;
        p.log("trade accept " + id + ": trading with " + name);
        info(p, "\u0110ang giao d\u1ecbch v\u1edbi " + name);
    }

    static void flag(Player p, int action, int flag) {
        if (action == 0) {
            p.log("flag list");
            Out m = new Out(Controller.FLAG_LIST).b(FLAGS);
            for (int i = 0; i < FLAGS; i++) {
                m.b(i);
            }
            m.to(p);
        } else if (action == 1 && (flag < 0 || flag >= FLAGS)) {
            p.log("flag " + flag + " refused");
            info(p, "C\u1edd kh\u00f4ng h\u1ee3p l\u1ec7");
        } else if (action == 1) {
            p.flag = flag;
            p.log("flag set to " + flag);
            info(p, "\u0110\u00e3 \u0111\u1ed5i c\u1edd " + flag);
        } else {
            p.log("flag action " + action + ": ignored");
        }
    }

    /** ACC_PROTECT(action, code): 0 activates with the code, 1 unlocks, 2 clears. */
    static void accProtect(Player p, int action, int code) {
        boolean matches = p.protectCode != null && p.protectCode == code;
        String wrong = "M\u00e3 kh\u00f4ng \u0111\u00fang";
        if (action == 0 && p.protectCode != null) {
            p.log("account protection: already active");
            dialog(p, "T\u00e0i kho\u1ea3n \u0111\u00e3 \u0111\u01b0\u1ee3c b\u1ea3o v\u1ec7");
        } else if (action == 0) {
            p.protectCode = code;
            p.unlocked = true;
            p.log("account protection activated");
            dialog(p, "\u0110\u00e3 k\u00edch ho\u1ea1t b\u1ea3o v\u1ec7 t\u00e0i kho\u1ea3n");
        } else if (action == 1) {
            p.unlocked |= matches;
            p.log("account unlock " + (matches ? "ok" : "refused: wrong code"));
            dialog(p, matches ? "\u0110\u00e3 m\u1edf kh\u00f3a t\u00e0i kho\u1ea3n" : wrong);
        } else if (action == 2) {
            if (matches) {
                p.protectCode = null;
            }
            p.log("account protection clear " + (matches ? "ok" : "refused: wrong code"));
            dialog(p, matches ? "\u0110\u00e3 h\u1ee7y b\u1ea3o v\u1ec7 t\u00e0i kho\u1ea3n" : wrong);
        } else {
            p.log("account protection action " + action + ": ignored");
        }
    }

    static void changeName(Player p, String name, int id) {
        String refusal = name.length() < 3 || name.length() > 12
                ? "T\u00ean ph\u1ea3i c\u00f3 t\u1eeb 3 \u0111\u1ebfn 12 k\u00fd t\u1ef1"
                : ACCOUNTS.values().stream().anyMatch(o -> o != p && o.name.equalsIgnoreCase(name))
                ? "T\u00ean \u0111\u00e3 c\u00f3 ng\u01b0\u1eddi d\u00f9ng" : null;
        p.log("change name " + p.name + " -> \"" + name + "\" (id " + id + ")" + (refusal != null ? " refused" : ""));
        if (refusal != null) {
            dialog(p, refusal);
            return;
        }
        p.name = name;
        sendMeInfo(p);
        dialog(p, "\u0110\u1ed5i t\u00ean th\u00e0nh c\u00f4ng");
    }

    // ------------------------------------------------------------------ events from standard input

    static final String HELP = String.join("\n",
            "events (they go to every online player):",
            "  notice <text> | itemtime <icon> <seconds> | texttime <id> <seconds> <text>",
            "  friend <name> | party <name> | partyreq <name> | trade <name> | textbox <title>",
            "  rename | link <url> | dialog <text> | kill | drop | menuid | task <id> <step>");

    static void readConsole() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null;) {
                if (!line.isBlank()) {
                    synchronized (LOCK) {
                        event(line.trim());
                    }
                }
            }
        } catch (IOException e) {
            // no standard input: no events
        }
    }

    static void event(String line) {
        String[] words = line.split("\\s+", 2);
        String word = words[0], rest = words.length > 1 ? words[1] : "";
        String[] args = rest.split("\\s+", 3);
        int number = 0, seconds = 0;
        try {
            switch (word) {
                case "itemtime", "texttime" -> {
                    number = Integer.parseInt(args[0]);
                    seconds = Integer.parseInt(args[1]);
                    if (word.equals("texttime") && args.length < 3) {
                        throw new IllegalArgumentException("no text");
                    }
                }
                case "notice", "friend", "party", "partyreq", "trade", "textbox", "link", "dialog" -> {
                    if (rest.isEmpty()) {
                        throw new IllegalArgumentException("no argument");
                    }
                }
                case "rename", "kill", "drop", "menuid" -> {
                }
                case "task" -> {
                    number = Integer.parseInt(args[0]);
                    seconds = Integer.parseInt(args[1]);
                }
                default -> throw new IllegalArgumentException("unknown event");
            }
        } catch (RuntimeException e) {
            System.out.println(line + ": " + e.getMessage() + "\n" + HELP);
            return;
        }
        List<Player> players = online();
        for (Player p : players) {
            event(p, word, rest, args, number, seconds);
        }
        System.out.println("event " + word + " sent to " + players.size() + " online player(s)");
    }

    static void event(Player p, String word, String rest, String[] args, int number, int seconds) {
        p.log("event " + word + (rest.isEmpty() ? "" : " " + rest));
        switch (word) {
            case "notice" -> new Out(Controller.NOTICE).utf(rest).to(p);
            case "itemtime" -> {
                p.effects.put(number, System.currentTimeMillis() + seconds * 1000L);
                sendItemTime(p, number, seconds);
            }
            case "texttime" -> new Out(Controller.TEXT_TIME).b(number).utf(args[2]).i(seconds).to(p);
            case "friend" -> new Out(Controller.FRIEND_REQUEST).utf(rest).to(p);
            case "party" -> {
                int id = nextInviteId++;
                p.partyInvites.put(id, rest);
                new Out(Controller.PARTY_INVITE).i(id).utf(rest).to(p);
            }
            case "partyreq" -> new Out(Controller.PARTY_REQUEST).utf(rest).to(p);
            case "trade" -> {
                int id = nextInviteId++;
                p.tradeInvites.put(id, rest);
                new Out(Controller.TRADE_INVITE).i(id).utf(rest).to(p);
            }
            case "textbox" -> textBox(p, TEXT_BOX_EVENT, rest);
            case "rename" -> rename(p);
            case "link" -> new Out(Controller.LINK).utf("M\u1edf trang web?").utf(rest).to(p);
            case "dialog" -> dialog(p, rest);
            case "kill" -> {
                p.hp = 0;
                p.status = STATUS_DEAD;
                sendCharInfo(p);
            }
            case "drop" -> p.conn.close();
            case "menuid" -> giftList(p);
            case "task" -> {
                p.taskId = number;
                p.taskIndex = seconds;
                sendCharInfo(p);
            }
            default -> throw new IllegalArgumentException(word);
        }
    }
}
