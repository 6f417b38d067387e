package com.galleto.mandala_zion.screens;

// SKELETON: to be written (issue 4)
public class ImagesScreen extends SuperBackableScreen {
	boolean disposed;

	ImagesScreen(String folder, int catId) {
	}

	void reloadEditableImgs(int imageId) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void addPremiumButton() {
	}
}
