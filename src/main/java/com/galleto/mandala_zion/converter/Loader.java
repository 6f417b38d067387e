package com.galleto.mandala_zion.converter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

// SKELETON: to be written (issue 3)
public class Loader {
	public static final Color lineColor = new Color(0, 0, 0, 1);

	public Pixmap load(FileHandle file, String curves, int width, int height) {
		return new Pixmap(width, height, Pixmap.Format.RGBA8888);
	}

	public boolean[] blur(Pixmap pixmap, int lineMapIndex) {
		return new boolean[pixmap.getWidth() * pixmap.getHeight()];
	}
}
