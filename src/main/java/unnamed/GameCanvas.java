/*
 * Runs the game's screen flow as an integer state machine on a canvas, together with a loop thread
 * that drives it. setState performs each state's entry work and may chain straight into further
 * states. run repaints, advances the current state about every 33 ms, and waits for paint through
 * the frameLock handshake. paint draws per state and finishes with drawOverlay. Key presses go to
 * the GameScreen during play (state 15) and to the shared MenuScreen otherwise, and menu choices
 * come back through onAction. States 253, 254 and 255 are passing screens (a wipe, a loading
 * message, an effect run) that end by entering a stored target state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainMIDlet;

public class GameCanvas extends Canvas implements GameTexts, Runnable, CommandListener, MenuListener
{
public static String message;
/**
 * Static copy of state, refreshed on every setState call.
 */
public static int lastState;
private final MainMIDlet midlet;
/**
 * The loop in run continues only while this field still refers to the running thread, so setting
 * it to null (stop) ends the loop after its current pass.
 */
private Thread thread;
public GameView sceneView;
public GameScreen gameState;
public static long lastTick;
public static long elapsedTime;
/**
 * Starts at -2, which tells startGame that no state has been entered yet.
 */
public int state;
public int previousState;
/**
 * Target state entered when a 253 wipe or a 255 effect run finishes.
 */
public int subState;
public MenuScreen menu;
private boolean firstRun;
/**
 * Sprites handed to GameUtil.runEffects by drawOverlay; actorCount says how many of them are used.
 */
private SpriteSheet[] activeActors;
private int actorCount;
/**
 * Copied into GameUtil.selectedLevel each time state 255 is entered.
 */
private int selection;
/**
 * Set by paint once the 253 wipe is done; run then enters subState and clears it.
 */
private boolean retryPending;
/**
 * Frames per second, measured by run over windows of just over 2000 ms; frameCount counts the
 * frames in the current window.
 */
public static int fps;
public static int frameCount;
/**
 * True after the menu item with text 0 is chosen; the next setState(254, 10) then calls
 * GameUtil.resetProgress and clears the flag.
 */
private boolean loadedGame;
/**
 * Starts at 0, so the first loop pass already sees a window longer than 2000 ms and starts a new
 * one.
 */
private long fpsWindowStart;
private boolean skipDelay;
/**
 * 0 or 1; in state 13 a value of 1 means the message is being shown a second time, with a random
 * text.
 */
private int retryFlag;
public MusicPlayer logoMusic;
public MusicPlayer menuMusic;
public MusicPlayer gameOverMusic;
public MusicPlayer winMusic;
/**
 * When true, paint draws through the offscreen buffer even if the display is double buffered.
 */
private boolean forceOffscreen;
/**
 * Created on first use at the screen size current at that moment, then reused for every frame.
 */
private Image offscreenImage;
private Graphics offscreenGraphics;
/**
 * Milliseconds spent in the current screen, added to by run on each pass; states 0 and 1 reset it.
 */
public long stateTime;
/**
 * While true, the playfield states draw the message through the scene view instead of painting the
 * menu.
 */
private boolean overlayVisible;
private boolean overlayFlag;
/**
 * Monitor for the paint/loop handshake; frameReady is 1 once a paint has finished and back to 0
 * once waitFrame has used it.
 */
public Integer frameLock;
public int frameReady;
/**
 * Main menu cursor restored by showMainMenu; lastMessageIndex stops the same random message from
 * showing twice in a row, and savedMenuIndex restores the cursor in the options and high score
 * menus.
 */
public int lastMenuIndex;
public int lastMessageIndex;
public int savedMenuIndex;
/**
 * The player's own score entry; initScoreTable keeps this object when it seeds default scores.
 */
public ScoreEntry currentEntry;
/**
 * Capacity given to each ScoreTable; it is 0 until startGame sets it to 5.
 */
public int maxEntries;
/**
 * Position of currentEntry in the table as found by initScoreTable; showResult treats -1 as not
 * ranked.
 */
public int scoreRank;
/**
 * Cached table; null makes the next initScoreTable build a new one.
 */
public ScoreTable scoreTable;

       
/**
 * Starts with no loop thread, no state entered (-2) and empty score data; nothing runs until
 * startGame.
 */
public GameCanvas(MainMIDlet midlet)
{
    this.thread = null;
    this.state = -2;
    this.stateTime = 0;
    this.skipDelay = false;
    this.overlayVisible = false;
    this.overlayFlag = false;
    this.loadedGame = false;
    this.retryFlag = 0;
    this.retryPending = false;
    this.forceOffscreen = false;
    this.selection = 0;
    this.firstRun = true;
    this.midlet = midlet;
    
    // The menu must exist before the GameView, which receives it.
    menu = new MenuScreen(this, this);
    
    this.frameLock = new Integer(0);           
    this.logoMusic = new MusicPlayer();
    this.menuMusic = new MusicPlayer();
    this.gameOverMusic = new MusicPlayer();
    this.winMusic = new MusicPlayer();
    this.lastMenuIndex = 0;
    this.lastMessageIndex = 0;
    this.savedMenuIndex = 0;
    this.scoreTable = null;
    this.currentEntry = new ScoreEntry();
    this.maxEntries = 0;
    
    this.sceneView = new GameView(this, menu);
}
public void startGame()
{
  // Only the first call enters state 0 (the logo); later calls keep the current state and just
  // start a new loop thread.
  if(this.state == -2) this.setState(0,0);
  
  // The loop starts before full screen mode and the screen size are set, so its first frames may
  // use the earlier size.
  this.thread = new Thread(this);
  this.thread.start();
  this.setFullScreenMode(true);
  GameUtil.screenWidth = (short)this.getWidth();
  GameUtil.screenHeight = (short)this.getHeight();  
  this.maxEntries = 5;
  
}
/**
 * Clears backgroundDrawn so the background is drawn again after the canvas becomes visible.
 */
