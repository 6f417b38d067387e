/*
 * Builds the app's shared services once in create() and hands them out through static getters, so
 * buttons and screens reach the asset manager, texts, stored data, tools, palette, premium button
 * and screen set without passing references. adsBilling is set by the constructor, and every other
 * field stays null until create() runs. create() then shows either a tool screen or the main
 * screen.
 */
package com.galleto.mandala_zion;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.galleto.mandala_zion.brushes.Tools;
import com.galleto.mandala_zion.buttons.PremiumButton;
import com.galleto.mandala_zion.color_gen.ColorGenScreen;
import com.galleto.mandala_zion.color_gen.ColorPaletteData;
import com.galleto.mandala_zion.converter.ConverterScreen;
import com.galleto.mandala_zion.other.AdsBilling;
import com.galleto.mandala_zion.other.DataAccess;
import com.galleto.mandala_zion.other.Localizer;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.screens.Screens;

/**
 * The game. Its parts are reached statically, so only one runs at a time.
 */
public class MandalaZion extends Game {
	private static AdsBilling adsBilling;
	private static MyAssetManager myAssetManager;
	private static Localizer localizer;
	private static DataAccess dataAccess;
	private static Tools tools;
	private static ColorPaletteData colorPaletteData;
	private static PremiumButton premiumButton;
	private static Screens screens;
	private final String tool;

	/**
	 * tool "converter" or "colorgen" starts that developer tool instead of the main screen.
	 */
	public MandalaZion(AdsBilling adsBilling, String tool) {
		MandalaZion.adsBilling = adsBilling;
		this.tool = tool;
	}

	@Override
	public void create() {
		// Created before PremiumButton, whose constructor loads the theme texture and button atlas
		// through this manager and its texts through the localizer.
		myAssetManager = new MyAssetManager();
		localizer = new Localizer();
		dataAccess = new DataAccess();
		colorPaletteData = new ColorPaletteData();
		tools = new Tools();
		premiumButton = new PremiumButton();
		screens = new Screens(this);
		// Compared from the literal side, so a null tool, like an empty or unknown one, opens the
		// main screen.
		if ("converter".equals(tool)) {
			// Tool screens go to Game.setScreen directly rather than through Screens.
			setScreen(new ConverterScreen());
		} else if ("colorgen".equals(tool)) {
			setScreen(new ColorGenScreen());
		} else {
			screens.setScreen(screens.mainScreen);
		}
	}

	/**
	 * Horizontal pixels per centimetre from the backend, boxed as a Float.
	 */
	public static Float getdpc() {
		return Gdx.graphics.getPpcX();
	}

	public static Tools getTools() {
		return tools;
	}

	public static Screens getScreens() {
		return screens;
	}

	public static MyAssetManager getMyAssetManager() {
		return myAssetManager;
	}

	public static DataAccess getDataAccess() {
		return dataAccess;
	}

	public static Localizer getLocalizer() {
		return localizer;
	}

	public static ColorPaletteData getColorPaletteData() {
		return colorPaletteData;
	}

	public static PremiumButton getPremiumButton() {
		return premiumButton;
	}

	public static AdsBilling getAdsBilling() {
		return adsBilling;
	}

	/**
	 * Premium buyers see no ads.
	 */
	public static void showVideoAd() {
		if (!adsBilling.isPremiumBought()) adsBilling.showVideoAd();
	}
}
