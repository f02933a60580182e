/*
 * Draws every screen of the game onto an MIDP Graphics: the logo, the title screen with a
 * wandering fish and rising bubbles, screen wipes, the score list, the credits roll and the
 * scrolling playfield with its HUD. The load methods fill SpriteSheet fields only while they are
 * null and give each sheet its frame rectangles, and the unload methods drop them and call
 * System.gc. During play, drawFrame first paints water over the boxes that the previous frame's
 * drawActor, drawFloatingLabels, drawHud and drawScore recorded. It then redraws tile bands, actor
 * groups, labels and HUD, which record new boxes. loadStageSprites must have run before the title
 * screen or play is drawn.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Renderer for the logo, title, gameplay and HUD screens. Loads the sprite
 * sheets (water tiles, coral, fish, medusa, rays, orcas, health bar) and
 * draws each frame.
 */
public class GameView implements GameTexts {
    /**
     * Width and height of the upper (index 0) and lower (index 1) tile images, refreshed by
     * loadTileImages; the band, wipe, credits and erase code all place the bands from these.
     */
    public static final int[] tileWidths = new int[2];
    public static final int[] tileHeights = new int[2];
    public int phase = 0;
    /**
     * Screen y at which drawTileBands last placed each band; it reads the old value to paint water
     * over that strip before storing the new one.
     */
    public int[] tileOffsetY = new int[2];
    public int[] tileShift = new int[2];
    public int[] slotTimers = new int[2];
    /**
     * Set when a band has been drawn; once the band scrolls out of view, drawTileBands paints over
     * its strip a single time and clears the flag.
     */
    public boolean[] tileDirty = new boolean[2];
    /**
     * Replaced per stage by loadStageSprites; every erase fills with this colour, so it has to
     * match the background the stage was drawn on.
     */
    public int waterColor = 0x25A9D7; // water background color
    /**
     * Time bookkeeping for updateTimer: frameDelta is the last step in milliseconds, capped at 80,
     * and elapsedMs sums the steps; drawCredits scrolls by elapsedMs.
     */
    public int frameDelta = 0;
    public int elapsedMs = 0;
    public long lastTimeMs = 0L;
    public long prevTimeMs = 0L;
    /**
     * Incremented once per drawn part of kinds 0, 19 and 21. eraseTrailBubble sets it back to 0
     * once it passes 15, and drawActor uses it to push the trail bubble further from the player.
     */
    public int trailStep = 0;
    /**
     * Start point in world pixels, together with heading in degrees, of the trail bubble behind
     * the player; eraseTrailBubble captures all three each time trailStep passes 15.
     */
    public int playerBaseX = 0;
    public int playerBaseY = 0;
    /**
     * View offset at the moment the trail bubble was last drawn, so eraseTrailBubble clears the
     * same screen spot even if the view has scrolled since.
     */
    public int trackX = 0;
    public int trackY = 0;
    public int bubbleX = 0;
    public int bubbleY = 0;
    public int heading = 0;
    public int playerFrame = 2;
    public int animStep = 0;
    /**
     * Position and size of the timer text from the last drawHud; drawDirtyRegions paints water
     * over this box on the next frame.
     */
    public int centerX;
    public int topY;
    public int timerWidth;
    public int timerHeight;
    /**
     * Right edge, top and size of the score text from the last drawScore, erased by
     * drawDirtyRegions the same way.
     */
    public int rightX;
    public int bottomY;
    public int scoreWidth;
    public int scoreHeight;
    public boolean gameOver;
    public int introStep;
    /**
     * Pixels the current wipe has travelled; drawWipe paints the full background only while this
     * is 0, so it has to be set back to 0 before another wipe starts.
     */
    public static int wipeOffset;
    public long lastEventMs;
    /**
     * Four ambient bubble slots for drawBubbles: whether each is rising, its screen x and y, and
     * in bubbleSpeeds the number of stacked bubble frames drawn for it, 2 to 4.
     */
    public boolean[] bubbleActive;
    public int[] bubbleXs;
    public int[] bubbleYs;
    public int[] bubbleSpeeds;
    /**
     * Fish that wanders over the title screen and the playfield background; created once in
     * loadTitleScreen and moved only by drawSwimmer.
     */
    public Actor swimmer;
    public boolean logoShown;
    public boolean titleShown;
    public boolean backTitleShown;
    /**
     * While false, the next drawTitleScreen or drawFrame fills the whole screen with water once
     * before drawing.
     */
    public boolean backgroundDrawn;
    public boolean introDone;
    public boolean paused;
    /**
     * When set, drawMessage repaints the water before the message text.
     */
    public boolean drawPending;
    public static boolean wipeDone;
    public MenuScreen menu;
    public GameScreen world;
    public GameCanvas canvas;
    public SpriteSheet backTitleSprite;
    public SpriteSheet logoSprite;
    public SpriteSheet titleSprite;
    public SpriteSheet coralSprites;
    public SpriteSheet healthSprites;
    public SpriteSheet winnerSprite;
    public SpriteSheet labelSprite;
    public SpriteSheet fishSprites;
    /**
     * Second sheet of the current stage, used by actor kinds 2, 3, 12, 13 and 20; fishSprites
     * holds the stage's main sheet.
     */
    public SpriteSheet pecesSprites;
    public SpriteSheet[] tileSprites;
    /**
     * Single-frame icons for worlds 1 to 3, shown beside score list entries.
     */
    public SpriteSheet[] miniSprites;
    /**
     * Pre-shaded bar images built by loadStageSprites: healthBar is the normal fill and
     * healthBarAlt the fill shown while GameScreen.tempEffectActive is set.
     */
    public Image healthBar;
    public Image healthBarAlt;
    public Image healthBarBack;

    public GameView(GameCanvas canvas, MenuScreen menu) {
        gameOver = false;
        introStep = 0;
        lastEventMs = 0L;
        bubbleActive = new boolean[4];
        bubbleXs = new int[4];
        bubbleYs = new int[4];
        bubbleSpeeds = new int[4];
        logoShown = false;
        titleShown = false;
        backTitleShown = false;
        backgroundDrawn = false;
        introDone = false;
        paused = false;
        drawPending = false;
        tileSprites = new SpriteSheet[2];
        miniSprites = new SpriteSheet[3];
        healthBar = null;
        healthBarAlt = null;
        healthBarBack = null;
        // The timer and score boxes start at zero size, so the first erase in drawDirtyRegions
        // fills nothing until drawHud and drawScore have recorded real sizes.
        centerX = GameUtil.screenWidth / 2 - 5;
        topY = 1;
        timerWidth = 0;
        timerHeight = 0;
        // drawScore overwrites this and bottomY once play is running.
        rightX = GameUtil.screenWidth / 4;
        bottomY = 1;
        scoreWidth = 0;
        scoreHeight = 0;
        this.menu = menu;
        this.canvas = canvas;
    }

    /**
     * Loads each tile sheet only when its slot is empty, but always rereads both sizes into the
     * static arrays, so the arrays stay right after a reload.
     */
    private void loadTileImages() {
        if (tileSprites[0] == null) {
            tileSprites[0] = SpriteSheet.load("uppertile", 0);
        }
        if (tileSprites[1] == null) {
            tileSprites[1] = SpriteSheet.load("lowertile", 0);
        }
        tileWidths[0] = tileSprites[0].image.getWidth();
        tileWidths[1] = tileSprites[1].image.getWidth();
        tileHeights[0] = tileSprites[0].image.getHeight();
        tileHeights[1] = tileSprites[1].image.getHeight();
    }

    public void loadLogo() {
        if (logoSprite == null) {
            logoSprite = SpriteSheet.load("gflogo", 0);
        }
    }

    public void unloadLogo() {
        // Dropping the reference and asking for garbage collection frees the logo image before
        // larger sheets are loaded.
        logoSprite = null;
        System.gc();
    }

    public void loadBackTitle() {
        if (backTitleSprite == null) {
            backTitleSprite = SpriteSheet.load("backtitle", 0);
        }
        loadTileImages();
    }

    public void unloadBackTitle() {
        backTitleSprite = null;
        System.gc();
    }

    public void loadTitleScreen() {
        // Dropping the fish sheets first makes the loadStageSprites(1) call below reload the world
        // 1 medusa and pecesn1 sheets, whatever stage was loaded before, so the swimmer is always
        // drawn from those frames.
        unloadStageSprites();
        if (titleSprite == null) {
            titleSprite = SpriteSheet.load("title", 0);
        }
        if (tileSprites == null) {
            loadTileImages();
        }
        // Stage 0 only builds the shared coral and health sheets and sets the water colour; the
        // call for stage 1 then adds the world 1 sheets.
        if (coralSprites == null) {
            loadStageSprites(0);
        }
        loadStageSprites(1);
        // The title-screen swimmer is created once and keeps its position across visits. It starts
        // mid-screen heading 180 at speed 3, and drawSwimmer steers it from there.
        if (swimmer == null) {
            swimmer = new Actor(0);
            swimmer.setPosition(GameUtil.screenWidth / 2, GameUtil.screenHeight / 2);
            swimmer.sprites[0].heading = 180;
            swimmer.sprites[0].speed = 3;
        }
    }