public void showNotify(){
    this.sceneView.backgroundDrawn = false;
}
public void run()
{
  try
  {
    Thread currentThread = Thread.currentThread();
    
    long lastTime = System.currentTimeMillis();
    long frameTime = System.currentTimeMillis();
  
    frameCount = 0;
    
    // Ends once stop or a new startGame replaces this.thread.
    while(currentThread == this.thread)
    {
      long loopTimeStart = System.currentTimeMillis();
      this.repaint();
      
      // Time between the last two repaint requests, used both as the game step and as stateTime
      // growth; about 33 ms at the target rate.
      frameTime = System.currentTimeMillis() - lastTime;
      
      lastTime = System.currentTimeMillis();
      this.stateTime += frameTime;

      // States not listed here only change through keys, menu actions or paint.
      switch(this.state)
      {
        // The loop holds the game object's lock while it reads the outcome in gameState.state and
        // acts on it.
        case 15:
            synchronized(this.gameState)
            {
              // Records the state from before this frame's handling.
              this.gameState.paused = this.gameState.state;
              switch(this.gameState.state)
              {
                // State 5 is returned to 0 and falls through, so play carries on in this same
                // frame.
                case 5:
                  this.gameState.state = 0;
                case 0:
                  {
                   // A pending advance starts the current stage before the frame is updated.
                   if(this.gameState.advancing) this.gameState.startLevel(this.gameState.stage);
                   this.gameState.updateFrame((int)frameTime); 
                  }
                break;
                // Game over: keeps the stage time, loads the score table (which also sets
                // scoreRank), plays the game over tune and moves to state 17.
                case 1:
                  {
                   this.menu.setAllowAction(false);
                   this.menu.setPlaying(false);
                   GameUtil.savedTime = GameScreen.stageTime;
                   this.initScoreTable();
                   this.gameOverMusic.load("/gameover");
                   this.gameOverMusic.play(false);
                   this.setState(17, 0);
                  }
                break;
                // State 5 holds the game while setState(13) runs; that call may go straight on to
                // state 15 or show a message first. Setting state 0 afterwards lets play resume on
                // the next frame.
                case 2:
                  {
                   this.menu.setAllowAction(false);
                   this.menu.setPlaying(false);
                   this.gameState.state = 5;
                   this.sceneView.backgroundDrawn = false;
                   this.gameState.viewOffset[1] = 0;
                   this.setState(13, 0);
                   this.gameState.state = 0;
                  }
                break;
                case 3:
                  {
                   this.menu.setAllowAction(false);
                   this.menu.setPlaying(false);
                   this.gameState.state = 5;
                   // The world goes up before 254 with 10, which builds the new GameScreen for
                   // GameUtil.world.
                   GameUtil.world++;
                   this.setState(254, 10);
                  }
                break;
                // Game won: the saved time is cleared and the winner screen (14) is entered.
                case 4:
                  {
                   this.menu.setAllowAction(false);
                   this.menu.setPlaying(false);
                   GameUtil.savedTime = 0;        
                   this.setState(14, 0);
                  }
                break;
                default:
                break;
              }
            }
        break;
        
        // After 3 s on the logo, and only once both sprites have loaded, the logo is handed to the
        // effect run with 1 as its target; until then the check repeats every frame.
        case 0:
          if(this.stateTime >= 3000)
          {          
              if(this.sceneView.tileSprites[1] != null && this.sceneView.logoSprite != null){
                    actorCount = 2;
                    this.activeActors = new SpriteSheet[actorCount];
                    this.activeActors[0] = this.sceneView.tileSprites[1];
                    this.activeActors[1] = this.sceneView.logoSprite;
                    // 255 keeps the target 1 in subState, and drawOverlay enters it when the
                    // effects end, so the order is 0, then 255, then 1.
                    this.setState(255, 1);
                    this.stateTime = 0;
              }
          }
        break;
        
        // Same wait on the second screen. A language of -1 leads to the language menu (4) first;
        // otherwise the main menu (2) opens.
        case 1:
          if(this.stateTime >= 3000)
          {
              if(this.sceneView.titleSprite != null){
                this.sceneView.backgroundDrawn = false;
                prepareActors();          
                if(GameUtil.language == -1) this.setState(255, 4);
                else this.setState(255, 2);
                this.stateTime = 0;
              }
          }
        break;
        
        // Game over sequence. Each time the view flags gameOver, an effect run with target 17
        // plays, with the label forced, and introStep moves on. Once introDone is set, the title
        // is reloaded and showResult chooses the next screen.
        case 17:
          if(this.sceneView.gameOver)
          {
            this.setState(255,this.state);
            this.sceneView.introStep++;
            this.sceneView.gameOver = false;
          }
          else if (this.sceneView.introDone)
          {
            this.sceneView.unloadStageSprites();
            this.sceneView.loadTitleScreen();
            this.resetActors();
            this.showResult();
            this.sceneView.introStep = 0;
            this.sceneView.introDone = false;
          }
        break;
        // Waits for paint to report that the wipe has ended before entering the wipe's target
        // state.
        case 253:
          {
            if (this.retryPending)
            {
              this.setState(this.subState, 0);
              this.retryPending = false;
            }
          }
        break;
        default:
        break;
      }
      // Forces the pending paint to happen now, and waitFrame then blocks until paint has
      // signalled through notifyFrame, so each pass matches one drawn frame.
      this.serviceRepaints();
      this.waitFrame();
      
      // Aims at 33 ms per pass: a pass that took 20 ms sleeps 13 ms, and one that took 40 ms gives
      // -7, which is raised to 5 below.
      int delay = (int)(33 - (System.currentTimeMillis() - loopTimeStart));
      
      if(this.skipDelay) delay = 0;
      
      if(delay < 5) delay = 5;                              
                    
      Thread.sleep(delay);
      
      // The back title loads only after the first frame has been shown.
      if(this.firstRun)
      {
        this.sceneView.loadBackTitle();
        this.firstRun = false;
      }
      
      // For example, 60 frames in a 2010 ms window gives 60000 / 2010 = 29 frames per second.
      if(System.currentTimeMillis() - this.fpsWindowStart > 2000)
      {
        fps = (int)(frameCount * 1000 / (System.currentTimeMillis() - this.fpsWindowStart));
        this.fpsWindowStart = System.currentTimeMillis();
        frameCount = 0;
      }
      frameCount++;
    }
  }
  catch(Exception e){}
}
/**
 * Every state draws into g, and then drawOverlay draws over it. Exceptions are dropped, so a frame
 * can simply be missed.
 */
