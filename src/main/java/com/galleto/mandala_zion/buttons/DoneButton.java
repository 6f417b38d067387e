package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

// SKELETON: to be written (issue 5)
public class DoneButton extends Actor implements Disposable {
	@Override
	public void dispose() {
	}
}
