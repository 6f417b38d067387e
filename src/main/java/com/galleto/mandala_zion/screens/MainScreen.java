/*
 * Shows the title screen: a flat background taken from the theme and a centred start button that
 * switches to the shared categories screen. Each time the screen is shown, the premium button is
 * added to group, with its popup going into popupGroup. The back key first closes an open premium
 * popup and otherwise exits the app.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.SuperTextButton;
import com.galleto.mandala_zion.other.MyAssetManager;

public class MainScreen extends SuperBackableScreen {
	private final SuperTextButton startButton;

	MainScreen() {
		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		myAssetManager.load("themes/theme.png", Texture.class);
		myAssetManager.finishLoadingAsset("themes/theme.png");

		TextureRegion textureRegion = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
		// The region is narrowed to one pixel of the theme, which the image then stretches over
		// the window.
		textureRegion.setRegion(3, 0, 1, 1);
		Image bgImage = new Image(textureRegion);
		bgImage.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		group.addActor(bgImage);

		// The button is one and a half tool bars tall, and its text size is 70 percent of that
		// height.
		float height = EditingScreen.toolBarHeight * 1.5f;
		startButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("start"), "buttons/buttons.atlas",
				"button", "button_on", (int) (height * .7f), new Color(0xe1ffe8ff), null, 0f) {
			@Override
			public void onClick() {
				MandalaZion.getScreens().setScreen(MandalaZion.getScreens().categoriesScreen);
			}
		};
		// The width is the text width plus two heights of padding, and the next line centres the
		// button in the window.
		startButton.setSize(startButton.getWidth() + height * 2f, height);
		startButton.setPosition((Gdx.graphics.getWidth() - startButton.getWidth()) * .5f,
				(Gdx.graphics.getHeight() - startButton.getHeight()) * .5f);
		group.addActor(startButton);
	}

	@Override
	public void onBackPressed() {
		// An open premium popup closes first; otherwise the game ends.
		if (MandalaZion.getPremiumButton().removePopup())
			return;
		Gdx.app.exit();
	}

	@Override
	public void addPremiumButton() {
		// This runs from show, so the button is placed again each time the screen comes back.
		MandalaZion.getPremiumButton().addToGroup(
				group, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true, true, popupGroup);
	}

	@Override
	public void dispose() {
		super.dispose();
		startButton.dispose();
	}
}
