/*
 * A top-bar text button: its font is 80% of the bar height, it is widened by half a bar and made
 * as tall as the bar, and a click calls the editing screen's onDone.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.screens.EditingScreen;

/**
 * Right end of the top bar: a click saves and shows the finished picture.
 */
public class DoneButton extends SuperTextButton {
	public DoneButton() {
		super(MandalaZion.getLocalizer().getFontFIle(), MandalaZion.getLocalizer().getLocalizedString("done"),
				"buttons/buttons.atlas", "button", "button_on", (int) (EditingScreen.toolBarHeight * .8f),
				new Color(0xe1ffe8ff), null, 0f);
		setSize(getWidth() + EditingScreen.toolBarHeight * .5f, EditingScreen.toolBarHeight);
		// Uses the widened width, so it must follow setSize to keep the right edge on the screen
		// edge.
		setX(Gdx.graphics.getWidth() - getWidth());
	}

	@Override
	public void onClick() {
		MandalaZion.getScreens().editingScreen.onDone();
	}
}
