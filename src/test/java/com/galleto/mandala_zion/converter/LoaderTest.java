/*
 * Checks the Loader family, drawing into pixmaps within the shared game. Each loader kind must
 * draw a dot and exactly its copies of it. One path must draw every command, with curves sampled,
 * scaled to a smaller pixmap. blur must mark an F point once, with y flipped, and when given an
 * index it must fill the editing screen's own line map. assertDrawn checks both ways: every
 * sampled point of the expected segments is set, and no set pixel lies farther than a given
 * distance from them.
 */
package com.galleto.mandala_zion.converter;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Pixmap;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.TestGame;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoaderTest {

	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	/** Segments (x0, y0, x1, y1 each) turned about the centre by the angle, after mirroring when asked. */
	static float[] turned(float[] s, double degrees, boolean mirror) {
		// c and n are the cosine and sine; x is mirrored about 512 first, then the point is turned
		// about (512, 512), so (612, 212) mirrored becomes (412, 212).
		double c = Math.cos(Math.toRadians(degrees)), n = Math.sin(Math.toRadians(degrees));
		float[] out = new float[s.length];
		for (int i = 0; i < s.length; i += 2) {
			double x = (mirror ? 1024 - s[i] : s[i]) - 512, y = s[i + 1] - 512;
			out[i] = (float) (c * x - n * y + 512);
			out[i + 1] = (float) (n * x + c * y + 512);
		}
		return out;
	}

	/** Every point along the segments is a line pixel, and no line pixel lies farther than far from them. */
	static void assertDrawn(Pixmap p, float far, float... s) {
		for (int i = 0; i < s.length; i += 4)
			for (float t = 0; t <= 1; t += .01f)
				assertTrue("on segment " + i / 4, alpha(p, (int) (s[i] + (s[i + 2] - s[i]) * t), (int) (s[i + 1] + (s[i + 3] - s[i + 1]) * t)));
		for (int y = 0; y < p.getHeight(); y++)
			for (int x = 0; x < p.getWidth(); x++) {
				if (!alpha(p, x, y)) continue;
				// Distances are measured from the pixel's centre.
				double best = Double.MAX_VALUE, px = x + .5, py = y + .5;
				for (int i = 0; i < s.length; i += 4) {
					double dx = s[i + 2] - s[i], dy = s[i + 3] - s[i + 1], l = dx * dx + dy * dy;
					// t is the projection onto the segment clamped to [0, 1], giving the distance
					// to the segment's nearest point; a zero-length segment uses its one point.
					double t = l == 0 ? 0 : Math.max(0, Math.min(1, ((px - s[i]) * dx + (py - s[i + 1]) * dy) / l));
					best = Math.min(best, Math.hypot(px - s[i] - t * dx, py - s[i + 1] - t * dy));
				}
				assertTrue("stray pixel " + x + "," + y, best <= far);
			}
	}

	static boolean alpha(Pixmap p, int x, int y) {
		int pixel = p.getPixel(x, y);
		// A set pixel must be exactly opaque black.
		if ((pixel & 0xff) != 0) assertEquals(0x000000ff, pixel);
		return (pixel & 0xff) != 0;
	}

	@Test
	public void eachKindDrawsItsCopiesAndNothingElse() {
		// A zero-length segment at (612, 212); with stroke width 8, the drawn dot stays within 5.5
		// of it.
		float[] dot = {612, 212, 612, 212};
		String curves = "8.0:M 612,212 L 612,212";
		// The copies as segments: mirrored in x to 412, in y to 812, and in both, then the same
		// four points with x and y swapped.
		float[] mirrors = {612, 212, 612, 212, 412, 212, 412, 212, 612, 812, 612, 812, 412, 812, 412, 812,
				212, 612, 212, 612, 212, 412, 212, 412, 812, 612, 812, 612, 812, 412, 812, 412};
		assertDrawn(new Loader().load(null, curves, 1024, 1024), 5.5f, dot);
		// Symmetric draws the first two copies, SymmetricHalf the first four, and
		// SymmetricHalfHalf all eight.
		assertDrawn(new LoaderSymmetric().load(null, curves, 1024, 1024), 5.5f, java.util.Arrays.copyOf(mirrors, 8));
		assertDrawn(new LoaderSymmetricHalf().load(null, curves, 1024, 1024), 5.5f, java.util.Arrays.copyOf(mirrors, 16));
		assertDrawn(new LoaderSymmetricHalfHalf().load(null, curves, 1024, 1024), 5.5f, mirrors);

		Loader[] turning = {new LoaderMandala(), new LoaderPrism(), new LoaderPrismN(), new LoaderPrismH()};
		// Each turning loader draws its turn count of copies at equal angles, each also mirrored
		// where mirrored is true, so LoaderMandala makes 16 dots and LoaderPrismN 6.
		int[] turns = {8, 6, 6, 3};
		boolean[] mirrored = {true, true, false, true};
		for (int k = 0; k < turning.length; k++) {
			float[] expected = new float[0];
			for (int r = 0; r < turns[k]; r++)
				for (int m = 0; m < (mirrored[k] ? 2 : 1); m++) {
					float[] copy = turned(dot, 360.0 * r / turns[k], m == 1);
					expected = java.util.Arrays.copyOf(expected, expected.length + 4);
					System.arraycopy(copy, 0, expected, expected.length - 4, 4);
				}
			assertDrawn(turning[k].load(null, curves, 1024, 1024), 5.5f, expected);
		}
	}

	@Test
	public void readsEveryCommandScaledToThePixmap() {
		// implicit lineto after M and m, relative l h v c m from the current point, Z back to the start
		Pixmap p = new Loader().load(null, "3.0:M 100,100 200,100 l 0,100 H 300 h 50 V 400 v 50 "
				+ "C 350,550 450,550 450,650 c 0,50 100,50 100,0 Z m 10,10 20,0", 512, 512);
		// Segments in order: the implicit lineto, l, H, h, V and v, then Z from 550,650 back to
		// 100,100, then m from that start to 110,110 and its implicit lineto to 130,110.
		float[] s = {100, 100, 200, 100, 200, 100, 200, 200, 200, 200, 300, 200, 300, 200, 350, 200, 350, 200, 350, 400,
				350, 400, 350, 450, 550, 650, 100, 100, 110, 110, 130, 110};
		// The two cubics' control points; the relative c is taken from its start at 450,650.
		float[] curves = {350, 450, 350, 550, 450, 550, 450, 650, 450, 650, 450, 700, 550, 700, 550, 650};
		float[] all = java.util.Arrays.copyOf(s, s.length + 2 * 4 * 40);
		for (int c = 0, n = s.length; c < 16; c += 8)
			for (int i = 0; i < 40; i++, n += 4)
				for (int j = 0; j < 4; j += 2) {
					// Each curve is cut into 40 chords, chord i running from t = i/40 to (i+1)/40,
					// with j choosing its start or its end.
					float t = (i + j / 2) / 40f, u = 1 - t;
					all[n + j] = u * u * u * curves[c] + 3 * u * u * t * curves[c + 2] + 3 * u * t * t * curves[c + 4] + t * t * t * curves[c + 6];
					all[n + j + 1] = u * u * u * curves[c + 1] + 3 * u * u * t * curves[c + 3] + 3 * u * t * t * curves[c + 5] + t * t * t * curves[c + 7];
				}
		// Everything is halved for the 512 pixmap, and the width-3 stroke halves with it, which is
		// why 2 pixels of slack are enough.
		for (int i = 0; i < all.length; i++) all[i] /= 2;
		assertDrawn(p, 2, all);
	}

	@Test
	public void blurMarksLinePixelsFlippedAndFPointsOnce() throws Exception {
		Pixmap p = new LoaderMandala().load(null, "1.0:F 3,5", 1024, 1024);
		boolean[] map = new Loader().blur(p, -1);
		// F 3,5 is marked at x 3 in row 1023 - 5 and nowhere else, even though LoaderMandala turns
		// lines into sixteen copies.
		assertTrue(map[(1023 - 5) * 1024 + 3]);
		int set = 0;
		for (boolean b : map) if (b) set++;
		assertEquals(1, set);

		boolean[] lineMap = TestGame.onRender(() -> MandalaZion.getScreens().editingScreen.lineMaps.get(2));
		// With an index, blur returns the editing screen's own map for that picture rather than a
		// new one, and fills it from this pixmap.
		assertSame(lineMap, new Loader().blur(p, 2));
		assertArrayEquals(map, lineMap);
	}
}
