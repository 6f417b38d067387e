/*
 * Builds the category picker inside a vertical scroll pane. It holds a full-screen background, any
 * ad images stacked at the bottom, and one colored button for each subdirectory of the internal
 * images folder. A top bar above it has two buttons that open external store pages. Directories
 * are sorted by their numeric extension, largest first, and each gets a color, an overlay, a
 * localized title and an icon. Tapping a category opens an ImagesScreen for that folder. The
 * textures and labels made for each category are collected in disposables. They are freed in
 * dispose together with the two top-bar labels and any open ImagesScreen.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.SuperImageButton;
import com.galleto.mandala_zion.buttons.SuperLabel;
import com.galleto.mandala_zion.other.CatAd;
import com.galleto.mandala_zion.other.DirExt;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Util;

import java.util.Comparator;

public class CategoriesScreen extends SuperBackableScreen {
	/**
	 * The internal assets folder whose subdirectories become categories. It is also the path
	 * prefix passed to ImagesScreen.
	 */
	public static final String rootFolder = "coloring_images";
	private final Group content;
	private final SuperLabel rateUsLabel;
	private final SuperLabel moreAppsLabel;
	/**
	 * The screen opened from the last tapped category. showImagesScreen reuses it, and it is
	 * disposed with this screen.
	 */
	private ImagesScreen imagesScreen;
	private final Color[] categoryColors;
	private final float categoryButtonWidth;
	private final float categoryButtonHeight;
	private final float paddingY;
	/**
	 * Textures and title labels made for each category, freed in dispose.
	 */
	private Array<Disposable> disposables = new Array<Disposable>();
	private Array<CatAd> catAds = new Array<CatAd>();

	CategoriesScreen() {

		// Cycled through by category id in addCategory.
		categoryColors = new Color[]{
				//r,g,b,a
				new Color(0x1a73ceff),
				new Color(0xe01369ff),
				new Color(0xf17822ff),
				new Color(0xe0139fff),
				new Color(0xd4c11dff),
				new Color(0x12ba80ff)
		};

		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();

		myAssetManager.load("themes/theme.png", Texture.class);
		myAssetManager.finishLoadingAsset("themes/theme.png");

		TextureRegion textureRegion = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));

		// Uses only the single texel at (3,0) of the theme texture, stretched over the screen as a
		// flat background.
		textureRegion.setRegion(3, 0, 1, 1);
		Image bgImage = new Image(textureRegion);
		bgImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		group.addActor(bgImage);

		categoryButtonWidth = Gdx.graphics.getWidth();
		categoryButtonHeight = Gdx.graphics.getWidth() * 0.6f;
		paddingY = EditingScreen.UNIT_WIDTH * 0.2f;
		final float topBarHeight = EditingScreen.toolBarHeight * 1.5f;
		content = new Group();

		// A running y in the content group, which grows upward from the bottom as in scene2d. The
		// ads take the bottom, and the categories start where the ads end.
		float y = paddingY;
		for (final CatAd catAd : catAds) {

			myAssetManager.load(catAd.image, Texture.class, Util.getTextureParamLinear());
			myAssetManager.finishLoadingAsset(catAd.image);

			Image image = new Image(myAssetManager.get(catAd.image, Texture.class));
			image.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					catAd.onClickRunnable.run();
				}
			});
			float w1 = image.getWidth();
			float h1 = image.getHeight();
			// Scales each ad to screen width while keeping its aspect ratio.
			image.setSize(Gdx.graphics.getWidth(), (Gdx.graphics.getWidth() * h1 / w1));
			image.setY(y);
			y += image.getHeight() + paddingY;
			content.addActor(image);
		}

		FileHandle[] fileHandles = Gdx.files.internal(rootFolder).list();

		Array<DirExt> array = new Array<DirExt>();

		for (FileHandle handle : fileHandles) {
			if (handle.isDirectory()) {
				array.add(new DirExt(handle));
			}
		}

		// Sorts by extension number in descending order, so the largest number gets id 0 and the
		// lowest button.
		array.sort(new Comparator<DirExt>() {
			@Override
			public int compare(DirExt o1, DirExt o2) {
				return o2.extensionNumber.compareTo(o1.extensionNumber);
			}
		});

		int categoryItemId = 0;
		for (final DirExt ext : array) {
			final int id = categoryItemId;
			final int catId = ext.extensionNumber;
			final String folderName = ext.fileHandle.name();
			addCategory(y, id, content, folderName, catId, ext.fileHandle.nameWithoutExtension());
			categoryItemId++;
		}

		// The scroll height covers the ads plus n buttons and the n-1 gaps between them.
		ScrollPane scrollPane = Util.genScrollPane(content,
				0,
				null,
				Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight() - topBarHeight,
				y + array.size * categoryButtonHeight + paddingY * (array.size - 1),
				true);

		group.addActor(scrollPane);

		SuperImageButton rateUsButton = new SuperImageButton("buttons/buttons.atlas",
				"rateus", "rateus", topBarHeight, topBarHeight) {
			@Override
			public void onClick() {
				Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.galleto.mandala_zion");
			}
		};
		rateUsButton.setPosition(EditingScreen.topBarHeight * 1.2f, Gdx.graphics.getHeight() - rateUsButton.getHeight());
		group.addActor(rateUsButton);

		rateUsLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("rate_me"),
				(int) (topBarHeight * 0.28f),
				new Color(0xe1ffe8ff),
				null,
				0f);
		// Zero width with center alignment centers the text on the x set below.
		rateUsLabel.setWidth(0);
		rateUsLabel.setAlignment(Align.center);
		rateUsLabel.setTouchable(Touchable.disabled);
		rateUsLabel.setY(rateUsButton.getY() + topBarHeight * 0.02f);
		rateUsLabel.setX(rateUsButton.getX() + topBarHeight * 0.5f);
		group.addActor(rateUsLabel);


		SuperImageButton moreAppsButton = new SuperImageButton("buttons/buttons.atlas",
				"button_tre", "button_tre", topBarHeight, topBarHeight) {
			@Override
			public void onClick() {
				Gdx.net.openURI("https://play.google.com/store/apps/developer?id=Example+Studio");
			}
		};
		moreAppsButton.setPosition(rateUsButton.getX() + rateUsButton.getWidth() * 1.1f, rateUsButton.getY());
		group.addActor(moreAppsButton);


		moreAppsLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("more_apps"),
				(int) (topBarHeight * 0.4f),
				new Color(0xe1ffe8ff),
				null,
				0f);
		moreAppsLabel.setWidth(0);
		moreAppsLabel.setHeight(0);
		moreAppsLabel.setAlignment(Align.center);
		moreAppsLabel.setTouchable(Touchable.disabled);
		moreAppsLabel.setY(moreAppsButton.getY() + moreAppsButton.getHeight() * 0.5f);
		moreAppsLabel.setX(moreAppsButton.getX() + moreAppsButton.getHeight() * 0.5f);
		group.addActor(moreAppsLabel);
	}

	@Override
	public void show() {
		super.show();
		// Clears any running fade before restarting from transparent, so repeated shows don't pile
		// up actions.
		content.clearActions();
		content.setColor(1, 1, 1, 0);
		content.addAction(Actions.fadeIn(0.3f));
	}

	private void addCategory(float y, final int id, Group group, final String folderName, final int catId, String catName) {
		System.err.println("category:" + folderName);
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
		// Java's % keeps the sign of the left operand. So catId 0 gives -1, which is clamped to 0,
		// and catId 8 gives 1.
		int i = (catId - 1) % categoryColors.length;
		if (i < 0) i = 0;
		pixmap.setColor(categoryColors[i]);
		pixmap.fill();
		// The texture is kept in disposables for dispose, while the pixmap is freed right after
		// use.
		Texture texture = new Texture(pixmap);
		disposables.add(texture);
		Image buttonImage = new Image(texture);
		pixmap.dispose();
		buttonImage.setSize(categoryButtonWidth, categoryButtonHeight);
		// Buttons stack upward by id: id 2 sits at y + 2*(height + padding).
		buttonImage.setY(y + id * (categoryButtonHeight + paddingY));
		group.addActor(buttonImage);
		buttonImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Each tap creates a fresh screen for this folder and stores it in imagesScreen.
				imagesScreen = new ImagesScreen(rootFolder + "/" + folderName, catId);
				MandalaZion.getScreens().setScreen(imagesScreen);
			}
		});


		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		// finishLoadingAsset blocks until the atlas is loaded, so the get call below can return
		// it.
		myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
		myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
		TextureAtlas atlas = myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class);

		Image image = new Image(new TextureRegionDrawable(atlas.findRegion("cat_overlay")));
		image.setSize(buttonImage.getWidth(), buttonImage.getHeight());
		image.setPosition(buttonImage.getX(), buttonImage.getY());
		image.setTouchable(Touchable.disabled);
		group.addActor(image);

		// The last underscore-separated part of the name is the localization key. For example,
		// "a_b" gives "b".
		String[] split = catName.split("_");

		float offset = EditingScreen.toolBarHeight * 0.5f;

		SuperLabel labelCatName = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString(split[split.length - 1]),
				(int) (EditingScreen.toolBarHeight),
				new Color(0xe1ffe8ff),
				null,
				0f);
		labelCatName.setTouchable(Touchable.disabled);
		labelCatName.setSize(categoryButtonWidth - offset * 2,
				(int) (EditingScreen.toolBarHeight));
		labelCatName.setPosition(buttonImage.getX() + offset, buttonImage.getY() + offset);
		labelCatName.setAlignment(Align.right);

		labelCatName.setWrap(true);
		group.addActor(labelCatName);
		disposables.add(labelCatName);


		// The icon region name is that key with its digits removed, so key "b2" looks up region
		// "b".
		Image catImage = new Image(new TextureRegionDrawable(atlas.findRegion(split[split.length - 1].replaceAll("[0-9]", ""))));
		catImage.setTouchable(Touchable.disabled);
		float s = categoryButtonHeight - EditingScreen.toolBarHeight * 2;
		catImage.setSize(s, s);

		// Both offsets equal twice the toolbar height. That places the icon half a toolbar height
		// from the left and 1.4 toolbar heights from the bottom of the button.
		float offsetY = categoryButtonHeight - s;
		float offsetX = categoryButtonHeight - s;

		catImage.setPosition(buttonImage.getX() + offsetX * 0.5f * 0.5f, buttonImage.getY() + offsetY * 0.7f);
		group.addActor(catImage);
	}

	/**
	 * Does nothing until a category has been opened.
	 */
	void showImagesScreen(int catId, long fileNameId) {
		if (imagesScreen != null) {
			MandalaZion.getScreens().setScreen(imagesScreen);
		}
	}

	@Override
	public void onBackPressed() {
		// An open premium popup is closed first and uses up the back press.
		if (MandalaZion.getPremiumButton().removePopup() == true)
			return;
		MandalaZion.getScreens().setScreen(MandalaZion.getScreens().mainScreen);
	}

	@Override
	public void addPremiumButton() {
		MandalaZion.getPremiumButton().addToGroup(
				group, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true, true, popupGroup);
	}

	private void disposeImagesScreen() {
		// The disposed flag keeps a screen from being disposed twice.
		if (imagesScreen != null && !imagesScreen.disposed) {
			imagesScreen.dispose();
		}
		// Cleared so that showImagesScreen no longer navigates to it.
		imagesScreen = null;
	}

	@Override
	public void dispose() {
		super.dispose();

		rateUsLabel.dispose();
		moreAppsLabel.dispose();

		// Frees every category texture and title label.
		for (Disposable disposable : disposables) {
			disposable.dispose();
		}

		disposeImagesScreen();
	}
}
