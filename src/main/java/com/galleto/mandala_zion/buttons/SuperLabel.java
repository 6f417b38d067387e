package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;

/**
 * Label with a font of its own, generated for the characters of text only: a caller that later
 * shows other text passes all its characters here.
 */
public class SuperLabel extends Label implements Disposable {
	private final BitmapFont font;

	public SuperLabel(String fontFile, String text, int fontSize, Color color, Color borderColor, float borderWidth) {
		this(genFont(fontFile, text, fontSize, color, borderColor, borderWidth), text);
	}

	private SuperLabel(BitmapFont font, String text) {
		super(text, new LabelStyle(font, Color.WHITE));
		this.font = font;
	}

	/**
	 * A FreeType font of fontSize pixels holding each character of text once, with a border when
	 * borderColor is not null.
	 */
	static BitmapFont genFont(String fontFile, String text, int fontSize, Color color, Color borderColor, float borderWidth) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(fontFile));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = Math.max(fontSize, 1);
		parameter.color = color;
		if (borderColor != null) {
			parameter.borderColor = borderColor;
			parameter.borderWidth = borderWidth;
		}
		StringBuilder characters = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (characters.indexOf(String.valueOf(c)) < 0) characters.append(c);
		}
		parameter.characters = characters.toString();
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}

	@Override
	public void dispose() {
		font.dispose();
	}
}
