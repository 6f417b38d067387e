/*
 * Runs ColorPaletteData.main on empty PNG files placed in the selected folder and reads the
 * palette list it writes. The first run expects one code per file. The second run adds a name with
 * text after its numbers and expects no list at all.
 */
package com.galleto.mandala_zion.color_gen;

import org.junit.Test;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ColorPaletteDataTest {
	private static final String BASE = "E:/droid_projects/ColoringApp/mandala_zion/";

	private static void runMain() {
		PrintStream err = System.err;
		// main prints every id it generates
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			ColorPaletteData.main(new String[0]);
		} finally {
			System.setErr(err);
		}
	}

	@Test
	public void namesBecomePaletteCodesAndALetterStopsTheRun() throws Exception {
		File selected = new File(BASE + "selected_GPCs/selected_GPCs");
		File list = new File(BASE + "MandalaZion/android/assets/data/shuffledGPColorList.txt");
		File[] old = selected.listFiles();
		if (old != null) for (File f : old) f.delete();
		selected.mkdirs();
		list.getParentFile().mkdirs();
		list.delete();
		// Each of a name's ten numbers becomes one letter. This name gives aaaaaeeaae, so 0.1 is a
		// and 1.0 is e; the next gives cdedacdeab, where 0.70000005 still reads as d.
		new File(selected, "481_0.1,0.1,0.1;0.1,0.1,1.0;1.0,0.1,0.1;1.0.png").createNewFile();
		new File(selected, "9000_0.4,0.70000005,1.0;0.70000005,0.1,0.4;0.70000005,1.0,0.1;0.3.png").createNewFile();
		runMain();
		assertEquals(new HashSet<>(Arrays.asList("aaaaaeeaae", "cdedacdeab")),
				new HashSet<>(Files.readAllLines(list.toPath())));

		list.delete();
		// The copy suffix leaves text in the last number field, and the run must then stop before
		// writing the list.
		new File(selected, "7_0.1,0.1,0.1;0.1,0.1,0.1;0.1,0.1,0.1;1.0 copy.png").createNewFile();
		runMain();
		assertFalse(list.exists());
	}
}
