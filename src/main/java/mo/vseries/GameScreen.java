/*
 * Runs a scrolling shooting game on a 176 by 204 pixel screen. One game thread draws every screen
 * into the GameCanvas buffer, and key callbacks change the shared state byte and the player fields
 * that the loop reads. Each frame, run() dispatches on state to splashes, menus, tutorial, stage
 * intro, play, debrief, results, game over or name entry, then sleeps to keep a frameTime pace.
 * During play, a per-world script spawns enemies into fixed pools on exact frame counts; enemies,
 * player, bullets, shots and pickups then move, collisions are resolved and the frame is drawn.
 * Pool slots use type -1 for free, -2 and -3 for short spark or explosion animations and 0 or
 * above for live kinds.
 */
package mo.vseries;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;

/**
 * Key events stay enabled (super(false)), so keyPressed and keyReleased drive the menus and flight
 * controls while run() executes the frame loop on its own thread. Both sides read and write state,
 * the player object and the timers below.
 */
class GameScreen extends GameCanvas implements Runnable {

    /**
     * Midlet passed to the constructor. It is used to query the Display for alpha support in the
     * logo splash and to end the application from the main menu.
     */
    private TopGun gameMidlet;
    /**
     * Screen height in pixels. Clipping, bounds checks and the static groundY and panelY below all
     * derive from it, while the width 176 is written as a literal throughout.
     */
    private static int screenHeight = 204;

    /**
     * Screen selector read by run() every frame and written by keyPressed. keyPressed runs on the
     * system event thread, so a key can switch screens between two frames of the loop.
     */
    byte state;
    /**
     * Set before the high-score, tutorial and help screens open. Only the high-score screen reads
     * it: from 1 it returns straight to the main menu, otherwise it goes to state 0, which first
     * reloads the menu images.
     */
    byte previousState;
    /**
     * Graphics for the off-screen buffer, shared by every draw method. Drawing routines leave the
     * clip and colour changed, so most of them set their own clip before drawing.
     */
    static Graphics graphics;

    /**
     * Stage number. resetGame sets it to 0 and startStage increments it before loading, so the
     * first stage is 1. It picks the stage script, the background image and the points per kill of
     * larger enemies.
     */
    private int world;
    /**
     * Step of the running stage script or tutorial page. nextPhase() advances it and zeroes
     * phaseTicks.
     */
    private int phase;
    /**
     * Frames since the current phase began. updateStageScript and runTutorial increment it, and
     * script events fire on exact values.
     */
    private int phaseTicks;

    /**
     * Target milliseconds per frame, read from the Frame-Rate application property with 100 as the
     * fallback. run() sleeps to keep this pace.
     */
    int frameTime;
    /**
     * Frames per timing unit, recomputed by the constructor from frameTime. Intro, tutorial, stun
     * and key-lock durations are multiples of it.
     */
    int tick = 7;
    /**
     * Frames during which keyPressed ignores every key. run() decrements it once per frame, and
     * screen changes set it so a held or repeated key can't also act on the next screen.
     */
    int inputLock = 0;

    /**
     * Seeded from the clock. Scripts use nextInt() % n, which ranges from -(n-1) to n-1, so 44 +
     * nextInt() % 20 places an enemy anywhere from x 25 to 63.
     */
    private Random random = new Random(System.currentTimeMillis());

    /**
     * The 37 selectable name characters: 26 letters, ten digits and a space. Name entry stores
     * indices into this array and wraps at both ends.
     */
    char[] nameAlphabet = {
        'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
        'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ' '};
    /**
     * Seven scores sorted from highest to lowest. A finished game goes to name entry only when it
     * beats index 6, the lowest.
     */
    int[] highScores = new int[7];
    /**
     * Three characters per high-score entry, kept parallel to highScores and written to the record
     * store with it.
     */
    char[][] highScoreNames = new char[7][3];
    /**
     * Index into nameAlphabet for each of the three letters being entered. All start at 0.
     */
    int[] nameLetters = {0, 0, 0};
    /**
     * Name-entry cursor: 0 to 2 select a letter and 3 selects the confirm box. Left and right wrap
     * through all four.
     */
    int nameCursor = 0;

    /**
     * Enemy pool of 50 slots. A slot is free when active is false and type is -1. Type -2 marks an
     * explosion, which updateEnemies frees after four frames.
     */
    Stage[] enemies = new Stage[50];
    /**
     * Player position, velocity, energy, missiles, aircraft choice and animation state, shared by
     * the update, collision and drawing code.
     */
    GameState player;
    /**
     * Eight pickup slots: type -1 is free, 0 is a missile item and 1 an energy item.
     */
    Entity[] pickups = new Entity[8];
    /**
     * Eighty enemy-bullet slots filled by spawnBullet. Type -1 is free, -2 a spark that lasts
     * while counter counts down, -3 a four-frame explosion, and 0 to 6 are live bullet kinds.
     */
    Actor[] hazards = new Actor[80];
    /**
     * Thirty player-shot slots: type 0 gun shots, 1 rising missiles and 3 homing missiles. Type -2
     * is a one-frame spark and -3 a four-frame explosion.
     */
    Projectile[] shots = new Projectile[30];

    /**
     * Width and height of enemy types 0 to 12. They are used to centre shots and explosions, to
     * clip sprite frames, to cull off-screen enemies, and as the full-body hitbox of the smaller
     * types.
     */
    private static final int[][] spriteSizes = {{21, 18}, {18, 21}, {18, 21}, {21, 21}, {15, 17}, {21, 18}, {23, 36}, {25, 35}, {61, 47}, {29, 32}, {65, 66}, {62, 54}, {100, 73}};
    /**
     * The two load-bar images. drawLoadBar draws the first, masks its unfilled part with white,
     * then draws the second on top.
     */
    Image[] loadImages;
    Image[] enemyImages;
    Image[] hazardImages;
    /**
     * Holds an image from /mf0.png during the first splash. drawFirstSplash then replaces it with
     * the player's gun-shot sprite.
     */
    Image shotImage;
    Image sparkImage;
    /**
     * [0] is a strip of eight 14-pixel missile frames, one per heading from setShotType. [1] is a
     * matching strip that drawShot places behind the missile.
     */
    Image[] missileImages;
    /**
     * Holds an image from /mf1.png during the first splash, then the exit label drawn at the
     * bottom-right corner of menus and play.
     */
    Image exitImage;
    /**
     * Strip of 6-pixel-wide digit cells indexed by value. drawDigit clips one cell.
     */
    Image digitImage;
    Image energyBarImage;
    Image endImage;
    Image explosionImage;
    Image gameOverImage;
    Image itemImage;
    /**
     * [0] is the stage title. [1] is a strip of 12-pixel cells, one of which drawHud selects by
     * world.
     */
    Image[] stageImages;
    Image scoreImage;
    Image menuImage;
    Image mainImage;
    /**
     * Two aircraft pictures for the select screen, indexed by player.aircraft.
     */
    Image[] selectorImages;
    Image arrowImage;
    Image backImage;
    Image playerImage;
    Image playerHitImage;
    /**
     * Two overlay images scrolled over the background in world 1 only. startStage loads them only
     * for that world.
     */
    Image[] bgImages;

    /**
     * 181 with a 204-pixel screen: the player's starting y, 23 pixels above the bottom edge.
     */
    private static final int groundY = screenHeight - 17 - 6;

    /**
     * Set by key 8 while missiles remain, or by the tutorial. updatePlayer fires one salvo and
     * clears it.
     */
    boolean salvoRequested;
    int score;
    /**
     * [0] counts every spawnEnemyFull call, explosion markers included, and [1] counts kills. The
     * results bonus is [1] * 100 / [0] percent, times ten.
     */
    int[] shotStats = new int[2];

    /**
     * Folder names under /lang/ for the scripts file and translated images, chosen by
     * languageIndex.
     */
    String[] langCodes = {"eng", "pot", "fre", "dut", "spa", "ita", "ger"};
    int languageIndex;
    /**
     * Texts read from the language's scripts file, one per line. Code picks them by fixed index,
     * so the order of lines in the file must stay the same.
     */
    String[] texts;

    /**
     * Frames the first splash stays on screen before the logo splash.
     */
    private int splashTimer = 100;
    /**
     * Load-bar steps done and expected. drawLoadBar increments the first and shows (barWidth - 2)
     * * loadProgress / loadTotal pixels of bar.
     */
    private int loadProgress;
    private int loadTotal;

    /**
     * Set by hideNotify and cleared by showNotify. While it is true, run() only yields and draws
     * nothing.
     */
    private boolean paused = false;

    Font mediumFont;
    Font smallFont;
    private MidiPlayer soundPlayer;

    private int spawnCounter = 0;
    private int waveCounter = 0;
    /**
     * Set when the player leaves play with a soft key. The main menu's first item then opens the
     * continue menu, and startStage keeps the current world and script position instead of
     * starting the next stage.
     */
    private boolean continueChosen = false;
    int menuSelection = 0;
    /**
     * Keeps the opening tune from restarting on every frame the main menu is drawn.
     */
    boolean openingPlayed = false;
    /**
     * Wrapped lines of a tutorial page's first text. lineCount, lastLineWidth and textY record
     * where its last line ends.
     */
    String[] textLines = null;
    /**
     * Wrapped lines of the page's second text, which continues after the arrow icon on the line
     * where textLines ends. tailCount and tailWidth describe it.
     */
    String[] textTail = null;
    int lineCount = 0;
    int lastLineWidth = 0;
    int tailCount = 0;
    int tailWidth = 0;
    int textY = 0;
    /**
     * Credits page 0 to 2. Each key press advances it, and the third press leaves to state 0.
     */
    int creditsPage;
    /**
     * 44 with a 204-pixel screen: the top of the 115-pixel-high results panel, centred vertically.
     */
    private static final int panelY = (screenHeight - 115) / 2;
    /**
     * Index of the message shown by the stage intro or debrief. stepTimer counts down from tick *
     * 5 and advances the index on its own when it drops below zero.
     */
    int stepIndex;
    int stepTimer;
    /**
     * Frame 0 to 2 of the menu arrow animation, advanced once per drawn menu frame.
     */
    int animFrame = 0;
    /**
     * Frames until the next one-point energy drain: 25 for aircraft 0 and 30 otherwise.
     */
    int fuelTimer;
    /**
     * x positions cycled through by the first world-1 overlay, one per pass down the screen.
     */
    private static final int[] bgOffsetsA = {2, 45, 23, 45, 89, 43, -3, 26, 48, 25, 35, 71, 80};
    /**
     * x positions for the second world-1 overlay, which has its own cycle length.
     */
    private static final int[] bgOffsetsB = {12, 17, 28, 46, 15, 45, 41, 72, 35, 25, 61, 24, 18, 72, 54, 81, 24};
    /**
     * Vertical offset of the repeating background, from 0 to screenHeight - 1.
     */
    int scrollY = 0;
    /**
     * Per overlay layer: [0] is the index into its offset table and [1] is its current y.
     */
    int[][] bgScroll = new int[2][2];
    /**
     * Frames of invulnerability after a hit. checkCollisions ignores body and bullet contact while
     * it is nonzero, and drawPlayer blinks the sprite and counts it down.
     */
    private int hitCooldown = 0;
    /**
     * Flips on each HUD frame, so low energy blinks red on alternate frames.
     */
    boolean blinkToggle;
    /**
     * Raw key codes compared in keyPressed for leaving a screen or exiting. They are compared as
     * key codes, not as game actions.
     */
    private static int softKeyA = 22;
    private static int softKeyB = -22;
    /**
     * Music toggle flipped by the # key during play. Stage music and jingles only start playing
     * while it is true.
     */
    private boolean soundOn = true;

    /**
     * Enemy slot of the current boss, or -1 if the pool was full. Boss phases end when this slot
     * is no longer targetable.
     */
    int bossIndex;

    /**
     * Reads the frame pace, switches to full screen, grabs the buffer graphics and loads high
     * scores. Images, texts and pools come later from initGraphics.
     */
    public GameScreen(TopGun midlet, int language) {
        // false keeps key events flowing to keyPressed instead of leaving them only to
        // getKeyStates.
        super(false);
        gameMidlet = midlet;
        try {
            // parseInt throws when the property is missing or not a number, which selects the 100
            // ms fallback.
            frameTime = Integer.parseInt(System.getProperty("Frame-Rate"));
        } catch (Exception e1) {
            frameTime = 100;
        }
        // With the default frameTime of 100 this gives 2000/100 - 1000/100 = 20 - 10 = 10. Many
        // timers below are multiples of tick, so a smaller Frame-Rate property makes those waits
        // last more frames.
        tick = (2000 / frameTime) - (1000 / frameTime);
        setFullScreenMode(true);
        acquireGraphics();
        // High scores are read here, before any screen can show or update them.
        loadScores();
        // languageIndex must be set before initGraphics, which reads it to find the scripts file
        // and translated images.
        languageIndex = language;
    }

    /**
     * Called when the canvas leaves the screen. The frame loop stops drawing until showNotify.
     */
    public void hideNotify() {
        pause();
    }

    public void showNotify() {
        resume();
    }

    public void paint(Graphics g) {
        // All drawing goes to the GameCanvas off-screen buffer, so painting only draws that
        // buffer; flushGraphics() would repaint through paint again.
        super.paint(g);
    }

    /**
     * Loads name + (index + offset) into each slot, so offset 1 fills a two-slot array from b1 and
     * b2.
     */
    private void loadImageSeries(Image[] images, String name, int offset) {
        for (int index = 0; index < images.length; index++) {
            images[index] = loadImage(name + (index + offset));
        }
    }

    /**
     * Looks first in the shared /image/ folder and then in the current language folder. Returns
     * null when neither holds the PNG.
     */
    private Image loadImage(String name) {
        try {
            // Image.createImage throws when the resource is missing, which moves on to the next
            // location.
            return Image.createImage("/image/" + name + ".png");
        } catch (Exception e1) {
            try {
                return Image.createImage("/lang/" + langCodes[languageIndex] + "/" + name + ".png");
            } catch (Exception e2) {
                return null;
            }
        }
    }

    private int abs(int value) {
        if (value < 0) {
            return -value;
        }
        return value;
    }

    /**
     * Returns -1, 0 or 1. Used to decay velocities one step toward zero and to classify missile
     * headings.
     */
    private int sign(int value) {
        if (value < 0) {
            return -1;
        }
        if (value > 0) {
            return 1;
        }
        return 0;
    }

    /**
     * Advances the load bar by one step and pushes it to the screen at once. Loading runs inside a
     * single frame of the loop, which would otherwise show nothing until it ends.
     */
    private void drawLoadBar() {
        loadProgress++;
        // Centred inside a 176 by 176 square at the top of the screen, not over the full 204-pixel
        // height.
        int x = (176 - loadImages[0].getWidth()) / 2;
        int y = (176 - loadImages[0].getHeight()) / 2;
        int barHeight = 12;
        int barWidth = 107;
        // Example: on the second of three steps the 107-pixel bar shows 105 * 2 / 3 = 70 pixels.
        int filled = (barWidth - 2) * loadProgress / loadTotal;
        // Clip is reset to the full screen, since earlier drawing may have narrowed it.
        graphics.setClip(0, 0, 176, screenHeight);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, 176, screenHeight);
        graphics.drawImage(loadImages[0], x, y, 20);
        // The white rectangle hides the part of the bar image to the right of the filled length.
        graphics.fillRect(x + filled, y + 1, (barWidth - 1) - filled, barHeight);
        graphics.drawImage(loadImages[1], x + 2, y + 2, 20);
        // repaint plus serviceRepaints blocks until the buffer has been painted.
        repaint(0, 0, 176, screenHeight);
        serviceRepaints();
    }

