package com.galleto.mandala_zion.other;

/**
 * The ad and billing services the game asks; each platform's launcher hands one to MandalaZion.
 */
public interface AdsBilling {
	void showVideoAd();

	boolean isPremiumBought();

	void buyPremium();
}
