/*
 * A square selectable thumbnail for the gradient editor: it shows an image, and a click sends its
 * id to the editor through setGradientId. The editor answers by calling setSelected on the button
 * matching its stored id. That call removes the selection indicator from every button in the
 * shared array and then adds it to this one, so only one button per array shows it.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Util;
import com.galleto.mandala_zion.screens.EditingScreen;

public class GradientEditorButton extends Group {
    /**
     * Side of the square thumbnail, 0.7 of a layout unit; the editor also uses it for row and
     * column spacing.
     */
    public static final float imageWidth = EditingScreen.UNIT_WIDTH * 0.7f;
    private int id;
    private final GradientEditor gradientEditor;
    /**
     * The same array the editor keeps, so any member can clear the indicator on all the others.
     */
    private final Array<GradientEditorButton> unclickingButtons;
    private final Image indicator;

    /**
     * Loads the texture synchronously with linear filtering before wrapping it in an image.
     */
    private static Image getImage(String path) {
        MyAssetManager manager = MandalaZion.getMyAssetManager();
        manager.load(path, Texture.class, Util.getTextureParamLinear());
        manager.finishLoadingAsset(path);
        return new Image(manager.get(path, Texture.class));
    }

    public GradientEditorButton(int id, String imgPath, GradientEditor gradientEditor, Array<GradientEditorButton> array) {
        this(id, getImage(imgPath), gradientEditor, array);
    }

    public GradientEditorButton(int id, Image image, GradientEditor gradientEditor, Array<GradientEditorButton> array) {
        this.id = id;
        this.gradientEditor = gradientEditor;
        unclickingButtons = array;
        MyAssetManager manager = MandalaZion.getMyAssetManager();
        manager.load("buttons/buttons.atlas", TextureAtlas.class);
        manager.finishLoadingAsset("buttons/buttons.atlas");
        image.setSize(imageWidth, imageWidth);
        // Both expressions evaluate to 0, so the image sits at the group's origin.
        image.setPosition((imageWidth - imageWidth) * 0.5f,  imageWidth - imageWidth);
        addActor(image);
        setSize(imageWidth, imageWidth);
        //----------------------------------
        Image frame = new Image();
        float padding = EditingScreen.UNIT_WIDTH * 0.01f;
        frame.setSize(image.getWidth() + padding * 2f, image.getHeight() + padding * 2f);
        frame.setPosition(image.getX() - padding,   image.getY() - padding);
        addActor(frame);
        //----------------------------------
        // indicator
        final float indicatorPadding = EditingScreen.UNIT_WIDTH * 0.08f;
        // Larger than the image by indicatorPadding on each side and shifted further down; it is
        // added to the group only when selected.
        indicator = new Image(new TextureRegion(manager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("effect_circle_selected")));
        indicator.setSize(image.getWidth() + indicatorPadding * 2f, image.getHeight() + indicatorPadding * 2f);
        indicator.setPosition(image.getX() - indicatorPadding,  image.getY() - indicatorPadding * 1.8f);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickAction();
            }
        });
    }

    /**
     * Picks this button's gradient or colour slot in the editor.
     */
    public void onClickAction() {
        gradientEditor.setGradientId(id);
    }

    /**
     * Called by the editor rather than by clicks, so the selection mark follows the editor's
     * stored ids.
     */
    public void setSelected() {
        onClick();
    }

    private void unclick() {
        indicator.remove();
    }


    /**
     * Removes the indicator from every button in the array, this one included, then adds its own,
     * leaving exactly one selected.
     */
    private void onClick() {
        for (int i = 0; i < unclickingButtons.size; ++i) {
            unclickingButtons.get(i).unclick();
        }
        addActor(indicator);
    }
}
