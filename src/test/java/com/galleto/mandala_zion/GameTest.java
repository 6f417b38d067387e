/*
 * Checks three behaviours in the shared test game, running each step on the render thread through
 * TestGame.onRender. Image ids rise with each call and the last one is stored in the preferences
 * file. The back key on the categories screen leads to the main screen. Asking to buy premium on
 * desktop leaves it unbought, while a video ad is still counted.
 */
package com.galleto.mandala_zion;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.galleto.mandala_zion.screens.Screens;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class GameTest {
	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	@Test
	public void imageIdsAreNewOnEachCallAndKeptAcrossRuns() throws Exception {
		long first = TestGame.onRender(() -> MandalaZion.getDataAccess().getImgNaming());
		long second = TestGame.onRender(() -> MandalaZion.getDataAccess().getImgNaming());
		// Two calls in a row must give increasing ids, and the stored value must equal the later
		// one.
		assertTrue(second > first);
		// a later run reads the preferences file anew
		Lwjgl3Preferences stored = new Lwjgl3Preferences(new Lwjgl3FileHandle(".prefs/mandala_zion", Files.FileType.External));
		assertEquals(second, stored.getLong("imgNaming"));
	}

	@Test
	public void backKeyLeavesTheCategoriesForTheMainScreen() throws Exception {
		Screens screens = MandalaZion.getScreens();
		TestGame.onRender(() -> screens.setScreen(screens.categoriesScreen));
		// The input processor is the categories screen's stage, set when it was shown, so ESCAPE
		// reaches that screen's back handler.
		TestGame.onRender(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE));
		assertSame(screens.mainScreen, TestGame.onRender(() -> ((Game) Gdx.app.getApplicationListener()).getScreen()));
	}

	@Test
	public void unboughtPremiumShowsTheAd() throws Exception {
		// The count is read first because other tests in the same run may already have shown ads.
		int shown = TestGame.ads.adsShown;
		TestGame.onRender(() -> {
			MandalaZion.getAdsBilling().buyPremium();
			MandalaZion.showVideoAd();
		});
		assertFalse(MandalaZion.getAdsBilling().isPremiumBought());
		assertEquals(shown + 1, TestGame.ads.adsShown);
	}
}