    /**
     * Loads what a stage draws with. The coral and health sheets are shared by all stages and
     * built once; the stage number then picks the water colour and the fishSprites and
     * pecesSprites sheets. Worlds 1 and 2 load only into empty fields, so unloadStageSprites has
     * to run before changing between them, while world 3 always reloads.
     */
    public void loadStageSprites(int stage) {
        centerX = GameUtil.screenWidth / 2;
        if (tileSprites[0] == null) {
            loadTileImages();
        }
        if (coralSprites == null) {
            // Frame use in the draw code: 0 to 7 are bubble sizes (drawBubbles and kind 16 take 7,
            // 5, 3 and 1 down a column, the trail bubble takes 0), 8 to 12 serve kinds 8, 9 and
            // 18, 13 and 14 serve kind 17, and 15 is the trail bubble while
            // GameScreen.timedEffectActive is set.
            coralSprites = SpriteSheet.load("coralt", 16);
            coralSprites.setFrame(22, 0, 4, 4, 2, 2, 0);
            coralSprites.setFrame(22, 8, 5, 5, 2, 2, 1);
            coralSprites.setFrame(22, 4, 4, 4, 2, 2, 2);
            coralSprites.setFrame(22, 13, 5, 5, 2, 2, 3);
            coralSprites.setFrame(12, 0, 9, 9, 4, 4, 4);
            coralSprites.setFrame(13, 12, 9, 9, 4, 4, 5);
            coralSprites.setFrame(0, 0, 12, 12, 6, 6, 6);
            coralSprites.setFrame(1, 12, 12, 12, 6, 6, 7);
            coralSprites.setFrame(0, 25, 30, 15, 15, 7, 8);
            coralSprites.setFrame(27, 0, 23, 16, 11, 8, 9);
            coralSprites.setFrame(30, 16, 23, 17, 11, 8, 10);
            coralSprites.setFrame(31, 33, 19, 14, 9, 7, 11);
            coralSprites.setFrame(31, 47, 19, 14, 9, 7, 12);
            coralSprites.setFrame(0, 40, 13, 16, 6, 8, 13);
            coralSprites.setFrame(13, 40, 13, 17, 6, 8, 14);
            coralSprites.setFrame(26, 41, 4, 4, 2, 2, 15);
        }
        // The health sheet and the bar images are made together, keyed on healthBar, so they are
        // built once for the whole run.
        if (healthBar == null) {
            healthSprites = SpriteSheet.load("health", 6);
            healthSprites.setFrame(0,26,30,13,0,0,0);
	        healthSprites.setFrame(30,29,3,8,0,0,1);
	        healthSprites.setFrame(0,8,22,18,22,18,2);
	        healthSprites.setFrame(22,8,22,13,22,13,3);
	        healthSprites.setFrame(33,25,11,12,18,12,4);
	        healthSprites.setFrame(0,0,15,8,0,11,5);
	        int barHeight = 6;
	        // The bar takes the screen width left after the frame 0 plate, the frame 1 end cap and
	        // frame 2, less 2 pixels.
	        int barWidth = GameUtil.screenWidth - 2 - healthSprites.frames[0].width - healthSprites.frames[1].width - healthSprites.frames[2].width;
	        healthBar = Image.createImage(barWidth, barHeight);
	        Graphics graphics = healthBar.getGraphics();
	        // Each bar is shaded in three horizontal bands by row: with barHeight 6, rows 0 and 1
	        // pass 100 * row < 200, rows 2 and 3 pass 100 * row < 400, and rows 4 and 5 take the
	        // last colour. Multiplying by 100 keeps the part of a third that dividing barHeight by
	        // 3 would drop when it is not a multiple of 3.
	        for (int row = 0; row < barHeight; row++) {
	            if (100 * row < 100 * barHeight / 3) {
	                graphics.setColor(0xffda2b);
	            } else if (100 * row < 200 * barHeight / 3) {
	                graphics.setColor(0xbba12a);
	            } else {
	                graphics.setColor(0x817020);
	            }
	            graphics.drawLine(0, row, GameUtil.screenWidth - 6, row);   
	        }
	        // Same shading in blue; drawBottomBar shows it instead of healthBar while
	        // GameScreen.tempEffectActive is set.
	        healthBarAlt = Image.createImage(barWidth, barHeight);
	        Graphics altGraphics = healthBarAlt.getGraphics();
	        for (int row = 0; row < barHeight; row++) {
	            if (100 * row < 100 * barHeight / 3) {
	                altGraphics.setColor(0, 153, 252);
	            } else if (100 * row < 200 * barHeight / 3) {
	                altGraphics.setColor(0, 115, 229);
	            } else {
	                altGraphics.setColor(0, 47, 161);
	            }
	            altGraphics.drawLine(0, row, GameUtil.screenWidth - 6, row);   
	        }
	        healthBarBack = Image.createImage(barWidth, barHeight);
	        Graphics backGraphics = healthBarBack.getGraphics();
	        for (int row = 0; row < barHeight; row++) {
	            if (100 * row < 100 * barHeight / 3) {
	                backGraphics.setColor(0x000000);
	            } else if (100 * row < 200 * barHeight / 3) {
	                backGraphics.setColor(0x000000);
	            } else {
	                backGraphics.setColor(0x000000);
	            }
	            backGraphics.drawLine(0, row, GameUtil.screenWidth - 6, row);   
	        }
        }
        // Stage 0 only sets the colour and loads no fish sheets.
        switch (stage) {
            case 0:
                waterColor = 0x25A9D7;
                break;
            case 1:
                waterColor = 0x25A9D7;
                // Fish frames 0 to 15 are eight headings times two animation frames, picked as 2 *
                // (heading / 45) plus the animation frame by drawSwimmer and the eight-direction
                // actor kinds; 16 to 18 serve kind 1, which adds the group animation frame to 16.
                if (fishSprites == null) {
                    fishSprites = SpriteSheet.load("medusa", 19);
                    fishSprites.setFrame(81,25,23,29,11,14,0);
		        	fishSprites.setFrame(0,78,28,16,14,8,1);
		        	fishSprites.setFrame(50,0,25,25,12,12,2);
		        	fishSprites.setFrame(41,55,20,26,10,13,3);
		        	fishSprites.setFrame(30,27,28,23,14,11,4);
		        	fishSprites.setFrame(98,53,16,28,8,14,5);
		        	fishSprites.setFrame(75,0,25,25,12,12,6);
		        	fishSprites.setFrame(61,55,20,26,10,13,7);
		        	fishSprites.setFrame(58,25,23,30,11,15,8);
		        	fishSprites.setFrame(28,82,28,16,14,8,9);
		        	fishSprites.setFrame(25,0,25,25,12,12,10);
		        	fishSprites.setFrame(20,52,20,26,10,13,11);
		        	fishSprites.setFrame(0,26,27,23,13,11,12);
		        	fishSprites.setFrame(82,53,16,30,8,15,13);
		        	fishSprites.setFrame(0,0,25,25,12,12,14);
		        	fishSprites.setFrame(0,51,20,26,10,13,15);
		        	fishSprites.setFrame(69,88,14,7,7,3,16);
		        	fishSprites.setFrame(91,86,8,10,4,5,17);
		        	fishSprites.setFrame(91,86,8,10,4,5,18);
                }
                if (pecesSprites == null) {
                	pecesSprites = SpriteSheet.load("pecesn1", 33);
                	pecesSprites.setFrame(74,0,20,26,10,13,0); 
		        	pecesSprites.setFrame(74,80,16,26,8,13,1); 
		        	pecesSprites.setFrame(90,81,14,28,7,14,2); 
		        	pecesSprites.setFrame(105,80,16,26,8,13,3); 
		        	pecesSprites.setFrame(95,0,20,26,10,13,4);
		        	pecesSprites.setFrame(74,55,22,25,11,12,5);
		        	pecesSprites.setFrame(96,55,22,25,11,12,6);
		        	pecesSprites.setFrame(0,0,31,29,15,14,7);
		        	pecesSprites.setFrame(0,29,37,36,18,18,8);
		        	pecesSprites.setFrame(40,66,30,29,15,14,9);
		        	pecesSprites.setFrame(37,29,37,36,18,18,10);
		        	pecesSprites.setFrame(0,65,38,24,19,12,11);
		        	pecesSprites.setFrame(31,0,39,27,19,13,12);
                }
                break;
            case 2:
                waterColor = 0x4DBDC6;
                if (fishSprites == null) {
                    fishSprites = SpriteSheet.load("stingray", 19);
                	fishSprites.setFrame(0,0,30,14,15,7,0);
		        	fishSprites.setFrame(0,56,29,14,14,7,1);
		        	fishSprites.setFrame(30,0,22,24,11,12,2);
		        	fishSprites.setFrame(29,56,23,24,11,12,3);
		        	fishSprites.setFrame(52,0,21,31,10,15,4);
		        	fishSprites.setFrame(52,55,17,30,8,15,5);
		        	fishSprites.setFrame(73,0,23,23,11,11,6);
		        	fishSprites.setFrame(69,55,23,23,11,11,7);
		        	fishSprites.setFrame(69,31,29,15,14,7,8);
		        	fishSprites.setFrame(65,84,33,14,16,7,9);
		        	fishSprites.setFrame(0,17,24,23,12,11,10);
		        	fishSprites.setFrame(0,73,23,21,11,10,11);
		        	fishSprites.setFrame(24,25,21,30,10,15,12);
		        	fishSprites.setFrame(24,81,17,29,8,14,13);
		        	fishSprites.setFrame(45,31,23,23,11,11,14);
		        	fishSprites.setFrame(41,84,24,23,12,11,15);
		        	fishSprites.setFrame(3,43,9,5,4,2,16);
		        	fishSprites.setFrame(2,100,7,8,3,4,17);
		        	fishSprites.setFrame(11,101,7,7,3,3,18);
                }
                if (pecesSprites == null) {
                    pecesSprites = SpriteSheet.load("pecesn2", 17);
                    pecesSprites.setFrame(0,0,33,22,16,11,0); 
		        	pecesSprites.setFrame(33,0,23,21,11,10,1); 
		        	pecesSprites.setFrame(56,0,20,22,10,11,2); 
		        	pecesSprites.setFrame(78,0,23,21,11,10,3); 
		        	pecesSprites.setFrame(1,23,33,23,16,11,4);
		        	pecesSprites.setFrame(95,70,32,24,16,12,5);
		        	pecesSprites.setFrame(96,46,32,24,16,12,6);
		        	pecesSprites.setFrame(0,46,48,20,24,10,7);
		        	pecesSprites.setFrame(49,49,46,17,23,8,8);
		        	pecesSprites.setFrame(0,88,49,19,24,9,9);
		        	pecesSprites.setFrame(0,67,48,21,24,10,10);
		        	pecesSprites.setFrame(49,66,46,17,23,8,11);
		        	pecesSprites.setFrame(0,108,49,19,24,9,12);
		        	pecesSprites.setFrame(38,22,45,25,22,12,13);
		        	pecesSprites.setFrame(83,21,45,25,22,12,14);
                }
                break;
            case 3:
                // World 3 loads both sheets every time, replacing whatever was there; its fish
                // sheet has frames 0 to 11 only.
                waterColor = 0x8CE0;
                fishSprites = SpriteSheet.load("orca", 12);
                pecesSprites = SpriteSheet.load("pecesn3", 17);
                fishSprites.setFrame(0,0,46,31,23,15,0);
	        	fishSprites.setFrame(46,3,43,25,21,12,2);
	        	fishSprites.setFrame(0,31,46,31,23,15,1);
	        	fishSprites.setFrame(46,32,43,25,21,12,3);
	        	fishSprites.setFrame(0,63,38,30,19,15,5);
	        	fishSprites.setFrame(89,0,39,29,19,14,4);
	        	fishSprites.setFrame(39,63,38,30,19,15,6);
	        	fishSprites.setFrame(89,30,39,29,19,14,7);
	        	fishSprites.setFrame(0,94,47,23,23,11,8);
	        	fishSprites.setFrame(48,94,47,23,23,11,9);
	        	fishSprites.setFrame(96,85,12,11,6,5,10);
	        	fishSprites.setFrame(93,71,12,11,6,5,11);
                pecesSprites.setFrame(0,0,37,25,18,12,0);
	        	pecesSprites.setFrame(74,0,30,26,15,13,1);
	        	pecesSprites.setFrame(72,25,30,26,15,13,2);
	        	pecesSprites.setFrame(33,25,37,25,18,12,3);
	        	pecesSprites.setFrame(33,25,37,25,18,12,4);
	        	pecesSprites.setFrame(0,51,38,29,19,14,5);
	        	pecesSprites.setFrame(39,51,38,29,19,14,6);
	        	pecesSprites.setFrame(3,87,54,18,27,0,7);
	        	pecesSprites.setFrame(60,84,15,15,7,7,8);
	        	pecesSprites.setFrame(76,84,15,15,7,7,9);
                break;
        }
    }

