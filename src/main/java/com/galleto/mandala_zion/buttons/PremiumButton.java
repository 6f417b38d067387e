package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.screens.EditingScreen;

/**
 * One button shared by the screens that show it; a click opens the premium offer in the showing
 * screen's popupGroup.
 */
public class PremiumButton {
	private final SuperImageButton button;
	private final Group popup = new Group();
	private Group popupGroup;

	public PremiumButton() {
		float size = EditingScreen.toolBarHeight * 1.5f;
		button = new SuperImageButton("buttons/buttons.atlas", "premium", "premium", size, size) {
			@Override
			public void onClick() {
				popupGroup.addActor(popup);
			}
		};

		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		String themePath = "themes/theme.png";
		myAssetManager.load(themePath, Texture.class);
		myAssetManager.finishLoadingAsset(themePath);
		Texture theme = myAssetManager.get(themePath, Texture.class);

		// A click on the dimmed screen around the panel closes the popup.
		Image dim = new Image(new TextureRegion(theme, 6, 0, 1, 1));
		dim.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		dim.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				removePopup();
			}
		});
		popup.addActor(dim);

		Image panel = new Image(new TextureRegion(theme, 0, 0, 1, 1));
		panel.setSize(Gdx.graphics.getWidth(), EditingScreen.UNIT_WIDTH * 4f);
		panel.setY((Gdx.graphics.getHeight() - panel.getHeight()) * .5f);
		popup.addActor(panel);

		SuperLabel label = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("premium_text"),
				(int) (EditingScreen.UNIT_WIDTH * 0.6f), new Color(0xe1ffe8ff), null, 0f);
		// Zero size with center alignment centres the text on its position.
		label.setSize(0, 0);
		label.setAlignment(Align.center);
		label.setTouchable(Touchable.disabled);
		label.setPosition(Gdx.graphics.getWidth() * .5f, panel.getY() + panel.getHeight() * .7f);
		popup.addActor(label);

		SuperTextButton buyButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),
				MandalaZion.getLocalizer().getLocalizedString("buy_premium"), "buttons/buttons.atlas",
				"button", "button_on", (int) (EditingScreen.toolBarHeight * .8f), new Color(0xe1ffe8ff), null, 0f) {
			@Override
			public void onClick() {
				MandalaZion.getAdsBilling().buyPremium();
				System.err.println("premium bought: " + MandalaZion.getAdsBilling().isPremiumBought());
			}
		};
		buyButton.setSize(buyButton.getWidth() + EditingScreen.toolBarHeight, EditingScreen.toolBarHeight);
		buyButton.setPosition((Gdx.graphics.getWidth() - buyButton.getWidth()) * .5f,
				panel.getY() + panel.getHeight() * .3f - buyButton.getHeight() * .5f);
		popup.addActor(buyButton);
	}

	/**
	 * Puts the button in a corner of a width x height area of group; its popups go to popupGroup.
	 */
	public void addToGroup(Group group, float width, float height, boolean top, boolean right, Group popupGroup) {
		this.popupGroup = popupGroup;
		button.setPosition(right ? width - button.getWidth() : 0, top ? height - button.getHeight() : 0);
		group.addActor(button);
	}

	/**
	 * Closes the popup; false when none was open.
	 */
	public boolean removePopup() {
		return popup.remove();
	}
}
