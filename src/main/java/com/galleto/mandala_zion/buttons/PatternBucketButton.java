/*
 * Runs the toolbar button that enables the pattern-bucket tool and opens or closes a
 * PatternChooser panel that slides out of it. A click switches the button to the current pattern's
 * icon, tells the editing screen the bucket is enabled, and then toggles the panel. Opening adds
 * the panel to the shared group just before the button's parent, slides it down by its own height
 * while fading it in, and installs a stage capture listener. That listener closes the panel on any
 * touch outside both the panel and the button. Closing slides the panel back up, removes it, and
 * returns scroll focus to the image.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.screens.EditingScreen;
import com.galleto.mandala_zion.screens.Screens;

public class PatternBucketButton extends SuperImageButton implements Disposable {
    /**
     * Whether the pattern bucket is the active tool; onPatternChoosed only changes the icon while
     * this is true.
     */
    private boolean enabled;
    /**
     * True from addPatternChooser until either remove method runs; onClick uses it to pick between
     * opening and closing.
     */
    private boolean patternChooserAdded = false;
    private final float animatingTime = 0.15F;
    private final Group patternChooserGroup;
    public final PatternChooser patternChooser;
    private final Drawable disableDrawable;
    private final Drawable onDrawable;
    private TextureRegionDrawable enableDrawable;
    private final float patternChooserOriginalY;
    private InputListener hideListener;
    private final EditingScreen editingScreen;

    public PatternBucketButton(float buttonSize, EditingScreen editingScreen, Group patternChooserGroup, float maxHeight) {
        super("buttons/buttons.atlas", "pattern_bucket_disabled", "pattern_bucket_on", buttonSize, buttonSize);
        // As a stage capture listener this sees every touch before its target does, and returning
        // false leaves the touch free to reach that target.
        this.hideListener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Actor hit = event.getTarget();
                // Touches on the button are ignored here, so onClick alone handles the toggle;
                // otherwise the capture pass would close the panel and the click would reopen it
                // at once.
                if (!patternChooser.isAscendantOf(hit) && !PatternBucketButton.this.isAscendantOf(hit)) {
                    PatternBucketButton.this.removePatternChooser();
                }

                return false;
            }
        };
        this.editingScreen = editingScreen;
        this.patternChooserGroup = patternChooserGroup;
        this.disableDrawable = this.getStyle().up;
        this.onDrawable = this.getStyle().down;
        // Places the button 2 × 1.05 button widths from its parent's left edge, for example x =
        // 210 when buttonSize is 100.
        this.setPosition(buttonSize * 1.05F * 2.0F, 0.0F);
        this.patternChooser = new PatternChooser(this, maxHeight);
        this.patternChooser.setTransform(true);
        this.patternChooserOriginalY = this.patternChooser.getY();
        this.patternChooser.setY(this.patternChooserOriginalY - this.patternChooser.getHeight());
        // The enabled look is the icon of whichever pattern the tools currently hold, and it is
        // rebuilt whenever that pattern may have changed.
        this.enableDrawable = new TextureRegionDrawable(new TextureRegion(MandalaZion.getTools().getPatternIcon()));
    }

    public float getOpacity() {
        return this.patternChooser.getOpacity();
    }

    public float getSize() {
        return this.patternChooser.getSize();
    }

    public void disable() {
        // The disabled look is drawn fully opaque, while enable drops the alpha to 0.7.
        this.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        this.enabled = false;
        this.getStyle().up = this.disableDrawable;
        this.removePatternChooser();
    }

    public void enable() {
        this.setColor(1.0F, 1.0F, 1.0F, 0.7F);
        this.enabled = true;
        this.getStyle().up = this.enableDrawable;
        this.editingScreen.enablePatternBucket();
    }

    @Override
    public void onClick() {
        // The icon is refreshed before enable runs, so the enabled look shows the current pattern.
        this.enableDrawable = new TextureRegionDrawable(new TextureRegion(MandalaZion.getTools().getPatternIcon()));
        if (!this.enabled) {
            this.enable();
        }

        if (this.patternChooserAdded) {
            this.removePatternChooser();
        } else {
            this.addPatternChooser();
        }

    }

    public void onPatternChoosed() {
        if (this.enabled) {
            this.enableDrawable = new TextureRegionDrawable(new TextureRegion(MandalaZion.getTools().getPatternIcon()));
            this.getStyle().up = this.enableDrawable;
        }

    }

    private void addPatternChooser() {
        this.patternChooserAdded = true;
        // Inserted before the button's parent in draw order, so the panel appears from behind the
        // toolbar instead of over it.
        this.patternChooserGroup.addActorBefore(this.getParent(), this.patternChooser);
        // Clearing actions cancels a close sequence still running, whose last step would otherwise
        // remove the panel just after it was re-added.
        this.patternChooser.clearActions();
        this.patternChooser.setPosition(0.0F, this.getParent().getY());
        // The panel starts at the parent's y and drops by its own height, for example from 400 to
        // 100 for a 300-high panel, over 0.15 s.
        MoveToAction moveToAction = Actions.moveTo(0.0F, this.getParent().getY() - this.patternChooser.getHeight(), this.animatingTime);
        moveToAction.setInterpolation(Interpolation.fade);
        this.patternChooser.addAction(moveToAction);
        this.patternChooser.setColor(1.0F, 1.0F, 1.0F, 0.0F);
        // The fade lasts 0.3 s, twice the slide, so the panel is still turning opaque after it
        // stops moving.
        AlphaAction alphaAction = Actions.fadeIn(0.3F);
        alphaAction.setInterpolation(Interpolation.fade);
        this.patternChooser.addAction(alphaAction);
        // Removing first keeps repeated opens from registering the same listener twice.
        this.getStage().removeCaptureListener(this.hideListener);
        this.getStage().addCaptureListener(this.hideListener);
    }

    private void removePatternChooser() {
        this.getStage().removeCaptureListener(this.hideListener);
        this.patternChooserAdded = false;
        this.patternChooser.clearActions();
        // The slide back to the parent's y runs first, and the custom action takes the panel out
        // of the group only after that move completes.
        this.patternChooser.addAction(new SequenceAction(Actions.moveTo(0.0F, this.getParent().getY(), this.animatingTime), new Action() {
            @Override
            public boolean act(float delta) {
                PatternBucketButton.this.patternChooser.remove();
                return false;
            }
        }));
        Screens screens = MandalaZion.getScreens();
        // Both links are checked because the editing screen may not exist yet when this runs.
        if (screens != null && screens.editingScreen != null) {
            screens.editingScreen.setScrollFocusToImage();
        }

    }

    /**
     * Removes the panel at once with no animation and no refocus; the capture listener is left in
     * place, and removeCaptureListner takes it off.
     */
    public void removePatternChooserQuick() {
        this.patternChooserAdded = false;
        this.patternChooser.clearActions();
        this.patternChooser.remove();
    }

    public void resetOpacity() {
        this.patternChooser.resetOpacity();
    }

    public void removeCaptureListner() {
        this.getStage().removeCaptureListener(this.hideListener);
    }

    @Override
    public void dispose() {
        this.patternChooser.dispose();
    }
}
