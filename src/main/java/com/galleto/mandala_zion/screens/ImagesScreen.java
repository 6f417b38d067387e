/*
 * Builds one category's page of thumbnails. The constructor reads up to eight line drawings from
 * the folder and makes a texture of each. It also reads each picture's saved works, then lays
 * everything out in a scroll pane, three to a row, each picture starting a row with a blank tile
 * followed by its saved works. A click resets the editing screen's image and shows that screen,
 * and reloadEditableImgs refreshes one picture after a save. lineTextures and savedWorks are both
 * indexed by imageId - 1, and dispose frees every texture they hold.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.converter.Loader;
import com.galleto.mandala_zion.converter.LoaderMandala;
import com.galleto.mandala_zion.converter.LoaderPrism;
import com.galleto.mandala_zion.converter.LoaderPrismH;
import com.galleto.mandala_zion.converter.LoaderPrismN;
import com.galleto.mandala_zion.converter.LoaderSymmetric;
import com.galleto.mandala_zion.converter.LoaderSymmetricHalf;
import com.galleto.mandala_zion.converter.LoaderSymmetricHalfHalf;
import com.galleto.mandala_zion.editor.EditingImage;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Util;

import java.util.Comparator;

/**
 * A category's pictures: per picture a thumbnail that starts a new colouring, then one per saved
 * work of it, newest first.
 */
public class ImagesScreen extends SuperBackableScreen {
	private static final int COLUMNS = 3;
	/**
	 * Set once dispose has run, after which all of this screen's textures are freed.
	 */
	boolean disposed;
	final int catId;
	private final Texture white;
	private final Group content;
	private final ScrollPane scrollPane;
	// index imageId - 1
	private final Array<Texture> lineTextures = new Array<>();
	/**
	 * One list per picture, at the same index as lineTextures, each sorted by readSavedWorks with
	 * the highest id first.
	 */
	private final Array<Array<Saved>> savedWorks = new Array<>();

	/**
	 * A saved work's id, which is its file name and is passed on to the editing screen, and its
	 * texture, which this screen owns and frees.
	 */
	private static class Saved {
		final long fileNameId;
		final Texture texture;

		Saved(long fileNameId, Texture texture) {
			this.fileNameId = fileNameId;
			this.texture = texture;
		}
	}