public void paint(Graphics g)
{
  try
  {
    boolean forceLabel = false;
    
    // The real target is kept so the buffer can be copied onto it at the end.
    Graphics realGraphics = g;
    // draw into an offscreen buffer when the device does not double buffer
    if(!(this.isDoubleBuffered()) || this.forceOffscreen)
    {
      if(this.offscreenImage == null)
      {
        this.offscreenImage = Image.createImage(GameUtil.screenWidth, GameUtil.screenHeight);
        this.offscreenGraphics = this.offscreenImage.getGraphics();
      }
      g = this.offscreenGraphics;
    }
  switch(this.state)
  {
    // The logo is drawn and its music started on every paint until the view reports logoShown.
    case 0:
    if(!this.sceneView.logoShown)
    {
      this.sceneView.drawLogo(g);
      this.logoMusic.play(false);
    }
    break;
    
    case 1:
    if(!this.sceneView.backTitleShown)
    {
      this.sceneView.drawBackTitle(g);
    }
    break;
    
    case 2:
    this.sceneView.drawTitleScreen(g);
    this.menu.paint(g);
    break;
    
    case 3:
    case 5:
    case 6:
    case 7:
    case 9:
    case 11:
    case 20:
    case 22:
      this.sceneView.drawPlayfield(g);
      if(this.overlayVisible)
      {
        this.sceneView.drawMessage(g);
      }
      else this.menu.paint(g);
      
      break;
    
    // The language menu is drawn over the title when it is reached at startup through 255, and
    // over the playfield otherwise.
    case 4:
      if(this.previousState == 255)
      {
        this.sceneView.drawTitleScreen(g);
      }
      else
      {
        this.sceneView.drawPlayfield(g);
      }
      if(this.overlayVisible)
      {
        this.sceneView.drawMessage(g);
      }
      else this.menu.paint(g);
      
    break;
    
    // The credits return to the main menu once drawCredits returns false.
    case 8:
        if(!this.sceneView.drawCredits(g)) this.setState(2,0);
       this.menu.paint(g);
    break;
    
    case 12:
      this.sceneView.drawPlayfield(g);
      this.sceneView.drawScoreList(g, this.scoreTable);
      this.menu.paint(g);
    break;
    
    // Clearing backgroundDrawn makes the background draw again on every frame of this screen.
    case 13:
      this.sceneView.drawFrame(g);
      this.sceneView.drawTextList(g, this.menu.items);
      this.sceneView.backgroundDrawn = false;
    break;
    
    case 14:
      this.sceneView.drawWinner(g);
      this.menu.paint(g);
      
    break;
    
    case 15:
      this.sceneView.drawFrame(g);
      
    break;
    
    case 16:
      this.sceneView.drawFrame(g);
      this.sceneView.drawTextList(g, this.menu.items);
      this.menu.paint(g);
    break;
    
    case 17:
      this.sceneView.advanceStep(g);    
    break;
    
    case 18:
      this.menu.paint(g);
    break;
    
    // transition wipe between screens
    case 253:
    {
      // A wipe back to the main menu (target 2) runs with start false; every other target runs
      // with start true.
      boolean start = true;
      if(this.subState == 2) start = false;
      if(!this.sceneView.drawWipe(g, start,this.sceneView.tileSprites[1],this.sceneView.waterColor))
      {
        // paint only raises the flag; the loop in run makes the state change.
        this.retryPending = true;
      }
    }
    break;
    
    case 254:
      this.sceneView.drawMessage(g);
    break;
    
    case 255:
    // The game over run (target 17) also draws the label in drawOverlay.
    if(this.subState == 17) forceLabel = true;
    break;
    
    default:
    break;
  }
      // Runs in every state; it does nothing unless GameUtil.wipeEnabled is set.
      this.drawOverlay(g,forceLabel);
    
    if(!(this.isDoubleBuffered()) || this.forceOffscreen)
    {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the buffer is copied to the top left corner.
      realGraphics.drawImage(this.offscreenImage, 0, 0, 20);
    }
    // Wakes the loop waiting in waitFrame.
    this.notifyFrame();
  } catch(Exception e){}
}
/**
 * A running game is first put on hold and sent to the pause message (16). Clearing the thread then
 * ends the loop.
 */
public void stop(){
  if(this.state == 15)
  {
    this.gameState.state = 5;
    this.setState(16,0);
  }
  
  this.thread = null;
}
public void commandAction(Command c, Displayable d)
{
  String label = c.getLabel();
  // Commands labelled with text 9 or 20, or with text 10 while in state 11, act as a press of the
  // FIRE key.
  if((label.equals(GameUtil.text(9))) || (label.equals(GameUtil.text(10)) &&  (this.state == 11)) || (label.equals(GameUtil.text(20))))
  {
    this.keyPressed(this.getKeyCode(Canvas.FIRE));
  }
}
/**
 * Both flags always hold the same value.
 */
public void setOverlay(boolean overlay) 
{
  this.overlayVisible = overlay;
  this.overlayFlag = this.overlayVisible;
}
/**
 * World 0 gives the pause text. Otherwise the stage and retry flag pick the text: outside stage 1,
 * a first showing uses text 36 (or 37 on stage 4), and a retry uses a random text from 41 onward.
 * Stage 1 uses a text chosen by world, 38 to 40, and other worlds add no text.
 */
