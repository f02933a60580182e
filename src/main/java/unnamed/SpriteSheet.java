/*
 * Holds one PNG image and optional frame rectangles within it. load reads "/name.png", allocates
 * the frames array when frameCount is positive, and returns null if the image fails. setFrame
 * fills the slots, drawFrame draws one slot by clipping to it, and drawImage draws the whole
 * image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    private int frameCount;
    public SpriteFrame[] frames;
    public static int created = 0;
    public Image image;

    public SpriteSheet() {
        this.frameCount = 0;
    }

    public void setFrame(int sourceX, int sourceY, int width, int height, int offsetX, int offsetY, int frameIndex) {
        SpriteFrame frame = new SpriteFrame();
        frame.sourceX = sourceX;
        frame.sourceY = sourceY;
        frame.width = width;
        frame.height = height;
        frame.offsetX = offsetX;
        frame.offsetY = offsetY;
        frame.index = frameIndex;
        // frames must already be allocated by load with a frameCount greater than frameIndex.
        this.frames[frameIndex] = frame;
    }

    public void drawImage(Graphics g, int x, int y) {
        g.drawImage(this.image, x, y, 20);
    }

    public void drawFrame(Graphics g, int x, int y, int frameIndex) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        SpriteFrame frame = this.frames[frameIndex];
        // The frame's top-left corner lands at (x - offsetX, y - offsetY), and the whole image is
        // shifted so the source region falls inside that rectangle. For example, source (32, 0),
        // size 16x16 and offset (8, 8) drawn at (100, 50) give the rectangle at (92, 42) and the
        // image at (60, 42).
        int drawX = x - frame.offsetX;
        int drawY = y - frame.offsetY;
        GameUtil.setClip(drawX, drawY, frame.width, frame.height, g);
        g.drawImage(this.image, drawX - frame.sourceX, drawY - frame.sourceY, 20);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public static SpriteSheet load(String resourceName, int frameCount) {
        SpriteSheet spriteSheet = new SpriteSheet();
        try {
            System.gc();
            spriteSheet.image = Image.createImage(new StringBuffer().append("/").append(resourceName).append(".png").toString());
        } catch (Exception e) {
            return null;
        }
        spriteSheet.frameCount = frameCount;
        if (spriteSheet.frameCount <= 0) {
            return spriteSheet;
        }
        spriteSheet.frames = new SpriteFrame[spriteSheet.frameCount];
        return spriteSheet;
    }

}
