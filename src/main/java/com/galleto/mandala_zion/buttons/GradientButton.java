/*
 * The first click swaps the up image for the pressed one and enables the gradient on the editing
 * screen, and every click then toggles the editor. Opening inserts the editor before the button's
 * parent in its group, so it draws under the bar. It then slides the editor down by its own height
 * while fading it in, and installs hideListener on the stage. Closing removes hideListener, slides
 * the editor back up, removes it and returns scroll focus to the image. disable() restores the
 * disabled image and closes the editor.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.screens.EditingScreen;

/**
 * Second slot of the top bar. A click picks the gradient tool and opens or closes the
 * GradientEditor, which slides out beneath the button's parent like PatternBucketButton's chooser.
 */
public class GradientButton extends SuperImageButton implements Disposable {
	private final float animatingTime = 0.15f;
	public final GradientEditor gradientEditor;
	private final EditingScreen editingScreen;
	private final Group panelGroup;
	private final Drawable disableDrawable;
	private final Drawable onDrawable;
	private boolean enabled;
	private boolean editorAdded;
	/**
	 * On the stage while the editor is open: a touch outside the editor and this button closes it.
	 */
	private final InputListener hideListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor hit = event.getTarget();
			// Returns false so the touch still reaches its target; the listener only watches.
			if (!gradientEditor.isAscendantOf(hit) && !isAscendantOf(hit)) removeEditor();
			return false;
		}
	};

	public GradientButton(float size, EditingScreen editingScreen, float maxHeight, Group panelGroup) {
		super("buttons/buttons.atlas", "gradient_disabled", "gradient_on", size, size);
		this.editingScreen = editingScreen;
		this.panelGroup = panelGroup;
		// The style's up drawable is swapped between these two, while down stays the pressed
		// image.
		disableDrawable = getStyle().up;
		onDrawable = getStyle().down;
		setX(size * 1.05f);
		gradientEditor = new GradientEditor(maxHeight);
	}

	@Override
	public void onClick() {
		if (!enabled) {
			enabled = true;
			getStyle().up = onDrawable;
			editingScreen.enableGradient();
		}
		if (editorAdded) {
			removeEditor();
		} else {
			addEditor();
		}
	}

	public void disable() {
		enabled = false;
		getStyle().up = disableDrawable;
		removeEditor();
	}

	private void addEditor() {
		editorAdded = true;
		panelGroup.addActorBefore(getParent(), gradientEditor);
		// Drops a closing slide still running, whose removeActor would otherwise pull the editor
		// out again right after it was added.
		gradientEditor.clearActions();
		gradientEditor.setPosition(0, getParent().getY());
		gradientEditor.addAction(Actions.moveTo(0, getParent().getY() - gradientEditor.getHeight(), animatingTime, Interpolation.fade));
		gradientEditor.getColor().a = 0f;
		gradientEditor.addAction(Actions.fadeIn(0.3f, Interpolation.fade));
		getStage().removeCaptureListener(hideListener);
		getStage().addCaptureListener(hideListener);
	}

	private void removeEditor() {
		getStage().removeCaptureListener(hideListener);
		editorAdded = false;
		gradientEditor.clearActions();
		gradientEditor.addAction(Actions.sequence(Actions.moveTo(0, getParent().getY(), animatingTime), Actions.removeActor()));
		editingScreen.setScrollFocusToImage();
	}

	/**
	 * Immediate removal, without animation.
	 */
	public void removeBrushChooserQuick() {
		editorAdded = false;
		gradientEditor.clearActions();
		// The actions were cleared just before, so no slide in progress outlives the removal.
		gradientEditor.remove();
	}

	@Override
	public void dispose() {
		gradientEditor.dispose();
	}
}
