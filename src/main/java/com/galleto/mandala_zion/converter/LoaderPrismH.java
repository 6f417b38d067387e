package com.galleto.mandala_zion.converter;

/**
 * 3 turns of 120 degrees about the centre, each also mirrored: 6 copies.
 */
public class LoaderPrismH extends Loader {
	public LoaderPrismH() {
		super(3, true);
	}
}
