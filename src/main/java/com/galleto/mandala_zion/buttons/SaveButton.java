package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.screens.EditingScreen;

/**
 * Left of the done button. Drawn dimmed while there are no unsaved edits.
 */
public class SaveButton extends SuperTextButton {
	private boolean edited;

	public SaveButton(DoneButton doneButton) {
		super(MandalaZion.getLocalizer().getFontFIle(), MandalaZion.getLocalizer().getLocalizedString("save"),
				"buttons/buttons.atlas", "button", "button_on", (int) (EditingScreen.toolBarHeight * .8f),
				new Color(0xe1ffe8ff), null, 0f);
		setSize(getWidth() + EditingScreen.toolBarHeight * .5f, EditingScreen.toolBarHeight);
		setX(doneButton.getX() - getWidth() - EditingScreen.toolBarHeight * .05f);
		reset();
	}

	public void onEdited() {
		edited = true;
		getColor().a = 1f;
	}

	public void reset() {
		edited = false;
		getColor().a = .4f;
	}

	/**
	 * Posted, so that a tap's fill, which runs after the touch-up that calls this, is saved too.
	 */
	public void autoSave() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (edited) MandalaZion.getScreens().editingScreen.save();
			}
		});
	}

	@Override
	public void onClick() {
		MandalaZion.getScreens().editingScreen.save();
	}
}