    /**
     * Needed before switching between worlds 1 and 2, since loadStageSprites loads their sheets
     * only into empty fields.
     */
    public void unloadStageSprites() {
        fishSprites = null;
        pecesSprites = null;
        System.gc();
    }

    public void drawLogo(Graphics graphics) {
        // The clip is opened to the whole screen so an earlier clip cannot cut the black fill or
        // the centred logo; loadLogo must have run.
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        logoSprite.drawImage(graphics, (GameUtil.screenWidth / 2) - (logoSprite.image.getWidth() / 2), 
        		(GameUtil.screenHeight / 2) - (logoSprite.image.getHeight() / 2));
        logoShown = true;
    }

    public void drawBackTitle(Graphics graphics) {
        if (backTitleSprite != null) {
        	backTitleSprite.drawImage(graphics, 0, 0);
            backTitleShown = true;
            // The clip is left at a fixed 127 by 128 area for whatever is drawn next.
            graphics.setClip(0, 0, 127, 128);
        }
    }

    /**
     * The full-screen fill runs only until backgroundDrawn is set. After that, drawWater repaints
     * the water each frame. Needs loadTitleScreen first for titleSprite, swimmer and fishSprites.
     */
    public void drawTitleScreen(Graphics graphics) {
        if (!backgroundDrawn) {
            graphics.setColor(waterColor);
            graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            backgroundDrawn = true;
        }
        drawWater(graphics);
        titleSprite.drawImage(graphics, (GameUtil.screenWidth) - (titleSprite.image.getWidth()), 0);

        drawSwimmer(graphics);
        drawBubbles(graphics);
    }

    public void drawPlayfield(Graphics graphics) {
    	// Unlike drawTitleScreen, this fills the whole screen on every call, so nothing from the
    	// previous frame survives.
    	graphics.setColor(waterColor);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        drawBubbles(graphics);
        // In canvas state 12 the swimmer is not drawn, and drawSwimmer is skipped, so it does
        // not move either.
        if (canvas.state != 12) {
            drawSwimmer(graphics);
        }
    }

    /**
     * Paints water and the lower tile strip along the bottom. Columns run from 0 to screenWidth /
     * width inclusive so the last partial column is covered: with a screen 128 wide and tiles 50
     * wide, count is 2 and columns start at 0, 50 and 100. The strip is at most half the screen
     * tall; a taller tile is placed at mid-screen and its lower part falls off screen. Anchor 20
     * is TOP | LEFT.
     */
    public void drawWater(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipWidth = graphics.getClipWidth();
        int width = tileSprites[1].image.getWidth();
        int count = GameUtil.screenWidth / width;
        int height;
        if (GameUtil.screenHeight / 2 > tileSprites[1].image.getHeight()) {
            height = tileSprites[1].image.getHeight();
        } else {
            height = GameUtil.screenHeight / 2;
        }
        for (int i = 0; i <= count; i++) {
            graphics.setColor(waterColor);
            graphics.fillRect(width * i, 0, width, GameUtil.screenHeight);
            graphics.drawImage(tileSprites[1].image, width * i, (GameUtil.screenHeight - height), 20);
        }
        // Only the clip's x and width were saved; y and height are read back here, and the drawing
        // above never changed the clip.
        GameUtil.setClip(clipX, graphics.getClipY(), clipWidth, graphics.getClipHeight(), graphics);
    }

    /**
     * Each of the four slots may start a bubble on a frame where GameUtil.nextInt(10) returns 4 and
     * the slot is idle. A bubble starts at the bottom edge.
     */
    public void drawBubbles(Graphics graphics) {
        for (int i = 3; i >= 0; i--) {
            if (GameUtil.nextInt(10) == 4 && !bubbleActive[i]) {
                bubbleActive[i] = true;
                bubbleXs[i] = GameUtil.nextInt(GameUtil.screenWidth);
                bubbleYs[i] = GameUtil.screenHeight;
                bubbleSpeeds[i] = GameUtil.nextInt(3) + 2;
            }
            if (bubbleActive[i]) {
                // bubbleSpeeds serves as the number of stacked frames: segment k sits 12 pixels
                // lower than segment k - 1, uses frame 7 - 2k (7, 5, 3, 1), and segments 1 to 3
                // sway by +5, -5 and +5 pixels.
                for (int segment = 0; segment < bubbleSpeeds[i]; segment++) {
                    int dx = 0;
                    if (segment != 0 && segment < 4) {
                        if (segment % 2 == 1) {
                            dx = 5;
                        } else {
                            dx = -5;
                        }
                    }
                    coralSprites.drawFrame(graphics, bubbleXs[i] + dx, bubbleYs[i] + (segment * 12), 7 - (segment * 2));
                }
                // Rises 4 pixels per frame and frees the slot once y reaches -20: from a 128-pixel
                // bottom edge that takes 37 frames, since 128 - 4 * 37 = -20.
                bubbleYs[i] -= 4;
                bubbleActive[i] = bubbleYs[i] > -20;
            }
        }
    }

