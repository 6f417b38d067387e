package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * A screen the back key (BACK on Android, ESCAPE on desktop) leaves through onBackPressed, with
 * popupGroup drawn above group.
 */
public abstract class SuperBackableScreen extends SuperCommonScreen {
	protected final Group popupGroup = new Group();

	public SuperBackableScreen() {
		stage.addActor(popupGroup);
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
					onBackPressed();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void show() {
		super.show();
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		addPremiumButton();
	}

	public abstract void onBackPressed();

	public abstract void addPremiumButton();
}
