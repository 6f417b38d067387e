package com.galleto.mandala_zion.desktop;

import com.galleto.mandala_zion.other.AdsBilling;

/**
 * Desktop stand-in for the ad and billing services, which are outside services: it shows no ad
 * and premium is never bought.
 */
public class DesktopAdsBilling implements AdsBilling {
	@Override
	public void showVideoAd() {
		System.err.println("stand-in: no video ad on desktop");
	}

	@Override
	public boolean isPremiumBought() {
		return false;
	}

	@Override
	public void buyPremium() {
		System.err.println("stand-in: no billing on desktop, premium not bought");
	}
}
