/*
 * The main Java ME canvas for the game client: it holds shared input state, runs the per-frame
 * update and paint passes, draws the layered map background and handles dialog actions. Key and
 * pointer callbacks fill static flag arrays and coordinates, which screens, panels and menus read
 * during `update()`. `update()` hands input to the topmost overlay, such as a chat popup, dialog,
 * menu or side panel, before the current screen runs. It also moves the tutorial hint, the
 * scrolling message banner and the automatic re-login. `paint()` draws the screen first and then
 * the overlays in a fixed order. `loadBG`, `getYBackground` and `paintBGGameScr` choose, place and
 * draw the parallax background layers, and `perform()` carries out the numeric action ids of
 * `Command` buttons.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import nro.BackgroudEffect;
import nro.Char;
import nro.ChatPopup;
import nro.ChatTextField;
import nro.ClanMessage;
import nro.Command;
import nro.Controller;
import nro.CrackBallScr;
import nro.Dialog;
import nro.EffecMn;
import nro.Effect;
import nro.Effect2;
import nro.Firework;
import nro.GameScr;
import nro.Hint;
import nro.IActionListener;
import nro.InfoDlg;
import nro.InputDlg;
import nro.Item;
import nro.ItemMap;
import nro.LoginScr;
import nro.MapKame;
import nro.Menu;
import nro.MotherCanvas;
import nro.MsgDlg;
import nro.MyHashTable;
import nro.MyVector;
import nro.Paint;
import nro.Panel;
import nro.PopUp;
import nro.Position;
import nro.RegisterScreen;
import nro.Res;
import nro.Rms;
import nro.SelectCharScr;
import nro.ServerListScreen;
import nro.ServerScr;
import nro.Service;
import nro.Session_ME;
import nro.Small;
import nro.SmallImage;
import nro.SplashScr;
import nro.StaticObj;
import nro.TField;
import nro.TabAutoItem;
import nro.TileMap;
import nro.Waypoint;
import nro.Xmap;
import nro.mFont;
import nro.mGraphics;
import nro.mResources;
import nro.mScreen;
import nro.mSystem;

/**
 * One instance is kept in `instance`. Because the class is an `IActionListener`, every `Command`
 * built with `instance` as its listener ends up in `perform` with its numeric id.
 */
public final class GameCanvas extends MotherCanvas implements IActionListener {

    /**
     * Starts false, so the constructor still loads the dust and water-splash images, and then the
     * constructor sets it to true. While it is true, `loadBG` loads only the single low-detail
     * image, `paintBGGameScr` takes the flat-colour path and `startDust` always returns false.
     */
    public static boolean lowGraphic = false;

	/**
	 * Flag for the idle summary mode. `setTreo` saves it under the "treo" record, but the
	 * constructor resets it to false without reading that record back.
	 */
	public static boolean isTreo = false;

	public static final boolean DEBUG_STRIP = false;

	/**
	 * Time of the last collection that `treoTick` started. It starts at 0, so the first tick after
	 * the mode is turned on collects at once.
	 */
	private static long lastGcTreo = 0;
	/**
	 * Milliseconds without a key or pointer press before `paint` swaps the game view for the
	 * summary screen.
	 */
	public static final long TREO_IDLE_MS = 5000;

	/**
	 * True only while the mode is on and the last press is more than `TREO_IDLE_MS` old. Example:
	 * a press at t=1000 gives the full view until t=6000, and at t=6001 `paint` draws the summary.
	 * The next press updates `lastTimePress`, so full painting returns on the following frame.
	 */
	public static boolean treoIdle() {
		return isTreo && System.currentTimeMillis() - lastTimePress > TREO_IDLE_MS;
	}

	/**
	 * Saves the flag as 1 or 0 and restarts the idle timer. Without that restart the summary
	 * screen could appear on the very next frame, because `lastTimePress` might already be older
	 * than 5 s.
	 */
	public static void setTreo(boolean b) {
		isTreo = b;
		Rms.saveRMSInt("treo", b ? 1 : 0);
		lastTimePress = System.currentTimeMillis();
		System.gc();
	}

	/**
	 * Does nothing while the mode is off. Otherwise it asks for garbage collection at most once
	 * per `TREO_GC_MS` (300000 ms, i.e. five minutes), however often it is called.
	 */
	public static void treoTick() {
		if (!isTreo)
			return;
		if (System.currentTimeMillis() - lastGcTreo > TREO_GC_MS) {
			lastGcTreo = System.currentTimeMillis();
			System.gc();
		}
	}

	public static final long TREO_REPAINT_MS = 1000;
	public static final long TREO_GC_MS = 300000L;

