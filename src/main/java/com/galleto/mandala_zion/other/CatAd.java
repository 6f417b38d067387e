package com.galleto.mandala_zion.other;

/**
 * An ad shown above the categories: its texture path and what a click runs.
 */
public class CatAd {
	public String image;
	public Runnable onClickRunnable;
}
