package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.galleto.mandala_zion.editor.EditingImage;

// SKELETON: to be written (issue 5)
public class UndoButton extends Actor {
	public UndoButton(float size) {
	}

	public void setEditingImage(EditingImage image) {
	}
}