	/**
	 * The translation and clip left by the previous frame are undone first, so the black fill
	 * really covers the whole screen. The character lines are drawn inside a catch-all, so a
	 * failure while reading the character still leaves the header text on screen.
	 */
	private void paintTreoIdle() {
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, w, h);
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);

		int cx = w / 2, cy = h / 2;
		mFont.tahoma_7b_yellow.drawString(g, "ĐANG TREO - chạm để xem game", cx, cy - 22, 2);

		try {
			Char ct = Char.myCharz();
			if (ct != null) {
				mFont.tahoma_7_white.drawString(g, ct.cName + " - " + TileMap.mapName + " khu " + TileMap.zoneID, cx,
						cy - 6, 2);
				mFont.tahoma_7_white.drawString(g,
						"HP " + ct.cHP + "/" + ct.cHPFull + "   KI " + ct.cMP + "/" + ct.cMPFull, cx, cy + 8,
						2);
			}
		} catch (Exception e) {
		}
	}
    /**
     * Refreshed only on every fifth update tick, so readers get a coarse clock and avoid a system
     * call on every frame.
     */
    public static long timeNow = 0;
    public static boolean isMoveNumberPad = true;
	public static boolean isLoading = false;
    public static boolean isTouch = false;
    public static boolean isTouchControl = false;
    public static boolean isTouchControlSmallScreen = false;
    public static GameCanvas instance;
    /**
     * Fifteen logical key slots filled by `keyPressed`: 0–9 for digits, 10 for '*', 11 for '#', 12
     * and 13 for the two soft keys, with the directions sharing 2/4/6/8 and fire sharing 5. A slot
     * here stays set until `clearKeyPressed`, while the matching `keyHold` slot stays set until
     * the key is released.
     */
    public static boolean[] keyPressed = new boolean[15];
    /**
     * Written by `keyReleased` for soft keys, fire and digits. Nothing in this class reads it.
     */
    private static boolean[] keyReleased = new boolean[keyPressed.length];
    public static boolean[] keyHold = new boolean[keyPressed.length];
    /**
     * Pointer life cycle: a press sets down and clears click and select. A drag of 10 px or more
     * sets select. A release sets justRelease and click, and also sets move when no drag selection
     * happened. `update` clears move at the end of every frame, so a tap is seen for one frame
     * only.
     */
    public static boolean isPointerDown, isPointerClick, isPointerJustRelease, isPointerSelect, isPointerMove;
    public static int px, py;
    /**
     * Both pairs are set only on press, so `onPointerDragged` measures drag distance from the press
     * point and not from the previous drag event.
     */
    public static int pxFirst, pyFirst, pxLast, pyLast;
    /**
     * Ring of the last four drag positions. `curPos` is advanced before each write and wraps from
     * 3 back to 0.
     */
    public static Position[] arrPos = new Position[4];
    /**
     * Increased once per update and reset to 0 after it passes 10000. Timing checks use it through
     * modulo tests such as `% 2`, `% 5`, `% 10` and `% 200`.
     */
    public static int gameTick;
    /**
     * Countdown that each update lowers by one while it is positive. It never goes below zero
     * here.
     */
    public static int taskTick;
    private static int shukirenFrame;
	/**
	 * One-frame pulses. `update` sets each one true for a single frame once at least 780 ms (or
	 * 7800 ms) have passed since its last pulse.
	 */
	public static boolean isEff1, isEff2;
	private static long timeTickEff1, timeTickEff2;
    /**
     * Canvas width and height, plus their halves, fixed in the constructor.
     */
    public static int w, h, hw, hh;
    public static mScreen currentScreen;
    public static Menu menu;
    public static Panel panel;
    public static Panel panel2;
    public static LoginScr loginScr;
    public static RegisterScreen registerScr;
    public static Dialog currentDialog;
    public static MsgDlg msgdlg;
    public static Paint paintz;
    public static Image[] imgBG;
    public static int skyColor;
    private static int curPos = 0;
    public static int[] bgW, bgH;
    /**
     * Reused wrapper. At the start of each paint, `paint` stores the platform `Graphics` for that
     * frame in it.
     */
    private mGraphics g = new mGraphics();

    public static Image[] imgBlue = new Image[7];
    public static Image[] imgViolet = new Image[7];
    public static MyHashTable danhHieu = new MyHashTable("");
    public static MyVector messageServer = new MyVector("");
    private static MyVector debugUpdate;
    private static MyVector debugPaint;
    public static MyVector debugSession;
    /**
     * Chooses which side panel receives key input when both are present. `update` switches it
     * according to which panel the pointer is over.
     */
    public static boolean isFocusPanel2;
    /**
     * The value 2 enables the throttled icon-request block in `update` and allows `isLoading` to
     * clear once the map has loaded.
     */
    public static int isRequestMapID = -1;
    /**
     * The throttled icon-request block waits until the clock passes this time.
     */
    public static long waitingTimeChangeMap;
    /**
     * Counts frames while the banner rests at its left stop. After 150 frames the banner text is
     * dropped.
     */
    private int tickWaitThongBao;
    /**
     * Set by a successful `loadBG`. While it is false, `paintBGGameScr` takes the flat-colour
     * path.
     */
    private static boolean paintBG;
    public static Image[] imgBorder = new Image[3];
    private static Image[] imgSunSpec = new Image[3];
    private static Image imgCaycot;
    /**
     * Time of the last key or pointer press. `treoIdle` and the login-screen inactivity exit in
     * `update` both read it.
     */
    private static long lastTimePress = 0;

    /**
     * Setup order matters: the screen size must be known before the halves, the touch flags and
     * the panel-width clamp are worked out. The dust images are cached in a static array, so they
     * are loaded only once even if another canvas is created.
     */
    public GameCanvas() {
        w = getW();
        h = getH();
        mScreen.ITEM_HEIGHT = mFont.tahoma_8b.getHeight() + 8;
        menu = new Menu();
        panel = new Panel();

        hw = w / 2;
        hh = h / 2;
        // Touch flags depend on width. Example: a pointer device 240 px wide gets both
        // `isTouchControl` and `isTouchControlSmallScreen`, one 320 px wide gets only
        // `isTouchControl`, and one 200 px wide gets only the small-screen flag.
        if (hasPointerEvents()) {
            isTouch = true;
            if (w >= 240) {
                isTouchControl = true;
            }
            if (w < 320) {
                isTouchControlSmallScreen = true;
            }
        }

        msgdlg = new MsgDlg();
        // Screens 160 px high or less get shorter tabs (15) and shorter command bars (17).
        if (h <= 160) {
            Paint.hTab = 15;
            mScreen.cmdH = 17;
        }
        instance = this;
        System.gc();
        paintz = new Paint();

        // This block runs because `lowGraphic` still has its initial false value here; the
        // constructor sets it to true further down.
        if (!lowGraphic) {
            if (imgDust == null) {
                imgDust = new Image[2][5];
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 5; j++) {
                        imgDust[i][j] = mSystem.loadImage1("/x1/e/d" + i + j + ".png");
                    }
                }
            }
            dustX = new int[2];
            dustY = new int[2];
            dustState = new int[2];
            // -1 marks a dust slot as free, and `startDust` only takes a slot in that state.
            dustState[0] = -1;
            dustState[1] = -1;

        }
        loadWaterSplash();
        imgShuriken = mSystem.loadImage1("/x1/mainImage/myTexture2df.png");

        // A stored client type above 7 is replaced in storage by the current one, and a stored 0–7
        // becomes the current type. Example: a stored 9 rewrites the record with `clientTypec`,
        // while a stored 4 sets `clientTypec` to 4. A result of -1 leaves everything unchanged.
        int type = Rms.loadRMSInt("clienttype");
        if (type != -1) {
            if (type > 7) {
                Rms.saveRMSInt("clienttype", mSystem.clientTypec);
            } else {
                mSystem.clientTypec = type;
            }
        }
        // For client type 7 with no non-empty "fake" record, the spinner sheet becomes wait.png.
        // `paintShukiren` then cycles 8 frames instead of 9 for that type.
        if (mSystem.clientTypec == 7) {
            if (Rms.loadRMSString("fake") == null || Rms.loadRMSString("fake").equals("")) {
                imgShuriken = mSystem.loadImage1("/x1/mainImage/wait.png");
            }
        }
        debugUpdate = new MyVector("vDebugUpdate");
        debugPaint = new MyVector("vDeBugPait");
        debugSession = new MyVector("vDebugSesion");
        for (int i = 0; i < 3; i++) {
            GameCanvas.imgBorder[i] = mSystem.loadImage1("/x1/mainImage/myTexture2dbd" + i + ".png");
            Res.outz("LOAD BORDER " + i + " = " + imgBorder[i]);
        }
        // Saves 1 under "lowGraphic" and passes the same value to `Panel.graphics`, then forces
        // `lowGraphic` to true for the rest of the run.
        int highRes = 1;
        Rms.saveRMSInt("lowGraphic", highRes);

        Panel.graphics = highRes;
        lowGraphic = true;
        isTreo = false;
        // Chat vip painting is on unless "serverchat" is 1. Each aura flag is on only when its
        // record holds 1, so missing records (-1) leave them off.
        GameScr.isPaintChatVip = Rms.loadRMSInt("serverchat") != 1;
        Char.isPaintAura = Rms.loadRMSInt("isPaintAura") == 1;
        Char.isPaintAura2 = Rms.loadRMSInt("isPaintAura2") == 1;
		Res.init();
        SmallImage.freeBig();
        PopUp.loadBg();
        // The panel is 176 px wide unless the screen is narrower. Example: a 160 px screen gives a
        // 160 px panel.
        Panel.WIDTH_PANEL = 176;
        if (Panel.WIDTH_PANEL > w) {
            Panel.WIDTH_PANEL = w;
        }
        serverScreen = new ServerListScreen();
        img18 = mSystem.loadImage1("/x1/mainImage/12+png");
        for (int i = 0; i < 7; i++) {
            imgBlue[i] = mSystem.loadImage1("/x1/effectdata/blue/" + i + ".png");
            imgViolet[i] = mSystem.loadImage1("/x1/effectdata/violet/" + i + ".png");
        }
        serverScr = new ServerScr();
        loginScr = new LoginScr();
    }

    /**
     * Returns the most recently constructed canvas. It is null until the constructor has run.
     */
    public static GameCanvas gI() {
        return instance;
    }

    /**
     * Opens the `GI2` session to the configured address only when it is not already connected, so
     * repeated calls are harmless.
     */
    public static void connect() {
        if (!Session_ME.GI2().isConnected()) {
            Session_ME.GI2().connect(GameMidlet.IP, GameMidlet.PORT);
        }
    }

    public static void connect(String ip, short port) {
        if (!Session_ME.GI2().isConnected()) {
            Session_ME.GI2().connect(ip, port);
        }
    }

    /**
     * The same guard, but for the second session (`gI`) and the second address and port.
     */
    public static void connect2() {
        if (!Session_ME.gI().isConnected()) {
            Res.outz("IP2= " + GameMidlet.IP2 + " PORT 2= " + GameMidlet.PORT2);
            Session_ME.gI().connect(GameMidlet.IP2, GameMidlet.PORT2);
        }
    }

    /**
     * Translating by minus the current offset cancels any translation built up so far. The clip is
     * then reset to the full screen, so overlays drawn afterwards use plain screen coordinates.
     */
    public static void resetTrans(mGraphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.w, GameCanvas.h);
    }

    /**
     * Runs once per frame. It handles throttled housekeeping and counters first, then passes input
     * to the topmost overlay, updates the current screen, recomputes the tutorial hint, runs
     * automatic re-login, any pending reset and the banner, and finally clears the one-frame move
     * flag.
     */
    @Override
    public final void update() {


        // Runs only on even ticks after the map-change wait has ended and while request id 2 is
        // pending. Each pass asks the server for one queued icon and removes it, so N queued icons
        // take about 2N ticks.
        if (isRequestMapID == 2 && waitingTimeChangeMap < mSystem.currentTimeMillis() && gameTick % 2 == 0 && currentScreen != null) {
            if (currentScreen == GameScr.gI()) {
                if (Char.isLoadingMap) {
                    Char.isLoadingMap = false;
                }
                if (ServerListScreen.isLoginPending) {
                    ServerListScreen.isLoginPending = false;
                }
            }

            if (SmallImage.vt_images_watingDowload.size() > 0) {
                Small im = (Small) SmallImage.vt_images_watingDowload.elementAt(0);
				Service.gI().requestIcon(im.id);
				SmallImage.vt_images_watingDowload.removeElementAt(0);
			}
        }

        // The deadline moves forward by exactly 1000 instead of being reset to now, which keeps a
        // steady one-second window. The counter restarts at each window edge.
        if (mSystem.currentTimeMillis() > fpsDeadline) {
            fpsDeadline += 1000;
            fps = 0;
        }
        fps++;
        // A new banner message is taken from the queue only when none is showing. It starts 60 px
        // from the right edge with direction -1, so the later slide block moves it left.
        if (messageServer.size() > 0 && thongBaoTest == null) {
            thongBaoTest = (String) messageServer.elementAt(0);
            xThongBaoTranslate = w - 60;
            thongBaoDir = -1;
            messageServer.removeElementAt(0);
        }

        if (gameTick % 5 == 0) {
            timeNow = mSystem.currentTimeMillis();
        }
		if (mSystem.currentTimeMillis() > upDeadline) {
			upDeadline += 1000;
			upCounter = 0;
		}
		upCounter++;
        debugUpdate.removeAllElements();
        long currentTime = System.currentTimeMillis();
        if (GameScr.isPing) {
            Res.updateOnScreenDebug();
        }
        // Produces single-frame pulses. Example: the last stamp is 0 and the clock reaches 780
        // with the flag false, so the flag becomes true and the stamp becomes 780. On the next
        // frame the flag is already true, so the else branch clears it. The flag is therefore
        // never true on two frames in a row.
        if ((currentTime - timeTickEff1) >= 780 && !isEff1) {
            timeTickEff1 = currentTime;
            isEff1 = true;
        } else {
            isEff1 = false;
        }

		if ((currentTime - timeTickEff2) >= 7800 && !isEff2) {
			isEff2 = true;
			timeTickEff2 = currentTime;
		} else {
			isEff2 = false;
		}

        if (GameCanvas.taskTick > 0) {
            GameCanvas.taskTick--;
        }
        GameCanvas.gameTick++;
        // Inactivity is checked only when the tick counter wraps, about every 10001 frames. If the
        // login screen is showing and nothing has been pressed for 20 s, the midlet is destroyed.
        if (GameCanvas.gameTick > 10000) {
            if (System.currentTimeMillis() - lastTimePress > 20000) {
                if (GameCanvas.currentScreen == GameCanvas.loginScr) {
                    GameMidlet.instance.destroy();
                }
            }
            GameCanvas.gameTick = 0;
        }
        // Only the highest-priority overlay that exists gets update and key handling this frame,
        // in this order: server chat popup, current chat popup, dialog, menu, then the side
        // panels.
        if (currentScreen != null) {
            if (ChatPopup.serverChatPopUp != null) {
                ChatPopup.serverChatPopUp.update();
                ChatPopup.serverChatPopUp.updateKey();
            } else if (ChatPopup.currChatPopup != null) {
                ChatPopup.currChatPopup.update();
                ChatPopup.currChatPopup.updateKey();
            } else if (currentDialog != null) {
                currentDialog.update();
            } else if (menu.showMenu) {
                menu.updateMenu();
                menu.updateMenuKey();
            } else if (panel.isShow) {
                panel.update();
                if (isPointer(panel.X, 0, panel.W, panel.H)) {
                    isFocusPanel2 = false;
                }
                if (panel2 != null && panel2.isShow) {
                    panel2.update();
                    if (isPointer(panel2.X, 0, panel2.W, panel2.H)) {
                        isFocusPanel2 = true;
                    }
                }
                if (panel2 != null) {
                    if (isFocusPanel2) {
                        panel2.updateKey();
                    } else {
                        panel.updateKey();
                    }
                } else {
                    panel.updateKey();
                }

                if (panel.chatTField != null && panel.chatTField.isShow) {
                    panel.chatTFUpdateKey();
                } else if (panel2 != null && panel2.chatTField != null && panel2.chatTField.isShow) {
                    panel2.chatTFUpdateKey();
                } else if ((isPointer(panel.X, 0, panel.W, panel.H) && panel2 != null) || (panel2 == null)) {
                    panel.updateKey();
                } else if (panel2 != null && panel2.isShow && isPointer(panel2.X, 0, panel2.W, panel2.H)) {
                    panel2.updateKey();
                }
                // A release inside the gap right of the panel, whose width is w minus twice the
                // panel width, closes the panel. It does so only when `panel.isDoneCombine` is
                // set.
                if (isPointer(panel.X + panel.W, 0, w - (panel.W << 1), panel.H)
                        && isPointerJustRelease) {
                    if (panel.isDoneCombine) {
                        panel.hide();
                    }
                }
            }

            // Once the map has finished loading on the game screen with request id 2, loading
            // ends. Until then the screen's own update below is skipped.
            if (isLoading && !Char.isLoadingMap && isRequestMapID == 2 && currentScreen == GameScr.gI()) {
                isLoading = false;
            }
            if (!isLoading) {
                // A failure in the screen update is recorded in `Controller.dbgPaint` with a U
                // tag, the exception class and its top stack frame. The `indexOf` check adds each
                // throwing location only once, so repeated failures do not make the string grow
                // every frame.
                try {
                    if (currentScreen == GameScr.gI()) {
                        TabAutoItem.tick();
                        if (TabAutoItem.isOpen) {
                            TabAutoItem.update();
                        }
                    }
                    currentScreen.update();
                } catch (Throwable e) {
					StackTraceElement[] u = e.getStackTrace();
					String uf = u.length > 0 ? u[0].getClassName() + "." + u[0].getMethodName() + ":" + u[0].getLineNumber() : "";
					if (Controller.dbgPaint.indexOf(uf) < 0)
						Controller.dbgPaint += "[U " + e.getClass().getName() + " " + uf + "] ";
				}
            }
            // A tap on the auto button needs both click and just-release inside its rectangle.
            // Both flags are then cleared so nothing later in the frame handles the same tap
            // again.
            if ((currentScreen == GameScr.gI()) && !panel.isShow && !menu.showMenu && !isLoading && !Char.isLoadingMap && GameCanvas.isPointerClick && GameCanvas.isPointerJustRelease && GameCanvas.isPointerHoldIn(GameScr.autoBtnX(), GameScr.autoBtnY(), GameScr.autoBtnW(), GameScr.autoBtnH())) {
                GameCanvas.isPointerClick = false;
                GameCanvas.isPointerJustRelease = false;
                GameScr.openMainMenu();
            }
            // While a panel or server chat popup is open, the screen gets no key handling, because
            // that overlay owns input. Failures are logged once per location with a K tag.
            if (!panel.isShow && ChatPopup.serverChatPopUp == null) {
                try {
                    currentScreen.updateKey();
                } catch (Throwable e) {
					StackTraceElement[] u = e.getStackTrace();
					String uf = u.length > 0 ? u[0].getClassName() + "." + u[0].getMethodName() + ":" + u[0].getLineNumber() : "";
					if (Controller.dbgPaint.indexOf(uf) < 0)
						Controller.dbgPaint += "[K " + e.getClass().getName() + " " + uf + "] ";
				}
            }
            // The hint is recomputed every frame from the current task id and step index. Its
            // defaults are reset first so each case only sets the fields it needs.
            if (Char.myCharz().taskMaint != null
					&& GameCanvas.currentScreen == GameScr.instance) {

                int id = Char.myCharz().taskMaint.taskId;
                int index = Char.myCharz().taskMaint.index;
                Hint.isPaint = false;
                Hint.trans = 0;
                Hint.type = 0;
                Hint.isViewPotential = true;
                Hint.isPaintArrow = true;
                // An open menu hides the hand for every task after the first.
                if (menu.showMenu && id > 0) {
                    Hint.isViewPotential = false;
                }
                taskSwitch:
                switch (id) {
                    // Task 0. While a chat popup is open or the character's status is 14, the hint
                    // rests at bottom centre. Otherwise each step index chooses a waypoint, the
                    // next map, an NPC, a panel position or the close button.
                    case 0:
                        if (ChatPopup.currChatPopup != null || Char.myCharz().statusMe == 14) {
                            Hint.x = GameCanvas.w / 2;
                            Hint.y = GameCanvas.h - 15;
                            break;
                        }

                        if (index == 0) {
                            if (TileMap.vGO.size() != 0) {
                                // Example: a first waypoint with minX 500 and minY 300 puts the
                                // hint at (400, 340).
                                Hint.x = ((Waypoint) TileMap.vGO.elementAt(0)).minX - 100;
                                Hint.y = ((Waypoint) TileMap.vGO.elementAt(0)).minY + 40;
                                Hint.isPaint = true;
                            }
                        }

                        if (index == 1) {
                            Hint.nextMap(0);
                        }

                        if (index == 2) {
                            Hint.clickNpc();
                        }

                        if (index == 3) {
                            if (!panel.isShow) {
                                Hint.clickNpc();
                            } else if (panel.currentTabIndex == 0) {
                                if (panel.CP == null) {
                                    Hint.x = panel.xScroll + panel.wScroll / 2;
                                    Hint.y = panel.yScroll + 20;
                                } else if (menu.tDelay != 0) {
                                    Hint.x = panel.xScroll + 25;
                                    Hint.y = panel.yScroll + 60;
                                }
                            } else if (panel.currentTabIndex == 1) {
                                Hint.x = panel.startTabPos + 10;
                                Hint.y = 65;
                            }
                        }

                        if (index == 4) {
                            if (panel.isShow) {
                                Hint.x = panel.cmdClose.x + 5;
                                Hint.y = panel.cmdClose.y + 5;
                            } else if (menu.showMenu) {
                                Hint.x = w / 2;
                                Hint.y = h - 20;
                            } else {
                                Hint.clickNpc();
                            }
                        }
                        if (index == 5) {
                            Hint.clickNpc();
                        }
                        break;
                    // Task 1. The offline-map test changes the order of the steps: step 0 goes to
                    // the next map when offline and to a mob when online, and step 1 does the
                    // reverse.
                    case 1:
                        if (ChatPopup.currChatPopup != null || Char.myCharz().statusMe == 14) {
                            Hint.x = GameCanvas.w / 2;
                            Hint.y = GameCanvas.h - 15;
                            break;
                        }

                        if (index == 0) {
                            if (TileMap.isOfflineMap()) {
                                Hint.nextMap(0);
                            } else {
                                Hint.clickMob();
                            }
                        }

                        if (index == 1) {
                            if (!TileMap.isOfflineMap()) {
                                Hint.nextMap(1);
                            } else {
                                Hint.clickNpc();
                            }
                        }
                        break;

                    // Task 2. On an online map `activeClick` becomes true. Until it does, the hint
                    // points at the menu command with the mirrored hand (trans 1). After that, on
                    // the task's map it points at a mob unless the item is already held, and
                    // elsewhere it points toward the next map.
                    case 2:
                        if (ChatPopup.currChatPopup != null || Char.myCharz().statusMe == 14) {
                            Hint.x = GameCanvas.w / 2;
                            Hint.y = GameCanvas.h - 15;
                            break;
                        }
                        if (index == 0) {
                            if (!TileMap.isOfflineMap()) {
                                Hint.activeClick = true;
                            }
                            if (!panel.isShow) {
                                if (!Hint.activeClick) {
                                    Hint.x = GameScr.gI().cmdMenu.x;
                                    Hint.y = GameScr.gI().cmdMenu.y + 13;
                                    Hint.trans = 1;
                                } else {
                                    if (GameScr.getTaskMapId() == TileMap.mapID) {
                                        if (!Hint.isHaveItem()) {
                                            Hint.clickMob();
                                        }
                                    } else {
                                        Hint.nextMap(0);
                                    }
                                    if (Hint.activeClick) {
                                        Hint.isViewMap = true;
                                    }
                                }
                            } else {
                                if (!Hint.activeClick) {
                                    if (panel.currentTabIndex == 0) {
                                        // On screens taller than 300 px the hint sits 15 px above
                                        // the scroll bottom; otherwise it sits 10 px above.
                                        int py = h > 300 ? 15 : 10;
                                        Hint.x = panel.xScroll + panel.wScroll / 2;
                                        Hint.y = panel.yScroll + panel.hScroll - py;
                                    } else {
                                        Hint.x = panel.startTabPos + 10;
                                        Hint.y = 65;

                                    }
                                } else {
                                    if (!Hint.isViewMap) {
                                        Hint.x = panel.cmdClose.x + 5;
                                        Hint.y = panel.cmdClose.y + 5;
                                    } else {
                                        Hint.isViewPotential = false;
                                    }
                                }
                            }
                            // With KI at zero or below, the hint moves to the HP bar and `isPaint`
                            // is cleared. `isPaint` also gates the off-screen arrow and the world
                            // translation in `paint`.
                            if (Char.myCharz().cMP <= 0) {
                                Hint.x = GameScr.xHP + 5;
                                Hint.y = GameScr.yHP + 13;
                                Hint.isPaint = false;
                            }
                        }
                        if (index == 1) {
                            Hint.isViewPotential = false;
                            Hint.isPaintArrow = false;
                        }

                        break;
                    // Task 3 works like task 2 but is gated by `isCloseMap` instead of
                    // `activeClick`. With the panel open, the hint x is `xScroll` + 100 (10 + 108
                    // − 18).
                    case 3:
                        if (ChatPopup.currChatPopup != null || Char.myCharz().statusMe == 14) {
                            Hint.x = GameCanvas.w / 2;
                            Hint.y = GameCanvas.h - 15;
                            break;
                        }

                        if (index == 0) {

                            if (!panel.isShow) {
                                if (!Hint.isCloseMap) {
                                    Hint.x = GameScr.gI().cmdMenu.x;
                                    Hint.y = GameScr.gI().cmdMenu.y + 13;
                                    Hint.trans = 1;
                                } else {
                                    if (GameScr.getTaskMapId() == TileMap.mapID) {
                                        if (!Hint.isHaveItem()) {
                                            Hint.clickMob();
                                        }
                                    } else {
                                        Hint.nextMap(0);
                                    }
                                    if (Hint.activeClick) {
                                        Hint.isViewMap = true;
                                    }
                                }
                            } else {
                                if (!Hint.isCloseMap) {
                                    Hint.x = panel.xScroll + 10 + 108 - 18;
                                    Hint.y = 65;
                                } else {
                                    if (!Hint.isViewMap) {
                                        Hint.x = panel.cmdClose.x + 5;
                                        Hint.y = panel.cmdClose.y + 5;
                                    } else {
                                        Hint.isViewPotential = false;
                                    }
                                }
                            }
                            if (Char.myCharz().cMP <= 0) {
                                Hint.x = GameScr.xHP + 5;
                                Hint.y = GameScr.yHP + 13;
                                Hint.isPaint = false;
                            }

                        }

                        if (index != 0) {
                            Hint.isViewPotential = false;
                            Hint.isPaintArrow = false;
                        }

                        break;
                    // Tasks from 4 upward show no hint, except task 9 step 2. There the first
                    // popup with cy at or above 24 gets the hint, and `break taskSwitch` leaves
                    // the whole switch so the hiding lines below are skipped.
                    default:
                        if (Char.myCharz().taskMaint.taskId == 9
                                && Char.myCharz().taskMaint.index == 2) {
                            for (int k = 0; k < PopUp.vPopups.size(); k++) {
                                PopUp p = (PopUp) PopUp.vPopups.elementAt(k);
                                if (p.cy <= 24) {
                                    Hint.x = p.cx + p.sayWidth / 2;
                                    Hint.y = p.cy + 30;
                                    Hint.isPaint = true;
                                    Hint.isViewPotential = false;
                                    Hint.isPaintArrow = true;
                                    break taskSwitch;
                                }
                            }
                        }
                        Hint.isViewPotential = false;
                        Hint.isPaintArrow = false;
                        break;
                }
            } else {
                Hint.isViewPotential = false;
                Hint.isPaintArrow = false;
            }
            // Bounce animation. `index` is the nudge direction: 2 for the normal hand and −2 for
            // the mirrored one. While hidden, the hint counts 50 frames and then shows again. For
            // type 0 with x=100 and trans 0, x becomes 104 with the flare at t=2 and returns to
            // 100 at t=4.
            int index = Hint.trans == 0 ? 2 : -2;
            if (!Hint.isShow) {
                Hint.paintFlare = false;
                Hint.tick++;
                if (Hint.tick == 50) {
                    Hint.tick = 0;
                    Hint.isShow = true;
                }
            } else {
                Hint.tick++;
                if (Hint.type == 0) {
                    if (Hint.tick == 2) {
                        Hint.x += index * 2;
                        Hint.y -= 4;
                        Hint.paintFlare = true;
                    }
                    if (Hint.tick == 4) {
                        Hint.x -= index * 2;
                        Hint.y += 4;
                        Hint.isShow = false;
                        Hint.paintFlare = false;
                        Hint.tick = 0;
                    }
                    if (Hint.tick > 4) {
                        Hint.isShow = false;
                    }
                }
                // Type 1 nudges x by +2·index, −index, +index, −index and −index at t=2, 4, 6, 8
                // and 10. With index 2 that is +4 −2 +2 −2 −2, so the steps sum to zero. On touch
                // devices a "press twice" text also appears at t=2.
                if (Hint.type == 1) {
                    if (Hint.tick == 2) {
                        if (isTouch) {
                            GameScr.startFlyText(mResources.press_twice, Hint.x, Hint.y + 10, 0, 20, 7);
                        }
                        Hint.paintFlare = true;
                        Hint.x += index * 2;
                        Hint.y -= 4;
                    }
                    if (Hint.tick == 4) {
                        Hint.paintFlare = false;
                        Hint.x -= index;
                        Hint.y += 2;
                    }
                    if (Hint.tick == 6) {
                        Hint.paintFlare = true;
                        Hint.x += index;
                        Hint.y -= 2;
                    }
                    if (Hint.tick == 8) {
                        Hint.paintFlare = false;
                        Hint.x -= index;
                        Hint.y += 2;
                    }
                    if (Hint.tick == 10) {
                        Hint.x -= index;
                        Hint.y += 2;
                        Hint.isShow = false;
                        Hint.tick = 0;
                    }
                }
            }
        }

        InfoDlg.update();

        // Log back in automatically when dropped from the game to the login screen.
        try {
            // Being in the game screen while not loading arms re-login. On the login screen with
            // auto-login on, the code acts at most once every 3 s. With a connected, keyed session
            // it first records when that was seen and logs in on a later pass at least 1 s
            // afterwards. Without one it clears that time and starts a connection if none is in
            // progress. Every failure is swallowed.
            if (currentScreen instanceof GameScr && !isLoading) {
                alWasInGame = true;
            } else if (alWasInGame && GameScr.autoLogin && currentScreen == loginScr && loginScr != null) {
                long now = System.currentTimeMillis();
                if (now - alLast > 3000) {
                    alLast = now;
                    endDlg();
                    if (Session_ME.GI2().isConnected() && Session_ME.GI2().key != null) {
                        if (alConnectedAt == 0) {
                            alConnectedAt = now;
                        } else if (now - alConnectedAt > 1000) {
                            alConnectedAt = now;
                            loginScr.switchToMe();
                            loginScr.doLogin();
                        }
                    } else {
                        alConnectedAt = 0;
                        if (!Session_ME.GI2().connecting) {
                            connect();
                        }
                    }
                }
            }
        } catch (Throwable e) {
        }

        // `resetToLoginScrz` only sets this flag, so the actual reset always happens here, between
        // frames, and not in the middle of whatever code asked for it.
        if (resetToLoginScr) {
            resetToLoginScr = false;
            doResetToLoginScr(loginScr);
        }

        // On the game screen the banner moves 2 px left per frame (direction −1 shifted left by
        // one). It stops once x minus the new-icon width reaches 60 or less, waits 150 frames and
        // is then cleared. Example: w=240 and a 20 px icon give a start of 180 and a stop after 50
        // frames, at x=80.
        if (currentScreen != null) {
            if (currentScreen instanceof GameScr) {
                xThongBaoTranslate += (thongBaoDir << 1);

                if (xThongBaoTranslate - Panel.imgNew.getWidth() <= 60) {
                    thongBaoDir = 0;
                    tickWaitThongBao++;
                    if (tickWaitThongBao > 150) {
                        tickWaitThongBao = 0;
                        thongBaoTest = null;
                    }
                }
            }
        }

        if (currentScreen != null && currentScreen.equals(GameScr.gI())) {
            if (GameScr.info1 != null) {
                GameScr.info1.update();
            }
            if (GameScr.info2 != null) {
                GameScr.info2.update();
            }
        }

        // Clearing this at the end of the frame keeps a release-tap visible to this one update
        // only.
        isPointerMove = false;
    }

    /**
     * Clears the character, map, social lists, effects, menus and panels, closes both sessions and
     * switches to the given screen. Failures inside are swallowed, so the server-list flags after
     * the try are always set and the server list reconnects on its own.
     */
    public static void doResetToLoginScr(mScreen screen) {
        try {
            Char.isLoadingMap = false;
            Char.isChangingMap = false;
            LoginScr.isContinueToLogin = false;
            TileMap.bgType = 0;
            TileMap.lastType = 0;
            Char.clearMyChar();
            GameScr.clearGameScr();
            GameScr.resetAllvector();
            InfoDlg.hide();
            GameScr.info1.info.hide();
            GameScr.info2.info.hide();
            GameScr.info2.cmdChat = null;

            ChatPopup.currChatPopup = null;
            Controller.isStopReadMessage = false;
            GameScr.setTouch(-1, -1);

            GameScr.textTime.removeAllElements();
            GameScr.cmx = 100;
            panel.currentTabIndex = 0;
            panel.selected = isTouch ? -1 : 0;
            panel.setTabTop();
            panel2 = null;
            GameScr.isPaint = true;
            ClanMessage.vMessage.removeAllElements();
            GameScr.vClan.removeAllElements();
            GameScr.vFriend.removeAllElements();
            GameScr.vEnemies.removeAllElements();
            TileMap.vCurrItem.removeAllElements();
            BackgroudEffect.vBgEffect.removeAllElements();
            EffecMn.effId.removeAllElements();
            Effect.vNewEff.removeAllElements();
            menu.showMenu = false;
            panel.isShow = false;
            panel.vItemCombine.removeAllElements();
            if (panel.tabIcon != null) {
                panel.tabIcon.isShow = false;
            }
            Session_ME.GI2().close();
            Session_ME.gI().close();
            screen.switchToMe();
        } catch (Exception e) {
        }
        ServerListScreen.isAutoConect = true;
        ServerListScreen.waitToLogin = 0;
        ServerListScreen.testConnect = -1;
        ServerListScreen.loadScreen = true;
    }

    /**
     * Fills a full-width band. The x argument is not used and the band always starts at 0. For k>0
     * the top moves up by the clamped camera y shifted right by k and the height grows by the same
     * amount, so the bottom edge stays put. Example: y=100, h=50, k=2, cmy=80 gives a fill from 80
     * with height 70, still ending at 150.
     */
    private static void fillRect(mGraphics g, int specBgColor, int x, int y, int w, int h, int k) {
        g.setColor(specBgColor);
        int cmy2 = GameScr.cmy > GameCanvas.h ? GameCanvas.h : GameScr.cmy;
        g.fillRect(0, y - (k == 0 ? 0 : cmy2 >> k), w, h + (k == 0 ? 0 : cmy2 >> k));
    }

    /**
     * Callers pass a 1-based layer number, which becomes 0-based here. The top layer is replaced
     * by a solid sky colour while a dragon or fireworks are active. Other layers are tiled across
     * the width with a parallax offset, optionally filled above (c1) and below (c2), given
     * map-specific extras and then handed to the effect manager. Failures are printed and
     * otherwise ignored.
     */
    private static void paintBackgroundtLayer(mGraphics g, int indexBg, int k, int c1, int c2) {
        try {
            indexBg -= 1;
            if (indexBg == imgBG.length - 1 && (GameScr.gI().isRongThanXuatHien || GameScr.gI().isFireWorks)) {
                g.setColor( GameScr.gI().mautroi);
                g.fillRect(0, 0, w, h);
                if (typeBg == 2 || typeBg == 4 || typeBg == 7) {
                    drawSun1(g);
                    drawSun2(g);
                }
                if (GameScr.gI().isFireWorks && !lowGraphic) {
                    Firework.paint(g);
                }
                return;
            }
            if (imgBG == null || imgBG[indexBg] == null) {
                return;
            }
            // Only layers that start with a nonzero drift value build up drift: each paint adds
            // the layer's speed, so the layer keeps sliding even when the camera is still.
            if (moveX[indexBg] != 0) {
                moveX[indexBg] += moveXSpeed[indexBg];
            }
            int cmy2 = GameScr.cmy > GameCanvas.h ? GameCanvas.h : GameScr.cmy;
            if (layerSpeed[indexBg] != 0) {
                // The first tile starts at minus the scrolled offset modulo the tile width.
                // Example: cmx=300, speed 2 and a 64 px tile give 75 % 64 = 11, so tiles are drawn
                // at −11, 53, 117 and so on until the game width is covered. A speed of 0 tiles
                // the layer from 0 without scrolling.
                for (int j = -((GameScr.cmx + moveX[indexBg]) >> layerSpeed[indexBg]) % (bgW[indexBg]); j < GameScr.gW; j += bgW[indexBg]) {
                    g.drawImage(imgBG[indexBg], j, layerY[indexBg] - ((k > 0 ? cmy2 >> k : 0)), 0);
                }
            } else {
                for (int j = 0; j < GameScr.gW; j += bgW[indexBg]) {
                    g.drawImage(imgBG[indexBg], j, layerY[indexBg] - ((k > 0 ? cmy2 >> k : 0)), 0);
                }
            }
            // Colour −1 means no fill. The top layer fills from the shifted top of the screen down
            // to its own y. Other layers fill from the bottom of the layer one index below them.
            if (c1 != -1) {
                if (indexBg == nBg - 1) {
                    fillRect(g, c1, 0, -(cmy2 >> k), GameScr.gW, layerY[indexBg], k);
                } else {
                    fillRect(g, c1, 0, layerY[indexBg - 1] + bgH[indexBg - 1], GameScr.gW, layerY[indexBg] - (layerY[indexBg - 1] + bgH[indexBg - 1]), k);
                }
            }
            // Below layer 0 the fill runs to the bottom of the game area. Below any other layer it
            // runs toward the top of the layer one index lower, with 80 px extra overlap.
            if (c2 != -1) {
                if (indexBg == 0) {
                    fillRect(g, c2, 0, layerY[indexBg] + bgH[indexBg], GameScr.gW, GameScr.gH - (layerY[indexBg] + bgH[indexBg]), k);
                } else {
                    fillRect(g, c2, 0, layerY[indexBg] + bgH[indexBg], GameScr.gW, layerY[indexBg - 1] - (layerY[indexBg] + bgH[indexBg]) + 80, k);
                }
            }
            // Extra decorations such as the second sun, the mirrored far image and the repeating
            // pillar are drawn only while the game screen is current. The pillar count is the
            // map's pixel height divided by the image height.
            if (currentScreen == GameScr.instance) {
                if (indexBg == 0 && typeBg == 11 && TileMap.bgType == 0) {
                    g.drawImage(imgSun2, -(GameScr.cmx >> layerSpeed[0]) + 400 , layerY[0] + 30 - (cmy2 >> 2), StaticObj.TOP_LEFT);
                }
                if (indexBg == 0 && typeBg == 13) {
                    g.drawImage(imgBG[1], -(GameScr.cmx >> layerSpeed[0]) + 200, layerY[0] - (cmy2 >> 3) + 30, 0);
                    g.drawRegion(imgBG[1], 0, 0, bgW[1], bgH[1], 2, -(GameScr.cmx >> layerSpeed[0]) + 200 + bgW[1], layerY[0] - (cmy2 >> 3) + 30, 0);
                }
                if (indexBg == 2 && TileMap.mapID == 1) {
                    for (int e = 0; e < TileMap.pxh / mGraphics.getImageHeight(imgCaycot); e++) {
                        g.drawImage(imgCaycot, -(GameScr.cmx >> layerSpeed[2]) + 300 , e * mGraphics.getImageHeight(imgCaycot) - (cmy2 >> 3), 0);
                    }
                }
            }
            EffecMn.paintBackGroundUnderLayer(g, -((GameScr.cmx + moveX[indexBg]) >> layerSpeed[indexBg]), layerY[indexBg] + bgH[indexBg] - (cmy2 >> k), indexBg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When `isBoltEff` is set, a flash starts on every gameTick that is a multiple of 200.
     * `boltTick` then runs 1 to 10 and resets to 0, painting white on even values, which gives
     * five white frames (2, 4, 6, 8 and the reset frame).
     */
    private static void drawSun1(mGraphics g) {
        if (imgSun != null) {
            g.drawImage(imgSun, sunX, sunY, 0);
        }
        if (isBoltEff) {
            if (gameTick % 200 == 0) {
                boltActive = true;
            }
            if (boltActive) {
                boltTick++;
                if (boltTick == 10) {
                    boltTick = 0;
                    boltActive = false;
                }
                if (boltTick % 2 == 0) {
                    g.setColor(0xffffff);
                    g.fillRect(0, 0, w, h);
                }
            }
        }
    }

    private static void drawSun2(mGraphics g) {
        if (imgSun2 != null) {
            g.drawImage(imgSun2, sunX2, sunY2, 0);
        }
    }

    /**
     * Only for client type 5. The first call only loads the image, choosing the _2 file for even
     * background ids, and draws nothing. Later calls black the screen and draw three copies side
     * by side.
     */
    public static void paintBgIOs(mGraphics g) {
        if (mSystem.clientTypec == 5) {
            if (bgIosImage == null) {
                if (TileMap.bgID % 2 == 0) {
                    bgIosImage = mSystem.loadImage1("/x1/bg/bg_ios_2.png");
                } else {
                    bgIosImage = mSystem.loadImage1("/x1/bg/bg_ios_1.png");
                }
            } else {
                g.setColor(0);
                g.fillRect(0, 0, w, h);
                for (int i = 0; i < 3; i++) {
                    g.drawImage(bgIosImage, bgIosImage.getWidth() * i, h / 2, StaticObj.VCENTER_HCENTER);
                }
            }
        }
    }

    /**
     * Blacks the screen if the last background load failed and draws nothing more while a map is
     * loading. A few map ids get a flat fill and return early. Otherwise `typeBg` picks a
     * far-to-near sequence of layers, where a larger second argument means a smaller vertical
     * camera shift. Any failure ends in a black screen.
     */
    public static void paintBGGameScr(mGraphics g) {
        if (!isLoadBGok) {
            g.setColor(0x000000);
            g.fillRect(0, 0, w, h);
        }
        if (!Char.isLoadingMap) {
            int gW2 = GameScr.gW;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            try {
                if (paintBG && !lowGraphic) {
                    if (currentScreen == GameScr.gI()) {
                        if (TileMap.mapID == 172) {
                        } else if (TileMap.mapID == 137 || TileMap.mapID == 115
                                || TileMap.mapID == 117 || TileMap.mapID == 118
                                || TileMap.mapID == 120
                                || TileMap.isMapDouble) {
                            g.setColor(0);
                            g.fillRect(0, 0, w, h);
                            return;

                        } else if (TileMap.mapID == 138) {
                            g.setColor(0x676767);
                            g.fillRect(0, 0, w, h);
                            return;
                        }

                    }
                    if (typeBg == 0) {
                        paintBackgroundtLayer(g, 4, 6, colorTop[3], colorBotton[3]);
                        paintBackgroundtLayer(g, 3, 4, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 1) {
                        paintBackgroundtLayer(g, 4, 6, -1, -1);
                        paintBackgroundtLayer(g, 3, 3, -1, -1);
                        fillRect(g, colorTop[2], 0, -(GameScr.cmy >> 5), gW2, layerY[2], 5);
                        fillRect(g, colorBotton[2], 0, layerY[2] + bgH[2] - (GameScr.cmy >> 3), gW2, 70, 3);
                        paintBackgroundtLayer(g, 2, 2, -1, -1);
                        paintBackgroundtLayer(g, 1, 1, -1, colorBotton[0]);
                    } else if (typeBg == 2) {
                        paintBackgroundtLayer(g, 5, 10, colorTop[4], colorBotton[4]);
                        paintBackgroundtLayer(g, 4, 8, -1, colorTop[2]);
                        paintBackgroundtLayer(g, 3, 5, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 2, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 1, -1, colorBotton[0]);
                    } else if (typeBg == 3) {
                        // Everything for this type is drawn shifted up by `fiz`. Example: cmy=400
                        // and gH23=200 give 400 − (325 − 200) = 275. The final translate cancels
                        // the vertical shift again.
                        int fiz = GameScr.cmy - (325 - GameScr.gH23);

                        g.translate(0, -fiz);
                        fillRect(g, GameScr.gI().isRongThanXuatHien || GameScr.gI().isFireWorks ? GameScr.gI().mautroi : colorTop[2], 0, fiz - (GameScr.cmy >> 3), gW2, layerY[2] - fiz + (GameScr.cmy >> 3) + 100, 2);
                        paintBackgroundtLayer(g, 3, 2, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 0, -1, -1);
                        paintBackgroundtLayer(g, 1, 0, -1, colorBotton[0]);
                        g.translate(0, -g.getTranslateY());
                    } else if (typeBg == 4) {
                        paintBackgroundtLayer(g, 4, 7, colorTop[3], -1);
                        paintBackgroundtLayer(g, 3, 3, -1, mGraphics.zoomLevel > 1 ? colorBotton[2] : colorTop[1]);
                        paintBackgroundtLayer(g, 2, 2, colorTop[1], colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 1, -1, colorBotton[0]);
                    } else if (typeBg == 5) {
                        paintBackgroundtLayer(g, 4, 15, colorTop[3], -1);
                        drawSun1(g);
                        // The first sun image is drawn twice, the second copy offset by 100 px
                        // right and 10 px down. The translate is undone straight away so later
                        // layers keep their positions.
                        g.translate(100, 10);
                        drawSun1(g);
                        g.translate(-100, -10);
                        drawSun2(g);
                        paintBackgroundtLayer(g, 3, 10, -1, -1);
                        paintBackgroundtLayer(g, 2, 6, -1, -1);
                        paintBackgroundtLayer(g, 1, 4, -1, -1);
                        // The nearest layer is painted twice more, 27 px and then another 20 px
                        // lower, the last time with its bottom fill, before the translation is
                        // cleared.
                        g.translate(0, 27);
                        paintBackgroundtLayer(g, 1, 2, -1, -1);
                        g.translate(0, 20);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                        g.translate(-g.getTranslateX(), -g.getTranslateY());
                    } else if (typeBg == 6) {
                        paintBackgroundtLayer(g, 5, 10, colorTop[4], colorBotton[4]);
                        drawSun1(g);
                        drawSun2(g);
                        g.translate(60, 40);
                        drawSun2(g);
                        g.translate(-60, -40);
                        paintBackgroundtLayer(g, 4, 7, -1, colorBotton[3]);
                        BackgroudEffect.paintFar(g);
                        paintBackgroundtLayer(g, 3, 4, -1, -1);
                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 7) {
                        paintBackgroundtLayer(g, 4, 6, colorTop[3], colorBotton[3]);
                        paintBackgroundtLayer(g, 3, 5, -1, -1);
                        paintBackgroundtLayer(g, 2, 4, -1, -1);
                        paintBackgroundtLayer(g, 1, 3, -1, colorBotton[0]);
                    } else if (typeBg == 8) {
                        paintBackgroundtLayer(g, 4, 8, colorTop[3], colorBotton[3]);
                        drawSun1(g);
                        drawSun2(g);
                        paintBackgroundtLayer(g, 3, 4, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 2, -1, colorBotton[1]);
                        // For map ids 92–96, 51 and 52, outside the login screen, the nearest
                        // layer is left out.
                        if (((TileMap.mapID >= 92 && TileMap.mapID <= 96)
                                || (TileMap.mapID == 51 || TileMap.mapID == 52)) && currentScreen != loginScr) {

                        } else {
                            paintBackgroundtLayer(g, 1, 1, -1, colorBotton[0]);
                        }
                    } else if (typeBg == 9) {
                        paintBackgroundtLayer(g, 4, 8, colorTop[3], colorBotton[3]);
                        drawSun1(g);
                        drawSun2(g);
                        g.translate(-80, 20);
                        drawSun2(g);
                        g.translate(80, -20);
                        BackgroudEffect.paintFar(g);
                        paintBackgroundtLayer(g, 3, 5, -1, -1);
                        paintBackgroundtLayer(g, 2, 3, -1, -1);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 10) {
                        int fiz = GameScr.cmy - (380 - GameScr.gH23);
                        g.translate(0, -fiz);
                        fillRect(g, (GameScr.gI().isRongThanXuatHien ? GameScr.gI().mautroi : colorTop[1]), 0, fiz - (GameScr.cmy >> 2), gW2, layerY[1] - fiz + (GameScr.cmy >> 2) + 100, 2);
                        paintBackgroundtLayer(g, 2, 2, -1, colorBotton[1]);
                        drawSun1(g);
                        drawSun2(g);

                        paintBackgroundtLayer(g, 1, 0, -1, -1);
                        g.translate(0, -g.getTranslateY());
                    } else if (typeBg == 11) {
                        paintBackgroundtLayer(g, 3, 6, colorTop[2], colorBotton[2]);
                        drawSun1(g);
                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 12) {
                        g.setColor(0x8bcaff);
                        g.fillRect(0, 0, w, h);
                        paintBackgroundtLayer(g, 3, 4, -1, 0xdbffff);
                        paintBackgroundtLayer(g, 2, 3, -1, 0xdbffff);
                        paintBackgroundtLayer(g, 1, 2, -1, 0xdbffff);
                    } else if (typeBg == 13) {
                        g.setColor(0xe8f8f8);
                        g.fillRect(0, 0, w, h);
                        paintBackgroundtLayer(g, 1, 5, -1, 0xe8f8f8);
                    } else if (typeBg == 15) {
                        g.setColor(0x282848);
                        g.fillRect(0, 0, w, h);
                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 16) {
                        paintBackgroundtLayer(g, 4, 6, colorTop[3], colorBotton[3]);
                        for (int i = 0; i < imgSunSpec.length; i++) {
                            g.drawImage(imgSunSpec[i], cloudX[i], cloudY[i], 33);
                        }
                        paintBackgroundtLayer(g, 3, 4, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    } else if (typeBg == 19) {
                        paintBackgroundtLayer(g, 5, 10, colorTop[4], colorBotton[4]);
                        paintBackgroundtLayer(g, 4, 8, -1, colorTop[2]);
                        paintBackgroundtLayer(g, 3, 5, -1, colorBotton[2]);
                        paintBackgroundtLayer(g, 2, 2, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 1, -1, colorBotton[0]);
                    } else {
                        // Unlisted types first fill the gap between layers 3 and 2 with layer 3's
                        // bottom colour, then draw four layers with one sun.
                        fillRect(g, colorBotton[3], 0, layerY[3] + bgH[3], GameScr.gW, layerY[2] + bgH[2], 6);
                        paintBackgroundtLayer(g, 4, 6, colorTop[3], colorBotton[3]);

                        drawSun1(g);
                        paintBackgroundtLayer(g, 3, 4, -1, colorBotton[2]);

                        paintBackgroundtLayer(g, 2, 3, -1, colorBotton[1]);
                        paintBackgroundtLayer(g, 1, 2, -1, colorBotton[0]);
                    }
                } else {
                    // Flat path: a dark fill, then the single image tiled at a quarter of the
                    // horizontal camera speed and an eighth of the vertical. Below it comes a
                    // ground-coloured fill. With no image loaded only the dark fill remains.
                    g.setColor(0x235653);
                    g.fillRect(0, 0, w, h);
                    if (lowBgImage == null) {
                        return;
                    }
                    for (int d = -((GameScr.cmx >> 2) % mGraphics.getImageWidth(lowBgImage)); d < GameScr.gW; d += mGraphics.getImageWidth(lowBgImage)) {
                        g.drawImage(lowBgImage, d, (GameScr.cmy >> 3) + GameCanvas.h / 2 - 50, 0);
                    }
                    g.setColor(0x4D9677);
                    g.fillRect(0, (GameScr.cmy >> 3) + GameCanvas.h / 2 - 50 + mGraphics.getImageHeight(lowBgImage), gW2, h);
                }
            } catch (Exception e) {
                g.setColor(0x000000);
                g.fillRect(0, 0, w, h);

            }
        }
    }

    /**
     * Stacks the layers upward from `GameScr.gH23`: layer 0 is anchored relative to that line, and
     * each further layer sits above the previous one by its own height plus a per-type overlap.
     * Example for type 0 with gh=200 and heights {100, 80, 60, 40}: 170, 110, 80, 90. Any
     * exception, such as a case reading more layers than were loaded, sets every y to 1.
     */
    private static void getYBackground(int idBg) {
        try {
            int gh = GameScr.gH23;
            switch (idBg) {
                case 0:
                    layerY[0] = gh - bgH[0] + 70;
                    layerY[1] = layerY[0] - bgH[1] + 20;
                    layerY[2] = layerY[1] - bgH[2] + 30;
                    layerY[3] = layerY[2] - bgH[3] + 50;
                    break;
                case 1:
                    layerY[0] = gh - bgH[0] + 120;
                    layerY[1] = layerY[0] - bgH[1] + 40;
                    layerY[2] = layerY[1] - 90;
                    layerY[3] = layerY[2] - 25;
                    break;
                case 2:
                    layerY[0] = gh - bgH[0] + 150;
                    layerY[1] = layerY[0] - bgH[1] - 60;
                    layerY[2] = layerY[1] - bgH[2] - 40;
                    layerY[3] = layerY[2] - bgH[3] - 10;
                    layerY[4] = layerY[3] - bgH[4];
                    break;
                case 3:
                    layerY[0] = gh - bgH[0] + 10;
                    layerY[1] = layerY[0] + 80;
                    layerY[2] = layerY[1] - bgH[2] - 10;
                    break;
                case 4:
                    layerY[0] = gh - bgH[0] + 130;
                    layerY[1] = layerY[0] - bgH[1];
                    layerY[2] = layerY[1] - bgH[2] - 20;
                    layerY[3] = layerY[1] - bgH[2] - 80;
                    break;
                case 5:
                    layerY[0] = gh - bgH[0] + 40;
                    layerY[1] = layerY[0] - bgH[1] + 10;
                    layerY[2] = layerY[1] - bgH[2] + 15;
                    layerY[3] = layerY[2] - bgH[3] + 50;
                    break;
                case 6:
                    layerY[0] = gh - bgH[0] + 100;
                    layerY[1] = layerY[0] - bgH[1] - 30;
                    layerY[2] = layerY[1] - bgH[2] + 10;
                    layerY[3] = layerY[2] - bgH[3] + 15;
                    layerY[4] = layerY[3] - bgH[4] + 15;
                    break;
                case 7:
                    layerY[0] = gh - bgH[0] + 20;
                    layerY[1] = layerY[0] - bgH[1] + 15;
                    layerY[2] = layerY[1] - bgH[2] + 20;
                    layerY[3] = layerY[1] - bgH[2] - 10;
                    break;
                case 8:
                    // This type anchors layer 0 with a fixed 103 instead of the image height, and
                    // lifts it a further 100 px on map 103.
                    layerY[0] = gh - 103 + 150;
                    if (TileMap.mapID == 103) {
                        layerY[0] -= 100;
                    }
                    layerY[1] = layerY[0] - bgH[1] - 10;
                    layerY[2] = layerY[1] - bgH[2] + 40;
                    layerY[3] = layerY[2] - bgH[3] + 10;
                    break;
                case 9:
                    layerY[0] = gh - bgH[0] + 100;
                    layerY[1] = layerY[0] - bgH[1] + 22;
                    layerY[2] = layerY[1] - bgH[2] + 50;
                    layerY[3] = layerY[2] - bgH[3];
                    break;
                case 10:
                    layerY[0] = gh - bgH[0] - 45;
                    layerY[1] = layerY[0] - bgH[1] - 10;
                    break;
                case 11:
                    layerY[0] = gh - bgH[0] + 60;
                    layerY[1] = layerY[0] - bgH[1] + 5;
                    layerY[2] = layerY[1] - bgH[2] - 15;
                    break;
                case 12:
                    layerY[0] = gh + 40;
                    layerY[1] = layerY[0] - 40;
                    layerY[2] = layerY[1] - 40;
                    break;
                case 13:
                    layerY[0] = gh - 80;
                    layerY[1] = layerY[0];
                    break;
                case 15:
                    layerY[0] = gh - 20;
                    layerY[1] = layerY[0] - 80;
                    break;
                case 16:
                    layerY[0] = gh - bgH[0] + 75;
                    layerY[1] = layerY[0] - bgH[1] + 50;
                    layerY[2] = layerY[1] - bgH[2] + 50;
                    layerY[3] = layerY[2] - bgH[3] + 90;
                    break;
                case 19:
                    layerY[0] = gh - bgH[0] + 150;
                    layerY[1] = layerY[0] - bgH[1] - 60;
                    layerY[2] = layerY[1] - bgH[2] - 40;
                    layerY[3] = layerY[2] - bgH[3] - 10;
                    layerY[4] = layerY[3] - bgH[4];
                    break;
                default:
                    layerY[0] = gh - bgH[0] + 75;
                    layerY[1] = layerY[0] - bgH[1] + 50;
                    layerY[2] = layerY[1] - bgH[2] + 50;
                    layerY[3] = layerY[2] - bgH[3] + 90;
                    break;
            }
        } catch (Exception e) {
            for (int i = 0; i < layerY.length; i++) {
                layerY[i] = 1;
            }
        }
    }
    /**
     * Right-shift amounts for horizontal parallax: a layer moves by cmx >> speed, so larger values
     * scroll more slowly. 0 selects the static tiling loop.
     */
    private static int[] layerSpeed;
    public static int[] cloudX, cloudY;
    private static int[] moveX, moveXSpeed;
    private static int nBg = 0;
    private static Image imgSun, imgSun2;
    private static int sunX, sunY, sunX2, sunY2;
    /**
     * −1 until the first background has loaded.
     */
    public static int typeBg = -1;
    private static boolean boltActive;
    private static int boltTick;
    public static boolean isBoltEff;
    /**
     * Background ids that may get rain when loaded.
     */
    private static int[] bgRain = new int[]{1, 4, 11};

    /**
     * The fog height and rain roll are applied on every call. The images are reloaded only when
     * the background id or the map's background variant has changed, and id −1 skips that reload.
     * The type then sets layer count, speeds and drift. After that come the sky and edge colours,
     * the layer images, their y positions, the clouds and the suns. Any exception marks the load
     * as failed, so the next paint shows black.
     */
    public static void loadBG(int idBg) {
        try {
            isLoadBGok = true;
            if (typeBg == 12) {
                BackgroudEffect.yfog = TileMap.pxh - 100;
            } else {
                BackgroudEffect.yfog = TileMap.pxh - 160;
            }
            Res.outz("load bg id= " + idBg + "map ID= " + TileMap.mapID);
            BackgroudEffect.clear();
            addRainEffect(idBg);
            if ((TileMap.lastBgID == idBg && TileMap.lastType == TileMap.bgType) || idBg == -1) {
                return;
            }
            transY = 12;
            TileMap.lastBgID = (byte) idBg;
            TileMap.lastType = (byte) TileMap.bgType;
            // Default speeds and drift arrays; the switch below replaces them for particular
            // types.
            layerSpeed = new int[]{1, 2, 3, 7, 8};
            moveX = new int[5];
            moveXSpeed = new int[5];
            typeBg = idBg;
            isBoltEff = false;
            imgBG = null;
            imgSun = null;
            imgCaycot = null;
            switch (typeBg) {
                case 0:
                    imgCaycot = mSystem.loadImageRMS("/x1/bg/caycot.png");
                    layerSpeed = new int[]{1, 3, 5, 7};
                    nBg = 4;
                    if (TileMap.bgType == 2) {
                        transY = 8;
                    }
                    break;
                case 1:
                    transY = 7;
                    nBg = 4;
                    break;
                case 2:
                    moveX = new int[]{0, 0, 1, 0, 0};
                    moveXSpeed = new int[]{0, 0, 2, 0, 0};
                    nBg = 5;
                    break;
                case 3:
                    nBg = 3;
                    break;
                case 4:
                    BackgroudEffect.addEffect(3);
                    moveX = new int[]{0, 1, 0, 0, 0};
                    moveXSpeed = new int[]{0, 1, 0, 0, 0};
                    nBg = 4;
                    break;
                case 5:
                    nBg = 4;
                    break;
                case 6:
                    moveX = new int[]{1, 0, 0, 0, 0};
                    moveXSpeed = new int[]{2, 0, 0, 0, 0};
                    nBg = 5;
                    break;
                case 7:
                    nBg = 4;
                    break;
                case 8:
                    transY = 8;
                    nBg = 4;
                    break;
                case 9:
                    BackgroudEffect.addEffect(9);
                    nBg = 4;
                    break;
                case 10:
                    nBg = 2;
                    break;
                case 11:
                    transY = 7;
                    layerSpeed[2] = 0;
                    nBg = 3;
                    break;
                case 12:
                    moveX = new int[]{1, 1, 0, 0, 0};
                    moveXSpeed = new int[]{2, 1, 0, 0, 0};
                    nBg = 3;
                    break;
                case 13:
                    nBg = 2;
                    break;
                case 15:
                    Res.outz("HELL");
                    nBg = 2;
                    break;
                case 16:
                    layerSpeed = new int[]{1, 3, 5, 7};
                    nBg = 4;
                    break;
                case 19:
                    moveX = new int[]{0, 2, 1, 0, 0};
                    moveXSpeed = new int[]{0, 2, 1, 0, 0};
                    nBg = 5;
                    break;
                default:
                    layerSpeed = new int[]{1, 3, 5, 7};
                    nBg = 4;
                    break;
            }

            // Ids up to 16 take their sky colour from the static table. Higher ids sample the
            // top-centre pixel of that background's layer-3 image. The 3 is appended as text, so
            // type 19 reads b193.png. If that fails, the last table entry is used.
            if (idBg <= 16) {
                skyColor = StaticObj.SKYCOLOR[typeBg];
            } else {
                try {
                    String path = "/x1/bg/b" + typeBg + 3 + ".png";
                    if (TileMap.bgType != 0) {
                        path = "/x1/bg/b" + typeBg + 3 + "-" + TileMap.bgType + ".png";
                    }
                    int[] rgb1 = new int[1];
                    Image tmpImg = mSystem.loadImageRMS(path);
                    tmpImg.getRGB(rgb1, 0, 1, mGraphics.getRealImageWidth(tmpImg) / 2, 0, 1, 1);
                    skyColor = rgb1[0];
                } catch (Exception e) {
                    skyColor = StaticObj.SKYCOLOR[StaticObj.SKYCOLOR.length - 1];
                }
            }
            // These table-sized colour arrays are what the low-detail path keeps. The detailed
            // path replaces them with arrays of one entry per layer.
            colorTop = new int[StaticObj.SKYCOLOR.length];
            colorBotton = new int[StaticObj.SKYCOLOR.length];
            for (int i = 0; i < StaticObj.SKYCOLOR.length; i++) {
                colorTop[i] = StaticObj.SKYCOLOR[i];
                colorBotton[i] = StaticObj.SKYCOLOR[i];
            }
            // Low-detail mode loads a single fixed image and returns before any per-layer work, so
            // `paintBG` stays at its previous value.
            if (lowGraphic) {
                lowBgImage = mSystem.loadImageRMS("/x1/bg/b63.png");
                return;
            }
            imgBG = new Image[nBg];
            bgW = new int[nBg];
            bgH = new int[nBg];
            colorBotton = new int[nBg];
            colorTop = new int[nBg];
            if (TileMap.bgType == 100) {
                imgBG[0] = mSystem.loadImageRMS("/x1/bg/b100.png");
                imgBG[1] = mSystem.loadImageRMS("/x1/bg/b100.png");
                imgBG[2] = mSystem.loadImageRMS("/x1/bg/b82-1.png");
                imgBG[3] = mSystem.loadImageRMS("/x1/bg/b93.png");
                for (int i = 0; i < nBg; i++) {
                    if (imgBG[i] != null) {
                        int[] rgb = new int[1];
                        imgBG[i].getRGB(rgb, 0, 1, mGraphics.getRealImageWidth(imgBG[i]) / 2, 0, 1, 1);
                        colorTop[i] = rgb[0];
                        rgb = new int[1];
                        imgBG[i].getRGB(rgb, 0, 1, mGraphics.getRealImageWidth(imgBG[i]) / 2, mGraphics.getRealImageHeight(imgBG[i]) - 1, 1, 1);
                        colorBotton[i] = rgb[0];
                        bgW[i] = mGraphics.getImageWidth(imgBG[i]);
                        bgH[i] = mGraphics.getImageHeight(imgBG[i]);
                    } else if (nBg > 1) {
                        imgBG[i] = mSystem.loadImageRMS("/x1/bg/b" + typeBg + "0" + ".png");
                        bgW[i] = mGraphics.getImageWidth(imgBG[i]);
                        bgH[i] = mGraphics.getImageHeight(imgBG[i]);
                    }
                }
            } else {
                // Each layer loads "b" + type + index, or its "-variant" file. The top-centre and
                // bottom-centre pixels become that layer's fill colours, so the bands blend with
                // the image edges. A missing layer falls back to the type's layer-0 file (for
                // example b50.png for type 5); its colours stay 0.
                for (int i = 0; i < nBg; i++) {
                    String path = "/x1/bg/b" + typeBg + i + ".png";
                    if (TileMap.bgType != 0) {
                        path = "/x1/bg/b" + typeBg + i + "-" + TileMap.bgType + ".png";
                    }
                    imgBG[i] = mSystem.loadImageRMS(path);
                    if (imgBG[i] != null) {
                        int[] rgb = new int[1];
                        imgBG[i].getRGB(rgb, 0, 1, mGraphics.getRealImageWidth(imgBG[i]) / 2, 0, 1, 1);
                        colorTop[i] = rgb[0];
                        rgb = new int[1];
                        imgBG[i].getRGB(rgb, 0, 1, mGraphics.getRealImageWidth(imgBG[i]) / 2, mGraphics.getRealImageHeight(imgBG[i]) - 1, 1, 1);
                        colorBotton[i] = rgb[0];
                        bgW[i] = mGraphics.getImageWidth(imgBG[i]);
                        bgH[i] = mGraphics.getImageHeight(imgBG[i]);
                    } else if (nBg > 1) {
                        imgBG[i] = mSystem.loadImageRMS("/x1/bg/b" + typeBg + "0" + ".png");
                        bgW[i] = mGraphics.getImageWidth(imgBG[i]);
                        bgH[i] = mGraphics.getImageHeight(imgBG[i]);
                    }
                }
            }

            getYBackground(typeBg);
            Res.outz("5");

            // Default cloud positions fan out around the middle of the game width. Types 12 and 16
            // replace them below.
            cloudX = new int[]{GameScr.gW / 2 - 40, GameScr.gW / 2 + 40,
                GameScr.gW / 2 - 100, GameScr.gW / 2 - 80,
                GameScr.gW / 2 - 120
            };
            cloudY = new int[]{130, 100, 150, 140, 80};

            imgSunSpec = null;


            // Each type loads its own sun sprites, with "-variant" names when the map has a
            // background variant, and places them relative to the computed layer y values. For
            // that reason this block must run after `getYBackground`.
            if (typeBg != 0) {
                if (typeBg == 2) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun0" + ".png");
                    sunX = GameScr.gW / 2 + 50;
                    sunY = layerY[4] - 40;
                    TileMap.imgWaterfall = mSystem.loadImageRMS("/tWater/wts");

                } else if (typeBg == 19) {
                    TileMap.imgWaterfall = mSystem.loadImageRMS("/tWater/water_flow_32");
                } else if (typeBg == 4) {

                    imgSun = mSystem.loadImageRMS("/x1/bg/sun2" + ".png");
                    sunX = GameScr.gW / 2 + 30;
                    sunY = layerY[3];
                } else if (typeBg == 7) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun3" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun4" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
					sunX = GameScr.gW - GameScr.gW / 3;
                    sunY = layerY[3] - 80;
                    sunX2 = sunX - 100;
                    sunY2 = layerY[3] - 30;
                } else if (typeBg == 6) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun5" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun6" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
					sunX = GameScr.gW - GameScr.gW / 3;
                    sunY = layerY[4];
                    sunX2 = sunX - 100;
                    sunY2 = layerY[4] + 20;
                } else if (typeBg == 5) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun8" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun7" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW / 2 - 50;
                    sunY = layerY[3] + 20;
                    sunX2 = GameScr.gW / 2 + 20;
                    sunY2 = layerY[3] - 30;
                } else if (typeBg == 8 && TileMap.mapID < 90) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun9" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun10" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW / 2 - 30;
                    sunY = layerY[3] + 60;
                    sunX2 = GameScr.gW / 2 + 20;
                    sunY2 = layerY[3] + 10;
                } else if (typeBg == 9) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun11" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun12" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW - GameScr.gW / 3;
                    sunY = layerY[4] + 20;
                    sunX2 = sunX - 80;
                    sunY2 = layerY[4] + 40;
                } else if (typeBg == 10) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun13" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/sun14" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW - GameScr.gW / 3;
                    sunY = layerY[1] - 30;
                    sunX2 = sunX - 80;
                    sunY2 = layerY[1];
                } else if (typeBg == 11) {
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun15" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    imgSun2 = mSystem.loadImageRMS("/x1/bg/b113" + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW / 2 - 30;
                    sunY = layerY[2] - 30;
                } else if (typeBg == 12) {
                    cloudY = new int[]{200, 170, 220, 150, 250};
                } else if (typeBg == 16) {
                    cloudX = new int[]{90, 170, 250, 320,
                        400, 450, 500};
                    cloudY = new int[]{
                        layerY[2] + 5,
                        layerY[2] - 20,
                        layerY[2] - 50,
                        layerY[2] - 30,
                        layerY[2] - 50,
                        layerY[2],
                        layerY[2] - 40
                    };
                    // Type 16 loads seven decoration sprites. Indices 1 and 3 use the sun161 image
                    // and the rest use sun160, drawn at the matching cloud positions.
                    imgSunSpec = new Image[7];
                    for (int i = 0; i < imgSunSpec.length; i++) {
                        int idx = 160;
                        if (i == 1 || i == 3) {
                            idx = 161;
                        }
                        imgSunSpec[i] = mSystem.loadImageRMS("/x1/bg/sun" + idx + ".png");
                    }
                } else if (typeBg == 19) {
                    moveX = new int[]{0, 2, 1, 0, 0};
                    moveXSpeed = new int[]{0, 2, 1, 0, 0};
                    nBg = 5;
                } else {
                    imgSun2 = null;
                    imgSun = mSystem.loadImageRMS("/x1/bg/sun" + typeBg + (TileMap.bgType == 0 ? "" : "-" + TileMap.bgType) + ".png");
                    sunX = GameScr.gW - GameScr.gW / 3;
                    sunY = layerY[2] - 30;
                }
            }
            paintBG = true;
        } catch (Exception e) {
            isLoadBGok = false;
        }
    }
    public static int transY;
    private static int[] layerY = new int[5];

    /**
     * Only for the ids in `bgRain`. A random draw decides whether a rain effect is added, at most
     * one per call.
     */
    private static void addRainEffect(int typebg) {
        for (int i = 0; i < bgRain.length; i++) {
            if (typebg == bgRain[i]) {
                if (Res.random(0, 2) == 0) {
                    BackgroudEffect.addEffect(BackgroudEffect.RAIN);
                    return;
                }
            }
        }
    }
    public static int[] colorTop;
    private static int[] colorBotton;

    private static Image bgIosImage;
    private static Image lowBgImage;
    private static boolean isLoadBGok;
    private static int fps = 0;
    private static int upCounter = 0;
    /**
     * Per-instance one-second windows for the frame and update counters, which `update` moves
     * forward by a fixed step.
     */
    private long fpsDeadline = System.currentTimeMillis() + 1000;
    private long upDeadline = System.currentTimeMillis() + 1000;

    /**
     * Every press refreshes the idle timer. In the game screen with nothing open and the
     * character's status not 14, j, k and l (either case) run the manual `Xmap` step with
     * direction 0, 2 and 1, and return so the screen never sees them. Letters, digits and a few
     * control codes are also stored in `keyAsciiPress`. Without a dialog the raw code goes to the
     * screen and is mapped to a logical slot; with a dialog only the dialog receives it.
     */
    public final void keyPressed(int keyCode) {
        lastTimePress = System.currentTimeMillis();
        if (keyCode == 106 || keyCode == 107 || keyCode == 108 || keyCode == 74 || keyCode == 75 || keyCode == 76) {
            if (currentScreen instanceof GameScr && currentDialog == null && !ChatTextField.gI().isShow && !menu.showMenu && !panel.isShow && Char.myCharz().statusMe != 14) {
                int dir = 2;
                switch (keyCode) {
                    case 106:
                    case 74:
                        dir = 0;
                        break;
                    case 108:
                    case 76:
                        dir = 1;
                        break;
                }
                Xmap.manual(dir);
                return;
            }
        }
        if ((keyCode >= 48 && keyCode <= 57) || (keyCode >= 65 && keyCode <= 122) || keyCode == 10 || keyCode == 8 || keyCode == 13 || keyCode == 32 || keyCode == 31) {
        	keyAsciiPress = keyCode;
        }
        if (currentDialog == null) {
            currentScreen.keyPress(keyCode);
            switch (keyCode) {
                case -1:
                case -38:
                    keyHold[2] = true;
                    keyPressed[2] = true;
                    break;
                case -3:
                    keyHold[4] = true;
                    keyPressed[4] = true;
                    break;
                case -6:
                case -21:
                    keyHold[12] = true;
                    keyPressed[12] = true;
                    break;
                case -7:
                case -22:
                    keyHold[13] = true;
                    keyPressed[13] = true;
                    break;
                case -2:
                case -39:
                    keyHold[8] = true;
                    keyPressed[8] = true;
                    break;
                case -4:
                    keyHold[6] = true;
                    keyPressed[6] = true;
                    break;
                case -5:
                case 10:
                    keyHold[5] = true;
                    keyPressed[5] = true;

                    break;
                case 48:
                    keyHold[0] = true;
                    keyPressed[0] = true;
                    break;
                case 49:
                	// `&&` binds tighter than `||`, so the first screen comparison alone accepts
                	// the key. Otherwise the key counts only on the game screen with number-pad
                	// movement on and no chat field showing.
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[1] = true;
                        keyPressed[1] = true;
                	}
                    break;
                case 50:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[2] = true;
                        keyPressed[2] = true;
                	}
                    break;
                case 51:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[3] = true;
                        keyPressed[3] = true;
                	}
                    break;
                case 52:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[4] = true;
                        keyPressed[4] = true;
                	}
                    break;
                case 53:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[5] = true;
                        keyPressed[5] = true;
                	}
                    break;
                case 54:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[6] = true;
                        keyPressed[6] = true;
                	}
                    break;
                case 55:
                    keyHold[7] = true;
                    keyPressed[7] = true;
                    break;
                case 56:
                	if (currentScreen == CrackBallScr.instance || currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
                	    keyHold[8] = true;
                        keyPressed[8] = true;
                	}
                	break;
                case 57:
                    keyHold[9] = true;
                    keyPressed[9] = true;
                    break;
                case 42:
                    keyHold[10] = true;
                    keyPressed[10] = true;
                    break;
                case 35:
                    keyHold[11] = true;
                    keyPressed[11] = true;
                    break;
            }
        } else {
            currentDialog.keyPress(keyCode);
            keyAsciiPress = 0;
        }
    }

    public static int keyAsciiPress = 0;

    public static Image img18;

    /**
     * Clears the stored ASCII key and the hold flag of the matching slot. Digits 1–6 and 8 are
     * released only when the game-screen and number-pad conditions hold at release time; otherwise
     * their hold flag keeps its value until `clearKeyHold`.
     */
    public final void keyReleased(int keyCode) {
        keyAsciiPress = 0;
        switch (keyCode) {
            case -1:
            case -38:
                keyHold[2] = false;
                break;
            case -3:
                keyHold[4] = false;
                break;
            case -6:
            case -21:
                keyHold[12] = false;
                keyReleased[12] = true;
                break;
            case -7:
            case -22:
                keyHold[13] = false;
                keyReleased[13] = true;
                break;
            case -2:
            case -39:
                keyHold[8] = false;
                break;
            case -4:
                keyHold[6] = false;
                break;
            case -5:
            case 10:
                keyHold[5] = false;
                keyReleased[5] = true;
                break;
            case 48:
                keyHold[0] = false;
                keyReleased[0] = true;
                break;
            case 49:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[1] = false;
                    keyReleased[1] = true;
            	}
                break;
            case 50:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[2] = false;
                    keyReleased[2] = true;
            	}
                break;
            case 51:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[3] = false;
                    keyReleased[3] = true;
            	}
                break;
            case 52:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[4] = false;
                    keyReleased[4] = true;
            	}
                break;
            case 53:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[5] = false;
                    keyReleased[5] = true;
            	}
                break;
            case 54:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[6] = false;
                    keyReleased[6] = true;
            	}
                break;
            case 55:
                keyHold[7] = false;
                keyReleased[7] = true;
                break;
            case 56:
            	if (currentScreen == GameScr.instance  && isMoveNumberPad && !ChatTextField.gI().isShow) {
            	    keyHold[8] = false;
                    keyReleased[8] = true;
            	}
                break;
            case 57:
                keyHold[9] = false;
                keyReleased[9] = true;
                break;
            default:
                break;
        }
    }

    /**
     * Drag handler. A move of 10 px or more on either axis from the press point cancels the click
     * and marks the gesture as a selection. Example: press at (100,100); (105,108) stays a click
     * and (112,100) becomes a drag. Each position is also put into the four-entry ring.
     */
    @Override
    public final void onPointerDragged(int px, int py) {
        isPointerMove = false;
        if (Res.abs(px - pxLast) >= 10 || Res.abs(py - pyLast) >= 10) {
            GameCanvas.isPointerClick = false;
            GameCanvas.isPointerDown = true;
            GameCanvas.isPointerSelect = true;
        }
        GameCanvas.px = px;
        GameCanvas.py = py;
        curPos++;
        if (curPos > 3) {
            curPos = 0;
        }
        arrPos[curPos] = new Position(px, py);
    }

    /**
     * Starts a new gesture: it sets down and just-down, clears every other flag and records the
     * press point as first, last and current position. It also refreshes the idle timer.
     */
    @Override
    public final void onPointerPressed(int xi, int yi) {
        isPointerMove = false;
        isPointerJustRelease = false;
        isPointerJustDown = true;
        isPointerDown = true;
        isPointerClick = false;
        isPointerSelect = false;
        lastTimePress = System.currentTimeMillis();
        pxFirst = xi;
        pyFirst = yi;
        pxLast = xi;
        pyLast = yi;
        px = xi;
        py = yi;

    }

    /**
     * A release without a drag selection sets `isPointerMove`, the one-frame tap signal that
     * `isPointerMoveIn` checks. Click and just-release are set in either case.
     */
    @Override
    public final void onPointerReleased(int x, int y) {
        if (!isPointerSelect) {
            isPointerMove = true;
        }
        isPointerDown = false;
        isPointerJustRelease = true;
        isPointerSelect = false;
        isPointerClick = true;
        mScreen.keyTouch = -1;
        px = x;
        py = y;
    }

    /**
     * Bounds include both edges. Example: x=10, w=20 accepts px from 10 to 30. It only reports a
     * hit while the pointer is down or on its release frame.
     */
    public static boolean isPointerHoldIn(int x, int y, int w, int h) {
        if (isPointerDown || isPointerJustRelease) {
            return px >= x && px <= x + w && py >= y && py <= y + h;
        }
        return false;
    }

    /**
     * Hit-test for the one-frame release tap; it is false on every other frame.
     */
    public static boolean isPointerMoveIn(int x, int y, int w, int h) {
        if (!isPointerMove) return false;
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    /**
     * Also clears just-release, so a release handled this way cannot be seen again by later code.
     */
    public static void clearKeyPressed() {
        for (int i = 0; i < keyPressed.length; i++) {
            keyPressed[i] = false;
        }
        isPointerJustRelease = false;
    }

    public static void clearKeyHold() {
        for (int i = 0; i < keyHold.length; i++) {
            keyHold[i] = false;
        }

    }

    /**
     * Counts the nonzero tile types of the current map. It returns −1 for any failure, for example
     * when the array does not exist yet.
     */
    static int dbgNonZero() { int n = 0; try { for (int i = 0; i < TileMap.types.length; i++) if (TileMap.types[i] != 0) n++; return n; } catch (Throwable t) { return -1; } }


	private int flyTextLineHeight = 12;
    public static boolean isPointerJustDown = false;

    public static long loadingTimeout;
    private static String thongBaoTest;
    /**
     * Start x for the banner. It is reset whenever a new message is taken from the queue.
     */
    private static int xThongBaoTranslate = w - 60;
    private static int thongBaoDir = -1;
    private static MyVector flyTexts = new MyVector("");

    /**
     * Paint order: the idle summary takes over the whole frame when active. Otherwise the screen
     * comes first, then panels, debug text, info dialog, dialog or menu, info lines, popups, hint
     * arrow and hand, loading overlay, auto button, top effect layer, age mark, fly texts and the
     * banner last, so later items cover earlier ones.
     */
    public final void paint(Graphics gc) {
        g.graphics = gc;
        if (treoIdle()) { paintTreoIdle(); return; }

        debugPaint.removeAllElements();

        if (currentScreen != null) {
            try {
                // Failures while painting the screen are logged once per location with a P tag,
                // and painting goes on so the overlays still appear.
                currentScreen.paint(g);
                // Until the map-hold time passes, a black loading screen covers the freshly
                // painted map.
                if (currentScreen == GameScr.gI() && System.currentTimeMillis() < GameScr.mapHold) {
                    g.translate(-g.getTranslateX(), -g.getTranslateY());
                    g.setClip(0, 0, w, h);
                    g.setColor(0);
                    g.fillRect(0, 0, w, h);
                    mFont.tahoma_7b_white.drawString(g, "Đang tải map...", w / 2, h / 2, 2);
                }
                if (TabAutoItem.isOpen && currentScreen == GameScr.gI()) {
                    TabAutoItem.paint(g);
                }
            } catch (Throwable e) {
                StackTraceElement[] u = e.getStackTrace();
                String uf = u.length > 0 ? u[0].getClassName() + "." + u[0].getMethodName() + ":" + u[0].getLineNumber() : "";
                if (Controller.dbgPaint.indexOf(uf) < 0)
                    Controller.dbgPaint += "[P " + e.getClass().getName() + " " + uf + "] ";
            }
        }
		g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, w, h);
        if (panel.isShow) {
            panel.paint(g);
            if (panel2 != null && panel2.isShow) {
                panel2.paint(g);
            }
            if (panel.chatTField != null && panel.chatTField.isShow) {
                panel.chatTField.paint(g);
            }
            if (panel2 != null && panel2.chatTField != null && panel2.chatTField.isShow) {
                panel2.chatTField.paint(g);
            }
        }

        	if (GameScr.isPing) Res.paintOnScreenDebug(g);

        InfoDlg.paint(g);

        if (currentDialog != null) {
            currentDialog.paint(g);
        } else if (menu.showMenu) {
            resetTrans(g);
            menu.paintMenu(g);
        }
        GameScr.info1.paint(g);
        GameScr.info2.paint(g);
        if (GameScr.gI().popUpYesNo != null) {
            GameScr.gI().popUpYesNo.paint(g);
        }
        if (ChatPopup.currChatPopup != null) {
            ChatPopup.currChatPopup.paint(g);
        }
        // Skipped while a server popup is open or the character is teleporting.
        if (!(ChatPopup.serverChatPopUp != null || Char.myCharz().isTeleport1 || Char.myCharz().isTeleport)) {
            try {
                if (Hint.isPaintArrow) {
                    int hx = Hint.x - Char.myCharz().cx;
                    int hy = Hint.y - Char.myCharz().cy;
                    // The off-screen arrow blinks: it shows on 5 of every 10 ticks and only when
                    // the hint lies outside the camera view. The larger of the x and y distances
                    // from the character picks the screen edge, and `plus` is the transform that
                    // turns the arrow. Example: hx=200, hy=50 puts it at the right edge,
                    // mid-height.
                    if ((Hint.x <= GameScr.cmx || Hint.x >= GameScr.cmx + GameScr.gW || Hint.y <= GameScr.cmy || Hint.y >= GameScr.cmy + GameScr.gH)
                        && (GameCanvas.gameTick % 10 >= 5)
                        && ChatPopup.currChatPopup == null
                        && ChatPopup.serverChatPopUp == null
                        && !GameCanvas.panel.isShow
                        && Hint.isPaint) {
                        int dx = 0;
                        int dy = 0;
                        int plus = 0;
                        if (hx > 0 && hy >= 0) {
                            if (Res.abs(hx) >= Res.abs(hy)) {
                                dx = GameScr.gW - 10;
                                dy = GameScr.gH / 2 + 30;
                                if (isTouch) {
                                    dy = GameScr.gH / 2 + 10;
                                }
                                plus = 0;
                            } else {
                                dx = GameScr.gW / 2;
                                dy = GameScr.gH - 10;
                                plus = 5;
                            }
                        } else if (hx >= 0 && hy < 0) {
                            if (Res.abs(hx) >= Res.abs(hy)) {
                                dx = GameScr.gW - 10;
                                dy = GameScr.gH / 2 + 30;
                                if (isTouch) {
                                    dy = GameScr.gH / 2 + 10;
                                }
                                plus = 0;
                            } else {
                                dx = GameScr.gW / 2;
                                dy = 10;
                                plus = 6;
                            }
                        }
                        if (hx < 0 && hy >= 0) {
                            if (Res.abs(hx) >= Res.abs(hy)) {
                                dx = 10;
                                dy = GameScr.gH / 2 + 30;
                                if (isTouch) {
                                    dy = GameScr.gH / 2 + 10;
                                }
                                plus = 3;
                            } else {
                                dx = GameScr.gW / 2;
                                dy = GameScr.gH - 10;
                                plus = 5;
                            }
                        } else if (hx <= 0 && hy < 0) {
                            if (Res.abs(hx) >= Res.abs(hy)) {
                                dx = 10;
                                dy = GameScr.gH / 2 + 30;
                                if (isTouch) {
                                    dy = GameScr.gH / 2 + 10;
                                }
                                plus = 3;
                            } else {
                                dx = GameScr.gW / 2;
                                dy = 10;
                                plus = 6;
                            }
                        }
                        GameScr.resetTranslate(g);
                        g.drawRegion(GameScr.arrow, 0, 0, 13, 16, plus, dx, dy, StaticObj.VCENTER_HCENTER);
                    }
                }
            } catch (Exception e) {
            }

            // The hand is drawn in world coordinates when `isPaint` is set. Trans 0 draws it
            // normally 15 px left of the hint. Trans 1 draws a mirrored region anchored top-right,
            // 15 px right of the hint. The translation is cleared afterwards.
            if ( menu.tDelay == 0 && Hint.isViewPotential
                && ChatPopup.scr == null && !Char.isChangingMap
                && currentScreen == GameScr.gI() && (!panel.isShow || panel.cmx == 0)) {
                if (Hint.isPaint) {
                    g.translate(-GameScr.cmx, -GameScr.cmy);
                }
                if (Hint.trans == 0) {
                    g.drawImage(Panel.imgBantay , Hint.x - 15, Hint.y, 0);
                }
                if (Hint.trans == 1) {
                    g.drawRegion(Panel.imgBantay , 0, 0, 14, 16, 2, Hint.x + 15, Hint.y, StaticObj.TOP_RIGHT);
                }
                if (Hint.paintFlare) {
                    g.drawImage(ItemMap.imageFlare, Hint.x, Hint.y, StaticObj.VCENTER_HCENTER);
                }
                g.translate(-g.getTranslateX(), -g.getTranslateY());
            }
        }



        if (ChatPopup.serverChatPopUp != null) {
            ChatPopup.serverChatPopUp.paint(g);
        }
        for (int i = 0; i < Effect2.vEffect3.size(); i++) {
            Effect2 eff = (Effect2) Effect2.vEffect3.elementAt(i);
            if (eff instanceof ChatPopup && !eff.equals(ChatPopup.currChatPopup) && !eff.equals(ChatPopup.serverChatPopUp)) {
                eff.paint(g);
            }
        }

        if (currentDialog != null) {
            currentDialog.paint(g);
        }
        // Loading overlay, with map and command details and the last 45 characters of the map
        // error. Once per second the countdown drops by one and wraps from 0 back to 15. The
        // timeout is moved 30 s ahead whenever it has passed.
        if (Char.isLoadingMap || LoginScr.isContinueToLogin || ServerListScreen.isLoginPending) {
            resetTrans(g);
            g.setColor(0);
            g.fillRect(0, 0, w, h);
            g.drawImage(LoginScr.imgTitle, w / 2, h / 2 - 24, StaticObj.TOP_LEFT);
            paintShukiren(hw, h / 2 + 24, g);
            String send = "";
            if (LoginScr.timeLogin > 0) {
                send += " " + LoginScr.timeLogin + "s";
            }
            send = mResources.PLEASEWAIT + send;
            mFont.tahoma_7b_white.drawString(g, send, w / 2, h / 2, 2);
            try {
				String s = "map=" + TileMap.mapID + " local="
						+ (MapKame.hasMap(TileMap.mapID) ? 1 : 0)
						+ " last=" + Controller.dbgLastCmd + " tmw=" + TileMap.tmw + " tmh=" + TileMap.tmh;
				mFont.tahoma_7_white.drawString(g, s, w / 2, h / 2 + 14, 2);
				String er = Controller.dbgMapErr;
				if (er != null && er.length() > 0) mFont.tahoma_7_white.drawString(g, er.substring(Math.max(0, er.length() - 45)), w / 2, h / 2 + 26, 2);
            } catch (Throwable ig) {}
            if (timeLoading > 0 && LoginScr.timeLogin <= 0) {
                Char.isLoadingMap = true;
                if (mSystem.currentTimeMillis() - timeLoadingStep >= 1000) {
                    timeLoading--;
                    if (timeLoading == 0) {
                        timeLoading = 15;
                    }
                    timeLoadingStep = mSystem.currentTimeMillis();
                }
            }
            if (mSystem.currentTimeMillis() > loadingTimeout) {
                loadingTimeout = mSystem.currentTimeMillis() + 30000;
            }
        }

        if (GameCanvas.currentScreen != GameCanvas.loginScr && GameCanvas.currentScreen == GameScr.gI()) {
            if (!Char.isLoadingMap && !isLoading && !panel.isShow && !menu.showMenu) {
                resetTrans(g);
                GameScr.paintAutoBtn(g);
            }
        }
        resetTrans(g);
        EffecMn.paintLayer4(g);


        // The age mark sits in the top-left corner on the login and server screens, and 15 px
        // lower on the character-select screen.
        if (open3Hour && !isLoading) {
			if (currentScreen == loginScr || currentScreen == serverScreen || currentScreen == serverScr)
                g.drawImage(img18, 5, 5, 0);
			if (currentScreen == SelectCharScr.instance)
                g.drawImage(img18, 5, 20, 0);
        }
        // Each fly text line is drawn twice: once in red at the right edge and once in white 1 px
        // up and left. Lines stack upward in steps of `flyTextLineHeight` (12 px).
        for (int i = 0; i < flyTexts.size(); i++) {
            String str = (String) flyTexts.elementAt(i);
            mFont.tahoma_7b_red.drawString(g, str, GameCanvas.w, GameCanvas.h - flyTextLineHeight - i * flyTextLineHeight, 1);
            mFont.tahoma_7b_white.drawString(g, str, GameCanvas.w - 1, GameCanvas.h - flyTextLineHeight - i * flyTextLineHeight - 1, 1);

        }
        resetTrans(g);
        int th = GameCanvas.h / 4;

        // The clip keeps the sliding text inside the band between x=60 and w−60. It is drawn in
        // grey and then in yellow 1 px higher for a shadow.
        if (currentScreen != null && currentScreen instanceof GameScr && thongBaoTest != null) {
            g.setClip(60, th, w - 120, mFont.tahoma_7_white.getHeight() + 2);
            mFont.tahoma_7_grey.drawString(g, thongBaoTest, xThongBaoTranslate, th + 1, 0);
            mFont.tahoma_7_yellow.drawString(g, thongBaoTest, xThongBaoTranslate, th, 0);
            g.setClip(0, 0, w, h);
        }
    }

    public static void endDlg() {
        currentDialog = null;
        InfoDlg.hide();
    }

    /**
     * Every OK or Cancel button here uses action 8882, which also turns off server-list
     * auto-connect and its login wait.
     */
    public static void startOKDlg(String info) {
        msgdlg.setInfo(info, null, new Command(mResources.OK, instance, 8882, null), null);
        currentDialog = msgdlg;
    }

    /**
     * Same as `startOKDlg1`: a Cancel button, with the dialog marked as waiting.
     */
    public static void startWaitDlg(String info) {
        msgdlg.setInfo(info, null, new Command(mResources.CANCEL, instance, 8882, null), null);
        currentDialog = msgdlg;
        msgdlg.isWait = true;
    }

    public static void startOKDlg1(String info) {
        msgdlg.setInfo(info, null, new Command(mResources.CANCEL, instance, 8882, null), null);
        currentDialog = msgdlg;
        msgdlg.isWait = true;
    }

    /**
     * Sets only the map-loading flag, which makes `paint` show the full-screen loading overlay.
     */
    public static void startWaitDlg() {
        Char.isLoadingMap = true;
    }

    /**
     * Unlike the other helpers, this one does not set `currentDialog`; `msgdlg.show()` shows the
     * dialog, and the button sends the given action id.
     */
    public static void startOK(String info, int action, Object p) {
        msgdlg.setInfo(info, null, new Command(mResources.OK, instance, action, p), null);
        msgdlg.show();
    }

    public static void startYesNoDlg(String info, Command yes, Command no) {
        msgdlg.setInfo(info, yes, null, no);
        msgdlg.show();
    }

    public final void sizeChanged(int width, int height) {
    }

    private int[] dustX, dustY, dustState;
    private static Image[][] imgDust;

    /**
     * Direction 1 uses slot 0 and any other direction uses slot 1. It returns false in low-detail
     * mode or when that slot is still busy, so each side has at most one puff at a time.
     */
    public final boolean startDust(int dir, int x, int y) {
        if (lowGraphic) {
            return false;
        }
        int i1 = dir == 1 ? 0 : 1;
        if (dustState[i1] != -1) {
            return false;
        }
        dustState[i1] = 0;
        dustX[i1] = x;
        dustY[i1] = y;
        return true;
    }

    private static int[] wsState;
    private static Image[] imgWS;

    /**
     * Loads three splash frames and marks both splash slots free with −1, but only when not in
     * low-detail mode.
     */
    private static void loadWaterSplash() {
        if (!lowGraphic) {
            imgWS = new Image[3];
            for (int i = 0; i < 3; i++) {
                imgWS[i] = mSystem.loadImage1("/x1/e/w" + i + ".png");
            }
            wsState = new int[2];
            wsState[0] = -1;
            wsState[1] = -1;
        }
    }

    /**
     * A busy slot advances one state per call and frees itself on reaching 5. Slot 0 drifts left,
     * slot 1 drifts right, and both rise 1 px per call, including the call that frees them.
     */
    public final void updateDust() {
        if (!lowGraphic) {
            try {
                for (int i = 0; i < 2; i++) {
                    if (dustState[i] != -1) {
                        dustState[i]++;
                        if (dustState[i] >= 5) {
                            dustState[i] = -1;
                        }
                        if (i == 0) {
                            dustX[i]--;
                        } else {
                            dustX[i]++;
                        }
                        dustY[i]--;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * True when the point lies inside the camera view, with 30 px of extra margin below. Example:
     * cmx=100 and gW=240 accept dx from 100 to 340.
     */
    public static boolean isPaint(int dx, int dy) {
        if (dx < GameScr.cmx) {
            return false;
        }
        if (dx > GameScr.cmx + GameScr.gW) {
            return false;
        }
        if (dy < GameScr.cmy) {
            return false;
        }
        if (dy > GameScr.cmy + GameScr.gH + 30) {
            return false;
        }
        return true;
    }

    private static Image imgShuriken;

    /**
     * The spinner sheet is a vertical strip of 16 px cells. Example: with a counter of 10 and 9
     * frames, frame 1 is cut from y=16. The counter wraps at 1000.
     */
    public static void paintShukiren(int x, int y, mGraphics g) {
        int fr;
        if (mSystem.clientTypec == 7) {
            fr = shukirenFrame % 8;
        } else {
            fr = shukirenFrame % 9;
        }
        shukirenFrame++;
        if (shukirenFrame == 1000) {
            shukirenFrame = 0;
        }
        g.drawRegion(imgShuriken, 0, fr * 16, 16, 16, 0, x, y, StaticObj.VCENTER_HCENTER);
    }
    private boolean resetToLoginScr;

    /**
     * Only sets a flag; `update` runs the reset at its next pass.
     */
    public final void resetToLoginScrz() {
        resetToLoginScr = true;
    }

    /**
     * Same inclusive rectangle test as `isPointerHoldIn`.
     */
    public static boolean isPointer(int x, int y, int w, int h) {
        if (isPointerDown || isPointerJustRelease) {
            return (px >= x && px <= x + w && py >= y && py <= y + h);
        }
        return false;
    }

    /**
     * Countdown shown with the loading overlay; `timeLoadingStep` holds the time of its last
     * one-second step.
     */
    private static int timeLoading = 15;
    private static long timeLoadingStep;

    /**
     * Dispatches `Command` action ids. Most ids close the dialog and info popup, then send a
     * request or switch screens. The payload `p` is cast to whatever type each id expects (String,
     * Integer, Short or an array), so the sender must match.
     */
    @Override
    public final void perform(int idAction, Object p) {
        switch (idAction) {
            case 999:
                currentDialog = null;
                InfoDlg.hide();
                break;

			case 8881: {
                    String url = (String) p;
						try {
							GameMidlet.instance.platformRequest(url);
						} catch (Exception e1) {
							e1.printStackTrace();
                        }
                    currentDialog = null;
                }
                break;

            // Besides closing the dialog, this stops server-list auto-connect and its login wait.
            case 8882:
                InfoDlg.hide();
                currentDialog = null;
                ServerListScreen.isAutoConect = false;
                ServerListScreen.waitToLogin = 0;
                break;
            case 8884:
                currentDialog = null;
                InfoDlg.hide();
                panel.hide();
                GameCanvas.loginScr.switchToMe();
                break;
            case 8885:
                GameMidlet.instance.destroy();
                break;
            case 8886:
                currentDialog = null;
                InfoDlg.hide();
                String name = (String) p;
                Service.gI().addFriend(name);
                break;
            case 8887:
                currentDialog = null;
                InfoDlg.hide();
                int idAdd = (Integer) p;
                Service.gI().addPartyAccept(idAdd);
                break;
            case 8888:
                idAdd = (Integer) p;
                Service.gI().addPartyCancel(idAdd);
                currentDialog = null;
                InfoDlg.hide();
                break;
            case 8889:
                name = (String) p;
                currentDialog = null;
                InfoDlg.hide();
                Service.gI().acceptPleaseParty(name);
                break;
            // Loads the big image store, marks the server list as ready and loads the game screen.
            // It switches to the server list unless the login screen is current.
            case 9000:
                currentDialog = null;
                InfoDlg.hide();
                SplashScr.imgLogo = null;
                SmallImage.loadBigRMS();
                System.gc();
                ServerListScreen.bigOk = true;
                ServerListScreen.loadScreen = true;
                GameScr.gI().loadGameScr();
                if (GameCanvas.currentScreen != loginScr) {
					serverScreen.switchToMe2();
				}
				break;
			// Connects if needed, sends the client type and then logs in, in that order.
			case 9999:
				currentDialog = null;
                InfoDlg.hide();
                GameCanvas.connect();
                Service.gI().setClientType();
                loginScr.doLogin();
                break;
            case 10000:
                currentDialog = null;
                InfoDlg.hide();
                break;
            case 10001:
                currentDialog = null;
                InfoDlg.hide();
                break;
            case 100001:
                Service.gI().getFlag((byte) 0, (byte) -1);
                InfoDlg.showWait();
                break;
            case 88810:
                int id = (Integer) p;
                currentDialog = null;
                InfoDlg.hide();
                Service.gI().acceptInviteTrade(id);
                break;
            case 88811:
                currentDialog = null;
                InfoDlg.hide();
                Service.gI().cancelInviteTrade();
                break;

            case 88814:
                Item[] items = (Item[]) p;
                currentDialog = null;
                InfoDlg.hide();
                Service.gI().crystalCollectLock(items);
                break;

            case 88815:

                break;

            case 88817:
                ChatPopup.addChatPopup("", 1, Char.myCharz().npcFocus);
                Service.gI().menu(Char.myCharz().npcFocus.template.npcTemplateId, menu.menuSelectedItem, 0);
                break;

            case 88818:
                short id1 = (Short) p;
                String text = ((InputDlg) currentDialog).tfInput.getText();
                Service.gI().textBoxId(id1, text);
                currentDialog = null;
                InfoDlg.hide();
                break;

            case 88819:
                short id2 = (Short) p;
                Service.gI().menuId(id2);
                break;

            // When the chosen NPC entry has no sub-items, the menu request is sent straight away.
            // Otherwise a sub-menu is built from entries 1 onward, and each entry carries the
            // first selected index to action 88821.
            case 88820:
                String[] relations = (String[]) p;

                if (Char.myCharz().npcFocus == null) {
                    return;
                }
                Integer selnum = new Integer(menu.menuSelectedItem);
				if (relations.length <= 1) {
					ChatPopup.addChatPopup("", 1, Char.myCharz().npcFocus);
					Service.gI().menu(Char.myCharz().npcFocus.template.npcTemplateId, selnum, 0);
				} else {
					MyVector v = new MyVector("vSub");
					for (int i = 0; i < relations.length - 1; i++) {
						v.addElement(new Command(relations[i + 1], instance, 88821, selnum));
					}
					menu.startAt(v);
				}
				break;
            // Sends both levels of the choice: the index saved from the first menu and the current
            // sub-menu index.
            case 88821:
                Integer selnum3 = (Integer) p;
                ChatPopup.addChatPopup("", 1, Char.myCharz().npcFocus);
                Service.gI().menu(Char.myCharz().npcFocus.template.npcTemplateId, selnum3, menu.menuSelectedItem);
                break;

            case 88822:
                ChatPopup.addChatPopup("", 1, Char.myCharz().npcFocus);
                Service.gI().menu(Char.myCharz().npcFocus.template.npcTemplateId, menu.menuSelectedItem, 0);
                break;

            case 88823:
                startOKDlg(mResources.SENTMSG);
                break;

            case 88824:
                startOKDlg(mResources.NOSENDMSG);
                break;

            case 88825:
                startOKDlg1(mResources.sendMsgSuccess);
                break;

            case 88826:
                startOKDlg1(mResources.cannotSendMsg);
                break;

            case 88827:
                startOKDlg(mResources.sendGuessMsgSuccess);
                break;

            case 88828:
                startOKDlg(mResources.sendMsgFail);
                break;
            case 88829:

                text = ((InputDlg) currentDialog).tfInput.getText();
                if (text.equals("")) {
                    break;
                }
                int m = (Integer) p;
                Service.gI().changeName(text, m);
                InfoDlg.showWait();
                break;
            // Selects server index 17, resets to the server list and shows the loading state
            // there.
            case 100016:
                ServerListScreen.ipSelect = 17;
                GameCanvas.doResetToLoginScr(serverScreen);
                ServerListScreen.isLoginPending = true;
                currentDialog = null;
                InfoDlg.hide();
                break;
            case 88836:
                InputDlg d = new InputDlg();
                d.tfInput.setMaxTextLenght(6);
                d.show(mResources.INPUT_PRIVATE_PASS, new Command(mResources.ACCEPT, instance, 888361, null), TField.INPUT_TYPE_NUMERIC);
                break;
            // A password shorter than six characters gets the first alert. A value that is not a
            // number gets the second.
            case 888361:
                text = ((InputDlg) currentDialog).tfInput.getText();
                currentDialog = null;
                InfoDlg.hide();
                if (text.length() < 6 || text.equals("")) {
                    startOKDlg(mResources.ALERT_PRIVATE_PASS_1);
                    break;
                }
                try {
                    Service.gI().activeAccProtect(Integer.parseInt(text));
                } catch (Exception e) {
                    startOKDlg(mResources.ALERT_PRIVATE_PASS_2);
                }
                break;
            case 88837:
                text = ((InputDlg) currentDialog).tfInput.getText();
                currentDialog = null;
                InfoDlg.hide();
                try {
                    Service.gI().openLockAccProtect(Integer.parseInt(text.trim()));
                } catch (Exception e) {
                }
                break;
            // After the same length check, a confirmation dialog appears whose yes button passes
            // the text on to 888391.
            case 88839:
                text = ((InputDlg) currentDialog).tfInput.getText();
                currentDialog = null;
                InfoDlg.hide();
                if (text.length() < 6 || text.equals("")) {
                    startOKDlg(mResources.ALERT_PRIVATE_PASS_1);
                    break;
                }
                try {
                    msgdlg.setInfo(mResources.cancelAccountProtection,
                            new Command(mResources.YES, instance, 888391, text),
                            new Command("", instance, 888391, text),
                            new Command(mResources.NO, instance, 8882, null));
                    msgdlg.show();
                } catch (Exception e) {
                    startOKDlg(mResources.ALERT_PRIVATE_PASS_2);
                }
                break;
            case 888391:
                text = (String) p;
                currentDialog = null;
                InfoDlg.hide();
                Service.gI().clearAccProtect(Integer.parseInt(text));
                break;
            case 888392:
                Service.gI().menu(GameScr.MAGIC_TREE_NPC, menu.menuSelectedItem, 0);
                break;
            case 100006:
                mSystem.onDisconnected(true);
                break;
            case 100005:
                if (Char.myCharz().statusMe == 14) {
                    startOKDlg(mResources.can_not_do_when_die);
                } else {
                    Service.gI().openUIZone();
                }
                break;
            case 100004:

                break;

            case 100003:

                break;
			// Disarms automatic re-login before going back to registration, so `update` does not
			// log in again by itself.
			case 100002:
                if (loginScr == null) {
					loginScr = new LoginScr();
				}
				alWasInGame = false;
                LoginScr.backToRegister();
                break;
            case 888393:

                loginScr.doLogin();

                break;
			case 888394:
                currentDialog = null;
                InfoDlg.hide();
                break;
            // Goes back to the server list from the splash or server-list screen, and to the login
            // screen from anywhere else.
            case 888395:
                if (currentScreen.equals(SplashScr.instance) || currentScreen.equals(serverScreen)) {
					serverScreen.switchToMe();
				} else {
					loginScr.switchToMe();
				}
				currentDialog = null;
                InfoDlg.hide();
                break;
            case 888396:

                currentDialog = null;
                InfoDlg.hide();

                break;
            case 101024:

                currentDialog = null;
                InfoDlg.hide();

                break;
            // Switches to the server list if it is ready, otherwise initialises it.
            case 101025:

                currentDialog = null;
                InfoDlg.hide();
                if (ServerListScreen.loadScreen) {
					serverScreen.switchToMe();
				} else {
					serverScreen.init();
				}
				break;
            case 101026:
                mSystem.onDisconnected(true);

                break;

            case 888397:
                currentDialog = null;
                InfoDlg.hide();

                break;
            default:
                break;
        }

    }

    public static boolean isResume = true;

    /**
     * Clears every pointer flag and the game screen's click tracking so no stale tap carries over.
     */
    public static void clearAllPointerEvent() {
        GameCanvas.isPointerClick = false;
        GameCanvas.isPointerDown = false;
        GameCanvas.isPointerJustDown = false;
        GameCanvas.isPointerJustRelease = false;
        GameCanvas.isPointerMove = false;
        GameScr.gI().lastSingleClick = 0;
        GameScr.gI().isPointerDowning = false;
    }
    public static ServerListScreen serverScreen;
    public static ServerScr serverScr;
    public static boolean open3Hour;

	/**
	 * Set while the game screen runs outside loading. It is required before the login screen tries
	 * automatic re-login.
	 */
	public static boolean alWasInGame;

	/**
	 * Time of the last re-login attempt, spacing attempts at least 3 s apart.
	 */
	private static long alLast;
	/**
	 * Time a connected, keyed session was first seen on the login screen; 0 means not yet seen.
	 */
	private static long alConnectedAt;
}
