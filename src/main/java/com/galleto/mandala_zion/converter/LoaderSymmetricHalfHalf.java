package com.galleto.mandala_zion.converter;

/**
 * Mirrored across both centre lines and the diagonals (4 quarter turns, each mirrored): 8 copies.
 */
public class LoaderSymmetricHalfHalf extends Loader {
	public LoaderSymmetricHalfHalf() {
		super(4, true);
	}
}
