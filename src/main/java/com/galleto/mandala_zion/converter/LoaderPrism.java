package com.galleto.mandala_zion.converter;

/**
 * 6 turns of 60 degrees about the centre, each also mirrored: 12 copies.
 */
public class LoaderPrism extends Loader {
	public LoaderPrism() {
		super(6, true);
	}
}
