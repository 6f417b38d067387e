/*
 * Fills a region like BucketSuper but paints it with a gradient image stretched over the fill's
 * bounding box. colorBytes only sets each filled pixel's alpha to 0xff and widens minX, minY, maxX
 * and maxY. After the fill, doAfterFilling samples the 1024-square gradient given to setGradient
 * so the box's corners map to the image's corners. setGradientEditor must be called before
 * setColor, and setGradient before draw.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.graphics.Color;
import com.galleto.mandala_zion.buttons.GradientEditor;

public class GradientTool extends BucketSuper {

    private byte[] fillingBytes;

    protected int minX, minY, maxX, maxY;
    protected GradientEditor gradientEditor;
    //it's easy to know about standard sized image
    protected final int fillingImageWidth = 1024;

    GradientTool() {
    }

    public void setGradientEditor(GradientEditor gradientEditor) {
        this.gradientEditor = gradientEditor;
    }

    @Override
    public void setColor(Color color) {
        super.setColor(color);
        // Changing the color makes the editor rebuild its gradient; this needs setGradientEditor
        // to have been called.
        gradientEditor.applyGradient();
    }

    @Override
    public void setColorOnGetPickedTools(Color color) {
        //for setting the gradient editor bothColors, so just don't daub the gradient editor with the color again...
        super.setColor(color);
    }

    void setGradient(byte[] gradientBytes) {
        fillingBytes = gradientBytes;
    }

    @Override
    public void draw(float x, float y) {
        if (!pouring) {
            // Starting min at width * 2 and max at 0 lets the first colored pixel set all four
            // bounds; this is skipped while pouring, since BucketSuper.draw then returns without
            // filling.
            minX = minY = width * 2;
            maxY = maxX = 0;
        }
        super.draw(x, y);
    }

    @Override
    protected void doAfterFilling() {
        // Example: minX = 100 and maxX = 611 give scaleX = 1023 / 511 ≈ 2.002 and translateX ≈
        // -200.2, so x = 100 samples column 0 and x = 611 about column 1023.
        final float scaleX = (float) (fillingImageWidth - 1) / (maxX - minX);
        final float translateX = -(float) ((fillingImageWidth - 1) * minX) / (maxX - minX);
        final float scaleY = (float) (fillingImageWidth - 1) / (maxY - minY);
        final float translateY = -(float) ((fillingImageWidth - 1) * minY) / (maxY - minY);

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                // Pixels in the box that were not filled keep alpha 0 from the cleared array, so
                // only the filled ones show the gradient.
                final int index = (y * width + x) * 4;
                final int fillingIndex = (((int) (y * scaleY + translateY)) * fillingImageWidth + ((int) (x * scaleX + translateX))) * 4;

                bytes[index] = fillingBytes[fillingIndex]; //r
                bytes[index + 1] = fillingBytes[fillingIndex + 1]; //g
                bytes[index + 2] = fillingBytes[fillingIndex + 2]; //b
                //alpha is 255, so not using it
            }
        }
    }


    @Override
    protected void colorBytes(int i) {
        // An opaque alpha marks the pixel as filled; GradientPatternTool reads this mark later.
        bytes[i + 3] = (byte) 0xff;

        int pixmapIndex = i / 4;
        int xPosLocal = pixmapIndex % width;
        int yPosLocal = pixmapIndex / width;


        if (xPosLocal < minX) {
            minX = xPosLocal;
        }
        if (xPosLocal > maxX) {
            maxX = xPosLocal;
        }
        if (yPosLocal < minY) {
            minY = yPosLocal;
        }
        if (yPosLocal > maxY) {
            maxY = yPosLocal;
        }

    }
}