public void showMessage(int world, int stage, int retry)
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0;
  this.menu.reset("");
  this.menu.wrapAround = false;
  this.menu.fixedOffset = true;
  // The overlay stays on while the menu is rebuilt and is switched off at the end.
  this.setOverlay(true);
  
  if(world == 0)
  {
    this.menu.setShowLeftKey(true);
    this.menu.setShowRightKey(true);
    this.menu.addWrappedText(GameUtil.text(26), MenuScreen.smallFont);
  }
  else if((retry == 0) && (stage != 1))
  {
    if(stage != 4) this.menu.addWrappedText(GameUtil.text(36), MenuScreen.smallFont);
    
    else this.menu.addWrappedText(GameUtil.text(37), MenuScreen.smallFont);
  }
  else if (stage != 1)
  {
    // pick a random message that differs from the previous one
    int random = GameUtil.nextInt(20 + 1);
    // Draws again until the index differs from the previous message.
    while(true)
    {
      if(random != this.lastMessageIndex)
      {
        break;
      }
      
      random = GameUtil.nextInt(20 + 1);
    }
    this.menu.addWrappedText(GameUtil.text(41 + random), MenuScreen.smallFont);
    this.lastMessageIndex = random;
  }
  else
  {
    switch(world)
    {
      case 1:
      {
        this.menu.addWrappedText(GameUtil.text(38), MenuScreen.smallFont);
        break;
      }
      
      case 2:
      {
        this.menu.addWrappedText(GameUtil.text(39), MenuScreen.smallFont);
        break;
      }
      
      case 3:
      {
        this.menu.addWrappedText(GameUtil.text(40), MenuScreen.smallFont);
        break;
      }
      
      default:
      {
        break;
      }
    }
  }

  this.setOverlay(false);
}

public void submitScore()
{
  ScoreTable table;
  table = new ScoreTable(this.currentEntry, this.maxEntries, "ocean");
  // The name is built from the letters typed in the menu before the entry goes into a new table,
  // which is then saved.
  this.currentEntry.name = String.valueOf(this.menu.letters);
  table.insert(this.currentEntry);
  table.save("ocean");
  // Drops the cached table so the next initScoreTable makes a new one.
  this.scoreTable = null;
}
/**
 * Same pair as the logo step uses, but with the title sprite, for the effect run that leaves the
 * second screen.
 */
private void prepareActors(){
    actorCount = 2;
    this.activeActors = new SpriteSheet[actorCount];
    this.activeActors[0] = this.sceneView.tileSprites[1];
    this.activeActors[1] = this.sceneView.titleSprite;
    
}
/**
 * With no actors, later effect runs get nothing to animate; the current world becomes the
 * selection that setState(255) copies into GameUtil.
 */
private void resetActors(){
  actorCount = 0;
  this.selection = GameUtil.world;
}

public void drawOverlay(Graphics graphics, boolean drawLabel)
{
  if (GameUtil.wipeEnabled)
  {
    // When runEffects returns false, the run is over and subState is entered. A plain run also
    // clears the actors. A labelled run keeps them and holds the screen for 2000 ms first.
    if(!GameUtil.runEffects(graphics, this,this.activeActors,actorCount))
    {
      if(!drawLabel)
      {
        for(int index = 0; index < actorCount; index++)
        {
          this.activeActors[index] = null;
        }
        
        this.activeActors = null;
        actorCount = 0;
        
        this.selection = 0;
        
        this.setState(this.subState, 0);
      }
      else
      {
        GameUtil.pause(2000);
        this.selection = 0;
        this.setState(this.subState,0);
      }
    }

    if (drawLabel)
    {
      // The label sprite is centred on the screen and text 34 is placed at a quarter of the screen
      // height.
      this.sceneView.labelSprite.drawFrame(graphics, GameUtil.screenWidth / 2, GameUtil.screenHeight / 2, 0);
      MenuScreen.drawText(graphics, GameUtil.text(34), GameUtil.screenWidth / 2, GameUtil.screenHeight / 4, 14548872, 0, 17);
    }
  }
}
public void initScoreTable()
{
  // Five default entries are seeded only when the loaded table has nothing in slot 0. They are
  // saved, so seeding happens once. Each seed gets its own ScoreEntry object, and the player's
  // entry is kept aside meanwhile.
  if(this.scoreTable == null) this.scoreTable = new ScoreTable(this.currentEntry, this.maxEntries, "ocean");
  
  // Loads the stored table every time, even when it is cached.
  this.scoreTable.load("ocean");        
  if (this.scoreTable.entries[0] == null)
  {
    ScoreEntry player = this.currentEntry;
    this.currentEntry = new ScoreEntry();
    this.currentEntry.name = "MSA";
    this.currentEntry.score = 2000;
    this.currentEntry.steps = 11;
    this.scoreTable.insert(this.currentEntry);
    this.currentEntry = new ScoreEntry();
    this.currentEntry.name = "HGG";
    this.currentEntry.score = 1000;
    this.currentEntry.steps = 5;
    this.scoreTable.insert(this.currentEntry);
    this.currentEntry = new ScoreEntry();
    this.currentEntry.name = "SJD";
    this.currentEntry.score = 500;
    this.currentEntry.steps = 5;
    this.scoreTable.insert(this.currentEntry);
    this.currentEntry = new ScoreEntry();
    this.currentEntry.name = "IBN";
    this.currentEntry.score = 300;
    this.currentEntry.steps = 5;
    this.scoreTable.insert(this.currentEntry);
    this.currentEntry = new ScoreEntry();
    this.currentEntry.name = "VRI";
    this.currentEntry.score = 100;
    this.currentEntry.steps = 5;
    this.scoreTable.insert(this.currentEntry);
    this.scoreTable.save("ocean");
    this.currentEntry = player;
  }
  // The player's entry was put back just above, so its own rank is looked up and not the rank of a
  // seeded entry.
  this.scoreRank = this.scoreTable.indexOf(this.currentEntry);
}
/**
 * For an empty table, a score of 0 leads to state 7 and any other score to name entry (11). For a
 * non-empty table, a ranked, non-zero score leads to 11 and anything else to the score list (12).
 * Each choice goes through an effect run (255).
 */
