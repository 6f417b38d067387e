package com.galleto.mandala_zion.other;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

/**
 * Asset manager for internal files that also loads Text assets.
 */
public class MyAssetManager extends AssetManager {
	public MyAssetManager() {
		super(new InternalFileHandleResolver());
		setLoader(Text.class, new Text.TextLoader(getFileHandleResolver()));
	}
}
