/*
 * Runs the screen where one image is coloured. The constructor lays out a bottom tool panel, a
 * square image area, a top bar of buttons and a strip over the gesture area, and builds three
 * overlays that stay detached until needed. show() records which category, image and file are
 * being edited, then opens the screen with a new pencil palette. Done, back and pause all go
 * through save(). save() skips unedited images and otherwise captures a pixmap on the render
 * thread. It then writes a PNG, on a new thread or inline, and runs a continuation once the write
 * has finished.
 */
package com.galleto.mandala_zion.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.DoneButton;
import com.galleto.mandala_zion.buttons.GradientButton;
import com.galleto.mandala_zion.buttons.PatternBucketButton;
import com.galleto.mandala_zion.buttons.RedoButton;
import com.galleto.mandala_zion.buttons.SaveButton;
import com.galleto.mandala_zion.buttons.SuperLabel;
import com.galleto.mandala_zion.buttons.SuperTextButton;
import com.galleto.mandala_zion.buttons.UndoButton;
import com.galleto.mandala_zion.editor.EditingImage;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.palettes.PencilPalette;

public class EditingScreen extends SuperBackableScreen {

    /**
     * Takes the smaller of the dpc value and 11.5% of the screen width, truncated to a whole
     * pixel. For example, a 1080-wide screen gives 124.2, so a dpc of 150 yields 124. Because
     * these statics read Gdx.graphics at class initialisation, the class must not be loaded before
     * the graphics backend exists.
     */
    public static final float UNIT_WIDTH = (int) Math.min(MandalaZion.getdpc().floatValue(), Gdx.graphics.getWidth() * .115f);
    public static final String editableFolder = "mandala_zion.editables";
    /**
     * Reserves 48 density-independent units at the bottom for system gestures; at density 2 this
     * is 96 px.
     */
    public static final float gestureAvoidHeight = Gdx.graphics.getDensity() * 48f;
    /**
     * Top edge of the bottom panel, which spans y 0 up to here. With a unit of 124 and a gesture
     * height of 96, this is 2.2*124+96 = 368.8.
     */
    public static final float toolBarY = 2.2f * UNIT_WIDTH + gestureAvoidHeight;
    public static final float toolBarHeight = UNIT_WIDTH * 0.8f;
    public static final float topBarHeight = toolBarHeight;
    private int catId;
    final EditingImage image;
    private ImagesScreen imagesScreen;
    private int imageId;
    /**
     * Eight per-pixel flag arrays, each pixmapWidth squared in size, allocated once in the
     * constructor and reused for every image; blankLineMap has the same size.
     */
    public final Array<boolean[]> lineMaps;
    public final boolean[] blankLineMap;
    public final GradientButton gradientButton;
    private final Group topBar;
    /**
     * A value of -1 means the image has no file yet; the first successful save replaces it with a
     * fresh id, so later saves overwrite that same PNG.
     */
    private long fileNameId;
    private final PatternBucketButton patternBucketButton;
    private final Actor touchableActor;
    private final RedoButton redoButton;
    private final UndoButton undoButton;
    private final DoneButton doneButton;
    private final SaveButton saveButton;
    private SuperLabel savingLabel,errorLabel,outOfMemoryLabel;
    private SuperTextButton outOfMemoryExitButton;
    /**
     * These overlays count as showing exactly when they are attached to a parent, which
     * onBackPressed checks through hasParent.
     */
    private Group savingOverlay, errorOverlay, outOfMemoryOverlay;

    // fps stuff...
    private int fps,slowFrames,totalFrames;
    /**
     * Accumulates seconds since the last frame-rate log line in render.
     */
    private float fpsLogTimer;