public void showResult()
{
    if (this.scoreTable.getCount() == 0)
    {
      if (this.currentEntry.score == 0) this.setState(255,7);
      
      else this.setState(255,11);
    }
    else if ((this.scoreRank != -1) && (this.currentEntry.score != 0)) this.setState(255,11);
  
    else this.setState(255,12);
}

public void showMainMenu()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0;
  this.menu.reset("");
  // lineSpacing is 0 while the menu is reset and 10 for the items added after it.
  MenuScreen.lineSpacing = 10;
  // The first item exists only after a world has been reached, so item positions shift by one when
  // it is missing.
  if(GameUtil.world > 0)  this.menu.items.addElement(GameUtil.text(0));  
  
  this.menu.items.addElement(GameUtil.text(1));  
  this.menu.items.addElement(GameUtil.text(3));  
  this.menu.items.addElement(GameUtil.text(5));  
  this.menu.items.addElement(GameUtil.text(4));  
  this.menu.items.addElement(GameUtil.text(6));  
  this.menu.items.addElement(GameUtil.text(7));  
  
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = true;
  this.menu.compact = true;
  // Puts the cursor back where the main menu was left.
  this.menu.selected = this.lastMenuIndex;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(false);
  this.menu.startAnimation();
}
public void showLanguageMenu()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 2;
  // The id "lang" is what onAction checks to treat a choice as a language; the item order is the
  // index saved in GameUtil.language.
  this.menu.reset("lang");
  this.menu.items.addElement("English");
  this.menu.items.addElement("Español");
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = true;
  this.menu.setShowLeftKey(true);
  // Until a language has been chosen, the right soft key is hidden.
  if(GameUtil.language == -1){
    this.menu.setShowRightKey(false);
  }else{
    this.menu.setShowRightKey(true);
  }
}
public void showOptionsMenu()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0; 
  this.menu.reset(GameUtil.text(15));
  if(GameUtil.soundEnabled) this.menu.items.addElement(GameUtil.text(22));
  else this.menu.items.addElement(GameUtil.text(23));  
  // The tips item shows what setState(13) does with the mode: 0 always, 1 never, 2 once.
  if(GameUtil.modeIndex == 0) this.menu.items.addElement(GameUtil.text(30));
  else if(GameUtil.modeIndex == 1) this.menu.items.addElement(GameUtil.text(32));
  else this.menu.items.addElement(GameUtil.text(31));
  // Item order is sound, tips mode, language, back; onAction selects item 0 after a sound change
  // and item 1 after a mode change.
  this.menu.items.addElement(GameUtil.text(24));  
  this.menu.items.addElement(GameUtil.text(11));  
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = true;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(true);
  this.menu.selected = this.savedMenuIndex;
  this.repaint();
}
public void showPauseMenu()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0;
  this.setOverlay(true);
  this.menu.reset(GameUtil.text(5));
  this.menu.showTitle = true;
  this.menu.backgroundEnabled = false;
  this.menu.compact = true;
  this.menu.titleAtTop = true;
  this.menu.fixedOffset = true;
  // Painting while the overlay is on shows the message frame before the text is added.
  this.repaint();
  this.serviceRepaints();
  this.menu.wrapAround = false;
  this.menu.addWrappedText(GameUtil.text(16), MenuScreen.smallFont);
  this.setOverlay(false);
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(true);
}
public void showHighScores()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0; 
  this.menu.reset("");
  this.menu.items.addElement(GameUtil.text(27));  
  this.menu.items.addElement(GameUtil.text(28));  
  this.menu.items.addElement(GameUtil.text(11));  
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = true;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(true);
  this.menu.selected = this.savedMenuIndex;
  this.repaint();
}
public void showAbout()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0; 
  this.menu.reset("");
  this.menu.items.addElement(GameUtil.text(29));  
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = false;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(true);
  this.repaint();
}
public void showHelp()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0;
  this.menu.reset(GameUtil.text(28));
  this.menu.items.addElement(GameUtil.text(12));
  this.menu.items.addElement(GameUtil.text(13));
  // Starts the cursor on the second item, text 13.
  this.menu.selected = 1;
  this.menu.showTitle = true;
  this.menu.backgroundEnabled = false;
  this.menu.wrapAround = true;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(true);
  this.repaint();
}
public void showConfirm()
{
  MenuScreen.extraOffset = 0;
  MenuScreen.lineSpacing = 0;
  this.menu.reset("");
  // Edit mode is used for name entry; in state 11 a FIRE press saves the entry through
  // submitScore.
  this.menu.editMode = true;
  this.menu.backgroundEnabled = false;
  this.repaint();
  this.serviceRepaints();
  this.menu.wrapAround = false;
  this.menu.setShowLeftKey(true);
  this.menu.setShowRightKey(false);
}

/**
 * Called by the menu with its id and the chosen label. Labels are compared by reference, so each
 * must be the same String object that GameUtil.text returns. Most choices either rebuild a menu
 * through setState or start a 253 wipe or a 254 loading step toward the next screen.
 */