    /**
     * Moves the swimmer one step and draws it. About once in 15 frames it turns 45 degrees one way
     * or the other. The move adds speed times GameUtil.sin and cos of the heading, divided by 300,
     * to fixedX and fixedY, whose tenths give the pixel position. At a screen edge the position is
     * clamped and the heading turned by 90 degrees, the direction chosen by which half of the
     * circle the heading lies in.
     */
    public void drawSwimmer(Graphics graphics) {
        Sprite part = swimmer.sprites[0];
        if (GameUtil.nextInt(15) == 2) {
            // nextInt(150) % 2 is 0 or 1, so sign starts as 0 or -1; 0 is then mapped to +1,
            // giving a turn either way.
            int sign = GameUtil.nextInt(150) % 2 * -1;
            if (sign == 0) {
                sign = 1;
            }
            part.heading += sign * 45;
        }
        // A single wrap covers one 45-degree change; an edge bounce below can leave the heading
        // outside 0 to 359 until the next call wraps it.
        if (part.heading < 0) {
            part.heading += 360;
        } else if (part.heading >= 360) {
            part.heading -= 360;
        }
        // The frame is picked before the move, so a bounce shows from the next frame on: heading
        // 135 gives frame 6 plus the animation frame.
        int frameIndex = 2 * (part.heading / 45);
        swimmer.animation.advance();
        int dx = (part.speed * GameUtil.sin(part.heading)) / 300;
        int dy = (part.speed * GameUtil.cos(part.heading)) / 300;
        part.fixedX += dx;
        part.fixedY += dy;
        part.worldX = part.fixedX / 10;
        part.worldY = part.fixedY / 10;
        if (part.worldX <= 0) {
            part.worldX = 0;
            if (part.heading <= 180) {
                part.heading -= 90;
            } else {
                part.heading += 90;
            }
        } else if (part.worldX >= GameUtil.screenWidth) {
            part.worldX = GameUtil.screenWidth;
            if (part.heading >= 270) {
                part.heading -= 90;
            } else {
                part.heading += 90;
            }
        }
        if (part.worldY <= 0) {
            part.worldY = 0;
            if (part.heading >= 90 && part.heading <= 270) {
                part.heading -= 90;
            } else {
                part.heading += 90;
            }
        } else if (part.worldY >= GameUtil.screenHeight) {
            part.worldY = GameUtil.screenHeight;
            if (part.heading >= 90 && part.heading <= 270) {
                part.heading += 90;
            } else {
                part.heading -= 90;
            }
        }
        fishSprites.drawFrame(graphics, part.worldX, part.worldY, frameIndex + swimmer.animation.frame);
    }

    /**
     * Draws the upper tile band at the top of the world and the lower band whose bottom sits at
     * world y 384, both scrolled by world.viewOffset. Each band paints water over the strip where
     * it was last drawn before being redrawn, and once it leaves view its strip is painted over a
     * single time, tracked by tileDirty.
     */
    public void drawTileBands(Graphics graphics) {
    	int bandCount = 2;
    	int viewX = world.viewOffset[0];
        int viewY = world.viewOffset[1];
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(waterColor);
        for (int band = bandCount - 1; band >= 0; band--) {
            int columns = (GameUtil.screenWidth / tileWidths[band]) + 1;
            // Aligns the first column with the scroll: with viewX 70 and 32-pixel tiles, (70 / 32)
            // * 32 - 70 = -6, so columns start 6 pixels left of the screen and columns + 1 images
            // cover it. A positive result, which a negative viewX gives, is moved one tile left.
            int startX = (viewX / tileWidths[band]) * tileWidths[band] - viewX;
            if (startX > 0) {
                startX -= tileWidths[band];
            }
            switch (band) {
            case 0:
                // The upper band lies from world y 0, so it is out of view once viewY reaches its
                // height.
                if (viewY >= tileHeights[band]) {
                    if (tileDirty[band]) {
                        graphics.fillRect(0, 0, GameUtil.screenWidth, tileHeights[band] / 2);
                        tileDirty[band] = false;
                    }
                } else {
                    if (startX > 0) {
                        startX -= tileHeights[band];
                    }
                    if (tileOffsetY[band] + tileHeights[band] / 2 >= 0) {
                        graphics.fillRect(0, tileOffsetY[band] + tileHeights[band] / 2, GameUtil.screenWidth, tileOffsetY[band] + tileHeights[band]);
                    } else {
                        graphics.fillRect(0, 0, GameUtil.screenWidth, tileOffsetY[band] + tileHeights[band]);
                    }
                    // The band's screen y is the negative scroll, so it moves up as the view moves
                    // down.
                    tileOffsetY[band] = -viewY;
                    for (int col = columns; col >= 0; col--) {
                        graphics.drawImage(tileSprites[band].image, startX + col * tileWidths[band], tileOffsetY[band], 20);
                    }
                    tileDirty[band] = true;
                }
                break;
            case 1:
                // The lower band shows once the view's bottom reaches its top at 384 minus the
                // tile height; its screen y is 384 - viewY - tile height, so viewY 300 and a
                // 20-pixel tile give y 64.
                if (viewY + GameUtil.screenHeight >= 384 - tileHeights[band]) {
                    graphics.fillRect(0, tileOffsetY[band], GameUtil.screenWidth, tileOffsetY[band] + tileHeights[band] / 2);
                    tileOffsetY[band] = 384 - (viewY + tileHeights[band]);
                    for (int col = columns; col >= 0; col--) {
                        graphics.drawImage(tileSprites[band].image, startX + col * tileWidths[band], tileOffsetY[band], 20);
                    }
                    tileDirty[band] = true;
                } else if (tileDirty[band]) {
                    graphics.fillRect(0, 384 - tileHeights[band], GameUtil.screenWidth, tileHeights[band] / 2);
                    tileDirty[band] = false;
                }
                break;
            }
        }
    }

