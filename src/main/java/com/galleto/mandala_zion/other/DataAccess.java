package com.galleto.mandala_zion.other;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * Values kept across runs.
 */
public class DataAccess {
	private static final String IMG_NAMING = "imgNaming";
	private final Preferences preferences = Gdx.app.getPreferences("mandala_zion");

	/**
	 * A new id on every call, counting on from the last run's.
	 */
	public long getImgNaming() {
		long id = preferences.getLong(IMG_NAMING, 0) + 1;
		preferences.putLong(IMG_NAMING, id);
		preferences.flush();
		return id;
	}
}
