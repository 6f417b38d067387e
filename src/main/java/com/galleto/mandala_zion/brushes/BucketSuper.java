/*
 * Flood-fills a region of a square canvas bounded by line pixels and draws the result into a frame
 * buffer. A tap in draw(x, y) is scaled by zoom, clamped and moved off any line pixel. fill() then
 * pops pixel indexes from a fixed stack until it is empty; each call colors a row segment through
 * the subclass's colorBytes and queues the pixels above and below it. processedMemorizer starts as
 * a copy of lineMap, so lines act as walls and a pixel is pushed at most once. After the
 * doAfterFilling hook, the byte array is copied into the temp pixmap, uploaded to textureTemp and
 * drawn; setData, setTempPixmap and setColor must have run before draw.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BucketSuper extends ToolSuper {
    private long fillStartTime;
    /**
     * Last valid column index, set in setTempPixmap; it also bounds rows, so the canvas is treated
     * as square.
     */
    private int widthMinus1;

    protected int width;
    protected Color color;
    protected final byte aByte = (byte) 0xff;

    /**
     * True while draw is running; tapWorking reports false meanwhile, and setData resets it.
     */
    protected boolean pouring = false;

    /**
     * Channel bytes of the current color, recomputed at each draw for use by subclasses'
     * colorBytes.
     */
    protected byte rByte;
    protected byte gByte;
    protected byte bByte;


    /**
     * A 1024 by 1024 texture that receives the filled bytes; its region is flipped vertically in
     * the constructor, and that region is what draw() renders.
     */
    protected final Texture textureTemp;
    protected final TextureRegion textureRegionTemp;
    protected Pixmap tempPixmap;

    protected Buffer tempBuffer;
    protected ByteBuffer tempByteBuffer;
    /**
     * RGBA with four bytes per pixel, sized for 1024 by 1024; bytesBlank stays all zero and is
     * copied over bytes to clear them.
     */
    protected byte[] bytes, bytesBlank;

    private int fillIndexesSize = 0;
    /**
     * Stack of pixel indexes (y * width + x) waiting for fill; fillIndexesSize is the next free
     * slot, and the capacity is 500000 entries.
     */
    private final int[] fillIndexes = new int[500000];
    /**
     * True for line pixels, for pixels already pushed, and for pixels marked by a row walk.
     */
    private boolean[] processedMemorizer;

    public BucketSuper() {
        textureTemp = new Texture(1024, 1024, Pixmap.Format.RGBA8888);
        textureRegionTemp = new TextureRegion(textureTemp);
        textureRegionTemp.flip(false, true);

        bytes = new byte[1024 * 1024 * 4];
        bytesBlank = new byte[bytes.length];
        processedMemorizer = new boolean[1024 * 1024];
    }

    @Override
    public void setData(float zoom, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
        super.setData(zoom, frameBuffer, spriteBatch, lineMap);
        // Resetting here lets taps work again once the tool is given new canvas data.
        pouring = false;
    }

    @Override
    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void setColorOnGetPickedTools(Color color) {
        setColor(color);
    }

    @Override
    public void drawLine(float xFloat, float yFloat, float xFloat2, float yFloat2) {
        //nothing here
    }

    @Override
    public boolean tapWorking(float x, float y) {
        return !pouring;
    }

    @Override
    public void setTempPixmap(Pixmap pixmap) {
        this.tempPixmap = pixmap;
        // getPixels returns the pixmap's own pixel buffer, so writes go straight into the pixmap;
        // tempBuffer is the same object, used for clear and flip.
        tempByteBuffer = tempPixmap.getPixels();
        tempBuffer = tempByteBuffer;
        width = tempPixmap.getWidth();
        widthMinus1 = width - 1;
    }

    @Override
    public void draw(float x, float y) {

        // A call that arrives while a fill is running is ignored and only prints a message.
        if (pouring) {
            System.err.println("pouring... wait!");
            return;
        }

        pouring = true;

        fillStartTime = System.nanoTime();

        // Example: x = 600.7 with zoom 1.5 gives 901; a result of 1100 on a 1024-wide pixmap is
        // clamped to 1023, and a negative result becomes 0.
        int xInt = ((int) (x * zoom));
        int yInt = ((int) (y * zoom));

        //0 to widthMinus1
        if (xInt > widthMinus1) {
            xInt = widthMinus1;
        } else if (xInt < 0) {
            xInt = 0;
        }

        if (yInt > widthMinus1) {
            yInt = widthMinus1;
        } else if (yInt < 0) {
            yInt = 0;
        }

        // tapped on a line: move the start point to a nearby pixel that is not part of a line
        if (lineMap[yInt * width + xInt]) {
            // Tries distances 0 to 19 in the order right, left, down, up and takes the first free
            // pixel; distance 0 is the line pixel itself and never matches. If no free pixel lies
            // within 19, the fill starts on the line pixel.
            for (int i = 0; i < 20; i++) {
                if (xInt + i <= widthMinus1 && !lineMap[yInt * width + xInt + i]) {
                    xInt += i;
                    break;
                }
                if (xInt - i >= 0 && !lineMap[yInt * width + xInt - i]) {
                    xInt -= i;
                    break;
                }
                if (yInt + i <= widthMinus1 && !lineMap[(yInt + i) * width + xInt]) {
                    yInt += i;
                    break;
                }
                if (yInt - i >= 0 && !lineMap[(yInt - i) * width + xInt]) {
                    yInt -= i;
                    break;
                }
            }
        }

        // Copying lineMap makes every line pixel count as already processed, so the fill stops at
        // lines; lineMap must hold at least 1024 * 1024 entries.
        System.arraycopy(lineMap, 0, processedMemorizer, 0, processedMemorizer.length);
        //doing tool's thing
        rByte = (byte) (255f * color.r);
        gByte = (byte) (255f * color.g);
        bByte = (byte) (255f * color.b);


        // Zeroes every pixel, so pixels outside the fill stay fully transparent.
        System.arraycopy(bytesBlank, 0, bytes, 0, bytes.length);

        fillIndexesSize = 0;
        // Seeds the stack with the start pixel and marks it, so no neighbour can push it again.
        fillIndexes[fillIndexesSize] = yInt * width + xInt;
        fillIndexesSize += 1;
        processedMemorizer[yInt * width + xInt] = true;


        // Pops the last pushed index first; each fill call may push more indexes, and the loop
        // ends when none are left.
        while (fillIndexesSize != 0) {
            fillIndexesSize -= 1;
            fill(fillIndexes[fillIndexesSize]);
        }

        // Runs while the bytes are still local, so a subclass can rework them before upload.
        doAfterFilling();

        // clear rewinds the position to zero, put writes every byte, and flip sets the limit to
        // the written length with the position back at zero, so the pixmap is read from its start.
        tempBuffer.clear();
        tempByteBuffer.put(bytes);
        tempBuffer.flip();
        // Uploads the pixmap into textureTemp at the origin; draw() then renders it into the frame
        // buffer.
        textureTemp.draw(tempPixmap, 0, 0);
        draw();
        fillIndexesSize = 0;

        System.err.println("totla bucket time::" + (System.nanoTime() - fillStartTime) / 1E9f);

        pouring = false;

    }


    protected abstract void doAfterFilling();

    /**
     * Also called by GradientPatternTool after it uploads its own bytes into textureTemp.
     */
    protected void draw() {
        frameBuffer.begin();
        spriteBatch.begin();
        spriteBatch.draw(textureRegionTemp, 0, 0);
        spriteBatch.end();
        frameBuffer.end();
    }

    // colors the pixel, walks left and right along its row two pixels at a time
    // and queues the unprocessed pixels above and below
    private void fill(int pixmapIndex) {

        colorBytes(pixmapIndex * 4);


        // down is false on the last row, because index + width would reach width * width; up is
        // false on the first row.
        boolean down = pixmapIndex + width < width * width;
        boolean up = pixmapIndex - width >= 0;

        int xPosLocal = pixmapIndex % width;


        if (up) {
            // An unprocessed pixel above is pushed and marked at once. A processed one that is a
            // line is colored together with its line neighbours left and right, so the line pixels
            // bordering the fill take the color too; filled pixels that are not lines are left
            // alone.
            if (!processedMemorizer[pixmapIndex - width]) {
                fillIndexes[fillIndexesSize] = pixmapIndex - width;
                fillIndexesSize += 1;
                processedMemorizer[pixmapIndex - width] = true;
            } else {
                if (lineMap[pixmapIndex - width]) {
                    colorBytes((pixmapIndex - width) * 4);
                    if (xPosLocal + 1 <= widthMinus1 && lineMap[(pixmapIndex + 1) - width]) {
                        colorBytes(((pixmapIndex + 1) - width) * 4);
                    }
                    if (xPosLocal - 1 >= 0 && lineMap[(pixmapIndex - 1) - width]) {
                        colorBytes(((pixmapIndex - 1) - width) * 4);
                    }
                }
            }
        }

        // Same rules for the row below.
        if (down) {
            if (!processedMemorizer[pixmapIndex + width]) {
                fillIndexes[fillIndexesSize] = pixmapIndex + width;
                fillIndexesSize += 1;
                processedMemorizer[pixmapIndex + width] = true;
            } else {
                if (lineMap[pixmapIndex + width]) {
                    colorBytes((pixmapIndex + width) * 4);
                    if (xPosLocal + 1 <= widthMinus1 && lineMap[(pixmapIndex + 1) + width]) {
                        colorBytes(((pixmapIndex + 1) + width) * 4);
                    }
                    if (xPosLocal - 1 >= 0 && lineMap[(pixmapIndex - 1) + width]) {
                        colorBytes(((pixmapIndex - 1) + width) * 4);
                    }
                }
            }
        }

        //left
        int i = -2;
        // Steps two pixels at a time and stops when either pixel is already processed. Only the
        // farther pixel of each pair is marked and its up/down neighbours are queued; where one of
        // those is a line, the nearer pixel's free neighbour on that side is queued as well.
        while (xPosLocal + i >= 0 && !processedMemorizer[pixmapIndex + i] && !processedMemorizer[pixmapIndex + i + 1]) {
            // Example: for a pixel at column 5, columns 3 and 4 are colored, then 1 and 2; at i =
            // -6 the column would be -1, so the loop ends.
            colorBytes((pixmapIndex + i) * 4);
            colorBytes((pixmapIndex + i + 1) * 4);
            processedMemorizer[pixmapIndex + i] = true;

            if (up) {
                if (!processedMemorizer[pixmapIndex + i - width]) {
                    fillIndexes[fillIndexesSize] = pixmapIndex + i - width;
                    fillIndexesSize += 1;
                    processedMemorizer[pixmapIndex + i - width] = true;
                } else {
                    if (lineMap[(pixmapIndex + i) - width]) {
                        colorBytes((pixmapIndex + i - width) * 4);
                        // When the farther pixel above is a line, the nearer one is colored if it
                        // is a line too; otherwise it is pushed if still unprocessed, so a line on
                        // one pixel of the pair doesn't block the other.
                        if (lineMap[(pixmapIndex + i + 1) - width]) {
                            colorBytes(((pixmapIndex + i + 1) - width) * 4);
                        } else if (!processedMemorizer[pixmapIndex + i + 1 - width]) {
                            fillIndexes[fillIndexesSize] = pixmapIndex + i + 1 - width;
                            fillIndexesSize += 1;
                            processedMemorizer[pixmapIndex + i + 1 - width] = true;
                        }
                    }
                }
            }

            if (down) {
                if (!processedMemorizer[pixmapIndex + i + width]) {
                    fillIndexes[fillIndexesSize] = pixmapIndex + i + width;
                    fillIndexesSize += 1;
                    processedMemorizer[pixmapIndex + i + width] = true;
                } else {
                    if (lineMap[(pixmapIndex + i) + width]) {
                        colorBytes((pixmapIndex + i + width) * 4);
                        if (lineMap[(pixmapIndex + i + 1) + width]) {
                            colorBytes(((pixmapIndex + i + 1) + width) * 4);
                        } else if (!processedMemorizer[pixmapIndex + i + 1 + width]) {
                            fillIndexes[fillIndexesSize] = pixmapIndex + i + 1 + width;
                            fillIndexesSize += 1;
                            processedMemorizer[pixmapIndex + i + 1 + width] = true;
                        }
                    }
                }
            }

            i -= 2;

        }

        // i now points at the pair that stopped the loop; its farther pixel is colored only if it
        // is a line, and its nearer pixel whenever it is inside the row. For column 5, i = -6
        // skips column -1 and colors column 0, the odd pixel the pairs left over.
        if (xPosLocal + i >= 0 && lineMap[pixmapIndex + i]) {
            colorBytes((pixmapIndex + i) * 4);
        }
        if (xPosLocal + i + 1 >= 0) {
            colorBytes((pixmapIndex + i + 1) * 4);
        }

        //right
        i = 2;
        // Mirrors the left walk: pairs are (i - 1, i) moving right, and the farther pixel i is the
        // one marked.
        while (xPosLocal + i <= widthMinus1 && !processedMemorizer[pixmapIndex + i] && !processedMemorizer[pixmapIndex + i - 1]) {
            colorBytes((pixmapIndex + i) * 4);
            colorBytes((pixmapIndex + i - 1) * 4);
            processedMemorizer[pixmapIndex + i] = true;


            if (up) {
                if (!processedMemorizer[pixmapIndex + i - width]) {
                    fillIndexes[fillIndexesSize] = pixmapIndex + i - width;
                    fillIndexesSize += 1;
                    processedMemorizer[pixmapIndex + i - width] = true;
                } else {
                    if (lineMap[(pixmapIndex + i) - width]) {
                        colorBytes((pixmapIndex + i - width) * 4);
                        if (lineMap[(pixmapIndex + i - 1) - width]) {
                            colorBytes(((pixmapIndex + i - 1) - width) * 4);
                        } else if (!processedMemorizer[pixmapIndex + i - 1 - width]) {
                            fillIndexes[fillIndexesSize] = pixmapIndex + i - 1 - width;
                            fillIndexesSize += 1;
                            processedMemorizer[pixmapIndex + i - 1 - width] = true;
                        }
                    }
                }
            }

            if (down) {
                if (!processedMemorizer[pixmapIndex + i + width]) {
                    fillIndexes[fillIndexesSize] = pixmapIndex + i + width;
                    fillIndexesSize += 1;
                    processedMemorizer[pixmapIndex + i + width] = true;
                } else {
                    if (lineMap[(pixmapIndex + i) + width]) {
                        colorBytes((pixmapIndex + i + width) * 4);
                        if (lineMap[(pixmapIndex + i - 1) + width]) {
                            colorBytes(((pixmapIndex + i - 1) + width) * 4);
                        } else if (!processedMemorizer[pixmapIndex + i - 1 + width]) {
                            fillIndexes[fillIndexesSize] = pixmapIndex + i - 1 + width;
                            fillIndexesSize += 1;
                            processedMemorizer[pixmapIndex + i - 1 + width] = true;
                        }
                    }
                }
            }


            i += 2;
        }

        // Example: for column 1020 on a 1024-wide canvas, the pair 1021 and 1022 is colored; at i
        // = 4 column 1024 is outside the row, so only column 1023 is colored here.
        if (xPosLocal + i <= widthMinus1 && lineMap[pixmapIndex + i]) {
            colorBytes((pixmapIndex + i) * 4);
        }
        if (xPosLocal + i - 1 <= widthMinus1) {
            colorBytes((pixmapIndex + i - 1) * 4);
        }
    }

    /**
     * Receives a byte offset (pixel index times 4); it may be called several times for the same
     * pixel, and also on line pixels that border the fill.
     */
    protected abstract void colorBytes(int i);


    @Override
    public boolean dragWorking() {
        //for tool which allow for continuing if dragged on canvas
        return false;
    }

    @Override
    public void dispose() {
        // Only textureTemp is released here; tempPixmap is passed in through setTempPixmap and
        // isn't disposed by this class.
        textureTemp.dispose();
    }

}