    public EditingScreen() {

        MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
        String themePath = "themes/theme.png";
        myAssetManager.load(themePath, Texture.class);
        // Loaded synchronously because texture regions are cut from this texture immediately
        // below.
        myAssetManager.finishLoadingAsset(themePath);

        final Group picToDisplayFromPixmap = new Group();
        float space = .5f * UNIT_WIDTH;
        float height = Gdx.graphics.getHeight() - toolBarY - topBarHeight;
        // height is the band between the bottom panel and the top bar, and side is the largest
        // square that fits with a half-unit margin. With 1080x1920 and a unit of 124: height =
        // 1920-368.8-99.2 = 1452, and side = min(956, 1328) = 956.
        float side = Math.min(Gdx.graphics.getWidth() - space * 2f, height - space * 2f);

        picToDisplayFromPixmap.setSize(side, side); // square area for the image
        // Centres the square horizontally and within the band; in the example above it lands at x
        // 62, y 616.8.
        picToDisplayFromPixmap.setPosition((Gdx.graphics.getWidth() - side) * .5f, toolBarY + (height - side) * .5f);

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            // A single texel at column 5 of the theme texture, stretched over the area as a flat
            // fill; the other backgrounds use the same trick with other columns.
            textureRegion.setRegion(5, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()-toolBarY-topBarHeight);
            background.setPosition(0, toolBarY);
            // The background is added before the image group so that the image draws above it.
            group.addActor(background);
            group.addActor(picToDisplayFromPixmap);
        }

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(4, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), toolBarY);
            group.addActor(background);
        }


        topBar = new Group();
        topBar.setPosition(0, Gdx.graphics.getHeight() - topBarHeight);
        topBar.setSize(Gdx.graphics.getWidth(), topBarHeight);
        group.addActor(topBar);

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(3, 0, 1, 1);
            Image bg = new Image(textureRegion);
            bg.setSize(topBar.getWidth(), topBar.getHeight());
            topBar.addActor(bg);
        }

        String atlasPath = "buttons/buttons.atlas";
        myAssetManager.load(atlasPath, TextureAtlas.class);
        myAssetManager.finishLoadingAsset(atlasPath);
        TextureAtlas textureAtlas = myAssetManager.get(atlasPath, TextureAtlas.class);

        // Both tool buttons receive the square's side and the shared group. enableGradient and
        // enablePatternBucket keep them mutually exclusive by disabling the other button.
        patternBucketButton = new PatternBucketButton(toolBarHeight,this,group, side);
        gradientButton = new GradientButton(toolBarHeight,this, side,group);
        topBar.addActor(gradientButton);
        topBar.addActor(patternBucketButton);

        // The image displays itself, puts this on top of it to create touch events for the image...

        touchableActor = new Actor();
        // touchableActor is added after the image so that it sits on top and receives the touches
        // the image reacts to; it also takes scroll focus.
        this.image = new EditingImage(this, touchableActor, picToDisplayFromPixmap);
        picToDisplayFromPixmap.addActor(this.image);
        picToDisplayFromPixmap.addActor(touchableActor);
        setScrollFocusToImage();

        doneButton = new DoneButton();
        topBar.addActor(doneButton);
        saveButton = new SaveButton(doneButton);
        topBar.addActor(saveButton);
        // The redo button is positioned from saveButton's x, so the save button must be created
        // before it.
        redoButton = new RedoButton(toolBarHeight,saveButton.getX());
        topBar.addActor(redoButton);
        redoButton.setEditingImage(image);
        undoButton = new UndoButton(toolBarHeight);
        topBar.addActor(undoButton);
        undoButton.setEditingImage(image);

        // The overlays are built once here and only attached to the group later, by save, the
        // error path or the out-of-memory path.
        genSavingOverlay();
        genErrorOverlay();
        genOutOfMemoryOverlay();

        this.lineMaps = new Array<>();
        for (int i = 0; i < 8; i++) {
            // One flag per pixel of the square pixmap.
            this.lineMaps.add(new boolean[EditingImage.pixmapWidth * EditingImage.pixmapWidth]);
        }
        this.blankLineMap = new boolean[EditingImage.pixmapWidth * EditingImage.pixmapWidth];

        // background strip over the gesture area at the bottom
        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(5, 0, 1, 1); // middle bg area
            Image bg = new Image(textureRegion);
            bg.setSize(Gdx.graphics.getWidth(), gestureAvoidHeight);
            // Added last, so the strip over the gesture area draws above the bottom panel's other
            // content.
            group.addActor(bg);
        }
    }

    /**
     * Builds a full-screen layer from texel 6 that covers the screen and catches touches, plus a
     * centred band 2.5 units tall that holds the message.
     */
    private void genErrorOverlay(){
        errorOverlay = new Group();

        MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
        String themePath = "themes/theme.png";
        myAssetManager.load(themePath, Texture.class);
        myAssetManager.finishLoadingAsset(themePath);

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(6, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            errorOverlay.addActor(background);
        }
        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(0, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2.5f);
            background.setPosition(0, Gdx.graphics.getHeight() * .5f - background.getHeight() * .5f);
            errorOverlay.addActor(background);
        }

        errorLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),MandalaZion.getLocalizer().getLocalizedString("error_occurred_try_again"),
                (int) (UNIT_WIDTH * 0.8f), new Color(0xe1ffe8ff), null, 0f);
        // A zero size with centre alignment, placed at the screen centre, centres the text on that
        // point whatever its length.
        errorLabel.setSize(0,0);
        errorLabel.setAlignment(Align.center);
        errorLabel.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        errorOverlay.addActor(errorLabel);
    }
    /**
     * Same layout as the error overlay, but with a band 2 units tall and the saving message.
     */
    private void genSavingOverlay(){
        savingOverlay = new Group();

        MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
        String themePath = "themes/theme.png";
        myAssetManager.load(themePath, Texture.class);
        myAssetManager.finishLoadingAsset(themePath);

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(6, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            savingOverlay.addActor(background);
        }
        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(0, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2f);
            background.setPosition(0, Gdx.graphics.getHeight() * .5f - background.getHeight() * .5f);
            savingOverlay.addActor(background);
        }

        savingLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),MandalaZion.getLocalizer().getLocalizedString("saving"),
                (int) (UNIT_WIDTH * 0.8f), new Color(0xe1ffe8ff), null, 0f);
        savingLabel.setSize(0,0);
        savingLabel.setAlignment(Align.center);
        savingLabel.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        savingOverlay.addActor(savingLabel);
    }
    private void genOutOfMemoryOverlay(){
//- out of memory label
//- exit without saving button
        outOfMemoryOverlay = new Group();

        MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
        String themePath = "themes/theme.png";
        myAssetManager.load(themePath, Texture.class);
        myAssetManager.finishLoadingAsset(themePath);

        {
            TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
            textureRegion.setRegion(6, 0, 1, 1);
            Image background = new Image(textureRegion);
            background.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            // Tapping anywhere on the full-screen layer dismisses the out-of-memory overlay.
            background.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    outOfMemoryOverlay.remove();
                }
            });
            outOfMemoryOverlay.addActor(background);
        }

        TextureRegion textureRegion = new TextureRegion(myAssetManager.get(themePath, Texture.class));
        textureRegion.setRegion(0, 0, 1, 1);
        Image background = new Image(textureRegion);
        background.setSize(Gdx.graphics.getWidth(), UNIT_WIDTH * 2f);
        background.setPosition(0, Gdx.graphics.getHeight() * .5f - background.getHeight() * .5f);
        // Extends the band downward by two toolbar heights to make room for the exit button. With
        // a unit of 124 on a 1920-high screen, the 248-tall band at y 836 becomes 446.4 tall at y
        // 637.6.
        background.setHeight(background.getHeight() + toolBarHeight *2f);
        background.setY(background.getY() - toolBarHeight *2f);
        outOfMemoryOverlay.addActor(background);

        outOfMemoryLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(),MandalaZion.getLocalizer().getLocalizedString("out_of_memory"),
                (int) (UNIT_WIDTH * 0.8f), new Color(0xe1ffe8ff), null, 0f);
        outOfMemoryLabel.setSize(0,0);
        outOfMemoryLabel.setAlignment(Align.center);
        outOfMemoryLabel.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        outOfMemoryOverlay.addActor(outOfMemoryLabel);

        outOfMemoryExitButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),MandalaZion.getLocalizer().getLocalizedString("exit_without_saving"),
                "buttons/buttons.atlas", "button", "button_on", (int) (toolBarHeight *.8f), new Color(0xe1ffe8ff), null, 0f){
            @Override
            public void onClick() {
                // Detaches the overlay before leaving, so it is not still attached when the screen
                // is shown again.
                outOfMemoryOverlay.remove();
                goBack();
            }
        };
        // Pads the button's natural width by one toolbar height and fixes its height. The next
        // line centres it horizontally and places it half a button height above the bottom of the
        // extended band, which is y 687.2 in the example.
        outOfMemoryExitButton.setSize(outOfMemoryExitButton.getWidth() + toolBarHeight,toolBarHeight);
        outOfMemoryExitButton.setPosition((Gdx.graphics.getWidth()-outOfMemoryExitButton.getWidth())*.5f,background.getY() + outOfMemoryExitButton.getHeight()*.5f);
        outOfMemoryOverlay.addActor(outOfMemoryExitButton);
    }

    /**
     * Saves first, or passes straight through if nothing was edited, then hands the image and its
     * ids to the after-effects screen.
     */
    public void onDone() {
        save(new Runnable() {
            @Override
            public void run() {
                MandalaZion.getScreens().afterEffectsScreen.show(EditingScreen.this, image, imageId, catId, fileNameId);
            }
        });
    }

    public void setScrollFocusToImage() {
        stage.setScrollFocus(touchableActor);
    }

    /**
     * Counts frames whose rate falls below 56 fps, using the global frame delta. About once per
     * second it prints "slow ~ total" and resets both counters.
     */
    @Override
    public void render(float deltaTime) {
        super.render(deltaTime);

        // update logic
        fps = (int) (1f / Gdx.graphics.getDeltaTime());
        if (fps < 56) slowFrames++;
        totalFrames++;
        fpsLogTimer += deltaTime;
        if (fpsLogTimer > 1f) {
            fpsLogTimer = 0;
            System.out.println(slowFrames + " ~ " + totalFrames);
            slowFrames = 0;
            totalFrames = 0;
        }
    }

    /**
     * Choosing the gradient tool disables the pattern bucket button, and vice versa in
     * enablePatternBucket, which also passes the bucket's current opacity to the tool.
     */
    public void enableGradient() {
        patternBucketButton.disable();
        MandalaZion.getTools().setPickedToolToGradient();
    }

    public void enablePatternBucket() {
        gradientButton.disable();
        MandalaZion.getTools().setPickedToolToSelectedPattern(patternBucketButton.getOpacity());
    }

    private PencilPalette pencilPalette;
    /**
     * Remembering imagesScreen lets goBack return to it and lets a save refresh its thumbnails.
     */
    void show(ImagesScreen imagesScreen, int catId, int imageId, long fileNameId) {
        this.imagesScreen = imagesScreen;
        show(catId,imageId,fileNameId);
    }
    /**
     * Resets the save button and closes any open choosers from a previous image. The previous
     * palette is removed and disposed before a new one is built for this category and image.
     */
    private void show(int catId, int imageId, long fileNameId) {
        this.catId = catId;
        this.imageId = imageId;
        this.fileNameId = fileNameId;

        saveButton.reset();
        {
            patternBucketButton.resetOpacity();
            patternBucketButton.removePatternChooserQuick();
            gradientButton.removeBrushChooserQuick();
        }

        MandalaZion.getScreens().setScreen(this);
        if (pencilPalette != null){
            pencilPalette.remove();
            pencilPalette.dispose();
            pencilPalette = null;
        }
        pencilPalette = new PencilPalette(catId,imageId,gradientButton,patternBucketButton);
        stage.addActor(pencilPalette);
    }

    public void autoSave() {
        saveButton.autoSave();
    }

    @Override
    public void onBackPressed() {
        System.err.println("on back pressed...");
        if (errorOverlay.hasParent()){
            System.err.println("can't back with errorOverlay!!!");
            return;
        }
        if (savingOverlay.hasParent()){
            System.err.println("can't back during saving!!!");
            return;
        }
        if (outOfMemoryOverlay.hasParent()){
            System.err.println("can't back during out of memory!!!");
            return;
        }
        save(new Runnable() {
            @Override
            public void run() {
                goBack();
                MandalaZion.showVideoAd();
            }
        });
    }

    /**
     * Does nothing if show() was never called with an ImagesScreen.
     */
    private void goBack() {
        if (imagesScreen != null)
            MandalaZion.getScreens().setScreen(imagesScreen);
    }

    /**
     * For example, category 3 and image 7 give "mandala_zion.editables/3/7".
     */
    public String getEditableImageDirPath(int catId, int imageId) {
        return editableFolder + "/" + catId + "/" + imageId;
    }

    public void onEdited() {
        saveButton.onEdited();
    }

    public void save() {
        save(saveRunnable);
    }

    /**
     * The normal, asynchronous save path.
     */
    private void save(Runnable onSaved){
        save(onSaved,false);
    }

    /**
     * A no-op continuation for saves that have nothing to do afterwards.
     */
    private final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            // do nothing
        }
    };

    /**
     * If the image is unedited, next runs at once and no overlay appears. Otherwise the saving
     * overlay is shown, and the pixmap capture, file write and completion run either inline
     * (directSave) or split between the render thread, a new thread and the render thread again.
     */
    private void save(final Runnable next,final boolean directSave) {
        if (!image.isEdited()) {
            next.run();
            return;
        }
        group.addActor(savingOverlay);
        final Runnable saveTask = new Runnable() {
            @Override
            public void run() {
                final Pixmap pixmap;
                try {
                    pixmap = image.getPixmap();
                } catch (OutOfMemoryError e){
                    savingOverlay.remove();
                    group.addActor(outOfMemoryOverlay);

                    outOfMemoryOverlay.clearActions();
                    outOfMemoryOverlay.addAction(Actions.sequence(
                            Actions.delay(3f),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    outOfMemoryOverlay.remove();
                                    return true;
                                }
                            }));
                    return;
                }

                final Runnable writeTask = new Runnable() {
                    @Override
                    public void run() {
                        String editableImageDirPath = getEditableImageDirPath(catId, imageId);
                        FileHandle path;
                        // Desktop builds write to external storage; other platforms write to
                        // app-local storage.
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            path = Gdx.files.external(editableImageDirPath);
                        } else {
                            path = Gdx.files.local(editableImageDirPath);
                        }
                        if (!path.exists()) path.mkdirs();
                        String filename = fileNameId + ".png";
                        {
                            // A new image receives its id here and stores it in the field. When
                            // not saving directly, this assignment happens on the writer thread.
                            if (fileNameId == -1){ // new emptyImage
                                fileNameId = MandalaZion.getDataAccess().getImgNaming();
                                filename = fileNameId + ".png";
                            } else { // old emptyImage
                                filename = fileNameId + ".png";
                            }
                        }
                        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                            path = Gdx.files.external(editableImageDirPath + "/" + filename);
                        } else {
                            path = Gdx.files.local(editableImageDirPath + "/" + filename);
                        }
                        try {
                            PixmapIO.writePNG(path, pixmap);
                            System.err.println("saved to:" + path.file().getAbsolutePath());
                        } catch (Exception e) {
                            System.out.println("[ERROR!] writing file:" + e.getMessage());
                            pixmap.dispose();
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    group.addActor(errorOverlay);
                                    errorOverlay.clearActions();
                                    errorOverlay.addAction(Actions.sequence(
                                            Actions.delay(3f),
                                            new Action() {
                                                @Override
                                                public boolean act(float delta) {
                                                    errorOverlay.remove();
                                                    return true;
                                                }
                                            }));
                                    savingOverlay.remove();
                                }
                            });
                            return;
                        }
                        pixmap.dispose();

                        System.err.println("check line 2018-4-2-11:45");

                        // Refreshes that image's entries in ImagesScreen, removes the overlay and
                        // resets the save button before continuing. It is posted back to the
                        // render thread because it touches the scene graph.
                        final Runnable afterWrite = new Runnable() {
                            @Override
                            public void run() {
                                if (imagesScreen != null)
                                    imagesScreen.reloadEditableImgs(imageId);
                                savingOverlay.remove();
                                saveButton.reset();
                                System.err.println("check line 2018-4-2-11:41");
                                next.run();
                                System.err.println("check line 2018-4-2-11:42");
                            }
                        };
                        if (directSave){
                            afterWrite.run();
                        } else{
                            Gdx.app.postRunnable(afterWrite);
                        }
                    }
                };

                // In a direct save, the whole chain runs synchronously on the caller's thread, so
                // the file is written before save returns.
                if (directSave){
                    writeTask.run();
                } else{
                    new Thread(writeTask).start(); // writes the file off the render thread
                }
            }
        };

        if (directSave){
            saveTask.run();
        } else {
            // The capture is deferred to a posted runnable on the render thread rather than run in
            // the caller.
            Gdx.app.postRunnable(saveTask);
        }
    }

    public float getEICWidth() {
        return image.getEICWidth();
    }

    /**
     * Saves directly so that the file is written before pause returns. Exceptions are printed so
     * that pausing still completes.
     */
    @Override
    public void pause() {
        super.pause();

        try {
            save(saveRunnable,true);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the image, the current palette, the overlay labels and the exit button, and the
     * top-bar buttons that this screen created.
     */
    @Override
    public void dispose() {
        super.dispose();

        image.dispose();
        if (pencilPalette != null){
            pencilPalette.dispose();
            pencilPalette = null;
        }
        savingLabel.dispose();
        errorLabel.dispose();
        outOfMemoryLabel.dispose();
        outOfMemoryExitButton.dispose();
        doneButton.dispose();
        saveButton.dispose();
        gradientButton.dispose();
        patternBucketButton.dispose();
    }

    @Override
    public void addPremiumButton() {
        // do nothing
    }
}
