package com.galleto.mandala_zion.screens;

// SKELETON: to be written (issue 4)
public class MainScreen extends SuperBackableScreen {
	@Override
	public void onBackPressed() {
	}

	@Override
	public void addPremiumButton() {
	}
}
