package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galleto.mandala_zion.editor.EditingImage;

// SKELETON: to be written (issue 5)
public class RedoButton extends Actor {
	public RedoButton(float size, float saveButtonX) {
	}

	public void setEditingImage(EditingImage image) {
	}
}
