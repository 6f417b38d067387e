package com.galleto.mandala_zion.other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.I18NBundle;

/**
 * The texts of lang/strings.properties and the font that shows them.
 */
public class Localizer {
	private final I18NBundle bundle = I18NBundle.createBundle(Gdx.files.internal("lang/strings"));

	public String getFontFIle() {
		return "lang/Parisish.ttf";
	}

	public String getLocalizedString(String key) {
		return bundle.get(key);
	}
}