    /**
     * Steps a wipe by 6 pixels per call and returns true while it is still running, false on the
     * call that reaches the screen height: on a 128-pixel screen the 22nd call reaches 132, clamps
     * to 128 and returns false. Downward, each call repaints full columns in color and moves the
     * tile strip down from its resting place at the bottom. Upward, the strip rises from just
     * below the screen to that resting place over the last bandHeight pixels of travel.
     */
    public boolean drawWipe(Graphics graphics, boolean downward, SpriteSheet sprite, int color) {
        int done = 0;
        int width = sprite.image.getWidth();
        int count = GameUtil.screenWidth / width;
        int bandHeight;
        if (GameUtil.screenHeight / 2 > tileHeights[1]) {
            bandHeight = tileHeights[1];
        } else {
            bandHeight = GameUtil.screenHeight / 2;
        }
        // The first call fills the background: the whole screen when moving up, everything above
        // the strip when moving down.
        if (wipeOffset == 0) {
            graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            graphics.setColor(color);
            if (downward) {
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight - bandHeight);
            } else {
                graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
            }
        }
        wipeOffset += 6;
        if (wipeOffset >= GameUtil.screenHeight) {
            wipeOffset = GameUtil.screenHeight;
            done = 1;
        }
        for (int i = 0; i <= count; i++) {
            if (downward) {
                graphics.setColor(color);
                graphics.fillRect(i * tileWidths[1], 0, tileWidths[1], GameUtil.screenHeight);
                graphics.drawImage(sprite.image, i * tileWidths[1], GameUtil.screenHeight - bandHeight + wipeOffset, 20);
            } else if (wipeOffset >= GameUtil.screenHeight - bandHeight) {
                graphics.drawImage(sprite.image, i * tileWidths[1], 2 * GameUtil.screenHeight - bandHeight - wipeOffset, 20);
            }
        }
        return done == 0;
    }

    /**
     * All three icons are loaded together, keyed on the first slot; drawScoreList centres each on
     * its row by subtracting half the frame height from the row's y.
     */
    public void loadMiniSprites() {
        if (miniSprites[0] == null) {
            miniSprites[0] = SpriteSheet.load("medusa", 1);
            miniSprites[0].setFrame(0,78,28,16,0,0,0);
            miniSprites[1] = SpriteSheet.load("stingray", 1);
            miniSprites[1].setFrame(0,0,30,14,0,0,0);
            miniSprites[2] = SpriteSheet.load("orca", 1);
            miniSprites[2].setFrame(0,0,46,31,0,0,0);
        }
    }

    public void unloadMiniSprites() {
        miniSprites[0] = null;
        miniSprites[1] = null;
        miniSprites[2] = null;
    }

    public void loadWinner() {
        winnerSprite = SpriteSheet.load("winner", 0);
    }

    public void unloadWinner() {
        winnerSprite = null;
    }

    /**
     * Loads what play needs that the title screen has not: the game-over label, whose frame 0 is
     * anchored at its centre.
     */
    public void loadGameSprites() {
        if (labelSprite == null) {
            labelSprite = SpriteSheet.load("gameover", 1);
            labelSprite.setFrame(0, 0, 120, 30, 60, 15, 0);
        }
    }

    /**
     * Loads the sheets of the world about to be played, 1 to 3.
     */
    public void startStage(int worldNumber) {
        loadStageSprites(worldNumber);
    }

    public void drawWinner(Graphics graphics) {
        winnerSprite.drawImage(graphics, 0, 0);
    }

    /**
     * Lays out as many 31-pixel rows as fit below a title gap and spreads the leftover height
     * between them. With a 128-pixel screen and a 12-pixel font, rowGap is 16, rows is (128 - 32)
     * / 31 = 3, rowSpacing is (96 - 93) / 2 = 1, and row centres fall at y 31, 62 and 93. Each row
     * shows a world icon at x 8, the name from x 64 and the score right-aligned 8 pixels from the
     * right edge.
     */
    public void drawScoreList(Graphics graphics, ScoreTable table) {
        int rowGap = MenuScreen.mainFont.getHeight() + 4;
        int spacing = 0;
        int rows = (GameUtil.screenHeight - 2 * rowGap) / 31;
        int rowSpacing = (GameUtil.screenHeight - 2 * rowGap - rows * 31) / (rows - 1);
        int pad = 15;
        int rowHeight = 23;
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setFont(MenuScreen.mainFont);
        // Anchor 17 is TOP | HCENTER, so text 6 sits centred at the top.
        MenuScreen.drawText(graphics, GameUtil.text(6), GameUtil.screenWidth / 2, 0, 0xDDFF88, 0, 17);
        if (rows > table.getCount()) {
            rows = table.getCount();
        }
        for (int i = 0; i < rows; i++) {
            // steps 1 to 4 select icon 0, 5 to 8 icon 1 and 9 to 12 icon 2, so steps has to stay
            // within 1 to 12.
            ScoreEntry entry = (ScoreEntry) table.entries[i];
            int y = rowGap + rowSpacing * i + pad * (2 * i + 1) + spacing;
            if (y < GameUtil.screenHeight - 15) {
                miniSprites[(entry.steps - 1) / 4].drawFrame(graphics, 8, y - miniSprites[(entry.steps - 1) / 4].frames[0].height / 2, 0);
                graphics.setFont(MenuScreen.smallFont);
                MenuScreen.drawText(graphics, entry.name, 64, y - graphics.getFont().getHeight() / 2, 0xDDFF88, 0, 20);
                MenuScreen.drawText(graphics, new StringBuffer().append(entry.score).append(" Pts").toString(), 
                        GameUtil.screenWidth - 8, y - graphics.getFont().getHeight() / 2, 0xDDFF88, 0, 24);
            }
        }
    }

    /**
     * Advances introStep only from 0 to 1 and from 2 to 3; a further call at step 1 sets gameOver
     * and one at step 3 sets introDone, so each flag needs two calls from its starting step. The
     * graphics argument is not used.
     */
    public void advanceStep(Graphics graphics) {
        switch (introStep) {
        case 0:
            introStep++;
            break;
        case 1:
            gameOver = true;
            break;
        case 2:
            introStep++;
            break;
        case 3:
            introDone = true;
            break;
        }
    }

    public void drawBaseAndEnemyGroups(Graphics graphics) {
        // Covers group indices 0 to baseGroups + enemyGroups - 1, highest first, so group 0 is
        // drawn last of these and lies over them. The group animation and trail advance once per
        // group per frame, so all its parts show the same group frame.
        for (int i = GameScreen.baseGroups + GameScreen.enemyGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[i];
            if (group.liveCount != 0) {
                if (group.animation != null) {
                    group.animation.advance();
                }
                if (group.trail != null) {
                    group.trail.advance();
                }
                for (int p = group.size - 1; p >= 0; p--) {
                    drawActor(graphics, group, p);
                }
            }
        }
    }

    public void drawActorsByRow(Graphics graphics, int row) {
        // Draws only live parts of groups 7 onward whose worldY equals row, and drawFrame passes
        // 0; no animation is advanced here.
        for (int i = GameScreen.sharkGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[7 + i];
            if (group.liveCount != 0) {
                for (int p = group.size - 1; p >= 0; p--) {
                    if (group.sprites[p].alive && group.sprites[p].worldY == row) {
                        drawActor(graphics, group, p);
                    }
                }
            }
        }
    }

    public void drawCoralGroups(Graphics graphics) {
        for (int i = GameScreen.coralGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[5 + i];
            if (group.liveCount != 0) {
                for (int p = group.size - 1; p >= 0; p--) {
                    drawActor(graphics, group, p);
                }
            }
        }
    }

    /**
     * Item groups start at index 8 and bonus groups at 11; both advance the group animation before
     * drawing their parts, and bonus groups advance the trail as well.
     */
    public void drawItemGroups(Graphics graphics) {
        for (int i = GameScreen.itemGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[8 + i];
            if (group.liveCount != 0) {
                if (group.animation != null) {
                    group.animation.advance();
                }
                for (int p = group.size - 1; p >= 0; p--) {
                    drawActor(graphics, group, p);
                }
            }
        }
    }

    public void drawBonusGroups(Graphics graphics) {
        for (int i = GameScreen.bonusGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[11 + i];
            if (group.liveCount != 0) {
                if (group.animation != null) {
                    group.animation.advance();
                }
                if (group.trail != null) {
                    group.trail.advance();
                }
                for (int p = group.size - 1; p >= 0; p--) {
                    drawActor(graphics, group, p);
                }
            }
        }
    }

    /**
     * Draws one part of a group and records its box for the next erase. The group kind picks the
     * sheet and the three terms of frame = baseFrame + stepFrame + frameOffset; kinds 3 and 20
     * also set the part's speed from their body animation. A part off screen is not drawn, and one
     * far off screen is marked dead.
     */
    public void drawActor(Graphics graphics, Actor group, int index) {
        int viewX = world.viewOffset[0];
        int viewY = world.viewOffset[1];
        int extraX = 0;
        int frameOffset = 0;
        int blocked = 0;
        SpriteSheet sprites = null;
        int baseFrame = 0;
        int stepFrame = 0;
        Sprite part = group.sprites[index];
        // Dead parts return before their own animations advance.
        if (!part.alive) {
            return;
        }
        if (part.body != null) {
            part.body.advance();
        }
        if (part.headAnim != null) {
            part.headAnim.advance();
        }
        switch (group.kind) {
        case 0:
        case 19:
        case 21:
            sprites = fishSprites;
            baseFrame = 0;
            if (group.trail != null) {
                // For a non-negative phase this is phase mod 2; it records which of two facings
                // the part shows.
                int parity = part.phase - (part.phase / 2) * 2;
                if (part.headAnim.active) {
                    if (part.headAnim.frame == 1) {
                        stepFrame = 8 + parity;
                    } else {
                        animStep = parity;
                        stepFrame = parity;
                    }
                    part.phase = stepFrame;
                } else if (parity == 0 && part.heading == 180 && !group.trail.active) {
                    group.trail.active = true;
                    group.trail.reversed = false;
                    group.trail.frame = 0;
                } else if (parity == 1 && part.heading == 0 && !group.trail.active) {
                    group.trail.active = true;
                    group.trail.reversed = true;
                    group.trail.frame = 3;
                } else {
                    if (parity > 0) {
                        stepFrame = group.animation.frame * 2 + 1;
                    } else {
                        stepFrame = group.animation.frame * 2;
                    }
                    part.phase = stepFrame;
                }
                // During the turn the frame is 4 plus the trail frame with no step, so forward
                // trail frame 2 gives frame 6. phase is set to the facing the turn ends in, 0
                // after a reversed turn and 1 after a forward one.
                if (group.trail.active) {
                    frameOffset = 4 + group.trail.frame;
                    if (group.trail.reversed) {
                        part.phase = 0;
                    } else {
                        part.phase = 1;
                    }
                    stepFrame = 0;
                }
            } else {
                // Without a trail the part uses eight-direction frames: heading 90 gives step 4,
                // plus the group animation frame, or for kinds 19 and 21 the part's own body
                // frame.
                stepFrame = 2 * (part.heading / 45);
                frameOffset = group.animation.frame;
                if (group.kind == 21 || group.kind == 19) {
                    frameOffset = part.body.frame;
                }
            }
            playerFrame = stepFrame;
            trailStep++;
            break;
        case 1:
            sprites = fishSprites;
            baseFrame = 16;
            frameOffset = group.animation.frame;
            break;
        case 2:
            sprites = pecesSprites;
            baseFrame = 7;
            // A hit starts the head animation once from its loopFrame; while it runs, the attack
            // frames below are chosen.
            if (part.hitting && !part.headAnim.active) {
                part.headAnim.start(part.headAnim.loopFrame);
                part.headAnim.active = true;
            }
            if (part.headAnim.active) {
                switch (part.headAnim.frame) {
                case 0:
                case 2:
                    if (part.heading == 180) {
                        stepFrame = 3;
                    }
                    break;
                case 1:
                    if (part.heading == 180) {
                        // World 2 uses its own fire and idle frames. World 1 folds animation
                        // frame 2 into frame 1, so only two frames appear.
                        if (GameUtil.world == 2) {
                            stepFrame = 7;
                        } else {
                            stepFrame = 5;
                        }
                    } else if (GameUtil.world == 2) {
                        stepFrame = 6;
                    } else {
                        stepFrame = 4;
                    }
                    break;
                }
            } else {
                if (part.heading == 180) {
                    if (GameUtil.world == 2) {
                        stepFrame = 3;
                    } else {
                        stepFrame = 2;
                    }
                }
                frameOffset = group.animation.frame;
                if (GameUtil.world == 1 && frameOffset == 2) {
                    frameOffset--;
                }
            }
            break;
        case 3:
        case 20: {
            sprites = pecesSprites;
            baseFrame = 0;
            // A hit starts the head animation only when neither animation is already running.
            if (part.hitting && !part.body.active && !part.headAnim.active) {
                part.headAnim.start(part.headAnim.loopFrame);
                part.headAnim.active = true;
            }
            // The body animation plays a turn: it starts at frame 0 when facing 180 or at frame 4
            // when facing 0, and sets speed to -80% of Actor.baseSpeed, so baseSpeed 10 gives -8.
            if (part.heading == 180 && part.body.frame == 0 && 
                  !part.body.active) {
              part.body.active = true;
              part.speed = -(80 * Actor.baseSpeed) / 100;
            }
            if (part.heading == 0 && part.body.frame == 4 && !part.body.active) {
                part.body.active = true;
                part.speed = -(80 * Actor.baseSpeed) / 100;
            }
            // While only the head animation runs, frames 4 to 6 are shown and the break skips the
            // speed rules below; kind 20 keeps moving at Actor.baseSpeed.
            if (part.headAnim.active && !part.body.active) {
                if (!part.turning && part.body.frame == 4) {
                    if (part.headAnim.frame == 1) {
                        stepFrame = 6;
                    } else {
                        stepFrame = 4;
                    }
                } else if (part.headAnim.frame == 1) {
                    stepFrame = 5;
                }
                if (part.kind == 20) {
                    part.speed = Actor.baseSpeed;
                }
                break;
            }
            if (part.heading == 180 && part.body.frame == 0 && 
                  !part.body.active) {
              part.body.active = true;
              part.speed = -(80 * Actor.baseSpeed) / 100;
            }
            if (part.heading == 0 && part.body.frame == 4 && !part.body.active) {
                part.body.active = true;
                part.speed = -(80 * Actor.baseSpeed) / 100;
            }
            frameOffset = part.body.frame;
            // Kind 3 takes its speed from part.baseSpeed. Other kinds use Actor.baseSpeed.
            int speed = Actor.baseSpeed;
            if (part.kind == 3) {
                speed = part.baseSpeed;
            }
            // Speed per body frame, for speed 10: frame 0 with heading not 0, or frame 4 with
            // heading not 180, gives -(75 * 10) / 100 = -7 and sets turning; frames 1 and 3 give
            // -5 or +5, or 20 for kind 3 moving forward; frame 2 stops. Integer division rounds
            // toward zero.
            if (part.body.active) {
                switch (part.body.frame) {
                case 0:
                    if (part.heading != 0) {
                        part.speed = -(75 * speed) / 100;
                        part.turning = true;
                    }
                    break;
                case 1:
                    if (part.heading == 180) {
                        part.speed = -(50 * speed) / 100;
                    } else {
                        if (part.kind == 3) {
                            part.speed = 2 * speed;
                        } else {
                            part.speed = (50 * speed) / 100;
                        }
                    }
                    break;
                case 2:
                    part.speed = 0;
                    break;
                case 3:
                    if (part.heading == 0) {
                        part.speed = -(50 * speed) / 100;
                    } else {
                        if (part.kind == 3) {
                            part.speed = 2 * speed;
                        } else {
                            part.speed = (50 * speed) / 100;
                        }
                    }
                    break;
                case 4:
                    if (part.heading != 180) {
                        part.speed = -(75 * speed) / 100;
                        part.turning = true;
                    }
                    break;
                }
            } else if (part.speed == 0) {
                part.speed = speed;
            }
            // When the body animation has ended after a turn, the normal speed returns and turning
            // is cleared.
            if (!part.body.active && part.turning) {
                part.speed = speed;
                part.turning = false;
            }
            break;
        }
        case 8:
            baseFrame = 8;
            if (part.heading < 90 || part.heading > 270) {
                baseFrame += 2;
            }
            sprites = coralSprites;
            break;
        case 9:
            baseFrame = 9;
            if (part.heading == 0) {
                baseFrame += 1;
            }
            sprites = coralSprites;
            break;
        case 11:
            sprites = fishSprites;
            baseFrame = 10;
            if (part.heading == 0) {
                baseFrame += 1;
            }
            break;
        case 12:
            sprites = pecesSprites;
            baseFrame = 8;
            if (part.heading == 135) {
                baseFrame += 1;
            }
            break;
        case 13:
            sprites = pecesSprites;
            baseFrame = 7;
            break;
        case 16:
            sprites = coralSprites;
            frameOffset = group.animation.frame;
            break;
        case 17:
            sprites = coralSprites;
            baseFrame = 13;
            frameOffset = group.animation.frame;
            break;
        case 18:
            sprites = coralSprites;
            if (part.heading > 90 && part.heading <= 270) {
                frameOffset = 11;
            } else {
                frameOffset = 12;
            }
            break;
        }
        // Example: kind 17 with group animation frame 1 gives 13 + 0 + 1 = frame 14.
        int frame = baseFrame + stepFrame + frameOffset;
        part.frame = sprites.frames[frame];
        int sx = part.worldX - viewX;
        int sy = part.worldY - viewY;
        int scale = 1;
        // Visible when the frame's box, placed around sx and sy by its offsetX and offsetY,
        // overlaps the screen; kind 16 bubble columns always count as visible so they reach the
        // respawn check.
        if (sx - sprites.frames[frame].offsetX + sprites.frames[frame].width 
                >= 0 && sy - sprites.frames[frame].offsetY 
                + sprites.frames[frame].height >= 0 && sx 
                - sprites.frames[frame].offsetX < GameUtil.screenWidth 
                && sy - sprites.frames[frame].offsetY < GameUtil.screenHeight 
                || group.kind == 16) {
            if (blocked == 0) {
                // For the lead player part, a trail bubble is drawn behind the player.
                // eraseTrailBubble fixes its start and direction, and the distance grows with
                // trailStep. Frame 15 replaces frame 0 while GameScreen.timedEffectActive is set.
                // trackX and trackY keep this frame's view so eraseTrailBubble can erase at the
                // same screen spot.
                if (group.kind == 0 && index == 0) {
                    if (!GameScreen.timedEffectActive) {
                        trackX = world.viewOffset[0];
                        trackY = world.viewOffset[1];
                        bubbleX = playerBaseX + ((5 + trailStep) * GameUtil.sin(heading)) / 1000;
                        bubbleY = playerBaseY + ((5 + trailStep) * GameUtil.cos(heading)) / 1000;
                        coralSprites.drawFrame(graphics, bubbleX - world.viewOffset[0], bubbleY - world.viewOffset[1], 0);
                    } else {
                        trackX = world.viewOffset[0];
                        trackY = world.viewOffset[1];
                        bubbleX = playerBaseX + ((5 + trailStep) * GameUtil.sin(heading)) / 1000;
                        bubbleY = playerBaseY + ((5 + trailStep) * GameUtil.cos(heading)) / 1000;
                        coralSprites.drawFrame(graphics, bubbleX - world.viewOffset[0], bubbleY - world.viewOffset[1], 15);
                    }
                }
                // A bubble column draws part.count frames as drawBubbles does, each shrunk further
                // by the group animation frame, and is handed to group.respawn once it is 48
                // pixels above the screen top. scale 10 makes the recorded box ten times the size
                // of frame 7.
                if (group.kind == 16) {
                    frame = 7;
                    scale = 10;
                    if (sy < -(48)) {
                        group.respawn(index);
                    }
                    for (int row = 0; row < part.count; row++) {
                        extraX = 0;
                        if (row != 0 && row < 4) {
                            if (row % 2 == 1) {
                                extraX = 5;
                            } else {
                                extraX = -5;
                            }
                        }
                        sprites.drawFrame(graphics, sx + extraX, sy + (row * 12), frame - (row * 2) - group.animation.frame);
                    }
                } else {
                    sprites.drawFrame(graphics, sx, sy, frame);
                }
                // The recorded box is centred on sx and sy whatever the frame's anchor; eraseDirty
                // and drawDirtyRegions paint over it next frame, and top and bottom keep the same
                // span in world y for the band trimming in drawDirtyRegions.
                part.screenX = sx - (sprites.frames[frame].width 
                        / 2) * scale;
                part.width = sprites.frames[frame].width * scale;
                part.screenY =  sy - (sprites.frames[frame].height 
                        / 2) * scale;
                part.height = sprites.frames[frame].height * scale;
                part.top = part.worldY - (sprites.frames[frame].height 
                        / 2) * scale;
                part.bottom = part.worldY + (sprites.frames[frame].height 
                        / 2) * scale;
            }
        } else if (sx - sprites.frames[frame].offsetX + sprites.frames[frame].width 
                >= GameUtil.screenWidth + (GameUtil.screenWidth / 2) || 
                sx - sprites.frames[frame].offsetX + sprites.frames[frame].width 
                <= -(GameUtil.screenWidth + (GameUtil.screenWidth / 2)) || 
                sy - sprites.frames[frame].offsetY + sprites.frames[frame].height 
                >= GameUtil.screenHeight + (GameUtil.screenHeight / 2) 
                 || sy - sprites.frames[frame].offsetY + sprites.frames[frame].height 
                <= -(GameUtil.screenHeight / 2)) {
            // Far off screen means the box's right edge lies beyond 1.5 screen widths either way,
            // or its bottom edge beyond 1.5 screen heights below or half a screen above. Kind 16
            // never dies here, and kind 21 only once GameScreen.bonusCollected is set, which also
            // clears GameScreen.specialFired. alive changes while the group's sprites lock is
            // held.
            synchronized (group.sprites) {
                if (group.kind != 16) {
                    if (group.kind != 21) {
                        group.sprites[index].alive = false;
                    } else {
                        if (GameScreen.bonusCollected) {
                        group.sprites[index].alive = false;
                        GameScreen.specialFired = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints water over the last box of every part flagged dirty in groups 0 to activeGroups - 1
     * and in world.effects, clearing each flag, then restores the caller's clip. Effect boxes are
     * shifted left by half their width because drawFloatingLabels draws labels centred on screenX.
     */
    public void eraseDirty(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(waterColor);
        for (int i = GameScreen.activeGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[i];
            if (group.liveCount != 0) {
                for (int p = group.size - 1; p >= 0; p--) {
                    if (group.sprites[p].dirty) {
                        graphics.fillRect(group.sprites[p].screenX, group.sprites[p].screenY, group.sprites[p].width, group.sprites[p].height);
                        group.sprites[p].dirty = false;
                    }
                }
            }
        }
        for (int i = world.effects.size - 1; i >= 0 && world.effects.liveCount != 0; i--) {
            if (world.effects.sprites[i].dirty) {
                graphics.fillRect(world.effects.sprites[i].screenX - world.effects.sprites[i].width / 2, 
                        world.effects.sprites[i].screenY, world.effects.sprites[i].width, world.effects.sprites[i].height);
                world.effects.sprites[i].dirty = false;
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Paints water over the last box of every live or dirty part, then over the health bar, timer,
     * score and label areas, so drawFrame can draw the new frame on plain water.
     */
    public void drawDirtyRegions(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        for (int i = GameScreen.activeGroups - 1; i >= 0; i--) {
            Actor group = world.spriteGroups[i];
            if (group.liveCount != 0) {
                graphics.setColor(waterColor);
                for (int p = group.size - 1; p >= 0; p--) {
                    if (group.sprites[p].alive || group.sprites[p].dirty) {
                        int left = group.sprites[p].screenX;
                        int width = group.sprites[p].width;
                        int top = group.sprites[p].screenY;
                        int height = group.sprites[p].height;
                        int topBound = group.sprites[p].top;
                        int bottomBound = group.sprites[p].bottom;
                        // Boxes are trimmed so the water spares the tile bands: a top bound inside
                        // the upper band moves the top down by the overlap (top bound 10 with a
                        // 16-pixel band moves it 6 pixels), a top bound past the middle of the
                        // lower band drops the box, and a bottom past that line is shortened,
                        // except for kind 16.
                        if (topBound < tileHeights[0]) {
                            top = top + (tileHeights[0] - topBound);
                        } else {
                            if (topBound >= 384 - tileHeights[1] / 2) {
                                width = 0;
                            }
                        }
                        if (bottomBound > 384 - tileHeights[1] / 2 && group.kind != 16) {
                            height = height - (bottomBound - (384 - tileHeights[1] / 2));
                        }
                        // Each box sets its own clip, and the caller's clip is put back at the
                        // end.
                        if (left + width >= GameUtil.screenWidth) {
                            width = (GameUtil.screenWidth - left);
                        }
                        graphics.setClip(left, top, width, height);
                        graphics.fillRect(left, top, width, height);
                    }
                }
            }
        }
        
    	// Clears world.stage thirds of the bar width plus the end cap's width at the bar's
    	// position: a 90-pixel bar at stage 2 clears 60 pixels plus the cap.
    	int healthWidth = healthBar.getWidth() / 3 * world.stage;
        int barHeight = 6;
        int margin = 3;
        int healthX = margin - 1 + healthSprites.frames[0].width;
        int healthY = GameUtil.screenHeight - healthSprites.frames[1].height - margin;
        graphics.setColor(waterColor);
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.fillRect(healthX, healthY, healthWidth + healthSprites.frames[1].width, barHeight);
        
        // In canvas state 16 the bottom quarter of the screen is cleared; drawFrame skips the
        // bottom bar in that state.
        if(canvas.state == 16) {
        	graphics.fillRect(0, 3 * GameUtil.screenHeight / 4, GameUtil.screenWidth, GameUtil.screenHeight);

        }
        // The widths and heights come from the previous frame's drawHud and drawScore. The offsets
        // match their centred and right-aligned text.
        graphics.fillRect(centerX - (timerWidth / 2), topY, timerWidth, timerHeight);
        graphics.fillRect(rightX - scoreWidth, bottomY, scoreWidth, scoreHeight);
        for (int i = world.effects.size - 1; i >= 0 && world.effects.liveCount != 0; i--) {
            if (world.effects.sprites[i].alive || world.effects.sprites[i].dirty) {
                graphics.fillRect(world.effects.sprites[i].screenX - world.effects.sprites[i].width / 2, 
                        world.effects.sprites[i].screenY, world.effects.sprites[i].width, world.effects.sprites[i].height);
            }
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Once trailStep passes 15 the trail restarts: its base becomes the lead player part's
     * position and its direction the player's heading plus 180. Then the 4 by 4 box around the
     * bubble's last spot is painted over, using the view saved in trackX and trackY, before
     * drawActor places the bubble anew.
     */
    public void eraseTrailBubble(Graphics graphics) {
        if (trailStep > 15) {
            trailStep = 0;
            heading = world.spriteGroups[0].sprites[0].heading + 180;
            playerBaseX = world.spriteGroups[0].sprites[0].worldX;
            playerBaseY = world.spriteGroups[0].sprites[0].worldY;
        }
        graphics.setColor(waterColor);
        graphics.fillRect(bubbleX - trackX - 2, bubbleY - trackY - 2, 4, 4);
    }

    /**
     * Draws one play frame in a fixed order: all erasing first, because it works from boxes the
     * previous frame recorded, then the tile bands, then sprites back to front (row 0 of groups 7
     * onward, coral, base and enemy groups, bonus, items), then labels, the bottom bar outside
     * canvas state 16, the timer and the score. Any Exception is printed and swallowed, so the
     * rest of that frame is skipped and its clip is not restored.
     */
    public void drawFrame(Graphics graphics) {
        try {
	    	int clipX = graphics.getClipX();
	        int clipY = graphics.getClipY();
	        int clipWidth = graphics.getClipWidth();
	        int clipHeight = graphics.getClipHeight();
	        drawDirtyRegions(graphics);
	        eraseTrailBubble(graphics);
	        eraseDirty(graphics);
	        drawTileBands(graphics);
	        if (!backgroundDrawn) {
	            graphics.setColor(waterColor);
	            graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
	            graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
	            backgroundDrawn = true;
	        }
	        drawActorsByRow(graphics, 0);
	        drawCoralGroups(graphics);
	        drawBaseAndEnemyGroups(graphics);
	        drawBonusGroups(graphics);
	        drawItemGroups(graphics);
	        drawFloatingLabels(graphics);
	        if (canvas.state != 16) {
	        	drawBottomBar(graphics);
	        }
	        drawHud(graphics);
	        drawScore(graphics);
	        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        } catch (Exception ex) {
        ex.printStackTrace();
        System.out.println(ex.getMessage());
        }
    }

    /**
     * Shows text 25 centred across the middle of the screen; with anchor 17 its top edge sits at
     * mid-height.
     */
    public void drawMessage(Graphics graphics) {
        if (drawPending) {
            drawWater(graphics);
        }
        graphics.setFont(MenuScreen.mainFont);
        MenuScreen.drawText(graphics, GameUtil.text(25), GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 0xD5E0A8, 0x2F4701, 17);
    }

    /**
     * Draws the strings of vector centred on a black box across the middle of the screen in
     * waterColor, saving and restoring the clip and colour. With three lines and a 12-pixel font
     * the box is 3 * 12 + 2 * 4 = 44 pixels tall and starts at y 42 on a 128-pixel screen.
     */
    public void drawTextList(Graphics graphics, Vector vector) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int color = graphics.getColor();
        Font font = MenuScreen.mainFont;
        int pad = 4;
        int spacing = 0;
        int centerXLocal = GameUtil.screenWidth / 2;
        int totalHeight = vector.size() * font.getHeight() + (vector.size() - 1) * spacing + 2 * pad;
        int top = GameUtil.screenHeight / 2 - totalHeight / 2;
        graphics.setColor(0);
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.fillRect(0, top, GameUtil.screenWidth, totalHeight);
        graphics.setFont(font);
        for (int i = 0; i < vector.size(); i++) {
            int y = top + pad + i * (font.getHeight() + spacing);
            MenuScreen.drawText(graphics, (String) vector.elementAt(i), centerXLocal, y, waterColor, 0, 17);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.setColor(color);
    }

	/**
	 * Draws the remaining time centred at y 8 while world.state is 0 and remainingSeconds is not
	 * -1, padding seconds below 10, so 1 minute 5 seconds shows 1:05. In state 1 it shows text 34
	 * instead. The width and height of what was drawn are kept for the next erase; with nothing
	 * drawn the width is 0.
	 */
	public void drawHud(Graphics graphics) {
	    Font font = graphics.getFont();
	    Font mainFont = MenuScreen.mainFont;
	    topY = 8;
	    graphics.setFont(mainFont);
	    String s = "";
	    if (world.remainingSeconds != -1 && world.state == 0) {
	    	centerX = (GameUtil.screenWidth / 2);
	        if (world.secondsPart >= 10) {
	            s = new StringBuffer().append(String.valueOf(world.remainingMinutes)).append(":").append(String.valueOf(world.secondsPart)).toString();
	            MenuScreen.drawText(graphics, s, centerX, topY, 0xD5E0A8, 0, 17);
	        } else {
	            s = new StringBuffer().append(String.valueOf(world.remainingMinutes)).append(":0").append(String.valueOf(world.secondsPart)).toString();
	            MenuScreen.drawText(graphics, s, centerX, topY, 0xD5E0A8, 0, 17);
	        }
	        graphics.setFont(font);
	    } else if (world.state == 1) {
	        s = GameUtil.text(34);
	        MenuScreen.drawText(graphics, s, centerX, topY, 0xD5E0A8, 0, 17);
	    }
	    timerHeight = mainFont.getHeight();
	    timerWidth = mainFont.stringWidth(s);
	}

    /**
     * Draws the score right-aligned (anchor 24, TOP | RIGHT) 4 pixels from the right edge at y 8,
     * only in world.state 0. scoreHeight adds bottomY to the font height, so the box erased from
     * bottomY reaches 8 pixels below the text.
     */
    public void drawScore(Graphics graphics) {
        Font font = graphics.getFont();
        Font mainFont = MenuScreen.mainFont;
        String s = String.valueOf(world.score);
        if (world.state == 0) {
            bottomY = 4;
            rightX = GameUtil.screenWidth - 2;
            bottomY = 8;
            rightX = GameUtil.screenWidth -4;
            graphics.setFont(mainFont);
            MenuScreen.drawText(graphics, s, rightX, bottomY, 0xD5E0A8, 0, 24);
            int gap = 1;
            scoreHeight = mainFont.getHeight() + bottomY;
            scoreWidth = mainFont.stringWidth(s) + gap;
            graphics.setFont(font);
        }
    }

    /**
     * Draws each live label in world.effects centred on its screen position, with a black shadow
     * one pixel down and right; the stored width and height add one pixel to cover that shadow.
     */
    public void drawFloatingLabels(Graphics graphics) {
        Font font = graphics.getFont();
        Font mainFont = MenuScreen.mainFont;
        Actor effects = world.effects;
        if (effects.liveCount == 0) {
            return;
        }
        for (int i = effects.size - 1; i >= 0; i--) {
            int x = effects.sprites[i].worldX - world.viewOffset[0];
            int y = effects.sprites[i].worldY - world.viewOffset[1];
            graphics.setFont(mainFont);
            if (effects.sprites[i].alive) {
                graphics.setColor(0);
                graphics.drawString(effects.sprites[i].text, x + 1, y + 1, 17);
                effects.sprites[i].screenX = x;
                effects.sprites[i].screenY = y;
                graphics.setColor(0xD5E0A8);
                graphics.drawString(effects.sprites[i].text, x, y, 17);
                effects.sprites[i].width = mainFont.stringWidth(effects.sprites[i].text) + 1;
                effects.sprites[i].height = mainFont.getHeight() + 1;
            }
        }
        graphics.setFont(font);
    }
    
    /**
     * Draws the health plate, eight frame-5 tiles along the bottom, the bar's end cap, an icon and
     * the bar filled in proportion to the lead player part's health, where 240 is full: a 60-pixel
     * bar at health 120 shows 30 pixels.
     */
    public void drawBottomBar(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        int filled = (healthBar.getWidth() * this.world.spriteGroups[0].sprites[0].health / 240);
        int iconFrame = 1;
        int barHeight = 6;
        int margin = 3;
        int inset = 2;
        int bottomInset = 0;
        int healthX = margin - 1 + healthSprites.frames[0].width;
        int healthY = GameUtil.screenHeight - healthSprites.frames[1].height - margin;
        graphics.setColor(0xff00);
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        healthSprites.drawFrame(graphics, margin - 1, GameUtil.screenHeight - healthSprites.frames[0].height - (margin - inset), 0);
        for (int slot = 7; slot >= 0 ; slot--) {
        	healthSprites.drawFrame(graphics, margin - 1 + healthSprites.frames[0].width + (healthSprites.frames[5].width * slot), GameUtil.screenHeight, 5);
        }
        // The clip limits the bar image to the filled width. drawFrame sets its own clip, so the
        // end cap and the icon are drawn whole.
        graphics.setClip(healthX - 1, healthY, filled, healthSprites.frames[1].height);
        healthSprites.drawFrame(graphics, healthX + healthBar.getWidth() - 1, healthY, 1);
        // The icon frame is 1 + the stage, so the stage must stay within the six frames of the
        // health sheet.
        healthSprites.drawFrame(graphics, GameUtil.screenWidth, GameUtil.screenHeight - bottomInset, iconFrame + GameUtil.level);
        if (GameScreen.tempEffectActive) {
        	graphics.drawImage(healthBarAlt, healthX, healthY + 1, 20);
        } else {
        	graphics.drawImage(healthBar, healthX, healthY + 1, 20);
        }
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.setColor(0xffff00);
    }

    /**
     * Draws one frame of the credits roll and returns true while it is still scrolling. The roll
     * rises 35 pixels per second of elapsedMs, so after 2 seconds its top is 70 pixels above the
     * screen bottom. Heading text 79 stays fixed, and the clip below three line heights hides the
     * roll as it passes under it.
     */
    public boolean drawCredits(Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        graphics.setClip(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        graphics.setColor(waterColor);
        graphics.fillRect(0, 0, GameUtil.screenWidth, GameUtil.screenHeight);
        for (int x = 0; x < GameUtil.screenWidth / tileWidths[1] + 1; x++) {
            graphics.drawImage(tileSprites[1].image, x * tileWidths[1], 
            		GameUtil.screenHeight - tileHeights[1], 20);
        }
        updateTimer();
        int creditY = -(elapsedMs * 35 / 1000) + GameUtil.screenHeight;
        int lineHeight = MenuScreen.mainFont.getHeight();
        Font titleFont = MenuScreen.mainFont;
        Font bodyFont = MenuScreen.smallFont;
        int startY = creditY;
        graphics.setFont(titleFont);
        MenuScreen.drawText(graphics, GameUtil.text(79), 
        		GameUtil.screenWidth / 2, lineHeight, 0xFFFF00, 0, 17);
        graphics.setClip(0, lineHeight * 3, 
        		GameUtil.screenWidth, GameUtil.screenHeight);
        MenuScreen.drawText(graphics, GameUtil.text(63), GameUtil.screenWidth / 2, 
        		startY, 0xFFFF00, 0, 17);
        graphics.setFont(bodyFont);
        int lineY = startY + lineHeight;
        MenuScreen.drawText(graphics, GameUtil.text(64), 
        		GameUtil.screenWidth / 2, lineY, 0xFFFF00, 0, 17);
        // The nested calls run innermost first, so the pairs go down the screen as 66 over 65, 68
        // over 67 and so on to 78 over 77, each starting at the y the previous call returned. endY
        // is the y below the last pair; once it rises above one line height the roll has ended.
        int endY = drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 78, 77, 
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 76, 75,
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 74, 73, 
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 72, 71,
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 70, 69,
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 68, 67, 
               drawCreditLine(graphics, titleFont, bodyFont, lineHeight, 66, 65,
                lineY + lineHeight)))))));
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        if (endY < lineHeight) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Draws a title line in titleFont and a body line in bodyFont below y, and returns the y after
     * them, 3 * lineHeight + 5 further down.
     */
    private int drawCreditLine(Graphics graphics, Font titleFont, Font bodyFont, int lineHeight, int textIdA, int textIdB, int y) {
        graphics.setFont(titleFont);
        int yA = y + (lineHeight + 3);
        MenuScreen.drawText(graphics, GameUtil.text(textIdA), GameUtil.screenWidth / 2, yA, 0xFFFFFF, 0, 17);
        graphics.setFont(bodyFont);
        int yB = yA + (lineHeight + 2);
        MenuScreen.drawText(graphics, GameUtil.text(textIdB), GameUtil.screenWidth / 2, yB, 0xFFFFFF, 0, 17);
        return yB + lineHeight;
    }

    /**
     * Steps are capped at 80 milliseconds, so a long pause, or the first call while lastTimeMs is
     * still 0, advances elapsedMs by at most 80.
     */
    public void updateTimer() {
        prevTimeMs = lastTimeMs;
        lastTimeMs = System.currentTimeMillis();
        if (lastTimeMs - prevTimeMs > 80) {
            frameDelta = 80;
        } else {
            frameDelta = (int) (lastTimeMs - prevTimeMs);
        }
        elapsedMs += frameDelta;
    }
}