public void onAction(String menuId, String label)
{
    if(label == GameUtil.text(0))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      sceneView.drawPending = true;
      // Marks the game as loaded, so setState(254, 10) resets progress through
      // GameUtil.resetProgress and does not start a fresh run at world 1.
      loadedGame = true;
      lastMenuIndex = menu.selected;
      setState(254, 10);
    }
    else if(label == GameUtil.text(14))
    {
      sceneView.backgroundDrawn = false;
      setState(15,0);
    }
    else if(label == GameUtil.text(35))
    {
      setState(2, 0);
    }
    else if(label == GameUtil.text(1))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      sceneView.drawPending = true;
      // A new game is entered with the main menu cursor at the top.
      lastMenuIndex = 0;
      setState(254,10);
    }
    else if(label == GameUtil.text(3))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      savedMenuIndex = 0;
      lastMenuIndex = menu.selected;
      setState(253,3);
    }
    else if(label == GameUtil.text(4))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      lastMenuIndex = menu.selected;
      setState(253,8);
    }
    else if(label == GameUtil.text(7))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      sceneView.drawPending = true;
      setState(254,252);
    }
    else if(label == GameUtil.text(5))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      lastMenuIndex = menu.selected;
      setState(253,9);
    }
    else if(label == GameUtil.text(6))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      savedMenuIndex = 0;
      lastMenuIndex = menu.selected;
      setState(253,5);
    }
    else if(label == GameUtil.text(28))
    {
      savedMenuIndex = menu.selected;
      setState(6,0);
    }
    else if(label == GameUtil.text(27))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      savedMenuIndex = menu.selected;
      sceneView.drawPending = true;
      setState(254,249);
    }
    else if(label == GameUtil.text(11))
    {
      // The back text goes to a different place depending on the state: leaving score or help
      // screens goes to the main menu when a game object exists and to high scores otherwise. The
      // pause message returns to play, and wiped screens go back to the main menu.
      if((state == 7) || (state == 12) || (state == 21) || (state == 6) || (state == 22))
      {
        sceneView.drawPending = true;
        sceneView.unloadMiniSprites();
        if(gameState != null)
        {
          setState(254,250);
        }
        else
        {
          setState(5,0);
        }
      }
      else if(state == 16)
      {
        menu.setShowLeftKey(false);
        menu.setShowRightKey(false);
        sceneView.backgroundDrawn = false;
        setState(15, 0);
      }
      else if((state == 8) || (state == 9) || (state == 3) || (state == 5))
      {
        menu.setShowLeftKey(false);
        menu.setShowRightKey(false);
        setState(253,2);
      }
      else if(state == 4)
      {
        setState(3,0);
      }
      else if(state == 2)
      {
        menu.setShowLeftKey(false);
        menu.setShowRightKey(false);
        sceneView.drawPending = true;
        setState(254,252);
      }
    }
    else if(label == GameUtil.text(10))
    {
        if((state == 8) || (state == 9))
        {
          setState(253,2);
        }
        else if(state == 16)
        {
          menu.setShowLeftKey(false);
          menu.setShowRightKey(false);
          sceneView.drawPending = true;
          setState(254,250);
        }
        else if((state == 7) || (state == 12) || (state == 22))
      {
        sceneView.drawPending = true;
        sceneView.unloadMiniSprites();
        if(gameState != null)
        {
          setState(254,250);
        }
        else
        {
          setState(5,0);
        }
      }
      else if(state == 14)
      {
        sceneView.unloadWinner();
        sceneView.loadTitleScreen();
        resetActors();
        initScoreTable();
        GameUtil.world = -1;
        GameUtil.level = 1;
        GameUtil.saveData();
        showResult();
      }
      else if(state == 13)
      {
        // Outside stage 1, the first press shows the message again with retryFlag 1, which gives a
        // random text; the next press clears the flag and resumes play (15).
        if((gameState.stage != 1) && (retryFlag == 0))
        {
          retryFlag = 1;
          setState(state,0);
        }
        else
        {
          retryFlag = 0;
          setState(15,0);
        }
        sceneView.backgroundDrawn = false;
      }
      else if(state == 11)
      {
        setState(254,12);
      }
    }
    else if(label == GameUtil.text(24))
    {
      savedMenuIndex = menu.selected;
      setState(4,0);
    }
    else if(label == GameUtil.text(22))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      GameUtil.soundEnabled = false;
      menuMusic.stop();
      GameUtil.saveData();
      setState(3,0);
      menu.selected = 0;
    }
    else if(label == GameUtil.text(23))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      GameUtil.soundEnabled = true;
      menuMusic.play(true);
      GameUtil.saveData();
      setState(3,0);
      menu.selected = 0;
    }
    else if(label == GameUtil.text(12))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      sceneView.drawPending = true;
      setState(254,251);
    }
    else if(label == GameUtil.text(13))
    {
      menu.setShowLeftKey(false);
      menu.setShowRightKey(false);
      setState(5,0);
    }
    else if(label != GameUtil.text(30) && label != GameUtil.text(32) && label != GameUtil.text(31))
    {
      // The language is saved before the next state is entered, and the overlay covers the menu
      // meanwhile. Starting from the effect run (255), the main menu comes next; otherwise it
      // returns to options.
      if(menuId == "lang")
      {
        setOverlay(true);
        repaint();
        serviceRepaints();
        // The selected index is stored as the language, so it must match the item order in
        // showLanguageMenu.
        GameUtil.language = menu.selected;
        GameUtil.saveData();
        setOverlay(false);
        if(previousState == 255)
        {
          setState(2,0);
        }
        else
        {
          setState(3,0);
        }
      }
      else if(label == GameUtil.text(21))
      {
        // Text 21 holds the game (5) and shows the pause message (16).
        menu.setPlaying(false);
        menu.setAllowAction(false);
        gameState.state = 5;
        setState(16,0);
      }
    }
    else
    {
      // Cycles the mode 0, 1, 2, 0; for example 2 becomes 3 % 3 = 0. Reached for texts 30, 31 and
      // 32. The mode is saved, and the options menu is then rebuilt with item 1 selected.
      GameUtil.modeIndex = (GameUtil.modeIndex + 1) % 3;
      GameUtil.saveData();
      setState(3,0);
      menu.selected = 1;
    }
  }
  
/**
 * Moves to newState and does its entry work. nextState only matters for 253, 254 and 255, where it
 * is the target to enter afterwards. Several branches call setState again, so a single call can
 * pass through more than one state.
 */
