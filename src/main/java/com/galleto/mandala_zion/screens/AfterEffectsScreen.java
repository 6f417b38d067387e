package com.galleto.mandala_zion.screens;

import com.galleto.mandala_zion.editor.EditingImage;

// SKELETON: to be written (issue 4)
public class AfterEffectsScreen extends SuperBackableScreen {
	void show(EditingScreen editingScreen, EditingImage image, int imageId, int catId, long fileNameId) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void addPremiumButton() {
	}
}