    /**
     * Synchronized with resume. run() reads paused at the top of each frame.
     */
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        if (paused) {
            paused = false;
        }
    }

    /**
     * Loads fonts, pools, texts and sprites. run() uses images from loadSprites in its first step,
     * so this must finish before start().
     */
    public void initGraphics() {
        mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Medium is the default font. Screens that switch to the small font switch back after
        // drawing.
        graphics.setFont(mediumFont);
        // createObjects sets state 25, so the loop begins with the first splash.
        createObjects();
        loadScripts();
        loadSprites();
    }

    /**
     * Starts run() on a new thread.
     */
    public void start() {
        new Thread(this).start();
    }

    /**
     * Builds fresh pools and player state and selects the first splash. resetGame needs the new
     * player object, so it runs after it is created.
     */
    private void createObjects() {
        soundPlayer = new MidiPlayer();
        player = new GameState();
        enemies = new Stage[50];
        pickups = new Entity[8];
        hazards = new Actor[80];
        shots = new Projectile[30];
        allocatePools();
        resetGame();
        // State 25 is the first splash, drawn by drawFirstSplash.
        state = 25;
    }

    /**
     * Shows the logo on black for seven 200 ms frames, then clears to black and sets state 0 so
     * the loop loads the menu.
     */
    private void showSplash() throws Exception {
        long delay = 200L;
        long startTime = System.currentTimeMillis();
        Image logo = loadImage("logo");
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        int logoX = (176 - logoWidth) / 2;
        int logoY = (176 - logoHeight) / 2;
        // One int per pixel for getRGB and createRGBImage. The spare slot at the end is not read.
        int[] pixels = new int[logoWidth * logoHeight + 1];

        // Frame 0 shows only black. Frames 1 to 3 use the altered pixels when the display has more
        // than two alpha levels, and frames 4 to 6 draw the logo as loaded.
        for (int frame = 0; frame < 7; frame++) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, screenHeight);
            Image frameImage = logo;
            // The altered images are built only when numAlphaLevels reports more than two levels.
            if (Display.getDisplay(gameMidlet).numAlphaLevels() > 2) {
                if (frame == 1 || frame == 10) {
                    logo.getRGB(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
                    for (int p = 0; p < logoWidth * logoHeight; p++) {
                        // OR sets bits in each pixel's alpha byte, so the alpha never drops below
                        // the loaded value; a fully opaque pixel stays opaque.
                        pixels[p] |= 0x44000000;
                    }
                    // createRGBImage with processAlpha true keeps the per-pixel alpha.
                    frameImage = Image.createRGBImage(pixels, logoWidth, logoHeight, true);
                } else if (frame == 2 || frame == 9) {
                    logo.getRGB(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
                    for (int p = 0; p < logoWidth * logoHeight; p++) {
                        pixels[p] |= 0x88000000;
                    }
                    frameImage = Image.createRGBImage(pixels, logoWidth, logoHeight, true);
                } else if (frame == 3 || frame == 8) {
                    logo.getRGB(pixels, 0, logoWidth, 0, 0, logoWidth, logoHeight);
                    for (int p = 0; p < logoWidth * logoHeight; p++) {
                        pixels[p] |= 0xBB000000;
                    }
                    frameImage = Image.createRGBImage(pixels, logoWidth, logoHeight, true);
                }
            }
            if (frame != 0) {
                graphics.drawImage(frameImage, logoX, logoY, 20);
            }
            repaint();
            serviceRepaints();
            long now = System.currentTimeMillis();
            // Same pacing as run(): startTime becomes the planned wake-up time, so each frame aims
            // at 200 ms after the previous plan rather than after the actual wake-up.
            long wait = (delay - now) + startTime;
            if (wait < 1L) {
                wait = 1L;
            }
            startTime = now + wait;
            Thread.sleep(wait);
        }

        // The colour is still black from the last frame, so this clears the screen.
        graphics.fillRect(0, 0, 176, screenHeight);
        repaint();
        serviceRepaints();
        logo = null;
        pixels = null;
        // Drops the logo and pixel array before the menu images load.
        System.gc();
        // State 0 makes run() load the menu images and then show the main menu.
        state = 0;
    }

    /**
     * GameCanvas.getGraphics returns a Graphics for the off-screen buffer. A repaint shows what
     * was drawn into it.
     */
    private void acquireGraphics() {
        graphics = getGraphics();
    }

    /**
     * Reads the whole scripts resource of the current language into memory and splits it into
     * texts at CR bytes. Any exception, such as a missing resource, leaves texts null.
     */
    private void loadScripts() {
        try {
            InputStream input = getClass().getResourceAsStream("/lang/" + langCodes[languageIndex] + "/scripts");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // Copies byte by byte until read() returns -1 at the end of the stream.
            for (int read = input.read(); read >= 0; read = input.read()) {
                stream.write(read);
            }
            input.close();

            byte[] bytes = stream.toByteArray();
            int line = 0;
            // Text 0 starts after the three skipped bytes.
            int start = 3;
            // Room for 51 texts, indices 0 to 50, the highest index any screen uses.
            texts = new String[51];

            // one text per CR-terminated line, skipping the first three bytes of the file
            for (int index = 3; index < bytes.length - 1; index++) {
                // The text after each CR starts at the following byte, so whatever follows a CR
                // belongs to the next text. Bytes after the last CR found before the final byte
                // are not stored.
                if (bytes[index] == 13) {
                    // Decoded as UTF-8, so multi-byte characters are kept intact.
                    texts[line] = new String(bytes, start, index - start, "utf-8");
                    start = index + 1;
                    line++;
                }
            }
        } catch (Exception e1) {
            texts = null;
        }

        // Frees the temporary buffers before the images load.
        System.gc();
        Thread.yield();
    }

    /**
     * Loads every image used during play and on fixed screens. Each failed load leaves null.
     */
    private void loadSprites() {
        loadImages = new Image[2];
        loadImageSeries(loadImages, "load", 0);
        stageImages = new Image[2];
        loadImageSeries(stageImages, "stage", 0);
        explosionImage = loadImage("exp");
        scoreImage = loadImage("score");
        gameOverImage = loadImage("gameover");
        enemyImages = new Image[13];
        loadImageSeries(enemyImages, "enemy", 0);
        digitImage = loadImage("digit");
        hazardImages = new Image[7];
        loadImageSeries(hazardImages, "es", 0);
        missileImages = new Image[2];
        loadImageSeries(missileImages, "missile", 0);
        energyBarImage = loadImage("eb");
        try {
            // These two are read from the JAR root rather than through loadImage. A failure leaves
            // them null and is ignored.
            shotImage = Image.createImage("/mf0.png");
            exitImage = Image.createImage("/mf1.png");
        } catch (Exception e1) {
        }
        sparkImage = loadImage("spark");
        itemImage = loadImage("item");
        endImage = loadImage("end");
    }

    /**
     * Frees stage images and loads the menu set behind a three-step load bar.
     */
    private void loadMenuImages() {
        clearStageImages();
        loadProgress = 0;
        loadTotal = 3;
        // The three steps come before the selector images, before the menu and main images, and
        // before the arrow strip.
        drawLoadBar();
        selectorImages = new Image[2];
        loadImageSeries(selectorImages, "sel", 0);
        drawLoadBar();
        menuImage = loadImage("menu");
        mainImage = loadImage("main");
        drawLoadBar();
        arrowImage = loadImage("parrow");
    }

    /**
     * Prepares a stage: clears motion, frees old images, advances the world unless continuing,
     * loads background and aircraft images, starts the looping music and opens the stage intro
     * (state 13).
     */
    private void startStage() {
        loadProgress = 0;
        loadTotal = 3;
        drawLoadBar();
        // Velocities and held-key flags are cleared, so a key that was held when play stopped
        // doesn't keep the aircraft moving.
        player.velocityX = 0;
        player.velocityY = 0;
        player.movingDown = false;
        player.movingUp = false;
        player.movingLeft = false;
        player.movingRight = false;
        clearStageImages();

        // A new stage moves to the next world and resets the script and pools. A continue keeps
        // world, phase, pools and player position where play stopped and only clears the flag.
        if (!continueChosen) {
            world++;
            resetStage();
        } else {
            continueChosen = false;
        }

        drawLoadBar();
        // back1, back2 or back3, depending on the world.
        backImage = loadImage("back" + world);
        drawLoadBar();
        // Sprite strips are chosen per aircraft: p0 or p1, and phit0 or phit1.
        playerImage = loadImage("p" + player.aircraft);
        playerHitImage = loadImage("phit" + player.aircraft);

        // Only world 1 scrolls the overlay images, and drawBackground uses them only then.
        if (world == 1) {
            bgImages = new Image[2];
            loadImageSeries(bgImages, "b", 1);
        }

        try {
            System.gc();
            // If the sleep is interrupted, the method returns with state still 10, so the next
            // frame calls startStage again.
            Thread.sleep(10L);
        } catch (Exception e1) {
            return;
        }

        // Loop count -1 repeats the background tune. It starts playing only when music is on.
        soundPlayer.playResource("/snd/bg.mid", -1);
        if (soundOn) {
            soundPlayer.play();
        }
        // Clears any hit blink left over from the previous stage.
        hitCooldown = 0;
        // State 13 shows the stage intro messages before play.
        state = 13;
    }

    /**
     * Drops references to images that differ between menus and stages, so gc can reclaim them
     * before the next set loads.
     */
    private void clearStageImages() {
        menuImage = null;
        selectorImages = null;
        arrowImage = null;
        backImage = null;
        playerImage = null;
        playerHitImage = null;
        bgImages = null;
        System.gc();
    }

    /**
     * Opens record store tg without creating it. Any failure, such as no store, resets all seven
     * entries to score 0 with name AAA and saves them, which also creates the store.
     */
    private void loadScores() {
        byte[] record;
        try {
            RecordStore store = RecordStore.openRecordStore("tg", false);
            // getRecord(1) throws when the store has no record 1, which also leads to the
            // defaults.
            record = store.getRecord(1);
            store.closeRecordStore();
        } catch (Exception e1) {
            for (int index = 0; index < 7; index++) {
                highScores[index] = 0;
                highScoreNames[index][0] = 'A';
                highScoreNames[index][1] = 'A';
                highScoreNames[index][2] = 'A';
            }
            // Writing the defaults creates the store, so later loads find it.
            saveScores();
            return;
        }
        // parseScores runs only when a record was read.
        parseScores(record);
        System.gc();
    }

    /**
     * Encodes the table and writes it as record 1, adding the record when the store is empty.
     * Record-store errors are ignored, so a failed save only loses the new scores.
     */
    private void saveScores() {
        byte[] bytes = encodeScores();
        try {
            // Opening with create and then closing makes sure the store exists before the real
            // write.
            RecordStore.openRecordStore("tg", true).closeRecordStore();
        } catch (Exception e1) {
        }
        try {
            RecordStore store = RecordStore.openRecordStore("tg", true);
            if (store.getNumRecords() == 0) {
                // The first record added to a new store gets ID 1, which matches the later
                // setRecord and getRecord calls.
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e1) {
        }
        System.gc();
    }

    /**
     * Reads seven 10-byte entries. If the record is shorter, the entries read before the end keep
     * their new values and the rest keep their old ones.
     */
    private void parseScores(byte[] bytes) {
        int index;
        try {
            for (index = 0; index < 7; index++) {
                // Little-endian: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000.
                highScores[index] = (bytes[index * 10] & 255) + ((bytes[(index * 10) + 1] & 255) << 8) + ((bytes[(index * 10) + 2] & 255) << 16) + ((bytes[(index * 10) + 3] & 255) << 24);
                // Each name character takes two bytes, high byte first.
                highScoreNames[index][0] = (char) (((bytes[(index * 10) + 4] & 255) << 8) | (bytes[(index * 10) + 5] & 255));
                highScoreNames[index][1] = (char) (((bytes[(index * 10) + 6] & 255) << 8) | (bytes[(index * 10) + 7] & 255));
                highScoreNames[index][2] = (char) (((bytes[(index * 10) + 8] & 255) << 8) | (bytes[(index * 10) + 9] & 255));
            }
        } catch (ArrayIndexOutOfBoundsException e1) {
        }
    }

    // 10 bytes per entry: the score little-endian, then three big-endian chars
    private byte[] encodeScores() {
        int index;
        // Seven entries of 10 bytes each.
        byte[] bytes = new byte[70];
        try {
            for (index = 0; index < 7; index++) {
                bytes[index * 10] = (byte) (highScores[index] & 255);
                bytes[(index * 10) + 1] = (byte) ((highScores[index] & 0xFF00) >> 8);
                bytes[(index * 10) + 2] = (byte) ((highScores[index] & 0xFF0000) >> 16);
                // The arithmetic shift copies the sign bit into the upper bits, but the byte cast
                // keeps only the low eight, so negative scores still round-trip.
                bytes[(index * 10) + 3] = (byte) ((highScores[index] & 0xFF000000) >> 24);
                bytes[(index * 10) + 4] = (byte) ((highScoreNames[index][0] & 0xFF00) >> 8);
                bytes[(index * 10) + 5] = (byte) (highScoreNames[index][0] & 255);
                bytes[(index * 10) + 6] = (byte) ((highScoreNames[index][1] & 0xFF00) >> 8);
                bytes[(index * 10) + 7] = (byte) (highScoreNames[index][1] & 255);
                bytes[(index * 10) + 8] = (byte) ((highScoreNames[index][2] & 0xFF00) >> 8);
                bytes[(index * 10) + 9] = (byte) (highScoreNames[index][2] & 255);
            }
            return bytes;

        } catch (ArrayIndexOutOfBoundsException e1) {
        }
        return bytes;
    }

    /**
     * Starts a new game at world 0, so the next startStage enters world 1. Synchronized with the
     * play update in run().
     */
    private synchronized void resetGame() {
        world = 0;
        score = 0;
        // Each new game starts with two missiles. Energy is reset for each stage by setupPlayer.
        player.missiles = 2;
        shotStats[0] = 0;
        shotStats[1] = 0;
    }

    /**
     * Replaces every slot of the four pools with a new object, dropping all enemies, bullets,
     * shots and pickups at once.
     */
    private void allocatePools() {
        int index;
        for (index = 0; index < 50; index++) {
            enemies[index] = new Stage();
        }
        for (index = 0; index < 80; index++) {
            hazards[index] = new Actor();
        }
        for (index = 0; index < 30; index++) {
            shots[index] = new Projectile();
        }
        for (index = 0; index < 8; index++) {
            pickups[index] = new Entity();
        }
    }

    /**
     * Rewinds the stage script to phase 0, arms the intro message timer, empties the pools and
     * places the player. The kill ratio restarts for each stage.
     */
    private void resetStage() {
        phase = 0;
        phaseTicks = 0;
        stepIndex = 0;
        // Intro messages advance every tick * 5 frames, starting from the first one.
        stepTimer = tick * 5;
        allocatePools();
        setupPlayer();
        shotStats[0] = 0;
        shotStats[1] = 0;
    }

    /**
     * Places the player at x 79, the centre for an 18-pixel sprite on a 176-pixel screen, at
     * groundY with full energy. Does nothing while player is null.
     */
    private void setupPlayer() {
        if (player != null) {
            player.alive = true;
            player.frame = 0;
            player.x = 79;
            player.y = groundY;
            player.width = 18;
            player.height = 17;
            player.queuedShots = 0;
            if (player.aircraft == 1) {
                // Distance of the gun from the centre. fireShots flips its sign on every shot, so
                // gun shots alternate sides.
                player.gunOffset = 5;
            } else {
                player.gunOffset = 3;
            }
            salvoRequested = false;
            player.movingUp = false;
            player.movingDown = false;
            player.movingLeft = false;
            player.movingRight = false;
            player.stunTimer = 0;
            // Aircraft 1 drains energy more slowly: one point per 30 frames instead of 25.
            fuelTimer = player.aircraft == 0 ? 25 : 30;
            // Full energy. The HUD gauge maps 0 to 100 onto 40 pixels.
            player.energy = 100;
        }
    }

    /**
     * fillPanel leaves the colour white, so the highlight bar is white and the chosen text is
     * drawn in black on it, while the other option stays white on green.
     */
    private void drawContinueMenu() {
        // Panel from y 100, 52 pixels high, holding the two options at y 108 and 126.
        fillPanel(5, 100, 166, 52);
        if (continueChosen) {
            graphics.fillRect(10, 106, 156, 20);
            graphics.setColor(0);
            graphics.drawString(texts[39], 88, 108, 17);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(texts[40], 88, 126, 17);
        } else {
            graphics.fillRect(10, 125, 156, 20);
            graphics.setColor(0);
            graphics.drawString(texts[40], 88, 126, 17);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(texts[39], 88, 108, 17);
        }
    }

    /**
     * Redraws only the band from y 80 down to 193. Drawing mainImage at the origin under that clip
     * refreshes just that band.
     */
    private void drawSelectScreen() {
        graphics.setClip(0, 80, 176, 113);
        graphics.drawImage(mainImage, 0, 0, 20);
        // Anchor 40 is BOTTOM | RIGHT, so the exit label sits in the bottom-right corner.
        graphics.drawImage(exitImage, 176, screenHeight, 40);
        if (player.aircraft == 1) {
            // Anchor 17 is TOP | HCENTER, which centres the picture at x 88.
            graphics.drawImage(selectorImages[1], 88, 80, 17);
        } else {
            graphics.drawImage(selectorImages[0], 88, 80, 17);
        }
        int rowY = 111;
        // The arrow frame advances on every drawn frame, giving a three-frame loop.
        animFrame = (animFrame + 1) % 3;
        drawArrow(1, 9, rowY);
        drawArrow(0, 150, rowY);
    }

    /**
     * Plays the opening tune once per run of the application, then draws the menu with arrows
     * beside the selected item.
     */
    private void drawMainMenu() {
        if (!openingPlayed) {
            // Count 1 plays the tune once.
            soundPlayer.playResource("/snd/openning.mid", 1);
            soundPlayer.play();
            openingPlayed = true;
        }
        graphics.setClip(0, 0, 176, screenHeight);
        graphics.drawImage(mainImage, 0, 0, 20);
        graphics.drawImage(exitImage, 176, screenHeight, 40);
        graphics.drawImage(menuImage, 88, 82, 17);
        animFrame = (animFrame + 1) % 3;
        // Items are 26 pixels apart, starting at y 88.
        drawArrow(0, 25, (menuSelection * 26) + 88);
        drawArrow(1, 142, (menuSelection * 26) + 88);
    }

    /**
     * Counts down splashTimer frames over the two root-folder images, then loads the images that
     * replace them and moves to the logo splash.
     */
    private void drawFirstSplash() {
        splashTimer--;
        // When the countdown ends, the exit label and the gun shot replace the two splash images
        // and the logo splash follows. The same fields are reused to save memory.
        if (splashTimer <= 0) {
            state = 26;
            exitImage = null;
            shotImage = null;
            System.gc();
            splashTimer = 100;
            exitImage = loadImage("exit");
            shotImage = loadImage("pshot");
        } else {
            graphics.setClip(0, 0, 176, screenHeight);
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, screenHeight);
            graphics.drawImage(shotImage, 30, 40, 20);
            graphics.drawImage(exitImage, 1, 80, 20);
        }
    }

    /**
     * Lists the seven entries with rank and name on the left and the score right-aligned at x 166
     * (anchor 24 is TOP | RIGHT), 20 pixels per row.
     */
    private void drawHighScores() {
        int index;
        // White box with a black outline; it leaves the text colour black.
        fillBox(5, 5, 166, screenHeight - 10);
        graphics.drawString(texts[41], 88, 10, 17);
        boolean highlightPending = true;
        int rowY = 35;
        for (index = 0; index < 7; index++) {
            // highlight only the first entry matching the current score
            if (highScores[index] == score && score != 0 && highlightPending) {
                graphics.setColor(0x5DA3BA);
                graphics.fillRect(8, rowY - 1, 161, 20);
                graphics.setColor(0);
                // Rank, three spaces and the name, drawn in black over the highlight.
                graphics.drawString((index + 1) + ".   " + highScoreNames[index][0] + highScoreNames[index][1] + highScoreNames[index][2], 15, rowY, 20);
                graphics.drawString("" + highScores[index], 166, rowY, 24);
                graphics.setColor(0);
                highlightPending = false;
            } else {
                graphics.drawString((index + 1) + ".   " + highScoreNames[index][0] + highScoreNames[index][1] + highScoreNames[index][2], 15, rowY, 20);
                graphics.drawString("" + highScores[index], 166, rowY, 24);
            }
            rowY += 20;
        }

        graphics.setFont(smallFont);
        // Hint text from index 37 in the small font near the bottom.
        graphics.drawString(texts[37], 88, screenHeight - 24, 17);
        graphics.setFont(mediumFont);
    }

    /**
     * Keeps the background scrolling and draws the game-over image over it.
     */
    private void drawGameOver() {
        drawBackground();
        graphics.setClip(0, 90, 176, gameOverImage.getHeight());
        graphics.drawImage(gameOverImage, 88, 90, 17);
    }

    /**
     * Runs one frame of the tutorial. Phase 0 loads images, phases 1 to 4 demonstrate movement, 5
     * and 6 the guns, 7 an enemy, 8 low energy and 9 the items, and 10 and 11 show texts with
     * energy 39 and two missiles. Each page lasts until phaseTicks exceeds tick * 5 or a key skips
     * it, and the credits follow the last page.
     */
    private void runTutorial() {
        int playerY = 140;
        switch (phase) {
            case 0:
                // Phase 0 swaps in the world-1 background and aircraft-0 images for the demo.
                clearStageImages();
                loadProgress = 0;
                loadTotal = 2;
                drawLoadBar();
                backImage = loadImage("back1");
                playerImage = loadImage("p0");
                playerHitImage = loadImage("phit0");
                nextPhase();
                // Keys are locked for tick frames after loading. The early return also skips the
                // page-timer step at the end of the method.
                inputLock = tick;
                return;
            case 1:
                if (phaseTicks == 0) {
                    // Sets the demo motion once per page. Velocity 5 to the left with the left
                    // flag held for tick frames, after which updatePlayer decays it by 1 per
                    // frame.
                    player.y = playerY;
                    player.x = 80;
                    player.velocityX = -5;
                    player.velocityY = 0;
                    player.movingLeft = true;
                    // The last wrapped line of the first text decides where the arrow icon goes.
                    // If that line is narrower than 148 pixels, the icon and the second text
                    // continue on it; otherwise they start a new line at x 10.
                    textLines = wrapTextToWidth(texts[0], 156);
                    lineCount = textLines.length;
                    // Measured with the current font, the medium one set in initGraphics.
                    lastLineWidth = graphics.getFont().stringWidth(textLines[lineCount - 1]);
                    if (lastLineWidth < 148) {
                        textY = 10 + 17 * (lineCount - 1);
                    } else {
                        textY = 10 + 17 * lineCount;
                        lastLineWidth = 0;
                    }
                    // The first tail line gets the width left after the icon, 176 - lastLineWidth
                    // - 28; for example, 48 pixels after a 100-pixel line. Later lines get 156.
                    textTail = wrapText(texts[1], 176 - lastLineWidth - 20 - 8, 156);
                    tailCount = textTail.length;
                } else if (phaseTicks == tick) {
                    // The demo key is released after tick frames, and updatePlayer then lets the
                    // speed decay.
                    player.movingLeft = false;
                }
                // The player moves before drawing, so the frame shows the new position.
                updatePlayer();
                drawFrame();
                // Text panel over the top 80 pixels of the playfield.
                fillPanel(5, 5, 166, 75);
                for (int line = 0; line < lineCount; line++) {
                    graphics.drawString(textLines[line], 10, 10 + 17 * line, 20);
                }
                // The icon takes 8 pixels after the last line, and the second text starts right
                // after it.
                drawArrowIcon(graphics, 0, lastLineWidth + 10, textY + 6);
                graphics.drawString(textTail[0], lastLineWidth + 10 + 8, textY, 20);
                for (int line = 1; line < tailCount; line++) {
                    graphics.drawString(textTail[line], 10, textY + line * 17, 20);
                }
                break;
            case 2:
                if (phaseTicks == 0) {
                    player.y = playerY;
                    player.x = 30;
                    player.velocityX = 5;
                    player.velocityY = 0;
                    player.movingRight = true;
                    textLines = wrapTextToWidth(texts[2], 156);
                    lineCount = textLines.length;
                    lastLineWidth = graphics.getFont().stringWidth(textLines[lineCount - 1]);
                    if (lastLineWidth < 148) {
                        textY = 10 + 17 * (lineCount - 1);
                    } else {
                        textY = 10 + 17 * lineCount;
                        lastLineWidth = 0;
                    }
                    textTail = wrapText(texts[3], 176 - lastLineWidth - 20 - 8, 156);
                    tailCount = textTail.length;
                } else if (phaseTicks == tick) {
                    player.movingRight = false;
                }
                updatePlayer();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                for (int line = 0; line < lineCount; line++) {
                    graphics.drawString(textLines[line], 10, 10 + 17 * line, 20);
                }
                drawArrowIcon(graphics, 1, lastLineWidth + 10, textY + 6);
                graphics.drawString(textTail[0], lastLineWidth + 10 + 8, textY, 20);
                for (int line = 1; line < tailCount; line++) {
                    graphics.drawString(textTail[line], 10, textY + line * 17, 20);
                }
                break;
            case 3:
                if (phaseTicks == 0) {
                    player.y = playerY;
                    player.x = 79;
                    player.velocityX = 0;
                    // The up demo starts low at y 140 and climbs.
                    player.velocityY = -5;
                    player.movingUp = true;
                    textLines = wrapTextToWidth(texts[4], 156);
                    lineCount = textLines.length;
                    lastLineWidth = graphics.getFont().stringWidth(textLines[lineCount - 1]);
                    if (lastLineWidth < 148) {
                        textY = 10 + 17 * (lineCount - 1);
                    } else {
                        textY = 10 + 17 * lineCount;
                        lastLineWidth = 0;
                    }
                    textTail = wrapText(texts[5], 176 - lastLineWidth - 20 - 8, 156);
                    tailCount = textTail.length;
                } else if (phaseTicks == tick) {
                    player.movingUp = false;
                }
                updatePlayer();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                for (int line = 0; line < lineCount; line++) {
                    graphics.drawString(textLines[line], 10, 10 + 17 * line, 20);
                }
                drawArrowIcon(graphics, 2, lastLineWidth + 10, textY + 6);
                graphics.drawString(textTail[0], lastLineWidth + 10 + 8, textY, 20);
                for (int line = 1; line < tailCount; line++) {
                    graphics.drawString(textTail[line], 10, textY + line * 17, 20);
                }
                break;
            case 4:
                if (phaseTicks == 0) {
                    // The down demo starts higher, at y 80, so the aircraft has room to descend.
                    player.y = 80;
                    player.x = 79;
                    player.velocityX = 0;
                    player.velocityY = 5;
                    player.movingDown = true;
                    textLines = wrapTextToWidth(texts[6], 156);
                    lineCount = textLines.length;
                    lastLineWidth = graphics.getFont().stringWidth(textLines[lineCount - 1]);
                    if (lastLineWidth < 148) {
                        textY = 10 + 17 * (lineCount - 1);
                    } else {
                        textY = 10 + 17 * lineCount;
                        lastLineWidth = 0;
                    }
                    textTail = wrapText(texts[7], 176 - lastLineWidth - 20 - 8, 156);
                    tailCount = textTail.length;
                } else if (phaseTicks == tick) {
                    player.movingDown = false;
                }
                updatePlayer();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                for (int line = 0; line < lineCount; line++) {
                    graphics.drawString(textLines[line], 10, 10 + 17 * line, 20);
                }
                drawArrowIcon(graphics, 3, lastLineWidth + 10, textY + 6);
                graphics.drawString(textTail[0], lastLineWidth + 10 + 8, textY, 20);
                for (int line = 1; line < tailCount; line++) {
                    graphics.drawString(textTail[line], 10, textY + line * 17, 20);
                }
                break;
            case 5:
                if (phaseTicks == 0) {
                    player.y = playerY;
                    player.x = 79;
                    player.velocityX = 0;
                    player.velocityY = 0;
                }
                // A gun shot is queued on every frame. updatePlayer, after the drawing, fires it,
                // and updateBullets moves it on the next frame.
                player.queuedShots = 1;
                updateBullets();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[8], 10, 10, 20);
                updatePlayer();
                break;
            case 6:
                if (phaseTicks == 0) {
                    // A single salvo is requested on the first frame. updatePlayer fires it and
                    // uses one missile.
                    salvoRequested = true;
                }
                updatePlayer();
                updateBullets();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[9], 10, 10, 20);
                break;
            case 7:
                if (phaseTicks == 0) {
                    // Clears the pools, sets energy 49 and spawns one type-4 enemy at (78, 30) on
                    // pattern 10 with 2 hit points for the player to shoot.
                    allocatePools();
                    salvoRequested = false;
                    player.energy = 49;
                    spawnEnemy(4, 78, 30, 10, 2, 0);
                }
                updateEnemies();
                // Collisions let shots destroy the demo enemy. With energy 49 the gauge shows 49 *
                // 40 / 100 = 19 of its 40 pixels.
                checkCollisions();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[10], 10, 10, 20);
                break;
            case 8:
                if (phaseTicks == 0) {
                    allocatePools();
                    // Energy 19 is below 20, so the HUD bar blinks red on this page.
                    player.energy = 19;
                }
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[11], 10, 10, 20);
                break;
            case 9:
                if (phaseTicks == 0) {
                    // One item of each kind falls from near the top at 3 pixels per frame, so
                    // checkCollisions can collect them.
                    spawnPickup(1, 78, 40, 0, 3);
                    spawnPickup(0, 78, 20, 0, 3);
                    // Each item line is the label text, a 21-pixel gap for the item icon, then the
                    // description wrapped to fit the rest of the 156 pixels.
                    lastLineWidth = graphics.getFont().stringWidth(texts[12]);
                    textLines = wrapText(texts[13], 156 - lastLineWidth - 21, 156);
                    lineCount = textLines.length;
                    tailWidth = graphics.getFont().stringWidth(texts[14]);
                    textTail = wrapText(texts[15], 156 - tailWidth - 21, 156);
                    tailCount = textTail.length;
                }
                // Items fall and are collected by checkCollisions when the aircraft touches them.
                updatePickups();
                checkCollisions();
                drawFrame();
                fillPanel(5, 5, 166, 75);
                graphics.drawString(texts[12], 10, 10, 20);
                graphics.drawString(textLines[0], 10 + lastLineWidth + 21, 10, 20);
                for (int line = 1; line < lineCount; line++) {
                    graphics.drawString(textLines[line], 10, 10 + line * 17, 20);
                }
                graphics.drawString(texts[14], 10, 10 + lineCount * 17, 20);
                graphics.drawString(textTail[0], 10 + tailWidth + 21, 10 + lineCount * 17, 20);
                for (int line = 1; line < tailCount; line++) {
                    graphics.drawString(textTail[line], 10, 10 + (lineCount * 17) + (line * 17), 20);
                }
                // Item icons are 11 by 15 cells of itemImage drawn under clips placed in the label
                // gaps. The first draw starts the strip 11 pixels left of its clip, which shows
                // cell 1, the energy item; the second aligns cell 0, the missile item.
                graphics.setClip(lastLineWidth + 15, 12, 11, 15);
                graphics.drawImage(itemImage, lastLineWidth + 4, 12, 20);
                graphics.setClip(tailWidth + 15, 12 + (lineCount * 17), 11, 15);
                graphics.drawImage(itemImage, tailWidth + 15, 12 + (lineCount * 17), 20);
                graphics.setClip(0, 0, 176, screenHeight);
                break;
            case 10:
                if (phaseTicks == 0) {
                    allocatePools();
                    player.energy = 39;
                    player.missiles = 2;
                }
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[16], 10, 10, 20);
                break;
            case 11:
                if (phaseTicks == 0) {
                    allocatePools();
                    player.energy = 39;
                    player.missiles = 2;
                }
                drawFrame();
                fillPanel(5, 5, 166, 75);
                wrapTextAt(texts[17], 10, 10, 20);
                break;
            default:
                break;
        }

        // Each page runs tick * 5 + 2 frames, because phaseTicks counts from 0 and the page ends
        // on the frame it exceeds tick * 5; that is 52 frames with tick 10. A key sets phaseTicks
        // to tick * 5 + 1, so the next frame is the page's last.
        if (phaseTicks > tick * 5) {
            if (phase < 11) {
                // Keys are locked for tick frames at each page change.
                inputLock = tick;
                nextPhase();
            } else {
                // After the last page the credits start at page 0.
                creditsPage = 0;
                state = 4;
            }
        } else {
            phaseTicks++;
        }
    }

    /**
     * Three credit pages centred at x 88. The hint text uses the small font, and medium is
     * restored afterward.
     */
    private void drawCredits() {
        // Box and outline together cover the full 176 by 204 screen.
        fillBox(0, 0, 175, screenHeight - 1);
        if (creditsPage == 0) {
            graphics.drawString(texts[18], 88, 7, 17);
            graphics.drawString(texts[19], 88, 30, 17);
            graphics.drawString(texts[20], 88, 47, 17);
            graphics.drawString(texts[21], 88, 64, 17);
            graphics.drawString(texts[22], 88, 85, 17);
            graphics.drawString(texts[23], 88, 102, 17);
            graphics.drawString(texts[24], 88, 123, 17);
            graphics.drawString(texts[25], 88, 140, 17);
        } else if (creditsPage == 1) {
            graphics.drawString(texts[26], 88, 70, 17);
            graphics.drawString(texts[27], 88, 95, 17);
        } else if (creditsPage == 2) {
            graphics.drawString(texts[28], 88, 60, 17);
            graphics.drawString(texts[29], 88, 80, 17);
            graphics.drawString(texts[30], 88, 100, 17);
        }
        graphics.setFont(smallFont);
        graphics.drawString(texts[37], 88, screenHeight - 30, 17);
        graphics.setFont(mediumFont);
    }

    private void drawHowToPlay() {
        // Icons start 10 pixels after the text, which itself starts at x 10.
        int controlTextWidth = graphics.getFont().stringWidth(texts[32]) + 10;
        fillBox(5, 5, 166, screenHeight - 10);
        graphics.drawString(texts[31], 88, 10, 17);
        graphics.drawString(texts[32], 10, 30, 20);
        drawArrowIcon(graphics, 0, controlTextWidth, 32);
        drawArrowIcon(graphics, 1, controlTextWidth + 8, 32);
        drawArrowIcon(graphics, 2, controlTextWidth + 16, 32);
        drawArrowIcon(graphics, 3, controlTextWidth + 24, 32);
        graphics.drawString(texts[33], 10, 50, 20);
        graphics.drawString(texts[34], 10, 70, 20);
        graphics.drawString(texts[35], 10, 90, 20);
        graphics.drawString(texts[36], 10, 110, 20);
        graphics.setFont(smallFont);
        graphics.drawString(texts[37], 88, screenHeight - 30, 17);
        graphics.setFont(mediumFont);
    }

    /**
     * Shows the stage score and three bonuses, each as a count and its points: energy times 10,
     * missiles times 100 and kill percentage times 10, then the total. keyPressed in state 18 adds
     * the same sum to score.
     */
    private void drawResults() {
        drawBackground();
        graphics.setClip(0, 0, 176, screenHeight);
        graphics.drawImage(scoreImage, 44, panelY, 20);
        // Point values are right-aligned at x 121, and counts at x 72 or 92.
        drawNumber(score, 121, panelY + 26);
        drawNumber(player.energy, 72, panelY + 52);
        drawNumber(player.energy * 10, 121, panelY + 52);
        graphics.setClip(51, panelY + 60, 14, 14);
        // A single 14 by 14 missile icon labels the missile row.
        graphics.drawImage(missileImages[0], 51, panelY + 60, 20);
        drawNumber(player.missiles, 92, panelY + 63);
        drawNumber(player.missiles * 100, 121, panelY + 63);
        // Kill percentage uses integer division: 30 kills out of 40 spawns give 3000 / 40 = 75,
        // worth 750 points.
        drawNumber(shotStats[1] * 100 / shotStats[0], 72, panelY + 87);
        drawNumber((shotStats[1] * 100 / shotStats[0]) * 10, 121, panelY + 87);
        // Example: score 1200, energy 50, two missiles and 75 percent give 1200 + 500 + 200 + 750
        // = 2650.
        drawNumber(score + (player.energy * 10) + (player.missiles * 100) + ((shotStats[1] * 100 / shotStats[0]) * 10), 121, panelY + 102);
    }

    /**
     * Draws the three name letters in 9-pixel cells from x 60, highlights the cursor's cell, and
     * outlines the end button when the cursor is at 3.
     */
    private void drawNameEntry() {
        fillBox(18, 32, 140, 120);
        // Prompt text wrapped inside the box, starting at x 40.
        wrapTextAt(texts[38], 40, 58, 20);
        graphics.drawRect(58, 110, 60, 20);
        for (int letter = 0; letter < 3; letter++) {
            if (letter == nameCursor) {
                graphics.setColor(0x5DA3BA);
                graphics.fillRect(60 + letter * 9, 112, 9, 17);
                graphics.setColor(0);
                graphics.drawChar(nameAlphabet[nameLetters[letter]], 61 + letter * 9, 112, 20);
                graphics.setColor(0);
            } else {
                graphics.drawChar(nameAlphabet[nameLetters[letter]], 61 + letter * 9, 112, 20);
            }
        }
        if (nameCursor == 3) {
            graphics.setColor(0x5DA3BA);
            graphics.drawRect(94, 112, 21, 16);
        }
        // endImage is centred at x 104, inside the 21-pixel box that is outlined when the cursor
        // is at 3.
        graphics.drawImage(endImage, 104, 117, 17);
    }

    /**
     * White box with a black outline. The clip reaches past each side because drawRect covers
     * width + 1 by height + 1 pixels. Leaves the colour black for text.
     */
    private void fillBox(int x, int y, int width, int height) {
        graphics.setClip(x - 1, y - 1, width + 3, height + 3);
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
    }

    /**
     * Green panel with a black outer border and a white inner border. It leaves the colour white,
     * so callers draw white text on it.
     */
    private void fillPanel(int x, int y, int width, int height) {
        graphics.setClip(x - 1, y - 1, width + 3, height + 3);
        graphics.setColor(0x7B9E00);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width + 1, height + 1);
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(x + 1, y + 1, width - 1, height - 1);
    }

    private void wrapTextAt(String text, int x, int y, int anchor) {
        String[] lines = wrapTextToWidth(text, 176 - (x * 2));
        int count = lines.length;
        for (int index = 0; index < count; index++) {
            graphics.drawString(lines[index], x, y, anchor);
            y += 17;
        }
    }

    /**
     * Breaks text into lines at the separator character and wherever the font width would pass
     * maxWidth. Stage intro and debrief messages mark their forced breaks with ']'.
     */
    String[] splitText(String text, char separator, int maxWidth) {
        int start = 0;
        int lineCount = 0;
        int length = text.length();
        String[] parts = new String[10];
        // The separator ends its line and is not drawn. The result holds at most 10 lines.
        for (int index = 1; index < length; index++) {
            if (text.charAt(index - 1) == separator) {
                parts[lineCount++] = text.substring(start, index - 1);
                start = index;
            } else if (graphics.getFont().substringWidth(text, start, index - start) > maxWidth) {
                char breakChar = text.charAt(index);
                // Break at a space: the line ends before it and the space is skipped.
                if (breakChar == ' ') {
                    parts[lineCount++] = text.substring(start, index);
                    index++;
                } else if (breakChar != ',' && breakChar != '.' && breakChar != '?' && breakChar != '-' && breakChar != '_') {
                    index--;
                    if (text.charAt(index - 1) == ' ') {
                        parts[lineCount++] = text.substring(start, index);
                    } else {
                        if (text.charAt(index) == ' ') {
                            parts[lineCount++] = text.substring(start, index);
                            index++;
                        } else {
                            parts[lineCount++] = text.substring(start, index) + "-";
                        }
                    }
                } else {
                    // Break before punctuation: the line ends before the mark, so the punctuation
                    // begins the next line.
                    parts[lineCount++] = text.substring(start, index);
                }
                start = index;
            }
        }

        // The text after the last break becomes the final line.
        if (start < length) {
            parts[lineCount++] = text.substring(start, length);
        }

        // Copies into an array of exactly lineCount entries, so callers can use its length.
        String[] result = new String[lineCount];
        for (int index = 0; index < lineCount; index++) {
            result[index] = parts[index];
        }

        return result;
    }

    /**
     * Same width-based breaking as splitText without a separator. The first line may have its own
     * width, and up to 20 lines are kept; the tutorial uses this to continue text after an icon.
     */
    String[] wrapText(String text, int firstWidth, int width) {
        int start = 0;
        int lineCount = 0;
        int length = text.length();
        String[] parts = new String[20];
        int maxWidth = firstWidth;
        for (int index = 0; index < length; index++) {
            // When index equals start the measured width is 0, so no line can break before its
            // first character.
            if (graphics.getFont().substringWidth(text, start, index - start) > maxWidth) {
                char breakChar = text.charAt(index);
                if (breakChar == ' ') {
                    parts[lineCount++] = text.substring(start, index);
                    index++;
                } else if (breakChar != ',' && breakChar != '.' && breakChar != '?' && breakChar != '-' && breakChar != '_') {
                    index--;
                    if (text.charAt(index - 1) == ' ') {
                        parts[lineCount++] = text.substring(start, index);
                    } else {
                        if (text.charAt(index - 1) == ' ') {
                            parts[lineCount++] = text.substring(start, index);
                        } else {
                            if (text.charAt(index) == ' ') {
                                parts[lineCount++] = text.substring(start, index);
                                index++;
                            } else {
                                parts[lineCount++] = text.substring(start, index) + "-";
                            }
                        }
                    }
                } else {
                    parts[lineCount++] = text.substring(start, index);
                }
                start = index;
                // All lines after the first use width.
                maxWidth = width;
            }
        }

        if (start < length) {
            parts[lineCount++] = text.substring(start, length);
        }

        String[] result = new String[lineCount];
        for (int index = 0; index < lineCount; index++) {
            result[index] = parts[index];
        }

        return result;
    }

    /**
     * Wraps with one width for every line.
     */
    String[] wrapTextToWidth(String text, int width) {
        return wrapText(text, width, width);
    }

    /**
     * Draws a green panel at the top, 20 pixels per line plus 10, with the lines in white.
     */
    private void drawMessage(String[] lines) {
        int count = lines.length;
        graphics.setClip(0, 0, 176, screenHeight);
        int y = 5;
        fillPanel(5, y, 166, count * 20 + 10);
        y += 5;
        for (int line = 0; line < count; line++) {
            graphics.drawString(lines[line], 10, y, 20);
            y += 20;
        }
    }

    /**
     * Shows the stage's intro messages over the scrolling background and the player. Each message
     * stays until stepTimer, set to tick * 5, drops below 0. World 1 has three messages and worlds
     * 2 and 3 one each; play (state 11) starts after the last.
     */
    private void drawStageIntro() {
        stepTimer--;
        if (stepTimer < 0) {
            stepIndex++;
            stepTimer = tick * 5;
        }

        drawBackground();
        drawPlayer();
        drawHud();
        switch (world) {
            case 1:
                if (stepIndex == 0) {
                    // The ']' characters in the script text force line breaks, and 156 leaves
                    // 10-pixel margins inside the panel.
                    drawMessage(splitText(texts[42], ']', 156));
                    break;
                } else if (stepIndex == 1) {
                    drawMessage(splitText(texts[43], ']', 156));
                    break;
                } else if (stepIndex == 2) {
                    drawMessage(splitText(texts[44], ']', 156));
                    break;
                } else {
                    // Play starts with phase still 0, so drawHud shows the stage title.
                    state = 11;
                    break;
                }
            case 2:
                if (stepIndex == 0) {
                    drawMessage(splitText(texts[45], ']', 156));
                    break;
                } else {
                    state = 11;
                    break;
                }
            case 3:
                if (stepIndex == 0) {
                    drawMessage(splitText(texts[46], ']', 156));
                    break;
                } else {
                    state = 11;
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Like the intro, but after a stage ends: message 47, 48, or 49 and 50, then the results
     * screen with a tune played once and keys locked for tick frames.
     */
    private void drawStageDebrief() {
        stepTimer--;
        if (stepTimer < 0) {
            stepIndex++;
            stepTimer = tick * 5;
        }

        drawBackground();
        drawPlayer();
        drawHud();
        switch (world) {
            case 1:
                if (stepIndex == 0) {
                    drawMessage(splitText(texts[47], ']', 156));
                    break;
                } else {
                    state = 18;
                    inputLock = tick;
                    soundPlayer.playResource("/snd/c.mid", 1);
                    if (soundOn) {
                        soundPlayer.play();
                    }
                    break;
                }
            case 2:
                if (stepIndex == 0) {
                    drawMessage(splitText(texts[48], ']', 156));
                    break;
                } else {
                    state = 18;
                    inputLock = tick;
                    soundPlayer.playResource("/snd/c.mid", 1);
                    if (soundOn) {
                        soundPlayer.play();
                    }
                    break;
                }
            case 3:
                if (stepIndex == 0) {
                    drawMessage(splitText(texts[49], ']', 156));
                    break;
                } else if (stepIndex == 1) {
                    drawMessage(splitText(texts[50], ']', 156));
                    break;
                } else {
                    state = 18;
                    inputLock = tick;
                    soundPlayer.playResource("/snd/c.mid", 1);
                    if (soundOn) {
                        soundPlayer.play();
                    }
                    break;
                }
            default:
                break;
        }
    }

    private void drawArrow(int direction, int x, int y) {
        graphics.setClip(x, y, 10, 13);
        // The arrow strip holds two sets of three frames, each 10 pixels wide. Moving the image
        // left by 30 per direction and 10 per animFrame places the wanted frame under the clip.
        graphics.drawImage(arrowImage, x - (direction * 30) - (animFrame * 10), y, 20);
    }

    /**
     * Draws a small solid triangle from vertical or horizontal lines of growing length: direction
     * 0 points left, 1 right, 2 up and 3 down. For direction 0 the lines are 2, 4, 6 and 8 pixels
     * long, each one pixel further right and one higher.
     */
    private void drawArrowIcon(Graphics g, int direction, int x, int y) {
        int dx1 = 0;
        int dx2 = 0;
        int dy1 = 0;
        int dy2 = 0;
        int stepX;
        int stepY;
        if (direction == 0) {
            dy2 = -1;
            dx1 = 2;
            stepX = 1;
            stepY = -1;
            x++;
            y += 4;
        } else if (direction == 1) {
            dy2 = -1;
            dx1 = 2;
            stepX = -1;
            stepY = -1;
            x += 6;
            y += 4;
        } else if (direction == 2) {
            dx2 = -1;
            dy1 = 2;
            stepX = -1;
            stepY = 1;
            y++;
            x += 4;
        } else {
            dx2 = -1;
            dy1 = 2;
            stepX = -1;
            stepY = -1;
            y += 6;
            x += 4;
        }

        for (int seg = 0; seg < 4; seg++) {
            x += stepX;
            y += stepY;
            dx2 += dy1;
            dy2 += dx1;
            g.drawLine(x, y, x + dx2, y + dy2);
        }
        g.drawLine(x, y, x + dx2, y + dy2);
    }

    /**
     * Picks one of eight missile frames from the velocity: 0 up, 1 up-right, 2 right, 3
     * down-right, 4 down, 5 down-left, 6 left, 7 up-left. x speeds from -1 to 1 count as vertical
     * and y speeds below 2 in size as horizontal; for example, (7, -2) gives 1.
     */
    private void setShotType(Projectile shot) {
        if (shot.velocityX < -1) {
            if (abs(shot.velocityY) < 2) {
                shot.frame = 6;
            } else if (sign(shot.velocityY) == -1) {
                shot.frame = 7;
            } else {
                shot.frame = 5;
            }
        } else if (shot.velocityX > 1) {
            if (abs(shot.velocityY) < 2) {
                shot.frame = 2;
            } else if (sign(shot.velocityY) == -1) {
                shot.frame = 1;
            } else {
                shot.frame = 3;
            }
        } else if (sign(shot.velocityY) == -1) {
            shot.frame = 0;
        } else {
            shot.frame = 4;
        }
    }

    /**
     * Weapon 0 fires one gun shot. Any other value fires a salvo and uses one missile: three
     * homing missiles for aircraft 0 or four rising missiles for aircraft 1.
     */
    private void fireShots(int weapon) {
        if (weapon == 0) {
            player.gunOffset *= -1;
            spawnShot(0, 0, -15, 1);
        } else {
            if (player.aircraft == 0) {
                // Kind 3 missiles home in. They start up-left, up and up-right, with 7 damage
                // each.
                spawnShot(3, -5, -5, 7);
                spawnShot(3, 0, -8, 7);
                spawnShot(3, 5, -5, 7);
            } else {
                // Kind 1 missiles start drifting sideways and down, and updateBullets then turns
                // them upward. 9 damage each.
                spawnShot(1, -6, 4, 9);
                spawnShot(1, -2, 4, 9);
                spawnShot(1, 2, 4, 9);
                spawnShot(1, 6, 4, 9);
            }

            // The count drops even when the pool had no free slot for the shots.
            player.missiles--;
        }
    }

    /**
     * Fills the first free shot slot (type -1) and returns its index, or -1 when all 30 are in
     * use.
     */
    private int spawnShot(int kind, int velX, int velY, int damage) {
        int index;
        // The empty loop body stops at the first slot with type -1.
        for (index = 0; index < 30 && shots[index].type != -1; index++) {
        }
        if (index < 30) {
            shots[index].type = kind;
            shots[index].velocityX = velX;
            shots[index].velocityY = velY;
            shots[index].damage = damage;
            if (kind == 0) {
                shots[index].width = 3;
                shots[index].height = 11;
                // Centred on the player plus the gun offset: with x 79, width 18 and offset -3 the
                // shot is at 79 + 7 - 3 = 83, and the next one, with +3, at 89.
                shots[index].x = player.x + ((player.width - 3) / 2) + player.gunOffset;
                // Starts 3 pixels above the aircraft's top edge.
                shots[index].y = player.y - 3;
            } else {
                shots[index].width = 14;
                shots[index].height = 14;
                // Missiles are centred too: width 18 gives x + 2, and a banked width of 11 gives x
                // - 1 because -3 / 2 truncates to -1.
                shots[index].x = player.x + ((player.width - shots[index].width) / 2);
                shots[index].y = player.y;
                if (kind == 3) {
                    setShotType(shots[index]);
                } else {
                    shots[index].frame = 0;
                }
            }
            return index;
        }
        return -1;
    }

    /**
     * Fills the first free enemy-bullet slot and returns its index or -1. Each kind gets a sprite
     * size and a smaller hitbox at offset (hitX, hitY); kind 2 uses a 10 by 10 box in the
     * lower-right of its 22 by 20 sprite, kind 3 the lower-left.
     */
    private int spawnBullet(int kind, int posX, int posY, int velX, int velY, int damage) {
        int i;
        for (i = 0; i < 80 && hazards[i].type != -1; i++) {
        }
        if (i < 80) {
            hazards[i].type = kind;
            hazards[i].x = posX;
            hazards[i].y = posY;
            hazards[i].velocityX = velX;
            hazards[i].velocityY = velY;
            hazards[i].damage = damage;
            // counter is used later by the spark and explosion states.
            hazards[i].counter = 0;
            if (kind == 0) {
                hazards[i].width = 5;
                hazards[i].height = 5;
                hazards[i].hitX = 0;
                hazards[i].hitY = 0;
                hazards[i].hitWidth = 5;
                hazards[i].hitHeight = 5;
            } else if (kind == 1) {
                hazards[i].width = 11;
                hazards[i].height = 14;
                hazards[i].hitX = 2;
                hazards[i].hitY = 0;
                hazards[i].hitWidth = 7;
                hazards[i].hitHeight = 14;
            } else if (kind == 2) {
                hazards[i].width = 22;
                hazards[i].height = 20;
                hazards[i].hitX = 12;
                hazards[i].hitY = 10;
                hazards[i].hitWidth = 10;
                hazards[i].hitHeight = 10;
            } else if (kind == 3) {
                hazards[i].width = 22;
                hazards[i].height = 20;
                hazards[i].hitX = 0;
                hazards[i].hitY = 10;
                hazards[i].hitWidth = 10;
                hazards[i].hitHeight = 10;
            } else if (kind == 4) {
                hazards[i].width = 5;
                hazards[i].height = 13;
                hazards[i].hitX = 0;
                hazards[i].hitY = 0;
                hazards[i].hitWidth = 5;
                hazards[i].hitHeight = 5;
            } else if (kind == 5) {
                hazards[i].width = 11;
                hazards[i].height = 11;
                hazards[i].hitX = 2;
                hazards[i].hitY = 2;
                hazards[i].hitWidth = 9;
                hazards[i].hitHeight = 9;
            } else if (kind == 6) {
                hazards[i].width = 11;
                hazards[i].height = 11;
                hazards[i].hitX = 0;
                hazards[i].hitY = 2;
                hazards[i].hitWidth = 9;
                hazards[i].hitHeight = 9;
            }
            return i;
        }
        return -1;
    }

    /**
     * Items pop up at 5 pixels per frame, and updatePickups turns that into a fall.
     */
    private int spawnItemAt(int kind, int x, int y) {
        return spawnPickup(kind, x, y, 0, -5);
    }

    /**
     * Returns the slot or -1. When all eight slots are taken, no item is created.
     */
    private int spawnPickup(int kind, int x, int y, int velX, int velY) {
        int index;
        for (index = 0; index < 8 && pickups[index].type != -1; index++) {
        }
        if (index < 8) {
            pickups[index].x = x;
            pickups[index].y = y;
            pickups[index].velocityX = velX;
            pickups[index].velocityY = velY;
            pickups[index].type = kind;
            return index;
        }
        return -1;
    }

    /**
     * Gives an enemy hitboxes relative to its position: the full sprite for types 0 to 5, 7 and 9,
     * one 9 by 21 box for type 6, and for types 8 and 10 to 12 a full-width band plus a
     * full-height band forming a cross. A new array is allocated on each spawn.
     */
    private void setEnemyHitboxes(Stage enemy) {
        if (enemy.type <= 5 || enemy.type == 7 || enemy.type == 9) {
            enemy.hitboxCount = 1;
            enemy.hitboxes = new Rect[1];
            enemy.hitboxes[0] = new Rect(0, 0, spriteSizes[enemy.type][0], spriteSizes[enemy.type][1]);
        } else if (enemy.type == 6) {
            enemy.hitboxCount = 1;
            enemy.hitboxes = new Rect[1];
            enemy.hitboxes[0] = new Rect(7, 15, 9, 21);
        } else if (enemy.type == 8) {
            enemy.hitboxCount = 2;
            enemy.hitboxes = new Rect[2];
            enemy.hitboxes[0] = new Rect(0, 20, 61, 14);
            enemy.hitboxes[1] = new Rect(22, 0, 17, 47);
        } else if (enemy.type == 10) {
            enemy.hitboxCount = 2;
            enemy.hitboxes = new Rect[2];
            enemy.hitboxes[0] = new Rect(0, 38, 65, 11);
            enemy.hitboxes[1] = new Rect(14, 0, 37, 66);
        } else if (enemy.type == 11) {
            enemy.hitboxCount = 2;
            enemy.hitboxes = new Rect[2];
            enemy.hitboxes[0] = new Rect(0, 19, 62, 13);
            enemy.hitboxes[1] = new Rect(17, 0, 28, 54);
        } else if (enemy.type == 12) {
            enemy.hitboxCount = 2;
            enemy.hitboxes = new Rect[2];
            enemy.hitboxes[0] = new Rect(0, 26, 100, 22);
            enemy.hitboxes[1] = new Rect(34, 0, 32, 73);
        }
    }

    /**
     * Ends a boss fight. Every live enemy becomes an explosion, kind 0 bullets become sparks and
     * other bullets explode. Player shots are left alone and no score is awarded.
     */
    private void explodeEnemiesAndBullets() {
        int index;
        for (index = 0; index < 50; index++) {
            if (enemies[index].active && enemies[index].type >= 0) {
                enemies[index].targetable = false;
                enemies[index].type = -2;
                enemies[index].counter = 0;
            }
        }
        for (index = 0; index < 80; index++) {
            if (hazards[index].type == 0) {
                hazards[index].type = -2;
                hazards[index].counter = 1;
            } else if (hazards[index].type > 0) {
                hazards[index].type = -3;
                hazards[index].counter = 0;
            }
        }
    }

    /**
     * Spawns an explosion at (x, y) in an enemy slot. Type -2 is drawn as an explosion centred
     * there and freed by updateEnemies, and the slot still counts as a spawn in shotStats[0].
     */
    private void spawnMarker(int x, int y) {
        int index = spawnEnemyFull(-2, x, y, 0, 0, 0, 0);
        if (index != -1) {
            enemies[index].targetable = false;
        }
    }

    /**
     * Spawns without an item drop.
     */
    private int spawnEnemy(int type, int x, int y, int pattern, int hitPoints, int delay) {
        return spawnEnemyFull(type, x, y, pattern, hitPoints, delay, 0);
    }

    /**
     * Claims the first slot that is neither active nor marked with a type, fills it and returns
     * its index, or -1 when all 50 are busy. drop 1 leaves a missile item, 2 an energy item and 3
     * both.
     */
    private int spawnEnemyFull(int type, int x, int y, int pattern, int hitPoints, int delay, int drop) {
        int index;
        for (index = 0; index < 50 && (enemies[index].active || enemies[index].type != -1); index++) {
        }
        if (index >= 50) {
            return -1;
        }

        enemies[index].active = true;
        enemies[index].type = type;
        enemies[index].x = x;
        enemies[index].y = y;
        enemies[index].pattern = pattern;
        enemies[index].hitPoints = hitPoints;
        enemies[index].delay = delay;
        enemies[index].drop = drop;
        enemies[index].counter = 0;
        enemies[index].fireCounter = 0;
        enemies[index].direction = 0;
        enemies[index].targetable = true;
        enemies[index].lockedBy = -1;
        // Explosion markers, with negative types, get no hitboxes.
        if (type >= 0) {
            setEnemyHitboxes(enemies[index]);
        }
        // Every spawn counts toward the kill percentage on the results screen.
        shotStats[0]++;
        return index;
    }

    /**
     * Advances each active enemy by one frame. Explosions run out and free their slot. Live
     * enemies count down delay, follow their pattern, and are freed when the pattern deactivates
     * them or they leave the screen.
     */
    private void updateEnemies() {
        for (int index = 0; index < 50; index++) {
            if (enemies[index].active) {
                if (enemies[index].type == -2) {
                    enemies[index].counter++;
                    // The slot is freed on its fourth update; drawEnemies draws counter as the
                    // explosion frame.
                    if (enemies[index].counter == 4) {
                        enemies[index].type = -1;
                        enemies[index].active = false;
                    }
                } else {
                    // delay drops before the pattern runs, so an enemy spawned with delay 16 sees
                    // 15 on its first frame and its delay-only movement lasts 15 frames.
                    if (enemies[index].delay > 0) {
                        enemies[index].delay--;
                    }

                    updateEnemy(enemies[index]);
                    // The cull test counts a sprite as on screen while any edge touches the
                    // screen. An enemy spawned at y = -height therefore passes on its first tick.
                    // A positive delay protects enemies that start further outside, as in the side
                    // entries with delay 18, 32 or 50. An enemy whose pattern switched it off frees its
                    // slot too.
                    if (!enemies[index].active || (isOffscreen(enemies[index].x, enemies[index].y, spriteSizes[enemies[index].type][0], spriteSizes[enemies[index].type][1]) && enemies[index].delay <= 0)) {
                        enemies[index].type = -1;
                        enemies[index].active = false;
                        enemies[index].targetable = false;
                    }
                }
            }
        }
    }

    /**
     * Runs one frame of the player: energy drain, death animation, stun, movement with decay and
     * screen limits, banking frame, then queued gun shots and the salvo.
     */
    private void updatePlayer() {
        // Energy drains one point every fuelTimer frames even without damage. At 0 it stays 0, and
        // this drain alone doesn't end the game.
        fuelTimer--;
        if (fuelTimer == 0) {
            fuelTimer = player.aircraft == 0 ? 25 : 30;
            if (player.energy > 0) {
                player.energy--;
            }
        }
        // While dead, frame advances the explosion. On frame 4 the game-over screen (state 15)
        // opens with its tune and a key lock.
        if (!player.alive) {
            player.frame++;
            // drawPlayer shows explosion frames 0 to 3 before the switch.
            if (player.frame == 4) {
                state = 15;
                inputLock = tick;
                soundPlayer.playResource("/snd/g.mid", 1);
                if (soundOn) {
                    soundPlayer.play();
                }
            }
            return;
        }
        if (player.stunTimer > 0) {
            // During a stun the aircraft neither moves nor fires. frame takes the values -1, 0 and
            // 1 in turn, cycling through the three sprite frames.
            player.frame = (player.stunTimer % 3) - 1;
            player.stunTimer--;
            return;
        }
        player.x += player.velocityX;
        player.y += player.velocityY;
        // Without a held horizontal key the speed drops by 1 per frame, so 5 reaches 0 after five
        // frames.
        if (!player.movingLeft && !player.movingRight) {
            player.velocityX -= sign(player.velocityX);
        }
        if (!player.movingUp && !player.movingDown) {
            player.velocityY -= sign(player.velocityY);
        }
        // Keeps the 18 by 17 sprite inside x 0 to 158 and y 10 to 187.
        if (player.x < 0) {
            player.x = 0;
        } else if (player.x + 18 > 176) {
            // 158 = 176 - 18, which uses the unbanked width even while banked.
            player.x = 158;
        }
        if (player.y < 10) {
            player.y = 10;
        } else if (player.y + 17 > screenHeight) {
            // 187 = screenHeight - 17.
            player.y = screenHeight - 17;
        }
        // The banking frame follows the sign of velocityX, but a switch from one side to the other
        // passes through 0 for one frame: going from -1 to moving right gives 0 and then 1.
        if (player.frame != 0 && sign(player.velocityX) != sign(player.frame)) {
            player.frame = 0;
        } else {
            player.frame = sign(player.velocityX);
        }
        // A banked sprite is narrower, so shots and collisions use width 11.
        if (player.frame == 0) {
            player.width = 18;
        } else {
            player.width = 11;
        }
        // One gun shot per frame while shots are queued. A FIRE press queues six.
        if (player.queuedShots > 0) {
            fireShots(0);
            player.queuedShots--;
        }
        if (salvoRequested) {
            // fireShots(1) uses one missile.
            fireShots(1);
            salvoRequested = false;
        }
    }

    /**
     * Moves enemy bullets and player shots by one frame and advances their sparks and explosions.
     * Anything that leaves the screen frees its slot.
     */
    private void updateBullets() {
        for (int index = 0; index < 80; index++) {
            if (hazards[index].type != -1) {
                if (hazards[index].type == -2) {
                    // A spark is freed when its counter is already 0 and otherwise counts down
                    // first. Sparks from explodeEnemiesAndBullets start at 1 because updateBullets
                    // runs later in that same frame.
                    if (hazards[index].counter <= 0) {
                        hazards[index].type = -1;
                    } else {
                        hazards[index].counter--;
                    }
                } else if (hazards[index].type == -3) {
                    // An explosion frees its slot once counter reaches 4.
                    hazards[index].counter++;
                    if (hazards[index].counter == 4) {
                        hazards[index].type = -1;
                    }
                } else {
                    hazards[index].x += hazards[index].velocityX;
                    hazards[index].y += hazards[index].velocityY;
                    // A bullet past any screen edge frees its slot.
                    if (isOffscreen(hazards[index].x, hazards[index].y, hazards[index].width, hazards[index].height)) {
                        hazards[index].type = -1;
                    }
                }
            }
        }
        for (int index = 0; index < 30; index++) {
            if (shots[index].type != -1) {
                // A gun-shot spark is freed on the next update, so it is drawn once.
                if (shots[index].type == -2) {
                    shots[index].type = -1;
                } else if (shots[index].type == -3) {
                    // Shot explosions keep their animation frame in frame, while bullets use
                    // counter.
                    shots[index].frame++;
                    if (shots[index].frame == 4) {
                        shots[index].type = -1;
                    }
                } else {
                    shots[index].x += shots[index].velocityX;
                    shots[index].y += shots[index].velocityY;
                    if (isOffscreen(shots[index].x, shots[index].y, shots[index].width, shots[index].height)) {
                        shots[index].type = -1;
                    } else if (shots[index].type == 1) {
                        if (abs(shots[index].velocityY) < 10) {
                            shots[index].velocityY--;
                        }
                        if (shots[index].velocityY < 0) {
                            shots[index].velocityX = 0;
                        }
                    } else if (shots[index].type == 3) {
                        // homing missile: pick an unlocked enemy, else the toughest locked one
                        if (shots[index].target < 0 || !enemies[shots[index].target].targetable) {
                            int bestIndex = -1;
                            int bestValue = -1;
                            shots[index].target = -1;
                            // The scan picks the lowest-index unlocked targetable enemy, not the
                            // nearest. lockedBy records the shot index, so no other missile claims
                            // that enemy while the lock holds.
                            int candidate = 0;
                            while (true) {
                                if (candidate < 50) {
                                    if (!enemies[candidate].targetable) {
                                        candidate++;
                                        continue;
                                    }
                                    // Already locked by another missile: remember the one with the
                                    // most hit points in case no unlocked enemy is left.
                                    if (enemies[candidate].lockedBy != -1) {
                                        if (enemies[candidate].hitPoints > bestValue) {
                                            bestIndex = candidate;
                                            bestValue = enemies[candidate].hitPoints;
                                        }
                                        candidate++;
                                        continue;
                                    }
                                }
                                if (candidate < 50) {
                                    shots[index].target = candidate;
                                    // Locks this enemy to the missile's slot. checkCollisions
                                    // clears the lock when this missile explodes on a non-lethal
                                    // hit.
                                    enemies[candidate].lockedBy = index;
                                    break;
                                }
                                // All targetable enemies are locked, so share the toughest. With
                                // none at all the target is -1, and the missile keeps its current
                                // velocity and searches again next frame.
                                shots[index].target = bestIndex;
                                break;
                            }
                        }
                        if (shots[index].target >= 0) {
                            int targetId = shots[index].target;
                            int dx = (enemies[targetId].x + (spriteSizes[enemies[targetId].type][0] / 2)) - (shots[index].x + (shots[index].width / 2));
                            int dy = (enemies[targetId].y + (spriteSizes[enemies[targetId].type][1] / 2)) - (shots[index].y + (shots[index].height / 2));
                            // Steering splits a speed of about 10 over x and y in proportion to
                            // the distance along each axis. For example, dx 30 and dy -10 give
                            // 300/40 = 7 and -100/40 = -2, since integer division truncates toward
                            // zero. A distance of 0 counts as 1, which stops the missile.
                            shots[index].velocityX = (dx * 10) / Math.max(abs(dx) + abs(dy), 1);
                            shots[index].velocityY = (dy * 10) / Math.max(abs(dx) + abs(dy), 1);
                            // The heading frame follows the new velocity.
                            setShotType(shots[index]);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves items and applies gravity, raising vertical speed by 1 per frame up to 3. An item from
     * spawnItemAt rises 5, 4, 3, 2 and 1 pixels, holds for one frame, then falls at up to 3 per
     * frame.
     */
    private void updatePickups() {
        for (int index = 0; index < 8; index++) {
            if (pickups[index].type != -1) {
                pickups[index].x += pickups[index].velocityX;
                pickups[index].y += pickups[index].velocityY;
                if (pickups[index].velocityY < 3) {
                    pickups[index].velocityY++;
                }
                // Items are freed only past the bottom edge.
                if (pickups[index].y > screenHeight) {
                    pickups[index].type = -1;
                }
            }
        }
    }

    /**
     * Resolves player shots against enemy hitboxes, enemies ramming the player, enemy bullets
     * against the player and pickups against the player, applying damage, score, drops and
     * explosions.
     */
    private void checkCollisions() {
        enemyLoop:
        for (int index = 0; index < 50; index++) {
            // Only live, targetable enemies of a real type are tested. Explosions and enemies that
            // patterns 2 to 4 made untargetable are skipped.
            if (enemies[index].active && enemies[index].targetable && enemies[index].type >= 0) {
                int shotIndex = 0;
                while (true) {
                    if (shotIndex < 30) {
                        // Free, spark and explosion slots have negative types and are skipped.
                        if (shots[shotIndex].type < 0) {
                            shotIndex++;
                            continue;
                        }
                        int box;
                        // The shot hits if it overlaps any of the enemy's boxes.
                        for (box = 0; box < enemies[index].hitboxCount; box++) {
                            Rect rect = enemies[index].hitboxes[box];
                            if (collides(enemies[index].x + rect.x, enemies[index].y + rect.y, rect.width, rect.height, shots[shotIndex].x, shots[shotIndex].y, shots[shotIndex].width, shots[shotIndex].height)) {
                                break;
                            }
                        }
                        if (box >= enemies[index].hitboxCount) {
                            shotIndex++;
                            continue;
                        }
                        // Damage comes from the shot: 1 for gun shots, 7 or 9 for missiles.
                        enemies[index].hitPoints -= shots[shotIndex].damage;
                        if (enemies[index].hitPoints > 0) {
                            // An enemy that survives turns a gun shot into a spark and a missile
                            // into an explosion.
                            if (shots[shotIndex].type == 0) {
                                shots[shotIndex].type = -2;
                            } else {
                                // release the homing lock before the missile turns into an explosion
                                if (shots[shotIndex].type == 3 && shots[shotIndex].target != -1) {
                                    int targetId = shots[shotIndex].target;
                                    if (enemies[targetId].lockedBy == shotIndex) {
                                        enemies[targetId].lockedBy = -1;
                                    }
                                }
                                shots[shotIndex].type = -3;
                                shots[shotIndex].frame = 0;
                            }
                            shotIndex++;
                            continue;
                        }
                        // Points per kill: 10 for types below 7, 20 per world for types 7 to 9,
                        // and 100 per world for types 10 and up. The world-2 boss, type 11, gives
                        // 200.
                        if (enemies[index].type < 7) {
                            score += 10;
                        } else if (enemies[index].type < 10) {
                            score += 20 * world;
                        } else {
                            score += 100 * world;
                        }
                        // Moves the position to the sprite centre, which drawExplosion and the
                        // item drops use as their origin.
                        enemies[index].x = enemies[index].x + spriteSizes[enemies[index].type][0] / 2;
                        enemies[index].y = enemies[index].y + spriteSizes[enemies[index].type][1] / 2;
                        if (enemies[index].drop == 3) {
                            spawnItemAt(0, enemies[index].x - 10 - 11, enemies[index].y);
                            spawnItemAt(1, enemies[index].x + 10, enemies[index].y);
                        } else if (enemies[index].drop > 0) {
                            spawnItemAt(enemies[index].drop - 1, enemies[index].x - 5, enemies[index].y);
                        }
                        enemies[index].targetable = false;
                        enemies[index].type = -2;
                        enemies[index].counter = 0;
                        shots[shotIndex].type = -1;
                        shotStats[1]++;
                    }
                    if (!enemies[index].targetable) {
                        break enemyLoop;
                    }

                    int hit;
                    for (hit = 0; hit < enemies[index].hitboxCount; hit++) {
                        Rect rect = enemies[index].hitboxes[hit];
                        if (collides(enemies[index].x + rect.x, enemies[index].y + rect.y, rect.width, rect.height, player.x, player.y, player.width, player.height) && player.stunTimer == 0) {
                            break;
                        }
                    }
                    if (hit < enemies[index].hitboxCount && hitCooldown == 0) {
                        enemies[index].hitPoints -= 10;
                        if (enemies[index].hitPoints <= 0) {
                            if (enemies[index].type < 7) {
                                score += 10;
                            } else if (enemies[index].type < 10) {
                                score += 20 * world;
                            } else {
                                score += 100 * world;
                            }
                            enemies[index].x = enemies[index].x + spriteSizes[enemies[index].type][0] / 2;
                            enemies[index].y = enemies[index].y + spriteSizes[enemies[index].type][1] / 2;
                            if (enemies[index].drop == 3) {
                                spawnItemAt(0, enemies[index].x - 10 - 11, enemies[index].y);
                                spawnItemAt(1, enemies[index].x + 10, enemies[index].y);
                            } else if (enemies[index].drop > 0) {
                                spawnItemAt(enemies[index].drop - 1, enemies[index].x - 5, enemies[index].y);
                            }
                            enemies[index].targetable = false;
                            enemies[index].type = -2;
                            enemies[index].counter = 0;
                            shotStats[1]++;
                        }
                        hitCooldown = tick + 3;
                        player.energy -= 20;
                        if (player.energy <= 0) {
                            player.energy = 0;
                            player.alive = false;
                            player.frame = 0;
                            player.queuedShots = 0;
                            break;
                        }
                        player.stunTimer = tick;
                        if (enemies[index].type >= 0) {
                            player.y += 12;
                        }
                        if (player.y > (screenHeight - 17)) {
                            player.y = screenHeight - 17;
                        }
                    }
                    break;
                }
            }
        }

        if (hitCooldown == 0) {
            for (int index = 0; index < 80; index++) {
                if (hazards[index].type >= 0 && collides(hazards[index].x + hazards[index].hitX, hazards[index].y + hazards[index].hitY, hazards[index].hitWidth, hazards[index].hitHeight, player.x, player.y, player.width, player.height)
                        && player.stunTimer == 0) {
                    player.energy -= hazards[index].damage;
                    if (player.energy <= 0) {
                        player.energy = 0;
                        player.alive = false;
                        player.frame = 0;
                        player.queuedShots = 0;
                    }
                    hitCooldown = 4;
                    if (hazards[index].type == 0) {
                        hazards[index].type = -2;
                    } else {
                        player.stunTimer = tick;
                        hazards[index].type = -3;
                        hazards[index].counter = 0;
                    }
                }
            }
        }

        for (int index = 0; index < 8; index++) {
            if (pickups[index].type >= 0 && collides(pickups[index].x, pickups[index].y, 11, 15, player.x, player.y, player.width, player.height)) {
                if (pickups[index].type == 0 && player.missiles < 6) {
                    player.missiles++;
                    pickups[index].type = -1;
                } else if (pickups[index].type == 1) {
                    player.energy += 20;
                    if (player.energy > 100) {
                        player.energy = 100;
                    }
                    pickups[index].type = -1;
                }
            }
        }
    }

    private boolean isOffscreen(int x, int y, int width, int height) {
        if (x + width >= 0 && x < 176 && y + height >= 0 && y < screenHeight) {
            return false;
        }
        return true;
    }

    private boolean collides(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        if (x1 < x2 + w2 && x1 + w1 > x2 && y1 < y2 + h2 && y1 + h1 > y2) {
            return true;
        }
        return false;
    }

    private void drawDigit(int digit, int x, int y) {
        graphics.setClip(x, y, 6, 7);
        graphics.drawImage(digitImage, x - digit * 6, y, 20);
    }

    private void drawNumber(int value, int x, int y) {
        x -= 6;
        do {
            drawDigit(value % 10, x, y);
            value /= 10;
            x -= 7;
        } while (value > 0);
    }

    private void drawBackground() {
        graphics.setClip(0, 0, 176, screenHeight);
        graphics.drawImage(backImage, 0, scrollY - screenHeight, 20);
        graphics.drawImage(backImage, 0, scrollY, 20);
        scrollY += 3;
        if (scrollY >= screenHeight) {
            scrollY -= screenHeight;
        }
        if (world == 1) {
            bgScroll[0][1] += 2;
            if (bgScroll[0][1] > screenHeight) {
                bgScroll[0][0] = (bgScroll[0][0] + 1) % bgOffsetsA.length;
                bgScroll[0][1] = -91;
            }
            graphics.drawImage(bgImages[0], bgOffsetsA[bgScroll[0][0]], bgScroll[0][1], 20);
            bgScroll[1][1] += 4;
            if (bgScroll[1][1] > screenHeight) {
                bgScroll[1][0] = (bgScroll[1][0] + 1) % bgOffsetsB.length;
                bgScroll[1][1] = -85;
            }
            graphics.drawImage(bgImages[1], bgOffsetsB[bgScroll[1][0]], bgScroll[1][1], 20);
        }
    }

    private void drawExplosion(int frame, int x, int y) {
        x -= 20;
        y -= 19;
        graphics.setClip(x, y, 40, 38);
        graphics.drawImage(explosionImage, x - (frame * 40), y, 20);
    }

    private void drawEnemies() {
        for (int index = 0; index < 50; index++) {
            if (enemies[index].active) {
                if (enemies[index].type == -2) {
                    drawExplosion(enemies[index].counter, enemies[index].x, enemies[index].y);
                } else if (enemies[index].type > 3 && enemies[index].type != 5 && enemies[index].type != 6 && enemies[index].type != 8) {
                    if (enemies[index].type == 4) {
                        graphics.setClip(enemies[index].x, enemies[index].y, 15, 17);
                        graphics.drawImage(enemyImages[4], (enemies[index].x + 4) - ((enemies[index].direction + 1) * 15), enemies[index].y, 20);
                    } else if (enemies[index].type == 7) {
                        graphics.setClip(enemies[index].x, enemies[index].y, 25, 35);
                        graphics.drawImage(enemyImages[7], (enemies[index].x + 12) - ((enemies[index].direction + 1) * 25), enemies[index].y, 20);
                    } else {
                        graphics.setClip(enemies[index].x, enemies[index].y, spriteSizes[enemies[index].type][0], spriteSizes[enemies[index].type][1]);
                        graphics.drawImage(enemyImages[enemies[index].type], enemies[index].x, enemies[index].y, 20);
                    }
                } else {
                    graphics.setClip(enemies[index].x, enemies[index].y, spriteSizes[enemies[index].type][0], spriteSizes[enemies[index].type][1]);
                    graphics.drawImage(enemyImages[enemies[index].type], enemies[index].x - (enemies[index].direction * spriteSizes[enemies[index].type][0]), enemies[index].y, 20);
                }
            }
        }
    }

    private void drawPlayer() {
        if (player.alive) {
            graphics.setClip(player.x, player.y, 18, 17);
            if (hitCooldown != 0 && hitCooldown % 2 != 1) {
                graphics.drawImage(playerHitImage, player.x + 7 - ((player.frame + 1) * 18), player.y, 20);
            } else {
                graphics.drawImage(playerImage, player.x + 7 - ((player.frame + 1) * 18), player.y, 20);
            }
            if (hitCooldown != 0) {
                hitCooldown--;
            }
        } else {
            drawExplosion(player.frame, player.x, player.y);
        }
    }

    private void drawItems() {
        for (int index = 0; index < 8; index++) {
            if (pickups[index].type >= 0) {
                graphics.setClip(pickups[index].x, pickups[index].y, 11, 15);
                graphics.drawImage(itemImage, pickups[index].x - (pickups[index].type * 11), pickups[index].y, 20);
            }
        }
    }

    private void drawShot(Projectile shot) {
        graphics.setClip(shot.x, shot.y, shot.width, shot.height);
        graphics.drawImage(missileImages[0], shot.x - (shot.frame * 14), shot.y, 20);
        int dotX = 0;
        int dotY = 0;
        if (shot.frame == 0) {
            dotX = shot.x;
            dotY = shot.y + 14;
        } else if (shot.frame == 1) {
            dotX = (shot.x + 5) - 14;
            dotY = (shot.y - 5) + 14;
        } else if (shot.frame == 2) {
            dotX = shot.x - 14;
            dotY = shot.y;
        } else if (shot.frame == 3) {
            dotX = (shot.x + 5) - 14;
            dotY = (shot.y + 5) - 14;
        } else if (shot.frame == 4) {
            dotX = shot.x;
            dotY = shot.y - 14;
        } else if (shot.frame == 5) {
            dotX = (shot.x - 5) + 14;
            dotY = (shot.y + 5) - 14;
        } else if (shot.frame == 6) {
            dotX = shot.x + 14;
            dotY = shot.y;
        } else if (shot.frame == 7) {
            dotX = (shot.x - 5) + 14;
            dotY = (shot.y - 5) + 14;
        }
        graphics.setClip(dotX, dotY, 14, 14);
        graphics.drawImage(missileImages[1], dotX - (14 * shot.frame), dotY, 20);
    }

    private void drawProjectiles() {
        int width = sparkImage.getWidth();
        int height = sparkImage.getHeight();
        int index;
        for (index = 0; index < 80; index++) {
            if (hazards[index].type == -2) {
                graphics.setClip(hazards[index].x, hazards[index].y, width, height);
                graphics.drawImage(sparkImage, hazards[index].x, hazards[index].y, 20);
            } else if (hazards[index].type == -3) {
                drawExplosion(hazards[index].counter, hazards[index].x, hazards[index].y);
            }
            if (hazards[index].type >= 0) {
                graphics.setClip(hazards[index].x, hazards[index].y, hazardImages[hazards[index].type].getWidth(), hazardImages[hazards[index].type].getHeight());
                graphics.drawImage(hazardImages[hazards[index].type], hazards[index].x, hazards[index].y, 20);
                if (hazards[index].type == 1) {
                    graphics.setClip(hazards[index].x - 2, hazards[index].y - 14, 14, 14);
                    graphics.drawImage(missileImages[1], (hazards[index].x - 2) - (14 * 4), hazards[index].y - 14, 20);
                }
            }
        }

        for (index = 0; index < 30; index++) {
            if (shots[index].type == -2) {
                graphics.setClip(shots[index].x, shots[index].y, width, height);
                graphics.drawImage(sparkImage, shots[index].x, shots[index].y, 20);
            } else if (shots[index].type == -3) {
                drawExplosion(shots[index].frame, shots[index].x, shots[index].y);
            }
            if (shots[index].type >= 0) {
                if (shots[index].type == 0) {
                    graphics.setClip(shots[index].x, shots[index].y, shotImage.getWidth(), shotImage.getHeight());
                    graphics.drawImage(shotImage, shots[index].x, shots[index].y, 20);
                } else {
                    drawShot(shots[index]);
                }
            }
        }
    }

    private void drawHud() {
        int x = 0;
        int y = 0;
        for (int index = 0; index < player.missiles; index++) {
            graphics.setClip(x, y, 14, 14);
            graphics.drawImage(missileImages[0], x, y, 20);
            x += 14;
        }
        int barY = screenHeight - energyBarImage.getHeight();
        graphics.setClip(1, barY, 176, screenHeight);
        graphics.drawImage(energyBarImage, 1, barY, 20);
        blinkToggle = !blinkToggle;
        if (player.energy < 20 && blinkToggle) {
            graphics.setColor(0xFF0000);
        } else {
            graphics.setColor(0);
        }
        graphics.fillRect(14 + (player.energy * 40 / 100), barY + 3, 40 - (player.energy * 40 / 100), 2);
        if (phase == 0 && phaseTicks < tick * 5 && state == 11) {
            int titleX = 79;
            graphics.setClip(0, 0, 176, screenHeight);
            graphics.drawImage(stageImages[0], titleX, 90, 17);
            int subX = titleX + (stageImages[0].getWidth() / 2) + 6;
            graphics.setClip(subX, 90, 12, 12);
            graphics.drawImage(stageImages[1], (subX + 18) - (world * 12), 90, 20);
        }
        int value = score;
        int digitX = 169;
        do {
            drawDigit(value % 10, digitX, 1);
            value /= 10;
            digitX -= 7;
        } while (value != 0);
    }

    private void drawFrame() {
        drawBackground();
        drawEnemies();
        drawPlayer();
        drawItems();
        drawProjectiles();
        drawHud();
        graphics.setClip(0, 0, 176, screenHeight);
        graphics.drawImage(exitImage, 176, screenHeight, 40);
    }

    public void run() {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            inputLock = 100000;
            loadMenuImages();
            long startTime = System.currentTimeMillis();
            while (true) {
                if (!paused) {
                    if (state == 26) {
                        showSplash();
                    } else if (state == 25) {
                        drawFirstSplash();
                    } else if (state == 1) {
                        drawMainMenu();
                    } else if (state == 0) {
                        loadMenuImages();
                        inputLock = 5;
                        state = 1;
                    } else if (state == 10) {
                        startStage();
                    } else if (state == 2) {
                        drawSelectScreen();
                    } else if (state == 5) {
                        drawHighScores();
                    } else if (state == 3) {
                        runTutorial();
                    } else if (state == 4) {
                        drawCredits();
                    } else if (state == 12) {
                        drawHowToPlay();
                    } else if (state == 18) {
                        drawResults();
                    } else if (state == 13) {
                        drawStageIntro();
                    } else if (state == 14) {
                        drawStageDebrief();
                    } else if (state == 15) {
                        drawGameOver();
                    } else if (state == 16) {
                        drawNameEntry();
                    } else if (state == 7) {
                        drawContinueMenu();
                    } else if (state == 11) {
                        synchronized (this) {
                            updateStageScript();
                            updateEnemies();
                            updatePlayer();
                            updateBullets();
                            updatePickups();
                            checkCollisions();
                        }
                        drawFrame();
                    }
                    repaint(0, 0, 176, screenHeight);
                    serviceRepaints();
                    if (inputLock > 0) {
                        inputLock--;
                    }

                    long now = System.currentTimeMillis();
                    // frameTime is the target length of one frame in milliseconds. Moving
                    // startTime to the planned wake-up time, not the actual one, lets a slow frame
                    // be made up by a shorter sleep on the next one. The wait never drops below 1
                    // ms, so the loop always sleeps.
                    long wait = (frameTime - now) + startTime;
                    if (wait < 1L) {
                        wait = 1L;
                    }
                    // Example: startTime 1000, now 1060, frameTime 100 gives wait 40, and the next
                    // frame is planned for 1100.
                    startTime = now + wait;
                    Thread.sleep(wait);
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public void keyPressed(int keyCode) {
        if (inputLock > 0) {
            return;
        }
        int gameAction;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            gameAction = -1;
        } else {
            gameAction = getGameAction(keyCode);
        }
        switch (state) {
            case 1:
                if (gameAction == UP || gameAction == LEFT) {
                    menuSelection = (menuSelection + 2) % 3;
                    return;
                } else if (gameAction == DOWN || gameAction == RIGHT) {
                    menuSelection = (menuSelection + 1) % 3;
                    return;
                } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM3) {
                    menuSelection = keyCode - KEY_NUM1;
                    keyPressed(KEY_NUM0);
                    return;
                } else if (keyCode == softKeyA || keyCode == softKeyB) {
                    gameMidlet.notifyDestroyed();
                    gameMidlet.destroyApp(true);
                    return;
                } else if (menuSelection == 0) {
                    if (continueChosen) {
                        state = 7;
                        return;
                    }
                    state = 2;
                    return;
                } else if (menuSelection == 2) {
                    continueChosen = false;
                    resetGame();
                    resetStage();
                    previousState = state;
                    state = 3;
                    return;
                } else if (menuSelection != 1) {
                    return;
                } else {
                    previousState = state;
                    state = 5;
                    return;
                }
            case 2:
                if (keyCode == softKeyA || keyCode == softKeyB) {
                    state = 1;
                    return;
                } else if (gameAction == UP || gameAction == DOWN || gameAction == LEFT || gameAction == RIGHT) {
                    player.aircraft = 1 - player.aircraft;
                    return;
                } else {
                    resetGame();
                    state = 10;
                    return;
                }
            case 3:
                if (keyCode == softKeyA || keyCode == softKeyB) {
                    state = 0;
                    return;
                } else if (phase < 11) {
                    // The loop ends the phase at the end of its next frame, so a key never starts
                    // the next phase halfway through a frame that then counts its first tick.
                    inputLock = tick;
                    phaseTicks = tick * 5 + 1;
                    return;
                } else {
                    creditsPage = 0;
                    state = 4;
                    return;
                }
            case 4:
                creditsPage++;
                if (creditsPage == 3) {
                    state = 0;
                    return;
                }
                return;
            case 5:
                if (previousState != 1) {
                    state = 0;
                    return;
                }
                state = 1;
                return;
            case 7:
                if (keyCode == softKeyA || keyCode == softKeyB) {
                    state = 1;
                    continueChosen = true;
                    return;
                } else if (gameAction == LEFT || gameAction == RIGHT || gameAction == UP || gameAction == DOWN) {
                    continueChosen = !continueChosen;
                    return;
                } else if (continueChosen) {
                    state = 10;
                    return;
                } else {
                    state = 2;
                    return;
                }
            case 11:
                // '#' toggles music during play, and '*' opens the help screen.
                if (keyCode == KEY_POUND) {
                    soundOn = !soundOn;
                    if (soundOn) {
                        soundPlayer.play();
                    } else if (!soundOn) {
                        soundPlayer.pause();
                    }
                    return;
                } else if (gameAction == UP || keyCode == KEY_NUM2) {
                    if (!player.movingRight && !player.movingLeft) {
                        player.velocityX = 0;
                    }
                    player.velocityY = -5;
                    player.movingUp = true;
                    return;
                } else if (gameAction == DOWN || keyCode == KEY_NUM5) {
                    if (!player.movingRight && !player.movingLeft) {
                        player.velocityX = 0;
                    }
                    player.velocityY = 5;
                    player.movingDown = true;
                    return;
                } else if (gameAction == LEFT || keyCode == KEY_NUM4) {
                    player.velocityX = -5;
                    if (!player.movingUp && !player.movingDown) {
                        player.velocityY = 0;
                    }
                    player.movingLeft = true;
                    return;
                } else if (gameAction == RIGHT || keyCode == KEY_NUM6) {
                    player.velocityX = 5;
                    if (!player.movingUp && !player.movingDown) {
                        player.velocityY = 0;
                    }
                    player.movingRight = true;
                    return;
                } else if (gameAction == FIRE || keyCode == KEY_NUM0) {
                    player.queuedShots = 6;
                    return;
                } else if (keyCode == KEY_NUM8) {
                    // A salvo is requested only while missiles remain. fireShots uses one missile.
                    if (player.missiles > 0) {
                        salvoRequested = true;
                    }
                    return;
                } else if (keyCode == softKeyA || keyCode == softKeyB) {
                    continueChosen = true;
                    state = 0;
                    soundPlayer.stop();
                    return;
                } else if (keyCode != KEY_STAR) {
                    return;
                } else {
                    previousState = state;
                    state = 12;
                    return;
                }
            case 12:
                state = 11;
                return;
            case 13:
            case 14:
                stepIndex++;
                stepTimer = tick * 5;
                inputLock = 3;
                return;
            case 15:
                if (score > highScores[6]) {
                    state = 16;
                    return;
                }
                previousState = state;
                state = 5;
                return;
            case 16:
                if (gameAction == RIGHT) {
                    nameCursor = (nameCursor + 1) % 4;
                    return;
                } else if (gameAction == LEFT) {
                    nameCursor = (nameCursor + 3) % 4;
                    return;
                } else if (gameAction == UP) {
                    if (nameCursor < 3) {
                        nameLetters[nameCursor] = (nameLetters[nameCursor] + nameAlphabet.length - 1) % nameAlphabet.length;
                        return;
                    }
                    return;
                } else if (gameAction != FIRE) {
                    if (nameCursor < 3) {
                        nameLetters[nameCursor] = (nameLetters[nameCursor] + 1) % nameAlphabet.length;
                        return;
                    }
                    return;
                } else if (nameCursor != 3) {
                    nameCursor = 3;
                    return;
                } else {
                    int insertAt;
                    for (insertAt = 0; insertAt < 7 && score < highScores[insertAt]; insertAt++) {
                    }
                    for (int shift = 6; shift > insertAt; shift--) {
                        highScores[shift] = highScores[shift - 1];
                        highScoreNames[shift][0] = highScoreNames[shift - 1][0];
                        highScoreNames[shift][1] = highScoreNames[shift - 1][1];
                        highScoreNames[shift][2] = highScoreNames[shift - 1][2];
                    }
                    highScores[insertAt] = score;
                    highScoreNames[insertAt][0] = nameAlphabet[nameLetters[0]];
                    highScoreNames[insertAt][1] = nameAlphabet[nameLetters[1]];
                    highScoreNames[insertAt][2] = nameAlphabet[nameLetters[2]];
                    saveScores();
                    previousState = state;
                    state = 5;
                    return;
                }
            case 18:
                score += (player.energy * 10) + (player.missiles * 100) + ((shotStats[1] * 100 / shotStats[0]) * 10);
                if (world < 3) {
                    state = 10;
                    return;
                } else if (score > highScores[6]) {
                    state = 16;
                    return;
                } else {
                    previousState = state;
                    state = 5;
                    return;
                }
            default:
                return;
        }
    }

    public void keyReleased(int keyCode) {
        int gameAction = getGameAction(keyCode);
        switch (state) {
            case 11:
                if (gameAction == UP || keyCode == KEY_NUM2) {
                    player.movingUp = false;
                    return;
                } else if (gameAction == DOWN || keyCode == KEY_NUM5) {
                    player.movingDown = false;
                    return;
                } else if (gameAction == LEFT || keyCode == KEY_NUM4) {
                    player.movingLeft = false;
                    return;
                } else if (gameAction == RIGHT || keyCode == KEY_NUM6) {
                    player.movingRight = false;
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    // direction 0 is down, then counter-clockwise in steps of 45 degrees
    private void moveByDirection(Stage enemy, int amount) {
        int half = (amount / 2) + (amount % 2);
        switch (enemy.direction) {
            case 0:
                enemy.y += amount;
                return;
            case 1:
                enemy.y += half;
                enemy.x -= half;
                return;
            case 2:
                enemy.x -= amount;
                return;
            case 3:
                enemy.x -= half;
                enemy.y -= half;
                return;
            case 4:
                enemy.y -= amount;
                return;
            case 5:
                enemy.x += half;
                enemy.y -= half;
                return;
            case 6:
                enemy.x += amount;
                return;
            case 7:
                enemy.x += half;
                enemy.y += half;
                return;
            default:
                return;
        }
    }

    private void fireFromEnemy(Stage enemy, int kind, int damage, int velX, int velY) {
        spawnBullet(kind, enemy.x + (spriteSizes[enemy.type][0] / 2), enemy.y + (spriteSizes[enemy.type][1] / 2), velX, velY, damage);
    }

    private void aimFromEnemy(Stage enemy, int kind, int damage, int speed) {
        aimTowardPlayer(enemy.x + (spriteSizes[enemy.type][0] / 2), enemy.y + (spriteSizes[enemy.type][1] / 2), kind, damage, speed);
    }

    private void aimTowardPlayer(int x, int y, int kind, int damage, int speed) {
        int dx = (player.x + (player.width / 2)) - x;
        int dy = (player.y + (player.height / 2)) - y;
        // The aim divides speed by the Manhattan distance, the same rule as the homing missile. A
        // distance of 0 counts as 1, so a shot fired from the player's centre stands still.
        spawnBullet(kind, x, y, (dx * speed) / Math.max(abs(dy) + abs(dx), 1), (dy * speed) / Math.max(abs(dy) + abs(dx), 1), damage);
    }

    private void spawnBurst(Stage enemy, int damage) {
        int centerX = enemy.x + (spriteSizes[enemy.type][0] / 2);
        int centerY = enemy.y + (spriteSizes[enemy.type][1] / 2);
        spawnBullet(0, centerX, centerY, 1, 4, damage);
        spawnBullet(0, centerX, centerY, 3, 3, damage);
        spawnBullet(0, centerX, centerY, 4, 1, damage);
        spawnBullet(0, centerX, centerY, -1, -4, damage);
        spawnBullet(0, centerX, centerY, -3, -3, damage);
        spawnBullet(0, centerX, centerY, -4, -1, damage);
        spawnBullet(0, centerX, centerY, 1, -4, damage);
        spawnBullet(0, centerX, centerY, 3, -3, damage);
        spawnBullet(0, centerX, centerY, 4, -1, damage);
        spawnBullet(0, centerX, centerY, -1, 4, damage);
        spawnBullet(0, centerX, centerY, -3, 3, damage);
        spawnBullet(0, centerX, centerY, -4, 1, damage);
    }

    private void spawnRing(int x, int y, int damage) {
        spawnBullet(0, x, y, 1, 4, damage);
        spawnBullet(0, x, y, 3, 3, damage);
        spawnBullet(0, x, y, 4, 1, damage);
        spawnBullet(0, x, y, -1, 4, damage);
        spawnBullet(0, x, y, -3, 3, damage);
        spawnBullet(0, x, y, -4, 1, damage);
    }

    private void spawnSpread(Stage enemy, int kind, int damage, int speed) {
        int centerX = enemy.x + (spriteSizes[enemy.type][0] / 2);
        int centerY = enemy.y + (spriteSizes[enemy.type][1] / 2);
        int spreadA = speed - (speed / 3);
        int spreadB = speed - ((speed * 2) / 3);
        if (kind == 0) {
            spawnBullet(4, centerX - 3, centerY, 0, speed, damage);
            spawnBullet(5, centerX - 11, centerY, spreadB, spreadA, damage);
            spawnBullet(6, centerX - 3, centerY, -spreadB, spreadA, damage);
        } else {
            spawnBullet(1, centerX - 6, centerY, 0, speed, damage);
            spawnBullet(2, centerX - 6, centerY, spreadB, spreadA, damage);
            spawnBullet(3, centerX - 22, centerY, -spreadB, spreadA, damage);
        }
    }

    // moves an enemy one step along its flight pattern and fires when the pattern says so
    private void updateEnemy(Stage enemy) {
        switch (enemy.pattern) {
            case 0:
                enemy.y += 2;
                break;
            case 1:
                enemy.counter++;
                if (enemy.counter < 24) {
                    enemy.y += 2;
                    enemy.direction = 0;
                    break;
                }
                if (enemy.counter < 40) {
                    enemy.x--;
                    enemy.direction = -1;
                    break;
                }
                if (enemy.counter == 40) {
                    enemy.direction = 0;
                    fireFromEnemy(enemy, 0, 10, -3, 7);
                    fireFromEnemy(enemy, 0, 10, 3, 7);
                    break;
                }
                if (enemy.counter < 57) {
                    enemy.x++;
                    enemy.direction = 1;
                    break;
                }
                enemy.counter = 23;
                enemy.direction = 0;
                fireFromEnemy(enemy, 4, 20, 0, 9);
                break;
            case 2:
                if (enemy.delay > 0) {
                    enemy.y += 5;
                    break;
                }
                enemy.targetable = false;
                enemy.direction++;
                if (enemy.direction == 3) {
                    spawnBurst(enemy, 10);
                    break;
                }
                if (enemy.direction == 4) {
                    enemy.active = false;
                }
                break;
            case 3:
                if (enemy.delay > 0) {
                    enemy.y += 5;
                    break;
                }
                enemy.targetable = false;
                enemy.direction++;
                if (enemy.direction == 3) {
                    spawnSpread(enemy, 0, 20, 7);
                    break;
                }
                if (enemy.direction == 4) {
                    enemy.active = false;
                }
                break;
            case 4:
                if (enemy.delay > 0) {
                    enemy.y += 5;
                    break;
                }
                enemy.targetable = false;
                enemy.direction++;
                if (enemy.direction == 3) {
                    spawnSpread(enemy, 1, 35, 9);
                    break;
                }
                if (enemy.direction == 4) {
                    enemy.active = false;
                }
                break;
            case 7:
                enemy.counter++;
                enemy.fireCounter++;
                if (enemy.counter < 38) {
                    enemy.x -= 4;
                    enemy.y -= 2;
                } else if (enemy.counter < 48) {
                    enemy.y += 2;
                } else if (enemy.counter < 58) {
                    enemy.x += 3;
                } else if (enemy.counter < 68) {
                    enemy.y -= 2;
                } else if (enemy.counter < 78) {
                    enemy.x -= 3;
                } else if (enemy.counter < 88) {
                    enemy.x += 3;
                    enemy.y += 2;
                } else if (enemy.counter < 98) {
                    enemy.x -= 3;
                } else if (enemy.counter < 108) {
                    enemy.x += 3;
                    enemy.y -= 2;
                } else if (enemy.counter < 118) {
                    enemy.x -= 3;
                } else if (enemy.counter == 118) {
                    enemy.counter = 39;
                }
                if (enemy.fireCounter % 50 == 0) {
                    aimTowardPlayer(enemy.x + 20, enemy.y + 35, 0, 10, 7);
                    aimTowardPlayer(enemy.x + 40, enemy.y + 35, 0, 10, 7);
                    break;
                }
                if (enemy.fireCounter % 70 == 0) {
                    spawnSpread(enemy, 0, 20, 7);
                    break;
                }
                if (enemy.fireCounter % 90 == 0) {
                    spawnBurst(enemy, 10);
                }
                break;
            case 8:
                enemy.counter++;
                enemy.fireCounter++;
                if (enemy.counter <= 18) {
                    enemy.y += 3;
                } else if (enemy.counter <= 31) {
                    enemy.x += 2;
                } else if (enemy.counter <= 44) {
                    enemy.y++;
                } else if (enemy.counter <= 57) {
                    enemy.x -= 2;
                } else if (enemy.counter <= 70) {
                    enemy.y--;
                } else if (enemy.counter <= 83) {
                    enemy.x += 2;
                    enemy.y++;
                } else if (enemy.counter <= 96) {
                    enemy.x -= 2;
                } else if (enemy.counter <= 109) {
                    enemy.x += 2;
                    enemy.y--;
                } else if (enemy.counter <= 132) {
                    enemy.x -= 2;
                } else if (enemy.counter == 133) {
                    enemy.counter = 18;
                }
                if (enemy.fireCounter == 80) {
                    spawnBurst(enemy, 10);
                    enemy.fireCounter = 0;
                }
                break;
            case 9:
                enemy.counter++;
                enemy.fireCounter++;
                if (enemy.counter <= 18) {
                    enemy.y += 3;
                } else if (enemy.counter <= 31) {
                    enemy.x += 2;
                } else if (enemy.counter <= 44) {
                    enemy.x -= 2;
                    enemy.y++;
                } else if (enemy.counter <= 57) {
                    enemy.x += 2;
                } else if (enemy.counter <= 70) {
                    enemy.y--;
                    enemy.x -= 2;
                } else if (enemy.counter <= 83) {
                    enemy.x += 2;
                } else if (enemy.counter <= 96) {
                    enemy.y++;
                } else if (enemy.counter <= 109) {
                    enemy.x -= 2;
                } else if (enemy.counter <= 132) {
                    enemy.y--;
                } else if (enemy.counter == 133) {
                    enemy.counter = 18;
                }
                if (enemy.fireCounter % 100 == 0) {
                    spawnRing(enemy.x, enemy.y + 45, 10);
                    break;
                }
                if (enemy.fireCounter % 108 == 0) {
                    spawnRing(enemy.x + 99, enemy.y + 45, 10);
                }
                break;
            case 10:
                enemy.counter++;
                if (enemy.counter < 20) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                if (enemy.counter < 23) {
                    enemy.direction++;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.y -= 6;
                enemy.direction = 4;
                break;
            case 11:
                enemy.counter++;
                if (enemy.counter < 20) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                if (enemy.counter < 23) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.y -= 6;
                enemy.direction = 4;
                break;
            case 12:
                enemy.counter++;
                if (enemy.counter < 8) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                if (enemy.counter < 20) {
                    enemy.x -= 5;
                    enemy.y += 3;
                    enemy.direction = -1;
                    break;
                }
                if (enemy.counter < 28) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                enemy.x += 5;
                enemy.y += 3;
                enemy.direction = 1;
                break;
            case 13:
                enemy.counter++;
                if (enemy.counter < 8) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                if (enemy.counter < 20) {
                    enemy.x += 5;
                    enemy.y += 3;
                    enemy.direction = 1;
                    break;
                }
                if (enemy.counter < 28) {
                    enemy.y += 6;
                    enemy.direction = 0;
                    break;
                }
                enemy.x -= 5;
                enemy.y += 3;
                enemy.direction = -1;
                break;
            case 14:
                if (enemy.counter == 0) {
                    enemy.direction = 3;
                    moveByDirection(enemy, 7);
                    if (enemy.y < 20) {
                        enemy.counter = 1;
                        fireFromEnemy(enemy, 0, 10, 0, 5);
                    }
                    break;
                }
                if (enemy.direction != 0) {
                    enemy.direction = (enemy.direction + 1) % 8;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.y += 6;
                break;
            case 15:
                if (enemy.counter == 0) {
                    enemy.direction = 5;
                    moveByDirection(enemy, 7);
                    if (enemy.y < 20) {
                        enemy.counter = 1;
                        fireFromEnemy(enemy, 0, 10, 0, 5);
                    }
                    break;
                }
                if (enemy.direction != 0) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.y += 6;
                break;
            case 16:
                if (enemy.delay > 0) {
                    enemy.direction = 7;
                    moveByDirection(enemy, 8);
                } else if (enemy.direction != 5) {
                    enemy.direction = (enemy.direction + 1) % 8;
                    moveByDirection(enemy, 6);
                } else {
                    moveByDirection(enemy, 8);
                }
                if (enemy.direction == 2) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            case 17:
                if (enemy.delay > 0) {
                    enemy.direction = 1;
                    moveByDirection(enemy, 8);
                } else if (enemy.direction != 3) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 6);
                } else {
                    moveByDirection(enemy, 8);
                }
                if (enemy.direction == 6) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            case 18:
                enemy.y += 6;
                enemy.x += 2;
                enemy.direction = (enemy.direction + 1) % 6;
                break;
            case 19:
                enemy.y += 6;
                enemy.x -= 2;
                enemy.direction = (enemy.direction + 5) % 6;
                break;
            case 20:
                enemy.counter++;
                if (enemy.counter == 11) {
                    fireFromEnemy(enemy, 0, 10, 0, 5);
                }
                if (enemy.counter < 9) {
                    enemy.direction = 2;
                    moveByDirection(enemy, 8);
                    break;
                }
                if (enemy.direction != 1) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 1) % 8;
                    }
                    moveByDirection(enemy, 8);
                    break;
                }
                moveByDirection(enemy, 8);
                break;
            case 21:
                enemy.counter++;
                if (enemy.counter == 11) {
                    fireFromEnemy(enemy, 0, 10, 0, 5);
                }
                if (enemy.counter < 9) {
                    enemy.direction = 6;
                    moveByDirection(enemy, 8);
                    break;
                }
                if (enemy.direction != 7) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 7) % 8;
                    }
                    moveByDirection(enemy, 8);
                    break;
                }
                moveByDirection(enemy, 8);
                break;
            case 22:
                enemy.counter++;
                if (enemy.counter < 12) {
                    enemy.direction = 2;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 12) {
                    fireFromEnemy(enemy, 0, 10, 0, 5);
                    break;
                }
                if (enemy.counter <= 36) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 1) % 8;
                    }
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter <= 50) {
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 51) {
                    aimTowardPlayer(enemy.x + spriteSizes[enemy.type][0] / 2, enemy.y, 0, 10, 7);
                    break;
                }
                if (enemy.counter <= 54) {
                    enemy.direction = 0;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.direction = 7;
                moveByDirection(enemy, 7);
                break;
            case 23:
                enemy.counter++;
                if (enemy.counter < 12) {
                    enemy.direction = 6;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 12) {
                    fireFromEnemy(enemy, 0, 10, 0, 5);
                    break;
                }
                if (enemy.counter <= 36) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 7) % 8;
                    }
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter <= 50) {
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 51) {
                    aimTowardPlayer(enemy.x + spriteSizes[enemy.type][0] / 2, enemy.y, 0, 10, 7);
                    break;
                }
                if (enemy.counter <= 54) {
                    enemy.direction = 0;
                    moveByDirection(enemy, 7);
                    break;
                }
                enemy.direction = 1;
                moveByDirection(enemy, 7);
                break;
            case 24:
                if (enemy.delay > 0) {
                    enemy.direction = 2;
                    moveByDirection(enemy, 5);
                    break;
                }
                enemy.counter++;
                if (enemy.counter < 13) {
                    enemy.direction = 3;
                    moveByDirection(enemy, 5);
                } else if (enemy.counter < 19) {
                    enemy.direction = (enemy.direction + 1) % 8;
                    moveByDirection(enemy, 5);
                } else {
                    enemy.direction = 2;
                    moveByDirection(enemy, 7);
                }
                if (enemy.direction == 6) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            case 25:
                if (enemy.delay > 0) {
                    enemy.direction = 6;
                    moveByDirection(enemy, 5);
                    break;
                }
                enemy.counter++;
                if (enemy.counter < 13) {
                    enemy.direction = 5;
                    moveByDirection(enemy, 5);
                } else if (enemy.counter < 19) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 5);
                } else {
                    enemy.direction = 6;
                    moveByDirection(enemy, 7);
                }
                if (enemy.direction == 2) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            case 26:
                enemy.counter++;
                if (enemy.counter <= 12) {
                    enemy.y += 5;
                } else if (enemy.counter <= 22) {
                    enemy.x -= 4;
                } else if (enemy.counter <= 32) {
                    enemy.x += 4;
                } else {
                    enemy.y -= 5;
                }
                if (enemy.counter != 15 && enemy.counter != 17 && enemy.counter != 25 && enemy.counter != 27) {
                    if (enemy.counter == 16) {
                        enemy.direction = 2;
                        spawnBullet(0, enemy.x + 16, enemy.y + 29, -3, 5, 10);
                        spawnBullet(0, enemy.x + 16, enemy.y + 29, 2, 6, 10);
                        spawnBullet(0, enemy.x + 41, enemy.y + 29, -2, 6, 10);
                        spawnBullet(0, enemy.x + 41, enemy.y + 29, 3, 5, 10);
                        break;
                    }
                    if (enemy.counter == 26) {
                        enemy.direction = 2;
                        spawnBullet(1, enemy.x + 2, enemy.y + 31, 0, 7, 20);
                        spawnBullet(1, enemy.x + 47, enemy.y + 31, 0, 7, 20);
                        break;
                    }
                    enemy.direction = 0;
                    break;
                }
                enemy.direction = 1;
                break;
            case 27:
                enemy.counter++;
                if (enemy.counter <= 10) {
                    enemy.direction = 2;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 15) {
                    aimFromEnemy(enemy, 0, 10, 9);
                    break;
                }
                if (enemy.counter < 16) {
                    enemy.direction = 3;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.direction != 1) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 1) % 8;
                    }
                    moveByDirection(enemy, 7);
                    break;
                }
                moveByDirection(enemy, 7);
                break;
            case 28:
                enemy.counter++;
                if (enemy.counter <= 10) {
                    enemy.direction = 6;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.counter == 15) {
                    aimFromEnemy(enemy, 0, 10, 9);
                    break;
                }
                if (enemy.counter < 16) {
                    enemy.direction = 5;
                    moveByDirection(enemy, 7);
                    break;
                }
                if (enemy.direction != 7) {
                    if (enemy.counter % 4 == 0) {
                        enemy.direction = (enemy.direction + 7) % 8;
                    }
                    moveByDirection(enemy, 7);
                    break;
                }
                moveByDirection(enemy, 7);
                break;
            case 29:
                enemy.counter++;
                if (enemy.counter <= 10) {
                    enemy.direction = 0;
                    enemy.y += 2;
                } else if (enemy.counter <= 20) {
                    enemy.direction = 1;
                    enemy.x += 2;
                    enemy.y += 2;
                } else if (enemy.counter <= 26) {
                    enemy.direction = 0;
                    enemy.y += 2;
                } else {
                    enemy.direction = -1;
                    enemy.x -= 2;
                    enemy.y += 2;
                }
                if (enemy.counter == 9) {
                    spawnBullet(4, enemy.x, enemy.y + 22, 0, 7, 20);
                    break;
                }
                if (enemy.counter == 11) {
                    spawnBullet(4, enemy.x + spriteSizes[enemy.type][0] - 11, enemy.y + 22, 0, 7, 20);
                    break;
                }
                if (enemy.counter == 22) {
                    spawnSpread(enemy, 0, 20, 7);
                }
                break;
            case 30:
                enemy.counter++;
                if (enemy.counter <= 10) {
                    enemy.direction = 0;
                    enemy.y += 2;
                } else if (enemy.counter <= 20) {
                    enemy.direction = -1;
                    enemy.x -= 2;
                    enemy.y += 2;
                } else if (enemy.counter <= 26) {
                    enemy.direction = 0;
                    enemy.y += 2;
                } else {
                    enemy.direction = 1;
                    enemy.x += 2;
                    enemy.y += 2;
                }
                if (enemy.counter == 11) {
                    spawnBullet(4, enemy.x, enemy.y + 22, 0, 7, 20);
                    break;
                }
                if (enemy.counter == 9) {
                    spawnBullet(4, enemy.x + spriteSizes[enemy.type][0] - 11, enemy.y + 22, 0, 7, 20);
                    break;
                }
                if (enemy.counter == 22) {
                    spawnSpread(enemy, 0, 20, 7);
                }
                break;
            case 31:
                enemy.counter++;
                if (enemy.counter < 10) {
                    enemy.direction = 1;
                    moveByDirection(enemy, 7);
                } else if (enemy.counter < 14) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 7);
                } else {
                    enemy.direction = 5;
                    moveByDirection(enemy, 7);
                }
                if (enemy.direction == 6) {
                    aimFromEnemy(enemy, 0, 10, 9);
                }
                break;
            case 32:
                enemy.counter++;
                if (enemy.counter < 10) {
                    enemy.direction = 7;
                    moveByDirection(enemy, 7);
                } else if (enemy.counter < 14) {
                    enemy.direction = (enemy.direction + 1) % 8;
                    moveByDirection(enemy, 7);
                } else {
                    enemy.direction = 3;
                    moveByDirection(enemy, 7);
                }
                if (enemy.direction == 2) {
                    aimFromEnemy(enemy, 0, 10, 9);
                }
                break;
            case 33:
                enemy.counter++;
                enemy.y += 2;
                if (enemy.counter == 10) {
                    fireFromEnemy(enemy, 0, 10, -3, 6);
                    fireFromEnemy(enemy, 0, 10, -1, 7);
                    fireFromEnemy(enemy, 0, 10, 1, 7);
                    fireFromEnemy(enemy, 0, 10, 3, 6);
                    break;
                }
                if (enemy.counter % 13 == 0 && enemy.counter != 13 && enemy.counter <= 80) {
                    aimFromEnemy(enemy, 0, 10, 9);
                }
                break;
            case 34:
                enemy.counter++;
                enemy.y += 2;
                if (enemy.counter == 15) {
                    fireFromEnemy(enemy, 4, 20, 0, 8);
                    break;
                }
                if (enemy.counter % 15 == 0 && enemy.counter <= 80) {
                    aimFromEnemy(enemy, 0, 10, 9);
                }
                break;
            case 35:
                enemy.counter++;
                if (enemy.counter < 11) {
                    enemy.y += 6;
                    enemy.direction = 0;
                } else if (enemy.counter < 14) {
                    enemy.direction++;
                    moveByDirection(enemy, 7);
                } else {
                    enemy.y -= 6;
                    enemy.direction = 4;
                }
                if (enemy.direction == 2) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            case 36:
                enemy.counter++;
                if (enemy.counter < 11) {
                    enemy.y += 6;
                    enemy.direction = 0;
                } else if (enemy.counter < 14) {
                    enemy.direction = (enemy.direction + 7) % 8;
                    moveByDirection(enemy, 7);
                } else {
                    enemy.y -= 6;
                    enemy.direction = 4;
                }
                if (enemy.direction == 6) {
                    aimFromEnemy(enemy, 0, 10, 7);
                }
                break;
            default:
                break;
        }
    }

    private void updateStageScript() {
        phaseTicks++;
        if (phase == 0 && phaseTicks == tick * 6) {
            nextPhase();
        }
        if (world == 1) {
            runWorld1Script();
        } else if (world == 2) {
            runWorld2Script();
        } else {
            runWorld3Script();
        }
    }

    private void runWorld1Script() {
        if (phase == 1) {
            if (phaseTicks == 2) {
                spawnEnemy(0, 63, -spriteSizes[0][1], 11, 2, 0);
                spawnEnemy(0, 89, -spriteSizes[0][1], 10, 2, 0);
            } else if (phaseTicks == 5) {
                spawnEnemy(0, 110, -spriteSizes[0][1], 10, 2, 0);
                spawnEnemy(0, 42, -spriteSizes[0][1], 11, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(0, 130, -spriteSizes[0][1], 10, 2, 0);
                spawnEnemy(0, 22, -spriteSizes[0][1], 11, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(0, 151, -spriteSizes[0][1], 10, 2, 0);
                spawnEnemy(0, 1, -spriteSizes[0][1], 11, 2, 0);
            } else if (phaseTicks == 23) {
                nextPhase();
            }
        } else if (phase == 2) {
            if (phaseTicks == 2) {
                spawnEnemy(3, -spriteSizes[3][0], -10, 16, 2, 18);
                spawnEnemy(3, 179, -10, 17, 2, 18);
            } else if (phaseTicks == 7) {
                spawnEnemy(3, -spriteSizes[3][0], -10, 16, 2, 18);
                spawnEnemy(3, 179, -10, 17, 2, 18);
            } else if (phaseTicks == 12) {
                spawnEnemy(3, -spriteSizes[3][0], -10, 16, 2, 18);
                spawnEnemy(3, 179, -10, 17, 2, 18);
            } else if (phaseTicks == 17) {
                spawnEnemy(3, -spriteSizes[3][0], -10, 16, 2, 18);
                spawnEnemy(3, 179, -10, 17, 2, 18);
            } else if (phaseTicks == 22) {
                nextPhase();
            }
        } else if (phase == 3) {
            if (phaseTicks == 1) {
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
            } else if (phaseTicks == 10) {
                spawnEnemy(4, 132, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 14) {
                spawnEnemy(4, 24, -spriteSizes[4][1], 13, 1, 0);
            } else if (phaseTicks == 20) {
                spawnEnemy(0, 176, 116, 14, 2, 0);
            } else if (phaseTicks == 24) {
                spawnEnemy(4, 132, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 28) {
                spawnEnemy(0, 176, 99, 14, 2, 0);
            } else if (phaseTicks == 36) {
                spawnEnemy(0, 176, 82, 14, 2, 0);
            } else if (phaseTicks == 44) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
            } else if (phaseTicks == 46) {
                spawnEnemy(0, 176, 65, 14, 2, 0);
            } else if (phaseTicks == 47) {
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(0, -spriteSizes[0][0], 116, 15, 2, 0);
            } else if (phaseTicks == 57) {
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 62) {
                spawnEnemy(0, -spriteSizes[0][0], 99, 15, 2, 0);
            } else if (phaseTicks == 70) {
                spawnEnemy(0, -spriteSizes[0][0], 82, 15, 2, 0);
            } else if (phaseTicks == 78) {
                spawnEnemy(0, -spriteSizes[0][0], 65, 15, 2, 0);
            } else if (phaseTicks == 86) {
                nextPhase();
            }
        } else if (phase == 4) {
            if (phaseTicks == 1) {
                spawnEnemy(3, 176, -42, 17, 2, 18);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, 176, -10, 17, 2, 18);
            } else if (phaseTicks == 13) {
                spawnEnemy(3, 176, -10, 17, 2, 18);
            } else if (phaseTicks == 21) {
                spawnEnemy(3, 176, -10, 17, 2, 18);
            } else if (phaseTicks == 28) {
                spawnEnemy(5, 29, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 117, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 30) {
                spawnEnemy(3, -spriteSizes[3][0], -10, 16, 2, 18);
            } else if (phaseTicks == 38) {
                spawnEnemy(5, 29, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(3, -spriteSizes[3][0] + 3, -10, 16, 2, 18);
            } else if (phaseTicks == 46) {
                spawnEnemy(5, 117, -spriteSizes[5][1], 19, 2, 0);
                spawnEnemy(3, -spriteSizes[3][0] + 6, -10, 16, 2, 18);
            } else if (phaseTicks == 54) {
                spawnEnemy(3, -spriteSizes[3][0] + 9, -10, 16, 2, 18);
            } else if (phaseTicks == 60) {
                spawnEnemy(5, 29, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 117, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 67) {
                spawnEnemyFull(9, 100, -spriteSizes[9][1], 0, 10, 0, 2);
            } else if (phaseTicks == 85) {
                nextPhase();
            }
        } else if (phase == 5) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 44, -spriteSizes[7][0], 1, 30, 0, 2);
            } else if (phaseTicks == 10) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 18) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(5, 44 + random.nextInt() % 20, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 22) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(5, 130 - random.nextInt() % 20, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 26) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(5, 44 + random.nextInt() % 20, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 30) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(5, 130 - random.nextInt() % 20, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 40) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 146, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 56) {
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 60) {
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 64) {
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 68) {
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 75) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 80) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 146, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 90) {
                nextPhase();
            }
        } else if (phase == 6) {
            if (phaseTicks == 1) {
                spawnEnemy(2, 176, 42, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 42, 23, 2, 32);
            } else if (phaseTicks == 5) {
                spawnEnemy(2, 176, 52, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 52, 23, 2, 32);
            } else if (phaseTicks == 9) {
                spawnEnemy(2, 176, 62, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 62, 23, 2, 32);
            } else if (phaseTicks == 13) {
                spawnEnemy(2, 176, 72, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 72, 23, 2, 32);
            } else if (phaseTicks == 24) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 36) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 48) {
                spawnEnemyFull(9, 88, -spriteSizes[9][1], 0, 10, 0, 3);
            } else if (phaseTicks == 70) {
                spawnEnemy(2, 176, 42, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 42, 23, 2, 32);
            } else if (phaseTicks == 74) {
                spawnEnemy(2, 176, 52, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 52, 23, 2, 32);
            } else if (phaseTicks == 78) {
                spawnEnemy(2, 176, 62, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 62, 23, 2, 32);
            } else if (phaseTicks == 82) {
                spawnEnemy(2, 176, 72, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 72, 23, 2, 32);
            } else if (phaseTicks == 93) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 105) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 130) {
                nextPhase();
            }
        } else if (phase == 7) {
            if (phaseTicks == 1) {
                spawnEnemy(6, 108, -spriteSizes[6][1], 2, 2, 16);
            } else if (phaseTicks == 15) {
                spawnEnemy(6, 48, -spriteSizes[6][1], 2, 2, 10);
                spawnEnemy(6, 90, -spriteSizes[6][1], 2, 2, 12);
            } else if (phaseTicks == 24) {
                spawnEnemy(6, 93, -spriteSizes[6][1], 2, 2, 13);
            } else if (phaseTicks == 37) {
                spawnEnemy(6, 32, -spriteSizes[6][1], 2, 2, 18);
                spawnEnemy(6, 130, -spriteSizes[6][1], 2, 2, 13);
            } else if (phaseTicks == 43) {
                spawnEnemy(6, 130, -spriteSizes[6][1], 2, 2, 22);
            } else if (phaseTicks == 60) {
                spawnEnemy(6, 152, -spriteSizes[6][1], 2, 2, 16);
                spawnEnemy(6, 130, -spriteSizes[6][1], 2, 2, 22);
            } else if (phaseTicks == 74) {
                spawnEnemy(6, 108, -spriteSizes[6][1], 2, 2, 16);
                spawnEnemy(6, 48, -spriteSizes[6][1], 2, 2, 12);
            } else if (phaseTicks == 96) {
                nextPhase();
            }
        } else if (phase == 8) {
            if (phaseTicks == 1) {
                bossIndex = spawnEnemyFull(10, 176, 70, 7, 140, 0, 1);
            } else if (phaseTicks % 20 == 0) {
                spawnEnemy(5, 40 - random.nextInt() % 30, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 120 + random.nextInt() % 30, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks % 30 == 0) {
                spawnEnemy(4, 30, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 70, -spriteSizes[4][1], 12, 1, 0);
            }
            // The boss phase ends once the boss is no longer targetable. If the pool was full,
            // bossIndex is -1 and the phase ends on the next tick.
            if (phaseTicks > 1 && (bossIndex == -1 || !enemies[bossIndex].targetable)) {
                nextPhase();
            }
        } else if (phase == 9) {
            if (phaseTicks == 1) {
                explodeEnemiesAndBullets();
                spawnMarker(90, 30);
                spawnMarker(20, 10);
                spawnMarker(140, 50);
            } else if (phaseTicks == 2) {
                spawnMarker(60, 40);
            } else if (phaseTicks == 3) {
                spawnMarker(120, 50);
                spawnMarker(30, 70);
            } else if (phaseTicks == 4) {
                spawnMarker(145, 50);
                spawnMarker(40, 40);
            } else if (phaseTicks == 5) {
                spawnMarker(162, 50);
                spawnMarker(100, 30);
                spawnMarker(34, 70);
                spawnMarker(70, 57);
            } else if (phaseTicks == tick * 5) {
                stepIndex = 0;
                stepTimer = tick * 5;
                state = 14;
            }
        }
    }

    private void runWorld2Script() {
        if (phase == 1) {
            if (phaseTicks == 1) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(3, 176, 42, 24, 2, 0);
                spawnEnemy(3, -spriteSizes[5][0], 42, 25, 2, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(5, 98, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 5) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 6) {
                spawnEnemy(5, 33, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(5, 129, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
                spawnEnemy(3, -spriteSizes[5][0], 85, 25, 2, 8);
            } else if (phaseTicks == 13) {
                spawnEnemy(3, 176, 106, 24, 2, 12);
                spawnEnemy(3, -spriteSizes[5][0], 106, 25, 2, 12);
            } else if (phaseTicks == 12) {
                spawnEnemy(5, 82, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 14) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 19) {
                spawnEnemy(5, 149, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 20) {
                spawnEnemy(5, 48, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 24) {
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 29) {
                spawnEnemy(5, 1, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 32) {
                spawnEnemy(5, 71, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(5, 130, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 39) {
                spawnEnemy(5, 98, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 40) {
                spawnEnemy(5, 143, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 44) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 47) {
                spawnEnemy(5, 49, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 50) {
                spawnEnemy(5, 142, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 53) {
                spawnEnemy(5, 64, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(5, 46, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 67) {
                nextPhase();
            }
        } else if (phase == 2) {
            if (phaseTicks == 1) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 12) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 15) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 146, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 16) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 20) {
                spawnEnemy(0, 176, 99, 20, 2, 0);
                spawnEnemy(0, -spriteSizes[0][0], 99, 21, 2, 0);
            } else if (phaseTicks == 25) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 30) {
                nextPhase();
            }
        } else if (phase == 3) {
            if (phaseTicks == 1) {
                spawnEnemy(8, 79, -spriteSizes[8][1], 26, 30, 0);
            } else if (phaseTicks == 16) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 24) {
                spawnEnemy(0, 176, 85, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 85, 28, 2, 50);
            } else if (phaseTicks == 34) {
                spawnEnemy(0, 176, 70, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 70, 28, 2, 50);
            } else if (phaseTicks == 44) {
                spawnEnemy(0, 176, 56, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 56, 28, 2, 50);
            } else if (phaseTicks == 54) {
                spawnEnemy(0, 176, 42, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 42, 28, 2, 50);
            } else if (phaseTicks == 70) {
                nextPhase();
            }
        } else if (phase == 4) {
            if (phaseTicks == 1) {
                spawnEnemy(6, 88, -spriteSizes[6][1], 3, 2, 13);
                spawnEnemy(5, 42, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 2) {
                spawnEnemy(5, 82, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 6) {
                spawnEnemy(5, 149, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(5, 48, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 10) {
                spawnEnemy(6, 44, -spriteSizes[6][1], 3, 2, 10);
                spawnEnemy(5, 82, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 12) {
                spawnEnemy(5, 1, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 14) {
                spawnEnemy(5, 71, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 16) {
                spawnEnemy(5, 130, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(6, 117, -spriteSizes[6][1], 3, 2, 18);
                spawnEnemy(5, 120, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 18) {
                spawnEnemy(5, 98, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 20) {
                spawnEnemy(5, 143, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 24) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 26) {
                spawnEnemy(5, 49, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 27) {
                spawnEnemy(6, 58, -spriteSizes[6][1], 3, 2, 13);
                spawnEnemy(5, 30, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 28) {
                spawnEnemy(5, 142, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 30) {
                spawnEnemy(5, 64, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 32) {
                spawnEnemy(5, 46, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 34) {
                spawnEnemy(6, 29, -spriteSizes[6][1], 3, 2, 9);
            } else if (phaseTicks == 46) {
                spawnEnemy(6, 139, -spriteSizes[6][1], 3, 2, 16);
            } else if (phaseTicks == 54) {
                spawnEnemy(4, 54, -spriteSizes[4][1], 13, 1, 0);
            } else if (phaseTicks == 58) {
                spawnEnemy(4, 102, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 66) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
            } else if (phaseTicks == 70) {
                spawnEnemy(4, 146, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 80) {
                spawnEnemy(2, 176, 42, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 42, 23, 2, 32);
            } else if (phaseTicks == 84) {
                spawnEnemy(2, 176, 52, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 52, 23, 2, 32);
            } else if (phaseTicks == 88) {
                spawnEnemy(2, 176, 62, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 62, 23, 2, 32);
            } else if (phaseTicks == 92) {
                spawnEnemy(2, 176, 72, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 72, 23, 2, 32);
            } else if (phaseTicks == 96) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 100) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
                spawnEnemy(3, -spriteSizes[5][0], 85, 25, 2, 8);
            } else if (phaseTicks == 102) {
                spawnEnemy(2, 176, 52, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 52, 23, 2, 32);
            } else if (phaseTicks == 104) {
                spawnEnemy(2, 176, 62, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 62, 23, 2, 32);
            } else if (phaseTicks == 106) {
                spawnEnemy(2, 176, 72, 22, 2, 32);
                spawnEnemy(1, -spriteSizes[1][0], 72, 23, 2, 32);
            } else if (phaseTicks == 108) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 110) {
                spawnEnemyFull(9, 102, -spriteSizes[9][1], 0, 10, 0, 3);
            } else if (phaseTicks == 150) {
                nextPhase();
            }
        } else if (phase == 5) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 41, -spriteSizes[7][1], 1, 30, 0, 2);
            } else if (phaseTicks == 10) {
                spawnEnemy(6, 80, -spriteSizes[6][1], 2, 2, 13);
            } else if (phaseTicks == 14) {
                spawnEnemy(2, 176, 85, 27, 2, 50);
                spawnEnemy(1, -spriteSizes[0][0], 85, 28, 2, 50);
            } else if (phaseTicks == 19) {
                spawnEnemy(6, 139, -spriteSizes[6][1], 2, 2, 10);
            } else if (phaseTicks == 24) {
                spawnEnemy(2, 176, 70, 27, 2, 50);
                spawnEnemy(1, -spriteSizes[0][0], 70, 28, 2, 50);
                spawnEnemy(6, 139, -spriteSizes[6][1], 2, 2, 19);
            } else if (phaseTicks == 34) {
                spawnEnemy(2, 176, 56, 27, 2, 50);
                spawnEnemy(1, -spriteSizes[0][0], 56, 28, 2, 50);
            } else if (phaseTicks == 44) {
                spawnEnemy(2, 176, 42, 27, 2, 50);
                spawnEnemy(1, -spriteSizes[0][0], 42, 28, 2, 50);
            } else if (phaseTicks == 54) {
                spawnEnemy(0, 176, 42, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 42, 28, 2, 50);
            } else if (phaseTicks == 64) {
                spawnEnemy(0, 176, 56, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 56, 28, 2, 50);
                spawnEnemy(6, 66, -spriteSizes[6][1], 2, 2, 10);
            } else if (phaseTicks == 65) {
                spawnEnemyFull(7, 127, -spriteSizes[7][1], 30, 30, 0, 1);
            } else if (phaseTicks == 74) {
                spawnEnemy(0, 176, 70, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 70, 28, 2, 50);
            } else if (phaseTicks == 84) {
                spawnEnemy(0, 176, 85, 27, 2, 50);
                spawnEnemy(0, -spriteSizes[0][0], 85, 28, 2, 50);
                spawnEnemy(6, 110, -spriteSizes[6][1], 2, 2, 12);
            } else if (phaseTicks == 120) {
                nextPhase();
            }
        } else if (phase == 6) {
            if (phaseTicks == 14) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 19) {
                spawnEnemy(5, 149, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 20) {
                spawnEnemy(5, 48, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 24) {
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 28) {
                spawnEnemy(6, 66, -spriteSizes[6][1], 2, 2, 14);
            } else if (phaseTicks == 29) {
                spawnEnemy(5, 1, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 32) {
                spawnEnemy(5, 71, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(5, 130, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 39) {
                spawnEnemy(5, 143, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 40) {
                spawnEnemy(5, 93, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 43) {
                spawnEnemy(6, 114, -spriteSizes[6][1], 2, 2, 14);
            } else if (phaseTicks == 44) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 47) {
                spawnEnemy(5, 49, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(8, 45, -spriteSizes[8][1], 26, 30, 0);
            } else if (phaseTicks == 62) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            }
            if (phaseTicks == 63) {
                spawnEnemy(3, 176, 42, 24, 2, 0);
                spawnEnemy(3, -spriteSizes[5][0], 42, 25, 2, 0);
            } else if (phaseTicks == 67) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 74) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
                spawnEnemy(3, -spriteSizes[5][0], 85, 25, 2, 8);
            } else if (phaseTicks == 78) {
                spawnEnemy(3, 176, 106, 24, 2, 12);
                spawnEnemy(3, -spriteSizes[5][0], 106, 25, 2, 12);
            } else if (phaseTicks == 82) {
                spawnEnemyFull(9, 80, -spriteSizes[9][1], 0, 10, 0, 3);
            } else if (phaseTicks == 90) {
                spawnEnemy(8, 120, -spriteSizes[8][1], 26, 30, 0);
            } else if (phaseTicks == 92) {
                spawnEnemy(5, 44, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 102, -spriteSizes[5][1], 19, 2, 0);
            }
            if (phaseTicks == 98) {
                spawnEnemy(3, 176, 42, 24, 2, 0);
                spawnEnemy(3, -spriteSizes[5][0], 42, 25, 2, 0);
            } else if (phaseTicks == 104) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 110) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
                spawnEnemy(3, -spriteSizes[5][0], 85, 25, 2, 8);
            } else if (phaseTicks == 116) {
                spawnEnemy(3, 176, 106, 24, 2, 12);
                spawnEnemy(3, -spriteSizes[5][0], 106, 25, 2, 12);
            } else if (phaseTicks == 130) {
                spawnEnemyFull(9, 58, -spriteSizes[9][1], 0, 10, 0, 2);
            } else if (phaseTicks == 180) {
                nextPhase();
            }
        } else if (phase == 7) {
            if (phaseTicks == 1) {
                bossIndex = spawnEnemyFull(11, 50, -spriteSizes[11][1], 8, 180, 0, 1);
                spawnEnemy(8, 41 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
                spawnEnemy(8, 98 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
            }
            if (phaseTicks % 40 == 0) {
                spawnEnemy(8, 41 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
                spawnEnemy(8, 98 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
            }
            if (phaseTicks % 60 == 0) {
                spawnEnemy(6, 55 + random.nextInt() % 90, -spriteSizes[6][1], 2, 2, 10 + random.nextInt() % 5);
            }
            if (phaseTicks > 1 && (bossIndex == -1 || !enemies[bossIndex].targetable)) {
                nextPhase();
            }
        } else if (phase == 8) {
            if (phaseTicks == 1) {
                explodeEnemiesAndBullets();
                spawnMarker(90, 30);
                spawnMarker(20, 10);
                spawnMarker(140, 50);
            } else if (phaseTicks == 2) {
                spawnMarker(60, 40);
            } else if (phaseTicks == 3) {
                spawnMarker(120, 50);
                spawnMarker(30, 70);
            } else if (phaseTicks == 4) {
                spawnMarker(145, 50);
                spawnMarker(40, 40);
            } else if (phaseTicks == 5) {
                spawnMarker(162, 50);
                spawnMarker(100, 30);
                spawnMarker(34, 70);
                spawnMarker(70, 57);
            } else if (phaseTicks == tick * 5) {
                stepIndex = 0;
                stepTimer = tick * 5;
                state = 14;
            }
        }
    }

    private void runWorld3Script() {
        if (phase == 1) {
            if (phaseTicks == 1) {
                spawnEnemy(5, 28, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 115, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 5) {
                spawnEnemy(2, 72, -spriteSizes[2][1], 31, 2, 0);
                spawnEnemy(1, 74, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(2, 86, -spriteSizes[2][1], 31, 2, 0);
                spawnEnemy(1, 60, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(2, 100, -spriteSizes[2][1], 31, 2, 0);
                spawnEnemy(1, 46, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(2, 115, -spriteSizes[2][1], 31, 2, 0);
                spawnEnemy(1, 31, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 37) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 18, 2, 0);
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 50) {
                nextPhase();
            }
        } else if (phase == 2) {
            if (phaseTicks == 1) {
                spawnEnemy(6, 90, -spriteSizes[6][1], 4, 2, 16);
            } else if (phaseTicks == 2) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(5, 50, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 6) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(5, 12, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 10) {
                spawnEnemy(5, 45, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 13) {
                spawnEnemy(6, 33, -spriteSizes[6][1], 4, 2, 13);
            } else if (phaseTicks == 15) {
                spawnEnemy(5, 120, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 19) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 21) {
                spawnEnemy(5, 60, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(5, 20, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 25) {
                spawnEnemy(5, 120, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 27) {
                spawnEnemy(6, 134, -spriteSizes[6][1], 4, 2, 15);
            } else if (phaseTicks == 30) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 32) {
                spawnEnemy(5, 90, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(6, 61, -spriteSizes[6][1], 4, 2, 9);
            } else if (phaseTicks == 37) {
                spawnEnemy(5, 130, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 39) {
                spawnEnemy(5, 10, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 42) {
                spawnEnemy(6, 125, -spriteSizes[6][1], 4, 2, 14);
            } else if (phaseTicks == 45) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 47) {
                spawnEnemy(5, 25, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 50) {
                spawnEnemy(6, 25, -spriteSizes[6][1], 4, 2, 12);
            } else if (phaseTicks == 52) {
                spawnEnemy(5, 76, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(5, 32, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 56) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 58) {
                spawnEnemy(6, 80, -spriteSizes[6][1], 4, 2, 10);
            } else if (phaseTicks == 66) {
                spawnEnemy(6, 20, -spriteSizes[6][1], 4, 2, 13);
            } else if (phaseTicks == 75) {
                spawnEnemy(6, 100, -spriteSizes[6][1], 4, 2, 14);
            } else if (phaseTicks == 83) {
                spawnEnemy(6, 45, -spriteSizes[6][1], 4, 2, 16);
            } else if (phaseTicks == 120) {
                nextPhase();
            }
        } else if (phase == 3) {
            if (phaseTicks == 1) {
                spawnEnemyFull(8, -10, -spriteSizes[8][1], 33, 30, 0, 1);
            } else if (phaseTicks == 3) {
                spawnEnemy(3, 176, 42, 24, 2, 0);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
            } else if (phaseTicks == 15) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
            } else if (phaseTicks == 21) {
                spawnEnemy(3, 176, 106, 24, 2, 12);
            } else if (phaseTicks == 29) {
                spawnEnemy(4, 53, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 100, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 144, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 52) {
                nextPhase();
            }
        } else if (phase == 4) {
            if (phaseTicks == 1) {
                spawnEnemyFull(8, 113, -spriteSizes[8][1], 33, 30, 0, 0);
            } else if (phaseTicks == 3) {
                spawnEnemy(3, -spriteSizes[5][0], 42, 25, 2, 0);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, -spriteSizes[5][0], 63, 25, 2, 4);
            } else if (phaseTicks == 15) {
                spawnEnemy(3, -spriteSizes[5][0], 85, 25, 2, 8);
            } else if (phaseTicks == 21) {
                spawnEnemy(3, -spriteSizes[5][0], 106, 25, 2, 12);
            } else if (phaseTicks == 29) {
                spawnEnemy(4, 53, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 100, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 144, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 45) {
                nextPhase();
            }
        } else if (phase == 5) {
            if (phaseTicks == 1) {
                spawnEnemyFull(8, 4, -spriteSizes[8][1], 33, 30, 0, 2);
            } else if (phaseTicks == 5) {
                spawnEnemy(1, 74, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(1, 60, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(1, 46, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(1, 31, -spriteSizes[2][1], 32, 2, 0);
            } else if (phaseTicks == 29) {
                spawnEnemy(4, 53, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 100, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 144, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 48) {
                nextPhase();
            }
        } else if (phase == 6) {
            if (phaseTicks == 1) {
                spawnEnemyFull(8, 100, -spriteSizes[8][1], 33, 30, 0, 1);
            } else if (phaseTicks == 5) {
                spawnEnemy(2, 72, -spriteSizes[2][1], 31, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(2, 86, -spriteSizes[2][1], 31, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(2, 100, -spriteSizes[2][1], 31, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(2, 115, -spriteSizes[2][1], 31, 2, 0);
            } else if (phaseTicks == 29) {
                spawnEnemy(4, 53, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 100, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(4, 10, -spriteSizes[4][1], 13, 1, 0);
                spawnEnemy(4, 144, -spriteSizes[4][1], 12, 1, 0);
            } else if (phaseTicks == 50) {
                nextPhase();
            }
        } else if (phase == 7) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 30, -spriteSizes[7][1], 34, 30, 0, 2);
            }
            if (phaseTicks == 1) {
                spawnEnemy(3, 176, 42, 24, 2, 0);
            } else if (phaseTicks == 5) {
                spawnEnemy(3, 176, 63, 24, 2, 4);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, 176, 85, 24, 2, 8);
                spawnEnemyFull(8, 40, -spriteSizes[8][1], 26, 30, 0, 0);
            } else if (phaseTicks == 13) {
                spawnEnemy(3, 176, 106, 24, 2, 12);
            } else if (phaseTicks == 30) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
                spawnEnemy(5, 43, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 55) {
                nextPhase();
            }
        } else if (phase == 8) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 131, -spriteSizes[7][1], 34, 30, 0, 2);
            }
            if (phaseTicks == 1) {
                spawnEnemy(3, -spriteSizes[3][0], 42, 25, 2, 0);
            } else if (phaseTicks == 5) {
                spawnEnemy(3, -spriteSizes[3][0], 63, 25, 2, 4);
            } else if (phaseTicks == 9) {
                spawnEnemy(3, -spriteSizes[3][0], 85, 25, 2, 8);
            } else if (phaseTicks == 13) {
                spawnEnemy(3, -spriteSizes[3][0], 106, 25, 2, 12);
                spawnEnemyFull(8, 80, -spriteSizes[8][1], 26, 30, 0, 0);
            } else if (phaseTicks == 30) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
                spawnEnemy(5, 43, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 46) {
                nextPhase();
            }
        } else if (phase == 9) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 1, -spriteSizes[7][1], 34, 30, 0, 2);
            } else if (phaseTicks == 5) {
                spawnEnemy(0, 116, -spriteSizes[0][1], 35, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(0, 33, -spriteSizes[0][1], 35, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(0, 134, -spriteSizes[0][1], 35, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(0, 73, -spriteSizes[0][1], 35, 2, 0);
            } else if (phaseTicks == 29) {
                spawnEnemy(0, 112, -spriteSizes[0][1], 35, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
                spawnEnemy(5, 43, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 52) {
                nextPhase();
            }
        } else if (phase == 10) {
            if (phaseTicks == 1) {
                spawnEnemyFull(7, 144, -spriteSizes[7][1], 34, 30, 0, 1);
            } else if (phaseTicks == 5) {
                spawnEnemy(0, 59, -spriteSizes[0][1], 36, 2, 0);
            } else if (phaseTicks == 11) {
                spawnEnemy(0, 33, -spriteSizes[0][1], 36, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(0, 76, -spriteSizes[0][1], 36, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(0, 15, -spriteSizes[0][1], 36, 2, 0);
            } else if (phaseTicks == 29) {
                spawnEnemy(0, 112, -spriteSizes[0][1], 36, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
                spawnEnemy(5, 43, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 54) {
                spawnEnemyFull(9, 57, -spriteSizes[9][1], 0, 10, 0, 3);
            } else if (phaseTicks == 90) {
                nextPhase();
            }
        } else if (phase == 11) {
            if (phaseTicks == 1) {
                spawnEnemy(6, 90, -spriteSizes[6][1], 4, 2, 16);
            } else if (phaseTicks == 2) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 4) {
                spawnEnemy(5, 50, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 6) {
                spawnEnemy(5, 100, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 8) {
                spawnEnemy(5, 12, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 10) {
                spawnEnemy(5, 45, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 13) {
                spawnEnemy(6, 33, -spriteSizes[6][1], 4, 2, 13);
            } else if (phaseTicks == 15) {
                spawnEnemy(5, 120, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 17) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 19) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 21) {
                spawnEnemy(5, 60, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 23) {
                spawnEnemy(5, 20, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 25) {
                spawnEnemy(5, 120, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 27) {
                spawnEnemy(6, 134, -spriteSizes[6][1], 4, 2, 15);
            } else if (phaseTicks == 30) {
                spawnEnemy(5, 30, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 32) {
                spawnEnemy(5, 90, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 35) {
                spawnEnemy(6, 61, -spriteSizes[6][1], 2, 2, 9);
            } else if (phaseTicks == 37) {
                spawnEnemy(5, 130, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 39) {
                spawnEnemy(5, 10, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 42) {
                spawnEnemy(6, 125, -spriteSizes[6][1], 4, 2, 14);
            } else if (phaseTicks == 45) {
                spawnEnemy(5, 72, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 47) {
                spawnEnemy(5, 25, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 50) {
                spawnEnemy(6, 25, -spriteSizes[6][1], 2, 2, 12);
            } else if (phaseTicks == 52) {
                spawnEnemy(5, 76, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 54) {
                spawnEnemy(5, 32, -spriteSizes[5][1], 18, 2, 0);
            } else if (phaseTicks == 56) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 58) {
                spawnEnemy(6, 80, -spriteSizes[6][1], 4, 2, 10);
            } else if (phaseTicks == 66) {
                spawnEnemy(6, 20, -spriteSizes[6][1], 2, 2, 13);
            } else if (phaseTicks == 75) {
                spawnEnemy(6, 100, -spriteSizes[6][1], 4, 2, 14);
            } else if (phaseTicks == 77) {
                spawnEnemy(5, 85, -spriteSizes[5][1], 19, 2, 0);
            } else if (phaseTicks == 83) {
                spawnEnemy(6, 45, -spriteSizes[6][1], 4, 2, 16);
            } else if (phaseTicks == 100) {
                spawnEnemyFull(9, 70, -spriteSizes[9][1], 0, 10, 0, 3);
            } else if (phaseTicks == 150) {
                nextPhase();
            }
        } else if (phase == 12) {
            if (phaseTicks == 1) {
                bossIndex = spawnEnemy(12, (176 - spriteSizes[12][0]) / 2, -spriteSizes[12][1], 9, 240, 0);
                spawnEnemy(8, 41 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
                spawnEnemy(8, 98 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
            }
            if (phaseTicks % 60 == 0) {
                spawnEnemy(8, 41 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
                spawnEnemy(8, 98 + random.nextInt() % 20, -spriteSizes[8][1], 26, 30, 0);
            }
            if (phaseTicks == 100) {
                spawnEnemy(7, 125, -spriteSizes[7][1], 30, 30, 0);
                phaseTicks = 1;
            } else if (phaseTicks == 49) {
                spawnEnemy(7, 11, -spriteSizes[7][1], 29, 30, 0);
            }
            if (phaseTicks == 30) {
                spawnEnemy(6, 128, -spriteSizes[6][1], 4, 2, 12);
            } else if (phaseTicks == 60) {
                spawnEnemy(6, 46, -spriteSizes[6][1], 4, 2, 12);
            } else if (phaseTicks == 90) {
                spawnEnemy(6, 80, -spriteSizes[6][1], 4, 2, 12);
            }
            if (phaseTicks > 1 && (bossIndex == -1 || !enemies[bossIndex].targetable)) {
                nextPhase();
            }
        } else if (phase == 13) {
            if (phaseTicks == 1) {
                explodeEnemiesAndBullets();
                spawnMarker(90, 30);
                spawnMarker(20, 10);
                spawnMarker(140, 50);
            } else if (phaseTicks == 2) {
                spawnMarker(60, 40);
            } else if (phaseTicks == 3) {
                spawnMarker(120, 50);
                spawnMarker(30, 70);
            } else if (phaseTicks == 4) {
                spawnMarker(145, 50);
                spawnMarker(40, 40);
            } else if (phaseTicks == 5) {
                spawnMarker(162, 50);
                spawnMarker(100, 30);
                spawnMarker(34, 70);
                spawnMarker(70, 57);
            } else if (phaseTicks == tick * 3) {
                stepIndex = 0;
                stepTimer = tick * 5;
                state = 14;
            }
        }
    }

    private void nextPhase() {
        phase++;
        phaseTicks = 0;
    }
}