public void setState(int newState, int nextState)
{
  // Branches below can see the state being left through previousState.
  this.previousState = this.state;
  this.state = newState;
  lastState = this.state;
  
  // Leaving the winner screen stops and releases its tune; leaving 254 ends its pending draw.
  if(this.previousState == 14) 
  {
        this.winMusic.stop();
        this.winMusic.release();
  }
  if(this.previousState == 254) this.sceneView.drawPending = false;
  
  if(this.state == 0)
  {
    this.sceneView.loadLogo();
    this.stateTime = 0;
    this.logoMusic.load("/gflogo");
    this.logoMusic.play(false);
  }
  else if(this.state == 1)
  {
    this.stateTime = 0;
    this.logoMusic.stop();
    this.logoMusic.release();
    this.menuMusic.load("/menu"); // menu music theme
    this.menuMusic.play(true);
    this.sceneView.unloadLogo();
    this.sceneView.loadTitleScreen();
  }
  else if(this.state == 2)
  {
    // Only arrivals from 254 or 250 swap the game over tune for menu music; other arrivals leave
    // the music as it is.
    if(this.previousState == 254 || this.previousState == 250)
    {
      this.gameOverMusic.stop();
      this.gameOverMusic.release();
      this.menuMusic.load("/menu"); // menu music theme
      this.menuMusic.play(true);
    }
    
    this.showMainMenu();    
    
  }
  else if(this.state == 3) 
  {
    this.showOptionsMenu();
  }
  else if(this.state == 4)
  {
    this.showLanguageMenu();
  }
  else if(this.state == 5)
  {
    // Clears the cache so the next score view loads the table again.
    this.scoreTable = null;   
    this.showHighScores();
  }
  else if(this.state == 6)
  {
    this.showHelp();
  }
  else if(this.state == 7)
  {
    this.showAbout();
  }
  else if(this.state == 8)
  {
    this.sceneView.elapsedMs = 0;
    this.menu.reset("");
    this.menu.backgroundEnabled = false;
    this.menu.wrapAround = false;
    this.menu.setShowLeftKey(true);
    this.menu.setShowRightKey(true);
  }
  else if(this.state == 9)
  {
    this.showPauseMenu();
  }
  else if(this.state == 11)
  {
    this.showConfirm();
  }
  else if(this.state == 15)
  {
    this.menu.reset("");
    this.menu.wrapAround = false;
    this.sceneView.backgroundDrawn = false;
    this.menu.setShowLeftKey(false);
    this.menu.setShowRightKey(false);
  }
  else if(this.state == 255)
  {
    // Every effect run starts with a reset session, and the actors keep their sprites.
    GameUtil.resetSession();  
    GameUtil.selectedLevel = this.selection;       
    this.subState = nextState;
  }
  else if(this.state == 16)
  {
    // World 0 makes showMessage use the pause text.
    this.showMessage(0, 0, 1);
  }
  else if(this.state == 13)
  {
    this.menu.setAllowAction(false);
    // Play resumes without a message only when no retry is pending and mode is not 0. In mode 1
    // the stage must also be at most 1; in mode 2, maxStage must also have reached the world.
    // Otherwise mode 2 records the highest world reached and the message is shown.
    if((this.retryFlag != 1) && (GameUtil.modeIndex != 0) && ((GameUtil.modeIndex != 1) || (this.gameState.stage <= 1)) && ((GameUtil.modeIndex != 2) || ((GameUtil.maxStage >= GameUtil.world) && (this.gameState.stage <= 1))))
    {
      this.setState(15,0);
    }
    else
    {
      // Only reached in mode 2 when the message is shown.
      if((GameUtil.modeIndex == 2) && (GameUtil.maxStage < GameUtil.world))
        GameUtil.maxStage = GameUtil.world;
      this.showMessage(GameUtil.world, this.gameState.stage, this.retryFlag);
      this.menu.setShowLeftKey(true);
      this.menu.setShowRightKey(false);
    }
  }
  else if(this.state == 254)
  {
    // 254 paints its loading message at once, before the slow work below. It then does the work
    // named by nextState and enters that state: 249 checks scores, 250 leaves the game for the main
    // menu, 251 saves a table, 252 quits, 10 starts a level and 12 shows the score list.
    if((this.previousState == 5) || (this.previousState == 3))
    {
      this.sceneView.drawPending = true;
    }
    // The message is painted here, before the slow steps below begin.
    this.repaint();
    this.serviceRepaints();
    if((nextState == 249) && (this.scoreTable == null))
        this.initScoreTable();
    if(nextState == 12) this.initScoreTable();
    if((nextState == 250) && (this.gameState != null))
    {
      this.sceneView.unloadStageSprites();
      this.gameState.destroy();
      this.gameState = null;
      this.sceneView.world = null;
      this.sceneView.loadTitleScreen();
    }
    // Saves a table holding just one new empty entry, which clears the stored scores.
    if(nextState == 251) new ScoreTable(new ScoreEntry(),this.maxEntries).save("ocean");
    if ((nextState == 252) && (this.gameState != null))
    {
      this.gameState.destroy();
      this.sceneView.unloadStageSprites();
      this.gameState = null;
      this.sceneView.world = null;
    }
    if(nextState == 10)
    {
      // Only a new game started from the main menu resets world, level and score; previousState
      // here is the state that was left when entering 254.
      if((this.previousState == 2) && !loadedGame)
      {
        GameUtil.world = 1;
        GameUtil.level = 1;
        GameUtil.savedTime = 0;
        this.currentEntry.score = 0;
        this.lastMenuIndex = this.menu.selected;
        this.menuMusic.stop();
        this.menuMusic.release();
      }     
      this.initScoreTable();
      // A loaded game resets progress and score. Otherwise the score is kept only from world 2
      // onward, since it is cleared when world is 1 or less.
      if(this.loadedGame)
      {
        GameUtil.resetProgress();
        this.currentEntry.score = 0;
        this.loadedGame = false;
      }
      else if(GameUtil.world <= 1) this.currentEntry.score = 0;
      
      GameUtil.saveData();
      // Any previous game is destroyed, and its sprites unloaded, before a new GameScreen for
      // GameUtil.world is built.
      if(this.gameState == null)
      {
        this.sceneView.unloadStageSprites();
        this.sceneView.loadGameSprites();
        this.menuMusic.stop();
        this.menuMusic.release();
      }
      else
      {
        this.sceneView.unloadStageSprites();
        this.gameState.destroy();
        this.gameState = null;
        this.sceneView.world = null;
      }
      this.gameState = new GameScreen(this);
      this.gameState.loadSounds(); 
      this.sceneView.startStage(GameUtil.world);
      this.sceneView.world = this.gameState;
      
    }
    // Enters the target as a separate call, so the branches for 249 to 252 and 10 below run with
    // 254 as their previousState. For example, setState(254, 10) goes on to 10, which starts the
    // stage and moves to 15.
    this.setState(nextState, 0);
    return;
  }
  else if (this.state == 249)
  {
    // Shows the score list if the table has entries; otherwise it goes to state 7.
    if (this.scoreTable.getCount() > 0)
    {
      this.sceneView.drawPending = true;
      this.setState(254,12);
    }
    else
    {
      this.setState(7,0);
    }
  }
  else if (this.state == 250)
  {
    this.setState(2,0);
  } 
  else if (this.state == 251)
  {
    this.setState(5,0);
  }
  else if (this.state == 10)
  {
    this.gameState.startLevel(this.gameState.stage);
    this.setState(15, 0);
  }
  else if (this.state == 252)
  {
    this.quitGame();
  }
  else if (this.state == 253)
  {
    // Starts the wipe from offset 0 and stores its target.
    GameView.wipeOffset = 0;
    this.subState = nextState;
  }
  else if ((this.state == 12) || (this.state == 21) || (this.state == 14))
  {
    this.menu.reset("");
    this.menu.backgroundEnabled = false;
    this.menu.wrapAround = false;
    this.menu.setShowLeftKey(true);
    this.menu.setShowRightKey(true);
    // The winner screen swaps the stage sprites for its own and plays its tune; states 12 and 21
    // load the small sprites.
    if (this.state == 14)
    {
      this.sceneView.unloadStageSprites();
      this.sceneView.loadWinner();
      this.winMusic.load("/winner");
      this.winMusic.play(false);
    }
    else
    {
      this.sceneView.loadMiniSprites();
    }
    this.repaint();
  }
  
}
/**
 * Saves data before the MIDlet exits.
 */
