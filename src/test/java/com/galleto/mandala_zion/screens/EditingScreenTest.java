/*
 * Drives the editing screen end to end on a test game: it opens a picture from its thumbnail, taps
 * the canvas, clicks tool buttons and reads the canvas back as pixels. A class-level setup
 * flood-fills the picture's line map to pick one tap spot and its region, which every test then
 * taps and checks against. open() resets the screen and tools at the start of each test. touch()
 * and its wrappers send input through the stage and wait frames. canvas() snapshots the result, so
 * fills, undo, redo, saving and zooming are compared array to array against the shared screen and
 * its save folder.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.TestGame;
import com.galleto.mandala_zion.buttons.DoneButton;
import com.galleto.mandala_zion.buttons.GradientEditor;
import com.galleto.mandala_zion.buttons.GradientEditorButton;
import com.galleto.mandala_zion.buttons.PatternBucketButton;
import com.galleto.mandala_zion.buttons.PatternChooser;
import com.galleto.mandala_zion.buttons.RedoButton;
import com.galleto.mandala_zion.buttons.SaveButton;
import com.galleto.mandala_zion.buttons.UndoButton;
import com.galleto.mandala_zion.editor.EditingImage;
import com.galleto.mandala_zion.palettes.PencilPalette;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.ArrayDeque;
import java.util.Arrays;

import static org.junit.Assert.*;

/** Names keep the order: a tool button's tool stays picked, so the palette's tool goes first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditingScreenTest {
	/**
	 * CAT is the category id given both to the save-folder lookup and to the images screen; W is
	 * the side of the square canvas and line map, so pixel (x, y) sits at index y * W + x.
	 */
	static final int CAT = 28, W = 1024;
	static EditingScreen es;
	static FileHandle dir;
	/**
	 * The tap point in canvas pixels, the region a flood fill from it reaches, and that region's
	 * mean row; openPicture sets all three once.
	 */
	static int[] spot;
	static boolean[] region;
	static int midY;
	static ImagesScreen imagesScreen;

	@BeforeClass
	public static void openPicture() throws Exception {
		TestGame.start();
		es = MandalaZion.getScreens().editingScreen;
		dir = Gdx.files.external(es.getEditableImageDirPath(CAT, 1));
		// Removes earlier saved colourings of this picture so the save checks find only files this
		// run writes.
		dir.deleteDirectory();
		// The images screen is built inside TestGame.onRender, which hands back the lambda's
		// result.
		imagesScreen = TestGame.onRender(() -> new ImagesScreen("coloring_images/28_mandala28.28", CAT));
		// the largest region below the centre near its column, not mirrored across the middle row
		int best = 0;
		// The grid scans x from 448 to 560 in steps of 16 and y from 100 to 432 in steps of 8, all
		// below row 512 since rows count bottom-up.
		for (int y = 100; y < 440; y += 8)
			for (int x = 448; x < 576; x += 16) {
				boolean[] r = region(x, y);
				int n = 0;
				long sum = 0;
				// n counts the region's pixels and sum adds each one's row, i / W, so sum / n is
				// the mean row; one pixel in row 100 and one in row 104 give midY 102.
				for (int i = 0; i < W * W; i++) if (r[i]) { n++; sum += i / W; }
				// A candidate wins when it beats the best so far, stays under 200000 pixels, and
				// does not contain the point (x, W - 1 - y) mirrored across the middle row.
				if (n > best && n < 200000 && !r[(W - 1 - y) * W + x]) {
					best = n;
					spot = new int[]{x, y};
					region = r;
					midY = (int) (sum / n);
				}
			}
	}

	/** Opens mandala1 as a new colouring from its thumbnail, in red to blue with a green pattern. */
	static void open() throws Exception {
		// Returning to the images screen first lets each test open the picture again from whatever
		// screen the last test left.
		TestGame.onRender(() -> MandalaZion.getScreens().setScreen(imagesScreen));
		touch(imagesScreen.stage, imagesScreen.stage.getRoot().findActor("1"));
		TestGame.onRender(() -> {
			es.gradientButton.gradientEditor.set1stColor(Color.RED);
			es.gradientButton.gradientEditor.set2ndColor(Color.BLUE);
			es.gradientButton.gradientEditor.setGradientId(2);
			MandalaZion.getTools().patternBucket.setColor(Color.GREEN);
			MandalaZion.getTools().setData(4, 1f);
		});
	}

	/**
	 * Breadth-first flood fill over the four neighbours of (x0, y0) that stops at line-map pixels;
	 * it returns the reached pixels as a W * W mask, all false when the start pixel is itself a
	 * line.
	 */
	static boolean[] region(int x0, int y0) {
		boolean[] lineMap = es.lineMaps.get(0), r = new boolean[W * W];
		ArrayDeque<Integer> todo = new ArrayDeque<>();
		todo.add(y0 * W + x0);
		while (!todo.isEmpty()) {
			int i = todo.poll();
			// Neighbours can queue the same pixel several times, so this visited check keeps each
			// pixel marked once and the loop finite.
			if (r[i] || lineMap[i]) continue;
			r[i] = true;
			// The i % W tests keep a step left or right from wrapping into the next row, and the
			// row tests keep steps up and down inside the map.
			if (i % W > 0) todo.add(i - 1);
			if (i % W < W - 1) todo.add(i + 1);
			if (i >= W) todo.add(i - W);
			if (i < W * W - W) todo.add(i + W);
		}
		return r;
	}

	/** Touches down and up at a point of the actor, through the stage. */
	static void touch(Stage stage, Actor a, float x, float y) throws Exception {
		TestGame.onRender(() -> {
			// Local point to stage, then stage to screen coordinates, because Stage.touchDown
			// takes screen pixels with y pointing down; the floats are truncated to whole pixels.
			Vector2 v = stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(x, y)));
			stage.touchDown((int) v.x, (int) v.y, 0, 0);
			stage.touchUp((int) v.x, (int) v.y, 0, 0);
		});
		// The 30 frames give the screen time to act on the touch before the caller reads its
		// state.
		TestGame.frames(30);
	}

	static void touch(Stage stage, Actor a) throws Exception {
		touch(stage, a, a.getWidth() / 2, a.getHeight() / 2);
	}

	static void click(Actor a) throws Exception {
		touch(es.stage, a);
	}

	/**
	 * Taps the centre of canvas pixel spot: dividing by zoom turns canvas pixels into the image's
	 * local units, so with zoom 2 the spot (500, 300) becomes (250.25, 150.25).
	 */
	static int[] tap() throws Exception {
		float z = es.image.getZoom();
		touch(es.stage, es.image, (spot[0] + .5f) / z, (spot[1] + .5f) / z);
		return canvas();
	}

	/** The canvas as RGBA8888, rows bottom-up like the line map. */
	static int[] canvas() throws Exception {
		return TestGame.onRender(() -> {
			Pixmap p = es.image.getPixmap();
			int[] c = new int[W * W];
			// Pixmap rows run top-down, so row i / W of the result reads pixmap row W - 1 - i / W
			// and index 0 is the bottom-left pixel; in RGBA8888 red is the top byte and opaque
			// white reads as -1.
			for (int i = 0; i < W * W; i++) c[i] = p.getPixel(i % W, W - 1 - i / W);
			p.dispose();
			return c;
		});
	}

	/**
	 * Returns the n-th instance of type, counting from 0, in a depth-first pre-order walk of g's
	 * descendants, or null if there are fewer. A failed search into a child group leaves the
	 * caller's n unchanged, so that group's matches are subtracted afterwards: looking for index 2
	 * when the first child group holds two matches leaves n at 0, and the next match is returned.
	 */
	static Actor find(Group g, Class<?> type, int n) {
		for (Actor a : g.getChildren()) {
			if (type.isInstance(a) && n-- == 0) return a;
			if (a instanceof Group) {
				Actor f = find((Group) a, type, n);
				if (f != null) return f;
				n -= count((Group) a, type);
			}
		}
		return null;
	}

	/**
	 * Counts the instances of type among all descendants of g, not g itself.
	 */
	static int count(Group g, Class<?> type) {
		int n = 0;
		for (Actor a : g.getChildren()) n += (type.isInstance(a) ? 1 : 0) + (a instanceof Group ? count((Group) a, type) : 0);
		return n;
	}

	@Test
	public void fillColoursTheTappedRegionOnlyWithTheGradientFacingTheTapAndThePattern() throws Exception {
		open();
		int[] c = tap();
		boolean[] lineMap = es.lineMaps.get(0);
		float[] red = new float[4];
		int green = 0, filled = 0, n = 0;
		for (int i = 0; i < W * W; i++) {
			if (!region[i]) {
				// Outside the region every pixel must stay white or be a line pixel, so the fill
				// did not leak past a wall.
				assertTrue("outside pixel " + i, c[i] == -1 || lineMap[i]);
				continue;
			}
			if (c[i] != -1) filled++;
			// low picks slot 0 for rows below midY and slot 2 for the rest; each pair holds a red
			// sum and a pixel count, so red[0] / red[1] is the mean red of the lower part.
			int low = i / W < midY ? 0 : 2;
			red[low] += c[i] >>> 24;
			red[low + 1]++;
			n++;
			// A green channel above 200 marks the pattern, since the red-to-blue gradient alone
			// leaves green at 0.
			if ((c[i] >>> 16 & 0xff) > 200) green++;
		}
		// Up to 1% of the region may stay white.
		assertTrue("the region is filled", filled > n * .99);
		assertTrue("the red end faces a tap below the centre", red[0] / red[1] > red[2] / red[3]);
		assertTrue("the pattern is over the gradient", green > 100);
	}

	@Test
	public void fillReachesRegionsBehindAOnePixelGapNextToTheNearerPixelOfAPair() throws Exception {
		open();
		float z = es.image.getZoom();
		// the pixel that a tap at (50, 40) reaches, through the screen's whole pixels
		int[] p = TestGame.onRender(() -> {
			// Repeats touch()'s conversion, truncating the screen point to whole pixels, then maps
			// it back and scales by zoom, which gives the canvas pixel the tap really lands on
			// rather than (50, 40).
			Vector2 v = es.stage.stageToScreenCoordinates(es.image.localToStageCoordinates(new Vector2(50.5f / z, 40.5f / z)));
			es.image.stageToLocalCoordinates(es.stage.screenToStageCoordinates(v.set((int) v.x, (int) v.y)));
			return new int[]{(int) (v.x * z), (int) (v.y * z)};
		});
		int x0 = p[0], y = p[1];
		// walls around the row from x0 - 10 to x0 + 10 and a box on either side of it, the one above
		// reached only through (x0 - 3, y + 1), the one below only through (x0 + 3, y - 1)
		boolean[] lineMap = es.lineMaps.get(0), saved = lineMap.clone();
		for (int yy = y - 9; yy < y + 10; yy++) for (int x = x0 - 20; x < x0 + 20; x++)
			lineMap[yy * W + x] = Math.abs(x - x0) > 10 || Math.abs(yy - y) == 1 || Math.abs(yy - y) > 6;
		lineMap[(y + 1) * W + x0 - 3] = false;
		lineMap[(y - 1) * W + x0 + 3] = false;
		int[] c;
		try {
			touch(es.stage, es.image, 50.5f / z, 40.5f / z);
			c = canvas();
		} finally {
			// Restoring in finally keeps the shared line map intact for later tests even when the
			// touch throws.
			System.arraycopy(saved, 0, lineMap, 0, saved.length);
		}
		// Each pixel of the 21 by 13 block from x0 - 10 to x0 + 10 and y - 6 to y + 6 must differ
		// from white.
		for (int yy = y - 6; yy <= y + 6; yy++) for (int x = x0 - 10; x <= x0 + 10; x++) assertNotEquals(-1, c[yy * W + x]);
	}

	@Test
	public void gradientToolAndItsEditorChangeTheNextFill() throws Exception {
		open();
		click(es.gradientButton);
		GradientEditor editor = es.gradientButton.gradientEditor;
		// The first click picks the gradient tool and opens its editor, which then belongs to a
		// stage.
		assertNotNull("the editor opens", editor.getStage());
		int[] first = tap();
		// With the gradient tool picked no green pattern is drawn, so red to blue leaves green at
		// 0 across the region.
		for (int i = 0; i < W * W; i++) if (region[i]) assertEquals("red to blue alone", 0, first[i] >>> 16 & 0xff);
		click(es.gradientButton);
		// Picks the seventh GradientEditorButton in the editor's tree, which must change the next
		// fill.
		click(find(editor, GradientEditorButton.class, 6));
		int[] picked = tap();
		assertFalse(Arrays.equals(first, picked));
		// the panel's rotate back, rotate and preview
		Group panel = (Group) editor.getChildren().get(1);
		click(es.gradientButton);
		click(panel.getChild(1));
		int[] rotated = tap();
		assertFalse(Arrays.equals(picked, rotated));
		click(es.gradientButton);
		click(panel.getChild(0));
		// Rotating and then rotating back must give the picked fill pixel for pixel.
		assertArrayEquals("rotated back", picked, tap());
		click(es.gradientButton);
		click(panel.getChild(2));
		assertArrayEquals("the preview rotates", rotated, tap());
	}

	@Test
	public void patternToolAndItsChooserChangeTheNextFill() throws Exception {
		open();
		int[] base = tap();
		// Index 0 takes the first such button in the stage's tree order.
		PatternBucketButton button = (PatternBucketButton) find(es.stage.getRoot(), PatternBucketButton.class, 0);
		PatternChooser chooser = button.patternChooser;
		Actor undo = find(es.stage.getRoot(), UndoButton.class, 0);
		// the chooser's pattern list (pattern 1 picked), opacity bar and size bar
		click(button);
		click(((Group) ((ScrollPane) chooser.getChild(2)).getActor()).getChild(2));
		click(button);
		int[] picked = tap();
		int changed = 0;
		for (int i = 0; i < W * W; i++) {
			if (!region[i]) continue;
			// k of 8, 16 and 24 reads blue, green and red; none may drop below the base fill, and
			// alpha, the low byte, is not checked.
			for (int k = 8; k < 32; k += 8) assertTrue("lighter " + i, (picked[i] >>> k & 0xff) >= (base[i] >>> k & 0xff));
			if (picked[i] != base[i]) changed++;
		}
		assertTrue(changed > 100);
		// Undo before each change puts the canvas back to the base fill, so each new tap starts
		// from the same canvas.
		click(undo);
		click(button);
		// Touches the opacity bar near its lower-left corner.
		touch(es.stage, chooser.getChild(4), 2, 2);
		click(button);
		int[] faint = tap();
		assertFalse(Arrays.equals(picked, faint));
		click(undo);
		click(button);
		touch(es.stage, chooser.getChild(7), 2, 2);
		click(button);
		assertFalse(Arrays.equals(faint, tap()));
	}

	@Test
	public void fillsAreUndoneAndRedoneExactlyAtMostFourBack() throws Exception {
		open();
		// states[0] is the canvas before any fill and states[k] the canvas after the k-th fill.
		int[][] states = new int[7][];
		states[0] = canvas();
		for (int k = 1; k <= 6; k++) {
			// Each fill starts from a different red, 1/6 up to 1, so the six states differ.
			final float red = k / 6f;
			TestGame.onRender(() -> es.gradientButton.gradientEditor.set1stColor(new Color(red, 0, 0, 1)));
			states[k] = tap();
		}
		Actor undo = find(es.stage.getRoot(), UndoButton.class, 0), redo = find(es.stage.getRoot(), RedoButton.class, 0);
		click(undo);
		assertArrayEquals(states[5], canvas());
		click(undo);
		assertArrayEquals(states[4], canvas());
		click(redo);
		assertArrayEquals(states[5], canvas());
		click(redo);
		// The second redo has nothing left to redo and must leave the canvas at states[6].
		click(redo);
		assertArrayEquals(states[6], canvas());
		// of BACKUP_COUNT snapshots, the first undo takes one for redo
		for (int k = 0; k < 6; k++) click(undo);
		// Six undos from states[6] end at states[2], only four steps back.
		assertArrayEquals(states[2], canvas());
	}

	@Test
	public void fillsTakeThePaletteSwatchAndSwatchZeroIsPlainWhite() throws Exception {
		open();
		PencilPalette palette = (PencilPalette) find(es.stage.getRoot(), PencilPalette.class, 0);
		// The palette's child 0 is a scroll pane, and the swatch group is child 1 of its content.
		Group swatches = (Group) ((Group) ((ScrollPane) palette.getChild(0)).getActor()).getChild(1);
		click(swatches.getChild(1));
		int[] first = tap();
		click(swatches.getChild(2));
		assertFalse(Arrays.equals(first, tap()));
		click(swatches.getChild(0));
		int[] white = tap();
		// -1 is opaque white in RGBA8888.
		for (int i = 0; i < W * W; i++) if (region[i]) assertEquals(-1, white[i]);
	}

	static boolean shows(Group g, String text) {
		// && binds tighter than ||, so a child matches when it is a Label with exactly this text
		// or a Group that shows it somewhere below.
		for (Actor a : g.getChildren())
			if (a instanceof Label && ((Label) a).getText().toString().equals(text) || a instanceof Group && shows((Group) a, text)) return true;
		return false;
	}

	/** Waits for the save to end, then compares the one PNG with the canvas. */
	static FileHandle assertSaved(int[] canvas) throws Exception {
		Actor save = find(es.stage.getRoot(), SaveButton.class, 0);
		// The save button is fully opaque while an edit is unsaved; the loop waits up to 300
		// frames for it to dim, and the next check fails if it never does.
		for (int k = 0; k < 300 && save.getColor().a == 1; k++) TestGame.frames(1);
		return assertSavedNow(canvas);
	}

	static FileHandle assertSavedNow(int[] canvas) {
		assertTrue("saved looks dimmed", find(es.stage.getRoot(), SaveButton.class, 0).getColor().a < 1);
		FileHandle[] files = dir.list(".png");
		// Exactly one PNG must exist, so repeated saves of one colouring overwrite the same file.
		assertEquals(1, files.length);
		Pixmap p = new Pixmap(files[0]);
		// Every 97th pixel, 10811 in all, is compared, with the same row flip as canvas().
		for (int i = 0; i < W * W; i += 97) assertEquals(canvas[i], p.getPixel(i % W, W - 1 - i / W));
		p.dispose();
		return files[0];
	}

	@Test
	public void fillsAreSavedToOneFileAndAFailingWriteShowsTheError() throws Exception {
		dir.deleteDirectory();
		open();
		String name = assertSaved(tap()).name();
		TestGame.onRender(() -> es.gradientButton.gradientEditor.set1stColor(Color.GREEN));
		assertEquals(name, assertSaved(tap()).name());
		Actor save = find(es.stage.getRoot(), SaveButton.class, 0);
		click(find(es.stage.getRoot(), UndoButton.class, 0));
		// Undo makes the button opaque again, so the click on it saves the undone canvas under the
		// same file name.
		assertEquals("undo leaves an unsaved edit", 1, save.getColor().a, 0);
		click(save);
		assertEquals(name, assertSaved(canvas()).name());

		dir.deleteDirectory();
		// A plain file at the folder's path makes the next save fail.
		dir.writeString("a file where the folder goes", false);
		open();
		tap();
		String error = MandalaZion.getLocalizer().getLocalizedString("error_occurred_try_again");
		boolean shown = false;
		// Polls up to 300 render calls for the error label anywhere under es.group; the next loop
		// waits up to 600 more for it to go, without asserting that it did.
		for (int k = 0; k < 300 && !shown; k++) shown = TestGame.onRender(() -> shows(es.group, error));
		assertTrue("the error overlay shows", shown);
		for (int k = 0; k < 600 && shown; k++) shown = TestGame.onRender(() -> shows(es.group, error));
		// Deletes the plain file so later saves can create the folder.
		dir.delete();
	}

	@Test
	public void doneSavesAndShowsTheFinishedPictureAndPauseSavesAtOnce() throws Exception {
		dir.deleteDirectory();
		open();
		assertSaved(tap());
		click(find(es.stage.getRoot(), UndoButton.class, 0));
		// Done after an undo must save the undone canvas and switch to the after-effects screen.
		click(find(es.stage.getRoot(), DoneButton.class, 0));
		assertSaved(canvas());
		assertSame(MandalaZion.getScreens().afterEffectsScreen, ((Game) Gdx.app.getApplicationListener()).getScreen());
		TestGame.onRender(() -> MandalaZion.getScreens().afterEffectsScreen.onBackPressed());
		click(find(es.stage.getRoot(), RedoButton.class, 0));
		int[] redone = canvas();
		TestGame.onRender(() -> {
			// Redo has left an unsaved edit; assertSavedNow checks in the same render call without
			// waiting frames, so pause must have written the file before it returns.
			es.pause();
			assertSavedNow(redone);
		});
	}

	static void assertInBounds(EditingImage image, float side) {
		// The image must cover its parent's side by side view: lower-left corner at or below the
		// origin, upper-right at or beyond (side, side), within .01.
		assertTrue(image.getX() <= 0 && image.getY() <= 0);
		assertTrue(image.getX() + image.getWidth() >= side - .01f && image.getY() + image.getHeight() >= side - .01f);
	}

	@Test
	public void zoomPinchAndPanKeepThePictureInItsBounds() throws Exception {
		open();
		TestGame.onRender(() -> {
			EditingImage image = es.image;
			// By tap()'s division the picture's W pixels span W / zoom local units, so at max = W
			// / side they span exactly side; scrolling by -100 must clamp the zoom to max *
			// MIN_ZOOM_MULT.
			float side = es.getEICWidth(), max = W / side;
			Vector2 c = es.stage.stageToScreenCoordinates(image.getParent().localToStageCoordinates(new Vector2(side / 2, side / 2)));
			int x = (int) c.x, y = (int) c.y;
			es.stage.mouseMoved(x, y);
			es.stage.scrolled(0, -100);
			assertEquals(max * EditingImage.MIN_ZOOM_MULT, image.getZoom(), 1e-4);
			es.stage.touchDown(x, y, 0, 0);
			// Dragging 20000 pixels right and up, with screen y growing downward, must stop with
			// the image's lower-left corner exactly at the parent's origin.
			for (int k = 1; k <= 10; k++) es.stage.touchDragged(x + k * 2000, y - k * 2000, 0);
			es.stage.touchUp(x + 20000, y - 20000, 0, 0);
			assertEquals(0, image.getX(), 0);
			assertEquals(0, image.getY(), 0);
			// Scrolling the other way must clamp the zoom back at max.
			es.stage.scrolled(0, 100);
			assertEquals(max, image.getZoom(), 1e-4);
			assertInBounds(image, side);
			es.stage.touchDown(x - 50, y, 0, 0);
			// Pointer 1 moves from 50 to 150 pixels right of centre, so the fingers spread from
			// 100 to 200 pixels apart; the zoom must fall below max while the picture stays in
			// bounds.
			es.stage.touchDown(x + 50, y, 1, 0);
			for (int k = 1; k <= 5; k++) es.stage.touchDragged(x + 50 + k * 20, y, 1);
			es.stage.touchUp(x - 50, y, 0, 0);
			es.stage.touchUp(x + 150, y, 1, 0);
			assertTrue("pinched open", image.getZoom() < max);
			assertInBounds(image, side);
		});
	}
}
