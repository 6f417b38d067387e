package com.galleto.mandala_zion.editor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws an EditingImage's canvas with its lines over it, filling the actor.
 */
public class FinishedImage extends Actor {
	private EditingImage image;
	private TextureRegion canvas;

	public void setImage(EditingImage image) {
		this.image = image;
		canvas = new TextureRegion(image.getTexture());
		// The canvas is a frame buffer texture, stored bottom-up.
		canvas.flip(false, true);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(canvas, getX(), getY(), getWidth(), getHeight());
		batch.draw(image.getLineTexture(), getX(), getY(), getWidth(), getHeight());
	}
}
