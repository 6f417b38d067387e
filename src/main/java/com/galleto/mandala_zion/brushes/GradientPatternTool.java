/*
 * Paints a gradient fill and then repaints the same area in a pattern bucket's color, acting as a
 * single tap tool. draw turns the tap's direction from the canvas centre into a gradient rotation
 * and runs the gradient fill at once. It then posts drawPattern to the libGDX application thread
 * to run later. drawPattern reuses the gradient tool's byte array as a mask: every pixel the
 * gradient filled gets the pattern color and opacity, and the result is drawn through the pattern
 * bucket. setData must run before draw, because that is where the gradient editor is looked up.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.GradientEditor;

public class GradientPatternTool extends ToolSuper {

    private final GradientTool gradientTool;
    private final PatternBucket patternBucket;

    private GradientEditor gradientEditor;

    /**
     * Middle of a 1024 canvas in zoomed pixels; the rotation is measured around this point.
     */
    private final Vector2 center = new Vector2(512, 512);
    private final Vector2 xAxisPoint = new Vector2(1, 0).nor();
    private final Vector2 spotPoint = new Vector2();

    private final byte maxByte = (byte) 0xff;

    public GradientPatternTool(GradientTool gradientTool, PatternBucket patternBucket) {
        this.gradientTool = gradientTool;
        this.patternBucket = patternBucket;
    }

    @Override
    public void setData(float zoom, FrameBuffer frameBuffer, SpriteBatch batch, boolean[] lineMap) {
        gradientTool.setData(zoom, frameBuffer, batch, lineMap);
        patternBucket.setData(zoom, frameBuffer, batch, lineMap);
        // Requires the editing screen to exist; this editor is the one whose rotation draw sets.
        gradientEditor = MandalaZion.getScreens().editingScreen.gradientButton.gradientEditor;
    }

    @Override
    public void setTempPixmap(Pixmap pixmap) {
        gradientTool.setTempPixmap(pixmap);
        patternBucket.setTempPixmap(pixmap);
    }

    @Override
    public void setZoom(float zoom) {
        super.setZoom(zoom);
        gradientTool.setZoom(zoom);
        patternBucket.setZoom(zoom);
    }

    @Override
    public void drawLine(float xFloat, float yFloat, float xFloat2, float yFloat2) {

    }


    @Override
    public void draw(float x, float y) {
        // Set first so that tapWorking refuses new taps until drawPattern clears the flag.
        patternBucket.pouring = true;
        float xZoomed = x * zoom;
        float yZoomed = y * zoom;

        spotPoint.set(xZoomed - center.x, yZoomed - center.y).nor();
        float spotAngleDeg = MathUtils.atan2(spotPoint.y, spotPoint.x) * MathUtils.radiansToDegrees;
        float xAxisAngleDeg = MathUtils.atan2(xAxisPoint.y, xAxisPoint.x) * MathUtils.radiansToDegrees;
        // Example: a zoomed tap at (512, 1024) gives a spot angle of 90 and rotation 0; a tap at
        // (1024, 512) gives 0 and rotation 90. The x axis angle is always 0, since xAxisPoint
        // never changes.
        float rotAngle = -(spotAngleDeg - xAxisAngleDeg) + 90f;

        gradientEditor.setToRot(rotAngle);
        //everything is clear about gradient tool, let's complete stuff with pattern bucket
        gradientTool.setColor(Color.WHITE);
        gradientTool.draw(x, y);

        // Runs after gradientTool.draw has returned, so its bytes and bounds are final.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                drawPattern();
            }
        });

    }

    private void drawPattern() {
        patternBucket.rByte = (byte) (255f * patternBucket.color.r);
        patternBucket.gByte = (byte) (255f * patternBucket.color.g);
        patternBucket.bByte = (byte) (255f * patternBucket.color.b);
        // Assigns the array reference, so the pattern bucket now writes directly into the gradient
        // tool's array.
        patternBucket.bytes = gradientTool.bytes;
        // Example: an opacity of 0.5 gives 127 as the alpha byte.
        patternBucket.patternBucketAlphaByte = (byte) (255f * patternBucket.opacity);
        // Scans only the gradient's bounding box, which GradientTool tracked in colorBytes.
        for (int y = gradientTool.minY; y <= gradientTool.maxY; y++) {
            for (int x = gradientTool.minX; x <= gradientTool.maxX; x++) {
                // Example: x = 3, y = 2 gives (2048 + 3) * 4 = 8204, the red byte of that pixel.
                int index = (y * 1024 + x) * 4;
                //an opaque alpha marks a pixel filled by the gradient tool
                if (patternBucket.bytes[index + 3] == maxByte) {
                    patternBucket.bytes[index] = patternBucket.rByte;
                    patternBucket.bytes[index + 1] = patternBucket.gByte;
                    patternBucket.bytes[index + 2] = patternBucket.bByte;
                    patternBucket.bytes[index + 3] = patternBucket.patternBucketAlphaByte;
                }
            }
        }

        // Same upload and draw steps as BucketSuper.draw, applied to the pattern bytes.
        patternBucket.tempBuffer.clear();
        patternBucket.tempByteBuffer.put(patternBucket.bytes);
        patternBucket.tempBuffer.flip();
        patternBucket.textureTemp.draw(patternBucket.tempPixmap, 0, 0);
        patternBucket.draw();
        patternBucket.pouring = false;
    }

    @Override
    public void setColor(Color color) {
        //no implement
    }

    @Override
    public void setColorOnGetPickedTools(Color color) {
        //no implement
    }

    @Override
    public boolean tapWorking(float x, float y) {
        // A tap is accepted only when neither tool is busy.
        return !patternBucket.pouring && !gradientTool.pouring;
    }

    @Override
    public boolean dragWorking() {
        return false;
    }

    @Override
    public void dispose() {

    }
}
