package com.galleto.mandala_zion.converter;

/**
 * Mirrored across the vertical centre line: 2 copies.
 */
public class LoaderSymmetric extends Loader {
	public LoaderSymmetric() {
		super(1, true);
	}
}
