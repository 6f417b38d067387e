/*
 * Builds the main, categories, editing and after-effects screens once, when the game creates this
 * object, and keeps them for the game's lifetime. setScreen hands a screen to the libGDX Game,
 * which hides the current screen and shows the new one.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

/**
 * The game's lasting screens, and the switch between screens.
 */
public class Screens {
	private final Game game;
	public final MainScreen mainScreen;
	public final CategoriesScreen categoriesScreen;
	public final EditingScreen editingScreen;
	public final AfterEffectsScreen afterEffectsScreen;

	public Screens(Game game) {
		this.game = game;
		mainScreen = new MainScreen();
		categoriesScreen = new CategoriesScreen();
		editingScreen = new EditingScreen();
		afterEffectsScreen = new AfterEffectsScreen();
	}

	public void setScreen(Screen screen) {
		game.setScreen(screen);
	}
}
