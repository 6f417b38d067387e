/*
 * Writes small SVG files into the converter's source folder, runs ConverterScreen once in the
 * shared game, and checks the .crv text it writes. Each path becomes one line: its stroke width,
 * then its commands with coordinates rounded to whole numbers. The symmetric picture also gets an
 * F line. A path inside a group makes the converter throw InputMismatchException with the file's
 * name as the message.
 */
package com.galleto.mandala_zion.converter;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.galleto.mandala_zion.TestGame;
import org.junit.Test;

import java.util.InputMismatchException;

public class ConverterTest {
	// relative to the tests' working directory, as the converter's own paths are
	static final String SOURCE = "E:/droid_projects/ColoringApp/mandala_zion/coloring_images/28_mandala28.28/";
	static final String OUT = "E:/droid_projects/ColoringApp/mandala_zion/MandalaZion/android/assets/coloring_images/28_mandala28.28/";

	static void svg(String name, String paths) {
		Gdx.files.absolute(SOURCE + name + ".svg").writeString("<svg xmlns=\"http://www.w3.org/2000/svg\">" + paths + "</svg>", false);
	}

	static String path(String width, String d) {
		// Builds a path whose style attribute carries the stroke width in px.
		return "<path style=\"fill:none;stroke-width:" + width + "px\" d=\"" + d + "\"/>";
	}

	@Test
	public void convertsEachCommandListsGapsAndRefusesNestedPaths() throws Exception {
		TestGame.start();
		Gdx.files.absolute("E:").deleteDirectory();
		svg("picture1", path("3", "M10.4,20.6 30.5,40.5 L50,60 70,80 l.4,.4 .4,.4 .4.4 H100.6 h-5.5 V200.5 v2.5 2.5 "
				+ "C1,2 3,4 5,6 c1.4,1.6 2,2 3.6,3.4 Z m5,5 10,10 z") + path("2", "M600 600 L700 600")
				// no style attribute: width 1
				+ "<path stroke-width=\"3\" d=\"M300,300 L400,300\"/>");
		// a closed square whose inside is a 2x2 pixel gap, and its mirrored copy
		svg("symmetric1", path("2", "M500,500 H504 V504 H500 Z"));
		TestGame.onRender(() -> new ConverterScreen().dispose());

		// Relative steps are rounded so that the absolute point lands on the rounded grid. From
		// 101, h -5.5 reaches 95.1, which rounds to 95 and is written as -6. The three l .4 steps
		// from 70 reach 70.4, 70.8 and 71.2, which round to 70, 71 and 71 and are written as 0, 1,
		// 0.
		assertEquals("3.0:M 10,21 31,41 L 50,60 70,80 l 0,0 1,1 0,0 H 101 h -6 V 201 v 2 3 C 1,2 3,4 5,6 c 1,2 2,2 4,3 Z m 5,5 10,10 z\n"
				+ "2.0:M 600,600 L 700,600\n1.0:M 300,300 L 400,300", Gdx.files.absolute(OUT + "picture1.crv").readString());
		// The F line holds one point inside the square's gap, then its mirror at x = 1024 - 502 =
		// 522.
		assertEquals("2.0:M 500,500 H 504 V 504 H 500 Z\n1.0:F 502,501 522,501", Gdx.files.absolute(OUT + "symmetric1.crv").readString());

		svg("symmetricH1", "<g>" + path("2", "M1,1 L9,9") + "</g>");
		try {
			TestGame.onRender(() -> new ConverterScreen().dispose());
			fail("a path inside a group was converted");
		} catch (InputMismatchException e) {
			assertEquals("symmetricH1.svg", e.getMessage());
		}
	}
}
