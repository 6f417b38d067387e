package com.galleto.mandala_zion.converter;

/**
 * Mirrored across both centre lines (a half turn and its mirror): 4 copies.
 */
public class LoaderSymmetricHalf extends Loader {
	public LoaderSymmetricHalf() {
		super(2, true);
	}
}
