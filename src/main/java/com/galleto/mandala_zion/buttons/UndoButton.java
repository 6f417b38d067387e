package com.galleto.mandala_zion.buttons;

import com.galleto.mandala_zion.editor.EditingImage;

/**
 * First slot of the top bar: a click undoes the last fill.
 */
public class UndoButton extends SuperImageButton {
	private EditingImage image;

	public UndoButton(float size) {
		super("buttons/buttons.atlas", "undo", "undo", size, size);
	}

	public void setEditingImage(EditingImage image) {
		this.image = image;
	}

	@Override
	public void onClick() {
		image.undo();
	}
}
