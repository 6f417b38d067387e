package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.screens.EditingScreen;

// SKELETON: to be written (issue 5)
public class GradientButton extends Group implements Disposable {
	public final GradientEditor gradientEditor;

	public GradientButton(float size, EditingScreen editingScreen, float maxHeight, Group panelGroup) {
		gradientEditor = new GradientEditor(maxHeight);
	}

	public void disable() {
	}

	public void removeBrushChooserQuick() {
	}

	@Override
	public void dispose() {
		gradientEditor.dispose();
	}
}
