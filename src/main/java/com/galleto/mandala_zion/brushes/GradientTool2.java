/*
 * Fills a region with a gradient by running a custom shader over the tool's frame buffer. The
 * constructor loads the shared vertex shader and the gradient2 fragment shader synchronously and
 * attaches them to a private sprite batch. setData must run before draw so that fbTexture holds
 * the current frame buffer's colour texture. draw binds the gradient and temp textures to fixed
 * units, passes the fill bounds as scale and offset uniforms, then redraws the colour texture
 * through the shader.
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

public class GradientTool2 extends GradientTool  {
  private final SpriteBatch gradientSpriteBatch;
  private Texture fbTexture;
  private final ShaderProgram gradient2Shader;
  
  public GradientTool2() {
    
    System.err.println("loading shader:shaders/gradient2.fragment");
    MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
    myAssetManager.load("shaders/basic.vertex", Text.class);
    myAssetManager.finishLoadingAsset("shaders/basic.vertex");
    Text textVertex = myAssetManager.get("shaders/basic.vertex", Text.class);
    String vertexShader = textVertex.getString();
    myAssetManager.load("shaders/gradient2.fragment", Text.class);
    myAssetManager.finishLoadingAsset("shaders/gradient2.fragment");
    Text textFragment = myAssetManager.get("shaders/gradient2.fragment", Text.class);
    String fragmentShader = textFragment.getString();
    gradient2Shader = new ShaderProgram(vertexShader, fragmentShader);
    
    // A compile failure is only logged with a stack trace, and construction continues with the
    // uncompiled program.
    if(gradient2Shader.isCompiled()==false) {
      System.err.println("Handled error:"+gradient2Shader.getLog().replaceAll("ERROR", "[ERROR:]"));
      new GdxRuntimeException(gradient2Shader.getLog()).printStackTrace();       
    }
    
    gradientSpriteBatch = new SpriteBatch();
    gradientSpriteBatch.enableBlending();
    
    Matrix4 mat = new Matrix4();
    // The projection covers a 1024 by 1024 area, so a texture of that size drawn at 0,0 maps pixel
    // for pixel.
    mat.setToOrtho2D(0, 0, 1024, 1024);
    gradientSpriteBatch.setProjectionMatrix(mat);
    
	gradientSpriteBatch.setShader(gradient2Shader);
  }
  
  @Override
  public void setData(float brushSize, FrameBuffer frameBuffer, SpriteBatch spriteBatch, boolean[] lineMap){
    super.setData(brushSize, frameBuffer, spriteBatch, lineMap);
    
    fbTexture = frameBuffer.getColorBufferTexture();
  }

  
  @Override
  protected void draw() {
    // Units 2 and 1 get the gradient and temp textures to match the sampler uniforms below. Unit 0
    // is made active last because the sprite batch binds the texture it draws to whichever unit is
    // active.
    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE2);
    gradientEditor.getTexture().bind();
  
    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE1);
    textureTemp.bind();

    Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    
    float m;
    float c;
    
    // A zero-width range would divide by zero, so the scale becomes 0 and the offset sits at 0.5.
    if(maxX==minX) {
      m = 0.0f;
      c = 0.5f;
    }else {
      // Example: minX 100 and maxX 356 give m = 1024/256 = 4 and c = -100/256 = -0.390625.
      m = 1024f / (maxX - minX);
      c = -minX/(float)(maxX-minX);    
    }
    
    float mY;
    float cY;
    if(maxY==minY) {
      mY = 0.0f;
      cY = 0.5f;
    }else {
      mY = 1024f / (maxY - minY);
      cY = -minY/(float)(maxY-minY);    
    }
    
    System.err.println("mX:"+m+" cX:"+c);
    System.err.println("mY:"+mY+" cY:"+cY);
    
    // Uniforms can only be set while the program is bound, which is why begin and end wrap them
    // before the batch uses the shader.
    gradient2Shader.begin();
    gradient2Shader.setUniformf("u_mX", m);
    gradient2Shader.setUniformf("u_cX", c);
    
    gradient2Shader.setUniformf("u_mY", mY);
    gradient2Shader.setUniformf("u_cY", cY);
    
    gradient2Shader.setUniformi("u_gradientTexture", 2);
    gradient2Shader.setUniformi("u_blackTexture", 1);
    gradient2Shader.end();
    
    frameBuffer.begin();
    gradientSpriteBatch.begin();
    gradientSpriteBatch.draw(fbTexture, 0, 0);
    gradientSpriteBatch.end();
    frameBuffer.end();
	
  }
  
  public void dispose() {
	super.dispose();
	gradientSpriteBatch.dispose();
	gradient2Shader.dispose();
	
	
  }
  
  /**
   * Empty override, so this tool runs no step after filling.
   */
  @Override
  protected void doAfterFilling() {
  }

}
