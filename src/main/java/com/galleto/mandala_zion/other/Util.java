package com.galleto.mandala_zion.other;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class Util {
	/**
	 * A width x height pane at (0, y) over content sized width x contentHeight, scrolling only
	 * vertically or only horizontally. background may be null.
	 */
	public static ScrollPane genScrollPane(Actor content, float y, Drawable background, float width, float height, float contentHeight, boolean vertical) {
		content.setSize(width, contentHeight);
		ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
		style.background = background;
		ScrollPane scrollPane = new ScrollPane(content, style);
		scrollPane.setScrollingDisabled(vertical, !vertical);
		scrollPane.setBounds(0, y, width, height);
		return scrollPane;
	}

	public static TextureLoader.TextureParameter getTextureParamLinear() {
		TextureLoader.TextureParameter parameter = new TextureLoader.TextureParameter();
		parameter.minFilter = Texture.TextureFilter.Linear;
		parameter.magFilter = Texture.TextureFilter.Linear;
		return parameter;
	}
}
