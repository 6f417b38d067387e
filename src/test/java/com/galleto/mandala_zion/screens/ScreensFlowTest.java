package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.TestGame;
import com.galleto.mandala_zion.brushes.Tools;
import com.galleto.mandala_zion.converter.LoaderPrism;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

public class ScreensFlowTest {
	private static Screens screens;

	@BeforeClass
	public static void startGame() throws Exception {
		TestGame.start();
		screens = MandalaZion.getScreens();
	}

	private static Object current() {
		return ((Game) Gdx.app.getApplicationListener()).getScreen();
	}

	/** A tap at stage coordinates (y up). */
	private static void tap(SuperCommonScreen screen, float x, float y) {
		int screenY = Gdx.graphics.getHeight() - 1 - (int) y;
		screen.stage.touchDown((int) x, screenY, 0, 0);
		screen.stage.touchUp((int) x, screenY, 0, 0);
	}

	private static void click(Actor actor) {
		for (EventListener listener : actor.getListeners()) {
			if (listener instanceof ClickListener) ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
		}
	}

	/** The categories' buttons, top first. */
	private static Array<Actor> categoryButtons() {
		Array<Actor> buttons = new Array<>();
		for (Actor actor : screens.categoriesScreen.group.getChildren()) {
			if (!(actor instanceof ScrollPane)) continue;
			for (Actor child : ((Group) ((ScrollPane) actor).getActor()).getChildren()) {
				if (child.getListeners().size > 0) buttons.add(child);
			}
		}
		buttons.sort((a, b) -> Float.compare(b.getY(), a.getY()));
		return buttons;
	}

	private static ImagesScreen openCategory(int index) throws Exception {
		return TestGame.onRender(() -> {
			screens.setScreen(screens.categoriesScreen);
			click(categoryButtons().get(index));
			return (ImagesScreen) current();
		});
	}

	@Test
	public void startListsCategoriesByNumberWithTheirCatIds() throws Exception {
		int[] catIds = TestGame.onRender(() -> {
			screens.setScreen(screens.mainScreen);
			tap(screens.mainScreen, Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
			assertSame(screens.categoriesScreen, current());
			Array<Actor> buttons = categoryButtons();
			int[] ids = new int[buttons.size];
			for (int i = 0; i < buttons.size; i++) {
				click(buttons.get(i));
				ids[i] = ((ImagesScreen) current()).catId;
				((ImagesScreen) current()).onBackPressed();
			}
			return ids;
		});
		// folders 1_symmetric1.1 and 28_mandala28.28, smallest number at the top
		assertArrayEquals(new int[]{1, 28}, catIds);
	}

	@Test
	public void aPictureOpensWithItsLineMapAndDoneLeadsBack() throws Exception {
		final ImagesScreen imagesScreen = openCategory(1);
		TestGame.onRender(() -> {
			EditingScreen editingScreen = screens.editingScreen;
			click(imagesScreen.stage.getRoot().findActor("2"));
			assertSame(editingScreen, current());

			LoaderPrism loader = new LoaderPrism();
			FileHandle file = Gdx.files.internal("coloring_images/28_mandala28.28/prism2.crv");
			boolean[] expected = loader.blur(loader.load(file, null, 1024, 1024), -1);
			assertArrayEquals(expected, editingScreen.lineMaps.get(1));
			Field lineMap = Tools.class.getDeclaredField("lineMap");
			lineMap.setAccessible(true);
			assertSame(editingScreen.lineMaps.get(1), lineMap.get(MandalaZion.getTools()));

			editingScreen.onDone();
			assertSame(screens.afterEffectsScreen, current());
			screens.afterEffectsScreen.onBackPressed();
			assertSame(editingScreen, current());
			editingScreen.onDone();
			tap(screens.afterEffectsScreen, Gdx.graphics.getWidth() - 2, Gdx.graphics.getHeight() - 2);
			assertSame(imagesScreen, current());
			imagesScreen.onBackPressed();
		});
	}

	@Test
	public void backSavesTheWorkAndReloadShowsItsNewColours() throws Exception {
		final EditingScreen editingScreen = screens.editingScreen;
		FileHandle dir = Gdx.files.external(editingScreen.getEditableImageDirPath(1, 1));
		dir.deleteDirectory();
		final ImagesScreen imagesScreen = openCategory(0);
		final int ads = TestGame.ads.adsShown;
		TestGame.onRender(() -> {
			click(imagesScreen.stage.getRoot().findActor("1"));
			editingScreen.image.backup();
			editingScreen.onBackPressed();
		});
		for (int i = 0; i < 300 && current() != imagesScreen; i++) TestGame.frames(1);
		assertSame(imagesScreen, current());
		assertEquals(ads + 1, TestGame.ads.adsShown);

		FileHandle[] saved = dir.list(".png");
		assertEquals(1, saved.length);
		final String name = "1_" + saved[0].nameWithoutExtension();
		assertNotNull(imagesScreen.stage.getRoot().findActor(name));

		// The work is painted red and a broken file lands beside it: reloading shows the red
		// and skips the broken one.
		TestGame.onRender(() -> {
			Pixmap red = new Pixmap(1024, 1024, Pixmap.Format.RGBA8888);
			red.setColor(Color.RED);
			red.fill();
			PixmapIO.writePNG(saved[0], red);
			red.dispose();
			dir.child("7.png").writeString("not a png", false);
			imagesScreen.reloadEditableImgs(1);
			assertNull(imagesScreen.stage.getRoot().findActor("1_7"));
			click(imagesScreen.stage.getRoot().findActor(name));
			Pixmap canvas = editingScreen.image.getPixmap();
			assertEquals(Color.rgba8888(Color.RED), canvas.getPixel(512, 512));
			canvas.dispose();
			editingScreen.onBackPressed();
			imagesScreen.onBackPressed();
		});
		TestGame.frames(2);
	}

	@Test
	public void premiumPopupOpensAndCloses() throws Exception {
		TestGame.onRender(() -> {
			screens.setScreen(screens.categoriesScreen);
			assertFalse(MandalaZion.getPremiumButton().removePopup());
			float w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
			tap(screens.categoriesScreen, w - 2, h - 2);
			assertTrue(MandalaZion.getPremiumButton().removePopup());
			// back closes an open popup and stays
			tap(screens.categoriesScreen, w - 2, h - 2);
			screens.categoriesScreen.onBackPressed();
			assertSame(screens.categoriesScreen, current());
			assertFalse(MandalaZion.getPremiumButton().removePopup());
		});
	}
}
