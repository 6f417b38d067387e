/*
 * Edits a 1024-pixel square canvas held in an offscreen framebuffer, shown as an Image with a
 * line-art Image drawn over it. Input arrives on a separate touch actor that follows the image
 * with a padding border. Taps snapshot the canvas and let the picked tool draw, while pinch,
 * scroll and pan change zoom and offset, and lifting the last finger autosaves. Zoom is
 * framebuffer pixels per display unit, and the position is clamped so the image always covers the
 * container. A fixed pool of Backup snapshots gives bounded undo and redo. reset must run before
 * any zoom or move, because it creates the line image and the tool.
 */
package com.galleto.mandala_zion.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.brushes.ToolSuper;
import com.galleto.mandala_zion.screens.EditingScreen;

import java.nio.ByteBuffer;

public class EditingImage extends Image implements Disposable {
	/**
	 * Side length of the canvas framebuffer, the scratch pixmap and each Backup.
	 */
	public static final int pixmapWidth = 1024;
	/**
	 * At .06 of maxZoom the image can grow to about 16.7 times the container width.
	 */
	public static final float MIN_ZOOM_MULT = .06f;

	private float zoom = 1;
	private float initialDistanceForZoom = 0f;
	private float xVal, yVal, widthVal;
	private ToolSuper tool;
	/**
	 * The touch actor extends this far past the image on every side, so actor-local coordinates
	 * minus padding are image-local.
	 */
	private final float padding = EditingScreen.UNIT_WIDTH;
	private final float paddingX2 = padding * 2f;
	private final float maxZoom, minZoom;
	private final float pixelDensity;

	private boolean edited = false;
	private Image lineImage;
	private final EditingScreen editingScreen;
	private final Actor touchableActor;
	private final Group editingImageContainer;

	private Texture lineTexture;
	private FrameBuffer frameBuffer;
	private SpriteBatch spriteBatch;
	private final Pixmap tempPixmap;

	public EditingImage(EditingScreen editingScreen, Actor touchableActor, Group editingImageContainer) {
		this.editingScreen = editingScreen;
		this.touchableActor = touchableActor;
		this.editingImageContainer = editingImageContainer;
		// Pinch distance is scaled by this before it changes zoom.
		pixelDensity = 1f / MandalaZion.getdpc();

		tempPixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);

		frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, pixmapWidth, pixmapWidth, false);

		TextureRegion frameBufferRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
		// libGDX stores framebuffer colour textures bottom-up, so the region is flipped to display
		// upright.
		frameBufferRegion.flip(false, true);
		setDrawable(new TextureRegionDrawable(frameBufferRegion));

		spriteBatch = new SpriteBatch();
		spriteBatch.enableBlending();
		Matrix4 matrix = new Matrix4();
		matrix.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
		spriteBatch.setProjectionMatrix(matrix);

		touchableActor.addListener(new InputListener() {
			// Counts the fingers that are down. touchDown returns true so that each finger's
			// touchUp is delivered.
			private int touchCount = 0;

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				touchCount++;
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Makes the next pinch reseed its start distance and pointers.
				initialDistanceForZoom = 0f;

				touchCount--;
				// Autosave waits until the last finger lifts, not between the fingers of a pinch.
				if (touchCount == 0) editingScreen.autoSave();
			}

			@Override
			public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
				float localX = x - padding;
				float localY = y - padding;
				// A positive amountY raises zoom, which shrinks the image, anchored at the cursor.
				doZoom(localX, localY, amountY * .2f);
				return true;
			}
		});

		widthVal = editingImageContainer.getWidth();
		// At this zoom the 1024-pixel canvas exactly fills the container, which is the smallest
		// the image may get. For example, a container of 512 gives maxZoom 2 and minZoom 0.12.
		zoom = pixmapWidth / widthVal;
		maxZoom = zoom;
		minZoom = maxZoom * MIN_ZOOM_MULT;

		touchableActor.addListener(new ActorGestureListener() {
			private final Vector2 lastPointer1 = new Vector2();
			private final Vector2 lastPointer2 = new Vector2();

			private final Vector2 iniPosition = new Vector2();
			private final Vector2 newPosition = new Vector2();

			@Override
			public void tap(InputEvent event, float x, float y, int count, int button) {
				float localX = x - padding;
				float localY = y - padding;
				// The snapshot is taken first so that undo returns to the image as it was before
				// this tap.
				backup();
				tool.draw(localX, localY);
				editingScreen.onEdited();
				edited = true;

				editingScreen.setScrollFocusToImage();
			}

			@Override
			public void pinch(InputEvent event, Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
				// Converts the pointers to image space in place.
				initialPointer1.sub(padding, padding);
				initialPointer2.sub(padding, padding);
				pointer1.sub(padding, padding);
				pointer2.sub(padding, padding);

				if (initialDistanceForZoom == 0f) {
					initialDistanceForZoom = initialPointer1.dst(initialPointer2);
					lastPointer1.set(initialPointer1);
					lastPointer2.set(initialPointer2);
				}
				float nowDistance = pointer1.dst(pointer2);
				// Spreading the fingers gives a negative change, which lowers zoom and enlarges
				// the image. The change is incremental because initialDistanceForZoom becomes
				// nowDistance below.
				float change = (initialDistanceForZoom - nowDistance) * .2f * pixelDensity;
				iniPosition.set(getX(), getY());

				doZoom((lastPointer1.x + lastPointer2.x) * 0.5f, (lastPointer1.y + lastPointer2.y) * 0.5f,
						(pointer1.x + pointer2.x) * 0.5f, (pointer1.y + pointer2.y) * 0.5f, change);

				newPosition.set(getX(), getY());

				initialDistanceForZoom = nowDistance;
				// The touch actor moves with the image, so the stored pointers are shifted by that
				// movement to stay in its new local frame.
				lastPointer1.set(pointer1).add(iniPosition).sub(newPosition);
				lastPointer2.set(pointer2).add(iniPosition).sub(newPosition);
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// With zero difference, zoom is unchanged and the image moves by exactly the delta
				// before clamping.
				doZoom(x, y, x + deltaX, y + deltaY, 0f);
			}
		});

		allBackups = new Array<>();
		availableBackups = new Array<>();
		for (int i = 0; i < Backup.BACKUP_COUNT; i++) {
			Backup backup = new Backup(pixmapWidth);
			allBackups.add(backup);
			availableBackups.add(backup);
		}
	}

	Texture getLineTexture() {
		return lineTexture;
	}

	Texture getTexture() {
		return frameBuffer.getColorBufferTexture();
	}

	public boolean isEdited() {
		return edited;
	}

	public void reset(Texture lineTexture, boolean[] lineMap, Texture savedTexture) {
		edited = false;
		backedUpFinalImage = false;
		undoCount = 0;

		this.lineTexture = lineTexture;
		MandalaZion.getTools().setLinePixmap(lineMap);
		lineImage = new Image(lineTexture);

		// Offset by -padding/2, this width overhangs the container by half the padding on each
		// side, which still satisfies setPosition's clamp.
		widthVal = editingImageContainer.getWidth() + padding;
		setSize(widthVal, widthVal);
		lineImage.setSize(widthVal, widthVal);
		touchableActor.setSize(widthVal + paddingX2, widthVal + paddingX2);

		zoom = pixmapWidth / widthVal;

		xVal = -padding * 0.5f;
		yVal = -padding * 0.5f;
		setPosition(xVal, yVal);
		lineImage.setPosition(xVal, yVal);
		touchableActor.setPosition(xVal - padding, yVal - padding);

		MandalaZion.getTools().setEditingImage(this);
		// The tool must exist before onChangeZoom forwards the zoom to it.
		setTool();
		onChangeZoom();
		setPosition();

		// Empties the undo stack and returns every snapshot to the pool, so no undo reaches the
		// previous drawing.
		availableBackups.clear();
		availableBackups.addAll(allBackups);
		backups.clear();
		System.err.println("Backups cleared ########");

		// Clear to white before drawing savedTexture; when it is null the canvas stays blank.
		frameBuffer.begin();
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (savedTexture != null) {
			spriteBatch.begin();
			new Image(savedTexture).draw(spriteBatch, 1);
			spriteBatch.end();
		}
		frameBuffer.end();
	}

	public void setTool() {
		tool = MandalaZion.getTools().getPickedTool(
				editingImageContainer.getWidth(), frameBuffer, spriteBatch, tempPixmap, zoom);
	}

	protected void positionChanged() {
		super.positionChanged();

		// Reads xVal and yVal, so callers update them before moving the actor.
		lineImage.setPosition(xVal, yVal);
		touchableActor.setPosition(xVal - padding, yVal - padding);
	}

	protected void sizeChanged() {
		super.sizeChanged();

		lineImage.setSize(widthVal, widthVal);
		touchableActor.setSize(widthVal + paddingX2, widthVal + paddingX2);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Drawn after the canvas so the line art stays on top.
		lineImage.draw(batch, parentAlpha);
	}

	/**
	 * Moves the content point under (initialX1, initialY1) to (screenX, screenY) while zooming.
	 * For example, going from zoom 2 to 4 with initialX1 100 and screenX 110, that point now lies
	 * 50 from the edge, so xVal grows by 60.
	 */
	private void doZoom(float initialX1, float initialY1, float screenX, float screenY, float difference) {
		float oldZoom = zoom;
		zoom += difference;
		if (zoom > maxZoom)
			zoom = maxZoom;
		else if (zoom < minZoom)
			zoom = minZoom;

		onChangeZoom();
		widthVal = pixmapWidth / zoom;
		setSize(widthVal, widthVal);
		xVal += screenX - initialX1 * oldZoom / zoom;
		yVal += screenY - initialY1 * oldZoom / zoom;

		setPosition();
	}

	public void changeY(float screenY) {
		yVal += screenY;
		setPosition();
	}

	/**
	 * Zooms while keeping the image-local point fixed. For example, a point at 100 going from zoom
	 * 2 to 4 moves to 50 from the edge, and xVal gains 100*(1-0.5)=50 to compensate.
	 */
	public void doZoom(float differenceX, float differenceY, float difference) {
		float oldZoom = zoom;
		zoom += difference;
		if (zoom > maxZoom)
			zoom = maxZoom;
		else if (zoom < minZoom)
			zoom = minZoom;

		onChangeZoom();
		widthVal = pixmapWidth / zoom;
		setSize(widthVal, widthVal);
		xVal += differenceX * (1 - oldZoom / zoom);
		yVal += differenceY * (1 - oldZoom / zoom);

		setPosition();
	}

	public float getZoom() {
		return zoom;
	}

	private void onChangeZoom() {
		tool.setZoom(zoom);
	}

	/**
	 * Keeps the left and bottom edges at 0 or below and the far edges at or beyond the container
	 * width, using that width for both axes. For example, with a container of 500 and a width of
	 * 800, an xVal of -400 becomes -300.
	 */
	public void setPosition() {
		if (xVal > 0)
			xVal = 0;
		if (xVal + widthVal < editingImageContainer.getWidth())
			xVal = editingImageContainer.getWidth() - widthVal;
		if (yVal > 0)
			yVal = 0;
		if (yVal + widthVal < editingImageContainer.getWidth())
			yVal = editingImageContainer.getWidth() - widthVal;

		setPosition(xVal, yVal);
	}

	/**
	 * Set once undo has saved the current image, so a run of undos saves it only once.
	 */
	private boolean backedUpFinalImage = false;

	/**
	 * A new snapshot ends any redo chain. When the pool is empty the oldest snapshot is reused, so
	 * at most BACKUP_COUNT states are kept.
	 */
	public void backup() {
		edited = true;
		MandalaZion.getScreens().editingScreen.onEdited();
		backedUpFinalImage = false;
		undoCount = 0;
		Backup currentBackup;
		if (availableBackups.size == 0) {
			currentBackup = backups.removeIndex(0);
		} else {
			currentBackup = availableBackups.removeIndex(0);
		}
		currentBackup.backup(frameBuffer.getColorBufferTexture());
		backups.add(currentBackup);
	}

	private final Array<Backup> allBackups;
	/**
	 * Undo stack, with the oldest snapshot at index 0.
	 */
	private final Array<Backup> backups = new Array<>();
	/**
	 * The free pool. After an undo, its tail is the redo trail, and its last entry matches the
	 * image on screen.
	 */
	private final Array<Backup> availableBackups;
	/**
	 * Undo steps that redo can walk forward through.
	 */
	private int undoCount = 0;

	public void undo() {
		if (backups.size == 0) {
			System.err.println("backupLayers.size == 0");
			return;
		}

		undoCount++;
		// backup() saves the current image but zeroes undoCount, so the snapshot is parked in the
		// free list for redo and the count is raised again.
		if (!backedUpFinalImage) {
			this.backup();
			Backup currentBackup = backups.removeIndex(backups.size - 1);
			availableBackups.add(currentBackup);
			backedUpFinalImage = true;
			undoCount++;
		} else {
			MandalaZion.getScreens().editingScreen.onEdited();
		}

		Backup currentBackup = backups.removeIndex(backups.size - 1);
		currentBackup.undo(frameBuffer, spriteBatch);
		availableBackups.add(currentBackup);
	}

	public void redo() {
		if (undoCount == 0) {
			System.err.println("Nothing to redo...");
			return;
		}

		undoCount--;
		// Redo needs both the snapshot of the shown image and the entry before it.
		if (availableBackups.size < 2) {
			System.err.println("[ERROR] faulty redo !!!");
			return;
		}
		// The shown image's snapshot returns to the undo stack, and the previous entry is drawn
		// into the canvas.
		Backup currentBackup = availableBackups.removeIndex(availableBackups.size - 1);
		Backup restoredBackup = availableBackups.get(availableBackups.size - 1);
		restoredBackup.undo(frameBuffer, spriteBatch);
		backups.add(currentBackup);
		MandalaZion.getScreens().editingScreen.onEdited();
	}

	public ToolSuper getTool() {
		return tool;
	}

	public Pixmap getPixmap() {
		frameBuffer.begin();
		// Reading while the framebuffer is bound, with flipY turning GL's bottom-up rows into
		// pixmap order.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, pixmapWidth,
				pixmapWidth, true);
		frameBuffer.end();

		// The caller owns and disposes this pixmap. RGBA8888 matches the four bytes per pixel read
		// above.
		Pixmap pixmap = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
		ByteBuffer buffer = pixmap.getPixels();
		buffer.clear();
		buffer.put(pixels);
		buffer.position(0);
		return pixmap;
	}

	public float getEICWidth() {
		return editingImageContainer.getWidth();
	}

	@Override
	public void dispose() {
		System.err.println("disposign EditingImage...");
		tempPixmap.dispose();
		frameBuffer.dispose();
		spriteBatch.dispose();
		// allBackups holds every snapshot, whichever list it is currently in.
		for (Backup backup : allBackups) {
			backup.dispose();
		}
	}
}
