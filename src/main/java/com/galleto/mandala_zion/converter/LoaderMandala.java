package com.galleto.mandala_zion.converter;

/**
 * 8 turns of 45 degrees about the centre, each also mirrored: 16 copies.
 */
public class LoaderMandala extends Loader {
	public LoaderMandala() {
		super(8, true);
	}
}
