package com.galleto.mandala_zion.converter;

// SKELETON: to be written (issue 3)
public class LoaderPrismN extends Loader {
}
