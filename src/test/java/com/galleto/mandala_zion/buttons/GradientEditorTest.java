/*
 * Tests the editing screen's gradient editor on the render thread of the shared test game. It
 * checks how rotation wraps, which buttons show their indicator after setGradientId, and which
 * colours a PencilPalette puts into the editor for one picture. Rotation is read through
 * reflection from the private field rotatedVal.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.TestGame;
import com.galleto.mandala_zion.palettes.PencilPalette;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

public class GradientEditorTest {
	static GradientButton gradientButton;
	static GradientEditor editor;

	@BeforeClass
	public static void startGame() throws Exception {
		TestGame.start();
		gradientButton = MandalaZion.getScreens().editingScreen.gradientButton;
		editor = gradientButton.gradientEditor;
	}

	@Test
	public void rotateWrapsAsItsCommentSays() throws Exception {
		Field rotation = GradientEditor.class.getDeclaredField("rotatedVal");
		rotation.setAccessible(true);
		float[] seen = TestGame.onRender(() -> {
			editor.setToRot(0);
			editor.rotate(-1);
			float a = rotation.getFloat(editor);
			editor.rotate(1);
			float b = rotation.getFloat(editor);
			editor.rotate(1);
			return new float[]{a, b, rotation.getFloat(editor)};
		});
		// Rotation steps by 30 and stays in (0, 360]: 0 - 30 gives 330, 330 + 30 gives 360 rather
		// than 0, and 360 + 30 gives 30.
		assertArrayEquals(new float[]{330, 360, 30}, seen, 0);
	}

	/** 1 for each button that shows its indicator: the 12 gradients, then the 2 colour slots. */
	static void marks(Group group, StringBuilder marks) {
		for (Actor a : group.getChildren()) {
			// A button with exactly three children counts as marked; any other group is searched
			// for buttons further down.
			if (a instanceof GradientEditorButton) marks.append(((Group) a).getChildren().size == 3 ? 1 : 0);
			else if (a instanceof Group) marks((Group) a, marks);
		}
	}

	@Test
	public void setGradientIdKeepsEachIdInItsBand() throws Exception {
		String[] marks = TestGame.onRender(() -> {
			StringBuilder before = new StringBuilder(), after = new StringBuilder();
			editor.setGradientId(12);
			editor.setGradientId(102);
			marks(editor, before);
			editor.setGradientId(0);
			editor.setGradientId(100);
			editor.setGradientId(200);
			marks(editor, after);
			return new String[]{before.toString(), after.toString()};
		});
		// Eleven unmarked gradients, the twelfth marked, then the first colour slot unmarked and
		// the second marked; setting ids 0, 100 and 200 must leave the same marks.
		assertEquals("00000000000101", marks[0]);
		assertEquals(marks[0], marks[1]);
	}

	@Test
	public void paletteDecodesAColourCode() throws Exception {
		Color[] colours = TestGame.onRender(() -> {
			PatternBucketButton patternButton = null;
			// The pattern button is found among the gradient button's siblings.
			for (Actor a : gradientButton.getParent().getChildren())
				if (a instanceof PatternBucketButton) patternButton = (PatternBucketButton) a;
			// Building the palette is what loads the two colours into the editor, and it is
			// disposed right away.
			new PencilPalette(2, 3, gradientButton, patternButton).dispose();
			return new Color[]{new Color(editor.color1st), new Color(editor.color2nd)};
		});
		// category 2, picture 3 starts at entry 8 * 49 + 2 * 49
		String[] codes = MandalaZion.getColorPaletteData().shuffledGPColorList;
		// The index wraps with the list's length, so a shorter list still yields an entry.
		String code = codes[490 % codes.length];
		float[] levels = {.1f, .3f, .4f, .7f, 1f};
		float[] expected = new float[6];
		// Each of the code's first six letters, a to e, picks one level, so ae gives 0.1 then 1.0.
		for (int i = 0; i < 6; i++) expected[i] = levels["abcde".indexOf(code.charAt(i))];
		// as packed to bytes
		float[] decoded = {colours[0].r, colours[0].g, colours[0].b, colours[1].r, colours[1].g, colours[1].b};
		assertArrayEquals(code, expected, decoded, 1f / 255);
	}
}
