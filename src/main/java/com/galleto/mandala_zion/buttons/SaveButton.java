package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

// SKELETON: to be written (issue 5)
public class SaveButton extends Actor implements Disposable {
	public SaveButton(DoneButton doneButton) {
	}

	public void onEdited() {
	}

	public void reset() {
	}

	public void autoSave() {
	}

	@Override
	public void dispose() {
	}
}
