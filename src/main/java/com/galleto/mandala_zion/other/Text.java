/*
 * Lets the asset manager load a text file by path and hand out its whole contents as one string;
 * TextLoader builds it in a single synchronous step.
 */
package com.galleto.mandala_zion.other;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * A text file loaded as an asset, such as a shader source.
 */
public class Text {
	private final String string;

	public Text(FileHandle file) {
		// The file is read once here, and later reads come from this string.
		string = file.readString();
	}

	public String getString() {
		return string;
	}

	public static class TextLoader extends SynchronousAssetLoader<Text, TextLoader.TextParameter> {
		public TextLoader(FileHandleResolver resolver) {
			super(resolver);
		}

		@Override
		public Text load(AssetManager assetManager, String fileName, FileHandle file, TextParameter parameter) {
			return new Text(file);
		}

		@Override
		public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, TextParameter parameter) {
			// Null declares no other assets to load first.
			return null;
		}

		/**
		 * Carries no options; it exists to fill the loader's parameter type.
		 */
		public static class TextParameter extends AssetLoaderParameters<Text> {
		}
	}
}
