/*
 * Keeps one square snapshot of a texture in an offscreen RGB565 framebuffer. backup copies a
 * texture in through this object's own pixel-space batch, and undo draws the snapshot back into
 * another framebuffer through the caller's batch.
 */
package com.galleto.mandala_zion.editor;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class Backup implements Disposable{
	/**
	 * EditingImage allocates this many snapshots once and recycles them.
	 */
	public static final int BACKUP_COUNT = 5;

	Backup(int size) {
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, size, size, false);
		spriteBatch = new SpriteBatch();
		Matrix4 matrix = new Matrix4();
		// A size-by-size orthographic projection makes a texture drawn at (0,0) land one pixel per
		// framebuffer pixel.
		matrix.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
		spriteBatch.setProjectionMatrix(matrix);
	}

	public void undo(FrameBuffer main, SpriteBatch spriteBatch) {
		main.begin();
		spriteBatch.begin();
		spriteBatch.draw(this.frameBuffer.getColorBufferTexture(), 0, 0);
		spriteBatch.end();
		main.end();
	}

	FrameBuffer frameBuffer;
	SpriteBatch spriteBatch;

	public void backup(Texture texture) {
		frameBuffer.begin();
		spriteBatch.begin();
		spriteBatch.draw(texture, 0, 0);
		spriteBatch.end();
		frameBuffer.end();
	}

	@Override
	public void dispose() {
		frameBuffer.dispose();
		spriteBatch.dispose();
	}
}
