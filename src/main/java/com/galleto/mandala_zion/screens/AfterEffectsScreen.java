/*
 * Shows a finished colouring on a screen of its own. show stores the editing screen it came from
 * and the picture's catId and fileNameId, puts the image into finishedImage, then switches here.
 * The done button sends those ids to CategoriesScreen.showImagesScreen, so show must run before
 * the button can be clicked. The back key returns to the stored editing screen.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.SuperTextButton;
import com.galleto.mandala_zion.editor.EditingImage;
import com.galleto.mandala_zion.editor.FinishedImage;
import com.galleto.mandala_zion.other.MyAssetManager;

/**
 * The finished picture, with a done button back to its category's pictures.
 */
public class AfterEffectsScreen extends SuperBackableScreen {
	private final FinishedImage finishedImage;
	private final SuperTextButton doneButton;
	private EditingScreen editingScreen;
	private int catId;
	private long fileNameId;

	AfterEffectsScreen() {
		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		String themePath = "themes/theme.png";
		myAssetManager.load(themePath, Texture.class);
		// finishLoadingAsset blocks until the theme texture is loaded, so the get on the next line
		// finds it ready.
		myAssetManager.finishLoadingAsset(themePath);
		Texture theme = myAssetManager.get(themePath, Texture.class);

		float topBarHeight = EditingScreen.topBarHeight;

		// A one-pixel region of the theme, stretched over the whole window, gives a flat
		// background colour; the top bar below is built the same way.
		Image background = new Image(new TextureRegion(theme, 5, 0, 1, 1));
		background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		group.addActor(background);

		Image topBar = new Image(new TextureRegion(theme, 3, 0, 1, 1));
		topBar.setSize(Gdx.graphics.getWidth(), topBarHeight);
		topBar.setY(Gdx.graphics.getHeight() - topBarHeight);
		group.addActor(topBar);

		// The largest square below the top bar, with half a unit of margin on each side.
		float space = .5f * EditingScreen.UNIT_WIDTH;
		float height = Gdx.graphics.getHeight() - topBarHeight;
		// The square is limited by whichever side is shorter. For example, with a 540 by 960
		// window, a 100 top bar and a 20 margin, height is 860 and side is min(500, 820) = 500,
		// placed at x 20 and y (860 - 500) / 2 = 180.
		float side = Math.min(Gdx.graphics.getWidth() - space * 2f, height - space * 2f);
		finishedImage = new FinishedImage();
		finishedImage.setSize(side, side);
		finishedImage.setPosition((Gdx.graphics.getWidth() - side) * .5f, (height - side) * .5f);
		group.addActor(finishedImage);

		doneButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("done"), "buttons/buttons.atlas",
				"button", "button_on", (int) (topBarHeight * .7f), new Color(0xe1ffe8ff), null, 0f) {
			@Override
			public void onClick() {
				MandalaZion.getScreens().categoriesScreen.showImagesScreen(catId, fileNameId);
			}
		};
		// The button is one bar height wider than its text and exactly as tall as the bar; the
		// next line pins it to the bar's right end.
		doneButton.setSize(doneButton.getWidth() + topBarHeight, topBarHeight);
		doneButton.setPosition(Gdx.graphics.getWidth() - doneButton.getWidth(), topBar.getY());
		group.addActor(doneButton);
	}

	void show(EditingScreen editingScreen, EditingImage image, int imageId, int catId, long fileNameId) {
		// Kept only so that onBackPressed knows where to return.
		this.editingScreen = editingScreen;
		this.catId = catId;
		this.fileNameId = fileNameId;
		finishedImage.setImage(image);
		MandalaZion.getScreens().setScreen(this);
	}

	@Override
	public void onBackPressed() {
		MandalaZion.getScreens().setScreen(editingScreen);
	}

	@Override
	public void addPremiumButton() {
		// do nothing
	}

	@Override
	public void dispose() {
		// super.dispose frees the stage, while the button's own resources are freed separately
		// here.
		super.dispose();
		doneButton.dispose();
	}
}
