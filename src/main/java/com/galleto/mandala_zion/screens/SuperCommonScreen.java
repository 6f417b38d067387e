/*
 * Gives each screen one stage with a ScreenViewport, so one world unit is one pixel and actors can
 * be sized straight from Gdx.graphics. show routes input to the stage. render clears to black
 * before the stage acts and draws. resize recentres the camera, which keeps the origin at the
 * bottom-left corner. Subclasses that free more must still call super.dispose to free the stage.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

/**
 * A screen drawing one stage in pixel units; its actors go in group.
 */
public abstract class SuperCommonScreen implements Screen {
	protected final Stage stage = new Stage(new ScreenViewport());
	protected final Group group = new Group();

	public SuperCommonScreen() {
		stage.addActor(group);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
