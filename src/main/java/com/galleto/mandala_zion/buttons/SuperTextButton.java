/*
 * Abstract text button whose font is generated by SuperLabel.genFont for just its own text. Its up
 * and down backgrounds come from atlas regions whose minimum size is cleared. It sizes itself to
 * its preferred size and forwards clicks to onClick. It owns the generated font and frees it in
 * dispose, while the atlas stays with the asset manager.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;

/**
 * Text button on two atlas regions, sized to its text, with a font of its own.
 */
public abstract class SuperTextButton extends TextButton implements Disposable {
	private final BitmapFont font;

	public SuperTextButton(String fontFile, String text, String atlasPath, String upRegion, String downRegion,
						   int fontSize, Color fontColor, Color borderColor, float borderWidth) {
		// The font is created inside the super call, since nothing can run before it, and is read
		// back from the style on the next line.
		super(text, genStyle(SuperLabel.genFont(fontFile, text, fontSize, fontColor, borderColor, borderWidth), atlasPath, upRegion, downRegion));
		font = getStyle().font;
		// With zero-size backgrounds the preferred size is that of the text, and subclasses such
		// as DoneButton then widen it.
		setSize(getPrefWidth(), getPrefHeight());
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClick();
			}
		});
	}

	private static TextButtonStyle genStyle(BitmapFont font, String atlasPath, String upRegion, String downRegion) {
		MyAssetManager manager = MandalaZion.getMyAssetManager();
		manager.load(atlasPath, TextureAtlas.class);
		manager.finishLoadingAsset(atlasPath);
		TextureAtlas atlas = manager.get(atlasPath, TextureAtlas.class);
		TextButtonStyle style = new TextButtonStyle();
		style.font = font;
		style.up = genDrawable(atlas, upRegion);
		style.down = genDrawable(atlas, downRegion);
		return style;
	}

	/**
	 * No minimum size, so the text alone sizes the button.
	 */
	private static TextureRegionDrawable genDrawable(TextureAtlas atlas, String region) {
		TextureRegionDrawable drawable = new TextureRegionDrawable(atlas.findRegion(region));
		drawable.setMinSize(0, 0);
		return drawable;
	}

	public abstract void onClick();

	@Override
	public void dispose() {
		font.dispose();
	}
}