public void quitGame()
{
  GameUtil.saveData();
  this.menuMusic.stop();
  this.midlet.exit();
}
/**
 * Turns a key code into a game action and sends it to the game in state 15, to name entry in state
 * 11, or to the menu in the listed states; other states ignore keys.
 */
public void keyPressed(int keyCode)
{
  try
  {
    int gameAction = 0;
    // -6, -7 and -11 are the device soft keys
    if((keyCode != -6) && (keyCode != -7) && (keyCode != -11))
    {
      gameAction = this.getGameAction(keyCode);
    }
    // The left soft key (-6) counts as FIRE.
    if((keyCode == -6) && (gameAction == 0))
    {
      gameAction = Canvas.FIRE;
    }
    // Where the phone gives the numeral keys no game action, they act as the help text says.
    if(gameAction == 0)
    {
      if(keyCode == Canvas.KEY_NUM2) gameAction = Canvas.UP;
      else if(keyCode == Canvas.KEY_NUM4) gameAction = Canvas.LEFT;
      else if(keyCode == Canvas.KEY_NUM6) gameAction = Canvas.RIGHT;
      else if(keyCode == Canvas.KEY_NUM8) gameAction = Canvas.DOWN;
      else if(keyCode == Canvas.KEY_NUM5) gameAction = Canvas.FIRE;
    }
    // During play, -6 is sent as FIRE. -7 and -11 pause the game and show the pause message, and
    // other keys go to the game.
    if(this.state == 15)
    {
      if(this.gameState != null)
      {
        if(keyCode == -6)
        {
          this.gameState.keyPressed(Canvas.FIRE, keyCode);
        }
        else if((keyCode == -7) || (keyCode == -11))
        {
          this.gameState.state = 5; 
          this.setState(16,0);
          this.sceneView.backgroundDrawn = false;
        }
        else
        {
          this.gameState.keyPressed(gameAction, keyCode);
        }
      }
    }
    else if((this.state == 11) && ((gameAction == Canvas.FIRE) || (keyCode == -6)))
    {
      // Saves the typed name, loads the table again to find the new rank, and shows the score list
      // through 254.
      this.submitScore();
      this.initScoreTable();
      this.setState(254,12);
    }
    else if((this.state >= 2 && this.state < 15) || (this.state == 16) || (this.state == 13) ||
            (this.state == 11) || (this.state == 18) || (this.state == 20) 
            || (this.state == 21) || (this.state == 22))
    {
        // Repaints right away so the menu change shows without waiting for the loop.
        this.menu.handleKey(gameAction, keyCode);
        this.repaint();
    }
  } catch(Exception e) { e.printStackTrace(); System.out.println(e.getMessage());}
}
/**
 * Releases reach the game in state 15 and the menu in states 2 to 14; other states ignore them.
 */
public void keyReleased(int keyCode)
{
  try
  {
    int gameAction = this.getGameAction(keyCode);
    if(this.state == 15)
    {
      {
        this.gameState.keyReleased(gameAction, keyCode);
      }
      
    }
    else if(this.state >= 2 && this.state < 15)
    {
      this.menu.onKeyReleased(gameAction, keyCode);
      this.repaint();
    }
  }
  catch (Exception e) { e.printStackTrace(); System.out.println(e.getMessage()); }
}
/**
 * Updates the shared screen size for code that reads GameUtil.
 */
public void sizeChanged(int width, int height)
{
    GameUtil.screenWidth = (short)width;
    GameUtil.screenHeight = (short)height;
}
/**
 * Called at the end of paint to release a loop waiting in waitFrame.
 */
public void notifyFrame()
{
  synchronized(this.frameLock)
  {
    this.frameReady = 1;
    this.frameLock.notifyAll();
  }
}
/**
 * Returns at once if a paint has finished since the last call; otherwise it waits for notifyFrame.
 */
public void waitFrame()
{
  synchronized(this.frameLock)
  {
    // The loop guards against wakeups that arrive without a finished paint.
    while (this.frameReady <= 0)
    {
      try
      {
        this.frameLock.wait();
      }
      catch(InterruptedException e)
      {
      }
    }
    
    // Uses up the signal so the next call needs a new paint.
    this.frameReady = 0;
  }
}
}
