/*
 * Runs ColorGenScreen in the shared game and judges it only by the files it writes. It checks that
 * the screen produces gradient-and-pattern PNGs and that a click in the window's middle pauses it
 * and a second click resumes it. The test empties the output folder, waits up to two minutes for
 * one known file, and compares file counts across clicks. Finally it reads that file's width and
 * three of its pixels.
 */
package com.galleto.mandala_zion.color_gen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.TestGame;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ColorGenScreenTest {
	private static final File DIR = new File("E:/droid_projects/ColoringApp/mandala_zion/generated_GPCs");

	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	private static int written() {
		String[] names = DIR.list();
		// A missing folder counts as zero files.
		return names == null ? 0 : names.length;
	}

	private static void clickPicture() throws Exception {
		TestGame.onRender(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// The window centre is sent as a press and a release to whatever input processor the
			// screen set.
			int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
			input.touchDown(x, y, 0, 0);
			input.touchUp(x, y, 0, 0);
		});
		// A few frames are let through so the screen can act on the click.
		TestGame.frames(5);
	}

	private static void assertPixel(BufferedImage image, int x, int y, int r, int g, int b) {
		int rgb = image.getRGB(x, y);
		// Splits the packed RGB into red, green and blue bytes, each of which may be off by at
		// most 2.
		int[] got = {rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255};
		int[] want = {r, g, b};
		for (int i = 0; i < 3; i++) {
			assertTrue("(" + x + "," + y + ") " + got[i] + " != " + want[i], Math.abs(got[i] - want[i]) <= 2);
		}
	}

	@Test
	public void writesCombinationsAndPausesOnClick() throws Exception {
		File[] old = DIR.listFiles();
		if (old != null) for (File f : old) f.delete();
		TestGame.onRender(() -> MandalaZion.getScreens().setScreen(new ColorGenScreen()));
		// Gradient from dark grey to blue, opaque red pattern.
		File png = new File(DIR, "481_0.1,0.1,0.1;0.1,0.1,1.0;1.0,0.1,0.1;1.0.png");
		long end = System.currentTimeMillis() + 120000;
		while (!png.exists() && System.currentTimeMillis() < end) TestGame.frames(5);

		clickPicture();
		// After the pausing click, the count must not change even 60 frames later.
		int paused = written();
		TestGame.frames(60);
		int stillPaused = written();
		clickPicture();
		end = System.currentTimeMillis() + 5000;
		while (written() == stillPaused && System.currentTimeMillis() < end) TestGame.frames(5);
		int resumed = written();
		clickPicture();
		TestGame.onRender(() -> MandalaZion.getScreens().setScreen(MandalaZion.getScreens().mainScreen));

		assertEquals(paused, stillPaused);
		assertTrue(resumed > stillPaused);
		BufferedImage image = ImageIO.read(png);
		assertEquals(128, image.getWidth());
		// The 0.1 in the name is 25.5 of 255, so about 26. The left edge is the grey end of the
		// gradient, the right edge the blue end, and (16, 16) is a red pattern pixel.
		assertPixel(image, 0, 0, 26, 26, 26);
		assertPixel(image, 127, 0, 26, 26, 255);
		assertPixel(image, 16, 16, 255, 26, 26);
	}
}
