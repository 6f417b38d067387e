/*
 * Fills a region with a tiled pattern texture. draw(x, y) first turns opacity into an alpha byte,
 * and colorBytes writes that alpha into every filled RGBA pixel. The parameterless draw then binds
 * the pattern to unit 2 and the temp fill texture to unit 1, and sets the tile scale. It then
 * redraws the frame buffer's colour texture through the pattern shader on a private 1024 by 1024
 * batch. setData and setPatternTexture must both be called before drawing.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Text;

public class PatternBucket extends BucketSuper {
  /**
   * This value reaches the shader as 50/size, so the default gives a u_size of about 27.8.
   */
  public final static float DEFAULT_SIZE = 1.8f;
  
  /**
   * Alpha used by colorBytes. It is recomputed from opacity at the start of each draw(x, y).
   */
  protected byte patternBucketAlphaByte;
  private final SpriteBatch patternBucketSpriteBatch;
  private Texture fbTexture;
  private Texture patternTexture;
  private final ShaderProgram patternBucketShader;
  private float size = DEFAULT_SIZE;
  
  public PatternBucket() {
    
    System.err.println("loading shader:shaders/patternBucket.fragment");
    MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
    myAssetManager.load("shaders/basic.vertex", Text.class);
    myAssetManager.finishLoadingAsset("shaders/basic.vertex");
    Text textVertex = myAssetManager.get("shaders/basic.vertex", Text.class);
    String vertexShader = textVertex.getString();
    myAssetManager.load("shaders/patternBucket.fragment", Text.class);
    myAssetManager.finishLoadingAsset("shaders/patternBucket.fragment");
    Text textFragment = myAssetManager.get("shaders/patternBucket.fragment", Text.class);
    String fragmentShader = textFragment.getString();
    patternBucketShader = new ShaderProgram(vertexShader, fragmentShader);
    
    if(patternBucketShader.isCompiled()==false) {
      System.err.println("Handled error:"+patternBucketShader.getLog().replaceAll("ERROR", "[ERROR:]"));
      new GdxRuntimeException(patternBucketShader.getLog()).printStackTrace();       
    }
    
    patternBucketSpriteBatch = new SpriteBatch();
    patternBucketSpriteBatch.enableBlending();
    
    Matrix4 mat = new Matrix4();
    mat.setToOrtho2D(0, 0, 1024, 1024);
    patternBucketSpriteBatch.setProjectionMatrix(mat);
    
    patternBucketSpriteBatch.setShader(patternBucketShader);
  }

  @Override
  public void setData(float brushSize, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap) {
    super.setData(brushSize, frameBuffer, spriteBatch, lineMap);
    
    fbTexture = frameBuffer.getColorBufferTexture();
  }
  
  @Override
  public void draw(float x, float y) {
	// An opacity of 1 gives (byte)255, stored as -1 but read as 0xFF in a pixel, and 0.5 gives
	// 127. It is set before the parent draw so any fill during that call uses the current opacity.
	patternBucketAlphaByte = (byte) (opacity*255);
    super.draw(x, y);
  }
  
  
  @Override
  protected void colorBytes(int currentPixel) {
    bytes[currentPixel] = rByte;
    bytes[currentPixel + 1] = gByte;
    bytes[currentPixel + 2] = bByte;
    bytes[currentPixel + 3] = patternBucketAlphaByte;
  }
  
  public void setPatternTexture(Texture patternTexture) {
	this.patternTexture = patternTexture;
  }
  
  public void setSize(float size) {
    this.size = size;
  }
  
  @Override
  protected void draw() {
    // patternTexture must already be set through setPatternTexture, because a null reference here
    // throws on bind.
    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
    patternTexture.bind();
  
    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
    textureTemp.bind();
    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    
    patternBucketShader.begin();
    // A smaller size gives a larger u_size. A size of 0 makes the float division yield Infinity.
    patternBucketShader.setUniformf("u_size", 50f/size);
    patternBucketShader.setUniformi("u_patternTexture", 2);
    patternBucketShader.setUniformi("u_fillTexture", 1);
    patternBucketShader.end();
    
    // The colour texture is drawn back into its own frame buffer through the pattern shader.
    frameBuffer.begin();
    patternBucketSpriteBatch.begin();
    patternBucketSpriteBatch.draw(fbTexture, 0, 0);
    patternBucketSpriteBatch.end();
    frameBuffer.end();
  }
  
  public void dispose() {
    super.dispose();
    patternBucketSpriteBatch.dispose();
    patternBucketShader.dispose();
  }

/**
 * Empty override, so no step runs after filling.
 */
@Override
protected void doAfterFilling() {
	
}

}
