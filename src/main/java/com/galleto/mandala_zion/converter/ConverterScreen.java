/*
 * Runs the whole SVG conversion synchronously in its constructor, then each frame only clears to
 * white and draws the inherited stage.
 */
package com.galleto.mandala_zion.converter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.galleto.mandala_zion.screens.SuperCommonScreen;

public class ConverterScreen extends SuperCommonScreen {

    /**
     * With SHOW false, Converter converts only the folder named by CONVERT_FOLDER.
     */
    public static final boolean SHOW = false;
    public final String CONVERT_FOLDER = "28_mandala28.28";

    public ConverterScreen() {
        Converter converter = new Converter();
        converter.convert(this);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);

        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
