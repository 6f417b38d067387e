/*
 * Abstract image button: its style comes from two regions of an atlas loaded through the shared
 * asset manager, and a click listener forwards each click to the subclass's onClick.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;

/**
 * Button of width x height showing two atlas regions, up and pressed.
 */
public abstract class SuperImageButton extends Button {
	public SuperImageButton(String atlasPath, String upRegion, String downRegion, float width, float height) {
		// genStyle is static because it runs as the argument to super, before the instance exists.
		super(genStyle(atlasPath, upRegion, downRegion));
		setSize(width, height);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick();
			}
		});
	}

	private static ButtonStyle genStyle(String atlasPath, String upRegion, String downRegion) {
		MyAssetManager manager = MandalaZion.getMyAssetManager();
		manager.load(atlasPath, TextureAtlas.class);
		// Blocks until this atlas is loaded, so the get below finds it even for the first button
		// built.
		manager.finishLoadingAsset(atlasPath);
		TextureAtlas atlas = manager.get(atlasPath, TextureAtlas.class);
		return new ButtonStyle(new TextureRegionDrawable(atlas.findRegion(upRegion)),
				new TextureRegionDrawable(atlas.findRegion(downRegion)), null);
	}

	public abstract void onClick();
}