	ImagesScreen(String folder, int catId) {
		this.catId = catId;

		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		myAssetManager.load("themes/theme.png", Texture.class);
		myAssetManager.finishLoadingAsset("themes/theme.png");
		Image bgImage = new Image(new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class), 3, 0, 1, 1));
		bgImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		group.addActor(bgImage);

		// the blank canvas under a new colouring's lines
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		white = new Texture(pixmap);
		pixmap.dispose();

		// Files are sorted by name as plain strings, and that order fixes each picture's imageId;
		// by this rule picture10 sorts before picture2.
		Array<FileHandle> files = new Array<>(Gdx.files.internal(folder).list(".crv"));
		files.sort(new Comparator<FileHandle>() {
			@Override
			public int compare(FileHandle o1, FileHandle o2) {
				return o1.name().compareTo(o2.name());
			}
		});
		// At most eight files are read, and file i of the loop gets imageId i + 1.
		for (int i = 0; i < files.size && i < 8; i++) {
			FileHandle file = files.get(i);
			System.err.println("image " + (i + 1) + ": " + file.path());
			Loader loader = getLoader(file.nameWithoutExtension());
			// The lines are drawn at the editing image's pixel size, as a square.
			Pixmap linePixmap = loader.load(file, null, EditingImage.pixmapWidth, EditingImage.pixmapWidth);
			// Given an index, blur fills the editing screen's line map for this picture, the very
			// array lineMaps.get(i) returns, as LoaderTest checks; the click handler later hands
			// that map to the editing image.
			loader.blur(linePixmap, i);
			lineTextures.add(genTexture(linePixmap));
			// The texture already holds the uploaded pixels, so the pixmap is freed at once.
			linePixmap.dispose();
			savedWorks.add(readSavedWorks(i + 1));
		}

		content = new Group();
		// content must be sized before the scroll pane is built, because its height is passed in.
		layoutThumbnails();
		scrollPane = Util.genScrollPane(content, 0, null,
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), content.getHeight(), true);
		group.addActor(scrollPane);
	}

	/**
	 * The same prefix rule as Converter.removeUnfillable, longest prefix first.
	 */
	private static Loader getLoader(String fileName) {
		// Order matters because symmetricHH3 would also pass the symmetricH and symmetric checks,
		// and prismN2 the prism one; a name matching no prefix gets the plain Loader.
		if (fileName.startsWith("mandala")) return new LoaderMandala();
		if (fileName.startsWith("symmetricHH")) return new LoaderSymmetricHalfHalf();
		if (fileName.startsWith("symmetricH")) return new LoaderSymmetricHalf();
		if (fileName.startsWith("symmetric")) return new LoaderSymmetric();
		if (fileName.startsWith("prismN")) return new LoaderPrismN();
		if (fileName.startsWith("prismH")) return new LoaderPrismH();
		if (fileName.startsWith("prism")) return new LoaderPrism();
		return new Loader();
	}

	/**
	 * Mipmapped, so the 1024-pixel pictures stay smooth as thumbnails.
	 */
	private static Texture genTexture(Pixmap pixmap) {
		Texture texture = new Texture(pixmap, true);
		texture.setFilter(Texture.TextureFilter.MipMapLinearLinear, Texture.TextureFilter.Linear);
		return texture;
	}

	/**
	 * The PNGs EditingScreen.save wrote for the picture, named by their fileNameId, newest first.
	 * A file that is not such a PNG is skipped.
	 */
	private Array<Saved> readSavedWorks(int imageId) {
		String path = MandalaZion.getScreens().editingScreen.getEditableImageDirPath(catId, imageId);
		FileHandle dir;
		// The same path string resolves against external storage on desktop and against app-local
		// storage elsewhere.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
			dir = Gdx.files.external(path);
		} else {
			dir = Gdx.files.local(path);
		}
		Array<Saved> saved = new Array<>();
		// A picture with no saved directory yet lists nothing and so gets an empty list.
		for (FileHandle file : dir.list(".png")) {
			try {
				// A name that is not a whole number throws NumberFormatException, and an
				// unreadable image throws from the Pixmap constructor. Both are runtime exceptions
				// caught below, so one bad file does not stop the rest.
				long fileNameId = Long.parseLong(file.nameWithoutExtension());
				Pixmap pixmap = new Pixmap(file);
				saved.add(new Saved(fileNameId, genTexture(pixmap)));
				pixmap.dispose();
			} catch (RuntimeException e) {
				System.err.println("can't read " + file.path() + ": " + e.getMessage());
			}
		}
		saved.sort(new Comparator<Saved>() {
			@Override
			public int compare(Saved o1, Saved o2) {
				// The arguments are swapped to sort descending, so ids 7 and 12 come out as 12, 7.
				return Long.compare(o2.fileNameId, o1.fileNameId);
			}
		});
		return saved;
	}

	/**
	 * Rebuilds the thumbnails top-down, COLUMNS a row; each picture starts a new row.
	 */
	private void layoutThumbnails() {
		content.clearChildren();
		float padding = EditingScreen.UNIT_WIDTH * 0.2f;
		// Three equal tiles fit with four paddings across the width: with a 540-wide window and
		// padding 20, size is (540 - 80) / 3, about 153.3.
		float size = (Gdx.graphics.getWidth() - padding * (COLUMNS + 1)) / COLUMNS;
		int rows = 0;
		// A picture with n saved works has n + 1 tiles and so takes n / 3 + 1 rows: 2 saved works
		// give 3 tiles in 1 row, and 3 give 4 tiles in 2 rows.
		for (Array<Saved> saved : savedWorks) rows += saved.size / COLUMNS + 1;
		// The scroll pane stretches a shorter content to its own height, so the rows count from
		// the top of that.
		float height = Math.max(padding + rows * (size + padding), Gdx.graphics.getHeight());
		content.setSize(Gdx.graphics.getWidth(), height);

		int row = 0;
		for (int i = 0; i < savedWorks.size; i++) {
			Array<Saved> saved = savedWorks.get(i);
			// k 0 is the new colouring, k 1.. the saved works
			for (int k = 0; k <= saved.size; k++) {
				// k % COLUMNS picks the column, and k / COLUMNS picks the row within this
				// picture's block.
				float x = padding + (k % COLUMNS) * (size + padding);
				// y is counted down from the top, so the first row's bottom edge sits one tile
				// plus one padding below height, leaving a padding above it.
				float y = height - (row + k / COLUMNS + 1) * (size + padding);
				if (k == 0) {
					addThumbnail(x, y, size, i + 1, null, -1);
				} else {
					addThumbnail(x, y, size, i + 1, saved.get(k - 1).texture, saved.get(k - 1).fileNameId);
				}
			}
			// Advances by the same row count used for height above, so the last row ends inside
			// content.
			row += saved.size / COLUMNS + 1;
		}
	}

	private void addThumbnail(float x, float y, float size, final int imageId, final Texture savedTexture, final long fileNameId) {
		Group thumbnail = new Group();
		thumbnail.setBounds(x, y, size, size);
		// The name is the imageId alone for a new colouring and imageId_fileNameId for a saved
		// one, for example 3 or 3_42.
		thumbnail.setName(fileNameId == -1 ? "" + imageId : imageId + "_" + fileNameId);

		// A new colouring shows the white texture under the lines, and a saved one shows its
		// stored colours.
		Image canvas = new Image(savedTexture == null ? white : savedTexture);
		canvas.setSize(size, size);
		thumbnail.addActor(canvas);
		Image lines = new Image(lineTextures.get(imageId - 1));
		lines.setSize(size, size);
		thumbnail.addActor(lines);

		thumbnail.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				EditingScreen editingScreen = MandalaZion.getScreens().editingScreen;
				// The shared editing image is reset before show. savedTexture is null for a new
				// colouring, and that case also passes -1 as fileNameId.
				editingScreen.image.reset(lineTextures.get(imageId - 1), editingScreen.lineMaps.get(imageId - 1), savedTexture);
				editingScreen.show(ImagesScreen.this, catId, imageId, fileNameId);
			}
		});
		content.addActor(thumbnail);
	}

	/**
	 * Reads the picture's saved works again, after a save wrote one.
	 */
	void reloadEditableImgs(int imageId) {
		// The old textures are freed before their list is replaced, and layoutThumbnails then
		// removes the thumbnails that drew them.
		for (Saved saved : savedWorks.get(imageId - 1)) saved.texture.dispose();
		savedWorks.set(imageId - 1, readSavedWorks(imageId));
		layoutThumbnails();
		// The content height may have changed, so the scroll pane lays itself out again.
		scrollPane.invalidate();
	}

	@Override
	public void onBackPressed() {
		// The screen is built anew on each category click, so leaving frees it.
		MandalaZion.getScreens().setScreen(MandalaZion.getScreens().categoriesScreen);
		dispose();
	}

	@Override
	public void addPremiumButton() {
		// do nothing
	}

	@Override
	public void dispose() {
		super.dispose();
		disposed = true;
		white.dispose();
		for (Texture texture : lineTextures) texture.dispose();
		for (Array<Saved> saved : savedWorks) {
			for (Saved work : saved) work.texture.dispose();
		}
	}
}
