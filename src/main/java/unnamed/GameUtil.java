package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The state every screen shares (screen size, world, stage, settings) and the small helpers they
 * use. The settings are kept in the record store "settings", so they survive a restart.
 */
public class GameUtil implements GameTexts {

    public static short screenWidth;
    public static short screenHeight;
    /**
     * The world played, 1 to 3. It is 0 before any game and -1 after a win, so the main menu
     * offers Continue only while it is above 0.
     */
    public static int world = 0;
    /**
     * The stage of the world, 1 to 4. GameScreen starts at it and sets it as stages go by.
     */
    public static int level = 1;
    /**
     * The tips mode: 0 shows a world's tips every time, 1 never, 2 the first time the world is
     * reached. maxStage keeps the highest world whose tips were shown in mode 2.
     */
    public static int modeIndex = 0;
    public static int maxStage = 0;
    /**
     * The index into GameTexts.translations, or -1 until the player has chosen one.
     */
    public static int language = -1;
    public static boolean soundEnabled = true;
    /**
     * The 255 transition runs only while this is true, so it stays true.
     */
    public static boolean wipeEnabled = true;
    public static int savedTime;
    public static int lastTime;
    public static int selectedLevel;
    public static GameCanvas canvas;

    /**
     * Frames the 255 transition lasts, counted from resetSession.
     */
    private static int effectFrames = 20;
    private static int effectFrame = 0;
    private static final Random random = new Random();

    /**
     * Returns the very String object of the table, so callers may compare by reference. English
     * is used while no language is chosen.
     */
    public static String text(int index) {
        if (language < 0) {
            return translations[0][index];
        }
        return translations[language][index];
    }

    /**
     * 0 to n - 1.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }

    /**
     * a to b, both included.
     */
    public static int randomBetween(int a, int b) {
        return a + nextInt(b - a + 1);
    }

    /**
     * The sine of whole degrees, scaled by 1000: sin(90) is 1000.
     */
    public static int sin(int degrees) {
        return (int) Math.floor(Math.sin(Math.toRadians(degrees)) * 1000 + 0.5);
    }

    public static int cos(int degrees) {
        return (int) Math.floor(Math.cos(Math.toRadians(degrees)) * 1000 + 0.5);
    }

    public static void setClip(int x, int y, int w, int h, Graphics g) {
        g.setClip(x, y, w, h);
    }

    /**
     * Wraps value into 0 to n - 1, so -1 gives n - 1 and n gives 0.
     */
    public static int wrap(int value, int n) {
        return ((value % n) + n) % n;
    }

    public static void writeString(DataOutputStream dataOut, String s) throws IOException {
        dataOut.writeUTF(s);
    }

    public static String readString(DataInputStream dataIn) throws IOException {
        return dataIn.readUTF();
    }

    public static void log(String s) {
        System.out.println(s);
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    public static void setCanvas(GameCanvas gameCanvas) {
        canvas = gameCanvas;
    }

    /**
     * A continued game starts its world at stage 1.
     */
    public static void resetProgress() {
        level = 1;
    }

    /**
     * Loads the settings saveData wrote. On a first start the store is empty and the defaults
     * stay: no language, sound on, no world reached, tips always.
     */
    public static void init() {
        try {
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                language = dataIn.readInt();
                soundEnabled = dataIn.readBoolean();
                world = dataIn.readInt();
                modeIndex = dataIn.readInt();
                maxStage = dataIn.readInt();
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Writes language, sound, the world reached and the tips mode into the one record of the
     * store. Errors are ignored.
     */
    public static void saveData() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(bos);
            dataOut.writeInt(language);
            dataOut.writeBoolean(soundEnabled);
            dataOut.writeInt(world);
            dataOut.writeInt(modeIndex);
            dataOut.writeInt(maxStage);
            byte[] data = bos.toByteArray();
            RecordStore store = RecordStore.openRecordStore("settings", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Starts a 255 transition from its first frame.
     */
    public static void resetSession() {
        effectFrame = 0;
    }

    /**
     * Called by every paint. Outside state 255 it draws nothing and answers true. In state 255 it
     * slides the given sheets out of the screen, the first down and the others up, and answers
     * false once effectFrames frames have passed since resetSession. With no sheets it only
     * counts the frames, so what is on the screen stays.
     */
    public static boolean runEffects(Graphics g, GameCanvas gameCanvas, SpriteSheet[] actors, int count) {
        if (gameCanvas.state != 255) {
            return true;
        }
        effectFrame++;
        if (effectFrame > effectFrames) {
            return false;
        }
        if (count > 0) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
        }
        int shift = effectFrame * screenHeight / effectFrames;
        for (int i = 0; i < count; i++) {
            Image image = actors[i].image;
            int x = (screenWidth - image.getWidth()) / 2;
            if (i == 0) {
                g.drawImage(image, x, screenHeight - image.getHeight() + shift, 20);
            } else {
                g.drawImage(image, x, (screenHeight - image.getHeight()) / 2 - shift, 20);
            }
        }
        return true;
    }

}
