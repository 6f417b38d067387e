package com.galleto.mandala_zion.converter;

/**
 * 6 turns of 60 degrees about the centre, not mirrored: 6 copies.
 */
public class LoaderPrismN extends Loader {
	public LoaderPrismN() {
		super(6, false);
	}
}
