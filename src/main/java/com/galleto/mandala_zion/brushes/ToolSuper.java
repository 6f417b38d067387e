/*
 * Abstract base for canvas tools. setData stores the frame buffer, sprite batch and line map that
 * subclasses draw with, and setters keep zoom, opacity and the last point between calls.
 * Subclasses supply drawing, tap and drag handling, and colour.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

public abstract class ToolSuper implements Disposable {
  protected SpriteBatch spriteBatch;
  protected boolean[] lineMap;
  protected Vector2 lastPoint = new Vector2(-10000,-1000);
  protected float zoom;
  protected FrameBuffer frameBuffer;
  /**
   * Full opacity until setOpacity changes it.
   */
  protected float opacity = 1;
  public void setLastPoint(int x, int y) {
    lastPoint.set(x ,y);
  }
  
  public void setZoom(float zoom) {
    this.zoom = zoom;
  }
  
  /**
   * brushSize is not stored here, so subclasses that need it must keep it in their own override.
   */
  public void setData(float brushSize, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
    this.frameBuffer = frameBuffer;
    this.spriteBatch = spriteBatch;
    this.lineMap = lineMap;
  }
  
  public void setOpacity(float opacity) {
    this.opacity  = opacity;
  }

  public abstract void draw(float x, float y);

  public abstract boolean tapWorking(float x, float y);
  
  public abstract boolean dragWorking();

  public abstract void drawLine(float x1, float y1, float x2, float y2);
  
  /**
   * Does nothing by default, and subclasses may override it.
   */
  public void onChangeSize(){
	  
  };
  
  public abstract void setTempPixmap(Pixmap tempPixmap) ;

  public abstract void setColor(Color color);
  
  public abstract void setColorOnGetPickedTools(Color color);  

}
