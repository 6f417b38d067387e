package com.galleto.mandala_zion.buttons;

import com.galleto.mandala_zion.editor.EditingImage;

/**
 * Sits one slot (size plus a 5% gap) left of the save button; a click redoes an undone fill.
 */
public class RedoButton extends SuperImageButton {
	private EditingImage image;

	public RedoButton(float size, float saveButtonX) {
		super("buttons/buttons.atlas", "redo", "redo", size, size);
		setX(saveButtonX - size * 1.05f);
	}

	public void setEditingImage(EditingImage image) {
		this.image = image;
	}

	@Override
	public void onClick() {
		image.redo();
	}
}
