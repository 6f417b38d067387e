/*
 * Builds the gradient-editing panel and renders the chosen gradient into an offscreen 1024×1024
 * texture that other code reads through getTexture. The constructor registers the editor with the
 * shared tools, then lays out rotate buttons, a preview image backed by the frame buffer, a
 * scrolling grid of twelve gradient buttons and two colour swatches, loads a shader and calls
 * resetGradient for the first render. Buttons call back into setGradientId, which stores either a
 * gradient id or a colour slot id and marks the matching buttons selected. rotate and setToRot
 * redraw at once, while set1stColor and set2ndColor only update the stored colours and swatch
 * textures, so applyGradient must run afterwards for the preview to change.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Text;
import com.galleto.mandala_zion.other.Util;
import com.galleto.mandala_zion.screens.EditingScreen;

public class GradientEditor extends Group implements Disposable {
    /**
     * Side of the square frame buffer, and of the coordinate space the sprite batch draws in, in
     * pixels.
     */
    public static final int imageWidth = 1024;

    /**
     * Id ranges: gradient ids fall strictly between GRADIENT_MIN and GRADIENT_MAX (1 to 99), and
     * colour slot ids strictly between COLOR_MIN and COLOR_MAX (101 to 199); setGradientId tells
     * them apart by these bounds.
     */
    private static final int GRADIENT_MIN = 0;
    private static final int GRADIENT_MAX = 100;
    private static final int COLOR_MIN = 100;
    private static final int COLOR_MAX = 200;

    /**
     * Gradient ids run 1 to 12 and must match the order the buttons are added, because
     * setButtonSelected turns an id into an array index by subtracting one.
     */
    public static final int GRADIENT_1_ID = GRADIENT_MIN + 1;
    public static final int GRADIENT_2_ID = GRADIENT_MIN + 2;
    public static final int GRADIENT_3_ID = GRADIENT_MIN + 3;
    public static final int GRADIENT_4_ID = GRADIENT_MIN + 4;
    public static final int GRADIENT_5_ID = GRADIENT_MIN + 5;
    /**
     * Colour slot ids 101 and 102 map to indexes 0 and 1 of colorSelectingButtons.
     */
    private static final int COLOR_1_ID_1ST = COLOR_MIN + 1;
    private static final int COLOR_2_ID_2ND = COLOR_MIN + 2;
    public static final int GRADIENT_6_ID = GRADIENT_MIN + 6;
    public static final int GRADIENT_7_ID = GRADIENT_MIN + 7;
    public static final int GRADIENT_8_ID = GRADIENT_MIN + 8;
    public static final int GRADIENT_9_ID = GRADIENT_MIN + 9;
    public static final int GRADIENT_10_ID = GRADIENT_MIN + 10;
    public static final int GRADIENT_11_ID = GRADIENT_MIN + 11;
    public static final int GRADIENT_12_ID = GRADIENT_MIN + 12;

    /**
     * Colours sent to the shader, color1st as color_a and color2nd as color_b; resetGradient
     * overwrites these starting values before the first render.
     */
    final Color color2nd = new Color(Color.PINK);
    final Color color1st = new Color(Color.LIME);

    /**
     * Each array is also handed to its buttons, which clear the indicator of every member before
     * showing their own, so selection is exclusive within each array.
     */
    private Array<GradientEditorButton> gradientSelectingButtons = new Array<>();
    private Array<GradientEditorButton> colorSelectingButtons = new Array<>();

    private final float gradientWidth;
    /**
     * Spacing unit for the whole layout: 2% of the screen width, used for horizontal and vertical
     * gaps alike.
     */
    private final float paddingY;

    //----------------------------
    private final SuperTextButton rotateBackButton;
    //----------------------------
    private final SuperTextButton rotateButton;
    //----------------------------
    private final Image finalImage;
    /**
     * Rotated by the negative of rotatedVal so its angle follows the gradient's rotation; it
     * ignores touches so clicks reach finalImage beneath it.
     */
    private final Image rotIndicator;
    //----------------------------
    private float xShift;
    /**
     * Currently shown gradient, 1 to 12; applyGradient falls back to gradient 1 for any other
     * value.
     */
    private int gradientId;
    /**
     * One-pixel scratch pixmap shared by both swatch textures; each colour setter refills it just
     * before uploading, which is why one pixmap serves both.
     */
    private final Pixmap pixmap;
    private final Texture firstColorTexture;
    private final Texture secondColorTexture;
    private final GradientEditorButton firstColorButton;
    private final GradientEditorButton secondColorButton;
    //----------------------------
    private int colorId;
    /**
     * Extra rotation in degrees; rotate keeps it within 0 to 360, while setToRot stores any value
     * unchanged.
     */
    private float rotatedVal;
    private final Image gradient1;
    private final Image gradient2;
    private final Image gradient3;
    private final Image gradient4;
    private final Image gradient5;
    private final Image gradient6;
    private final Image gradient7;
    private final Image gradient8;
    private final Image gradient9;
    private final Image gradient10;
    private final Image gradient11;
    private final Image gradient12;
    /**
     * Offscreen RGB565 target that holds the rendered gradient; finalImage and getTexture both
     * show its colour texture.
     */
    private final FrameBuffer frameBuffer;
    private final SpriteBatch spriteBatch;
    /**
     * Installed on spriteBatch, so every draw in applyGradient passes through it with the two
     * colour uniforms.
     */
    private final ShaderProgram gradientShader;


    GradientEditor(float width) {
        MandalaZion.getTools().setGradientEditor(this);

        // Diagonal of the frame buffer: 1024 / cos 45° ≈ 1448.2, so a square image this wide,
        // centred and rotated by any angle, still covers all 1024×1024 pixels.
        gradientWidth = imageWidth / MathUtils.cosDeg(45);
        Group group = new Group();

        final float padding = 0.02f;
        // Example: on a 1080-pixel-wide screen paddingY is 21.6.
        paddingY = Gdx.graphics.getWidth() * padding;

        //----------------------------------------
        // Rotate back button
        rotateBackButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),
                MandalaZion.getLocalizer().getLocalizedString("rotate_back"),
                "buttons/buttons.atlas", "button_two",
                "button_on", (int) (EditingScreen.toolBarHeight * 0.8f),
                new Color(0xe1ffe8ff), null, 0) {
            @Override
            public void onClick() {
                GradientEditor.this.rotate(-1);
            }
        };
        rotateBackButton.setWidth(rotateBackButton.getWidth() * 1.2f);
        rotateBackButton.setPosition(paddingY, paddingY);
        group.addActor(rotateBackButton);
        // Tracks only the rotate-button row and the preview height; the three paddingY gaps are
        // added when the panel height is set.
        int actualHeight = 0;
        actualHeight += rotateBackButton.getHeight();

        rotateButton = new SuperTextButton(MandalaZion.getLocalizer().getFontFIle(),
                MandalaZion.getLocalizer().getLocalizedString("rotate"),
                "buttons/buttons.atlas", "button_two",
                "button_on", (int) (EditingScreen.toolBarHeight * 0.8f),
                new Color(0xe1ffe8ff), null, 0) {
            @Override
            public void onClick() {
                GradientEditor.this.rotate(1);
            }
        };
        rotateButton.setWidth(rotateButton.getWidth() * 1.2f);
        rotateButton.setPosition(rotateBackButton.getX() + rotateBackButton.getWidth() + paddingY, rotateBackButton.getY());
        group.addActor(rotateButton);
        //----------------------------------------
        finalImage = new Image();
        final float s = EditingScreen.UNIT_WIDTH * 3;
        finalImage.setSize(s, s);
        // The preview sits one padding above the rotate buttons.
        finalImage.setPosition(paddingY, rotateButton.getY() + rotateButton.getHeight() + paddingY);
        group.addActor(finalImage);
        actualHeight += s;
        //----------------------------------------

        // indicator
        MyAssetManager manager = MandalaZion.getMyAssetManager();
        // Blocks until the atlas is loaded so later lookups from it succeed.
        manager.load("buttons/buttons.atlas", TextureAtlas.class);
        manager.finishLoadingAsset("buttons/buttons.atlas");
        rotIndicator = new Image();
        rotIndicator.setSize(0.15f * s, 0.25f * s);
        rotIndicator.setOrigin(rotIndicator.getWidth() * 0.5f, rotIndicator.getHeight() * 0.5f);
        // Centres the indicator on the preview; with its origin at its own centre, setRotation
        // spins it in place.
        rotIndicator.setPosition(finalImage.getX() + finalImage.getWidth() * 0.5f - rotIndicator.getWidth() * 0.5f,
                finalImage.getY() + finalImage.getHeight() * 0.5f - rotIndicator.getHeight() * 0.5f);
        rotIndicator.setTouchable(Touchable.disabled);
        group.addActor(rotIndicator);
        //----------------------------------------
        xShift = paddingY;
        // The first row's y is one padding plus half a button width above the bottom of the grid
        // group.
        float y = xShift + (GradientEditorButton.imageWidth * 0.5f);
        Group gradientButtonsGroup = new Group();
        // Grid width is the screen width minus the preview's right edge with two paddings and
        // minus one button width with two paddings, which leaves room for the swatch column
        // between preview and grid.
        float gradientButtonsWidth = Gdx.graphics.getWidth() - (finalImage.getX() + finalImage.getWidth() + paddingY * 2f) - (GradientEditorButton.imageWidth + paddingY * 2f);
        // Added in id order so index = id − 1 holds for setButtonSelected; their x and y are set
        // by the loop below.
        addGradientEditorGradientButton(GRADIENT_1_ID, "images/gradient_1.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_2_ID, "images/gradient_2.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_3_ID, "images/gradient_3.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_4_ID, "images/gradient_4.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_5_ID, "images/gradient_5.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_6_ID, "images/gradient_6.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_7_ID, "images/gradient_7.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_8_ID, "images/gradient_8.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_9_ID, "images/gradient_9.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_10_ID, "images/gradient_10.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_11_ID, "images/gradient_11.png", null, gradientButtonsGroup, gradientSelectingButtons);
        addGradientEditorGradientButton(GRADIENT_12_ID, "images/gradient_12.png", null, gradientButtonsGroup, gradientSelectingButtons);
        // Lays the gradient buttons out in rows and starts a new row when the next button would
        // pass gradientButtonsWidth. The y value grows, so later rows sit higher on screen.
        for (int i = 0; i < gradientSelectingButtons.size; ++i) {
            GradientEditorButton gradientEditorButton = gradientSelectingButtons.get(i);
            if (xShift + gradientEditorButton.getWidth() + paddingY > gradientButtonsWidth) {
                xShift = paddingY;
                y += (paddingY * 1.5f) + gradientEditorButton.getHeight();
            }
            gradientEditorButton.setX(xShift);
            gradientEditorButton.setY(y);
            xShift += paddingY + gradientEditorButton.getWidth();
        }
        // Content height reaches one button width and a padding above the last row's y, so the top
        // row is not clipped.
        float gradientButtonsHeight = y + GradientEditorButton.imageWidth + paddingY;
        gradientButtonsGroup.setSize(gradientButtonsWidth, gradientButtonsHeight);
        ScrollPane scrollPane = Util.genScrollPane(gradientButtonsGroup, 0, null, gradientButtonsWidth, finalImage.getHeight(), gradientButtonsGroup.getHeight(), true);
        // Layout runs first so the pane knows its sizes. scrollTo() then shows the bottom of
        // gradientButtonsGroup, where the first row sits.
        scrollPane.layout();
        scrollPane.scrollTo(0, 0, scrollPane.getWidth(), scrollPane.getHeight());
        // Placed right of the swatch column: preview edge plus three paddings and one button
        // width, matching the space subtracted from gradientButtonsWidth.
        scrollPane.setPosition(finalImage.getX() + finalImage.getWidth() + paddingY * 3f + GradientEditorButton.imageWidth, finalImage.getY());
        group.addActor(scrollPane);
        //----------------------------------------
        gradientId = GRADIENT_1_ID;
        //----------------------------------------
        xShift = 0;
        Group colorButtonsGroup = new Group();

        // Filled red for the first swatch texture, then with color2nd for the second;
        // resetGradient later repaints both.
        pixmap = new Pixmap(1, 1, Pixmap.Format.RGB888);
        pixmap.setColor(Color.RED);
        pixmap.fill();
        firstColorTexture = new Texture(pixmap);
        pixmap.setColor(color2nd);
        pixmap.fill();
        secondColorTexture = new Texture(pixmap);

        firstColorButton = addGradientEditorButton(COLOR_1_ID_1ST, "", new Image(firstColorTexture), colorButtonsGroup, colorSelectingButtons);
        secondColorButton = addGradientEditorButton(COLOR_2_ID_2ND, "", new Image(secondColorTexture), colorButtonsGroup, colorSelectingButtons);

        // Moves the second swatch from beside the first to above it, one button width plus 1.5
        // paddings up, so the two stack vertically.
        secondColorButton.setPosition(0, GradientEditorButton.imageWidth + paddingY * 1.5f);
        // The swatch column sits two paddings right of the preview and is raised by one padding
        // plus one row height.
        colorButtonsGroup.setPosition(finalImage.getX() + finalImage.getWidth() + paddingY * 2f,
                finalImage.getY() + paddingY + GradientEditorButton.imageWidth + paddingY * 1.5f);
        group.addActor(colorButtonsGroup);
        //----------------------------------------
        colorId = COLOR_1_ID_1ST;

        rotatedVal = 0;

        // Full-size gradients used for rendering, separate from the button thumbnails; each is
        // centred on the frame buffer and turns about its centre.
        gradient1 = loadGradientImage("images/gradient_1.png");
        gradient2 = loadGradientImage("images/gradient_2.png");
        gradient3 = loadGradientImage("images/gradient_3.png");
        gradient4 = loadGradientImage("images/gradient_4.png");
        gradient5 = loadGradientImage("images/gradient_5.png");
        gradient6 = loadGradientImage("images/gradient_6.png");
        gradient7 = loadGradientImage("images/gradient_7.png");
        gradient8 = loadGradientImage("images/gradient_8.png");
        gradient9 = loadGradientImage("images/gradient_9.png");
        gradient10 = loadGradientImage("images/gradient_10.png");
        gradient11 = loadGradientImage("images/gradient_11.png");
        gradient12 = loadGradientImage("images/gradient_12.png");

        frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, imageWidth, imageWidth, false);
        // Linear filtering smooths the 1024-pixel texture when finalImage scales it down to three
        // units.
        frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegion textureRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
        textureRegion.flip(false, false);
        finalImage.setDrawable(new TextureRegionDrawable(textureRegion));
        finalImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                rotate(1);
            }
        });
        spriteBatch = new SpriteBatch();
        Matrix4 matrix4 = new Matrix4();
        // The projection maps batch coordinates one-to-one onto frame buffer pixels, so the layout
        // from loadGradientImage lands exactly on the target.
        matrix4.setToOrtho2D(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        spriteBatch.setProjectionMatrix(matrix4);
        System.err.println("loading gradient shader...");
        gradientShader = new ShaderProgram(loadShaderFile("shaders/basic.vertex"), loadShaderFile("shaders/gradient.fragment"));
        // A shader that does not compile is logged and raised as GdxRuntimeException, so
        // construction aborts.
        if (!gradientShader.isCompiled()) {
            System.err.println(gradientShader.getLog());
            throw new GdxRuntimeException(gradientShader.getLog());
        }
        spriteBatch.setShader(gradientShader);

        addActor(group);
        // The panel sits directly above the toolbar.
        setPosition(0, EditingScreen.toolBarY + EditingScreen.toolBarHeight);
        // Height: three paddings plus the rotate-button height plus the preview size.
        setHeight(paddingY * 2f + actualHeight + paddingY);

        {
            manager.load("themes/theme.png", Texture.class);
            manager.finishLoadingAsset("themes/theme.png");
            Texture texture = manager.get("themes/theme.png", Texture.class);
            TextureRegion textureRegion1 = new TextureRegion(texture);
            // One pixel of the theme texture stretched over the whole panel; addActorAt(0) puts it
            // behind every other child.
            textureRegion1.setRegion(0, 0, 1, 1);
            Image bg = new Image(textureRegion1);
            bg.setSize(Gdx.graphics.getWidth(), getHeight());
            addActorAt(0, bg);
        }
        // Must follow creation of the frame buffer, batch and shader, since applyGradient draws
        // with them.
        resetGradient();
        //------------------------
        {
            manager.load("themes/theme.png", Texture.class);
            manager.finishLoadingAsset("themes/theme.png");
            Texture texture = manager.get("themes/theme.png", Texture.class);
            final TextureRegion t2 = new TextureRegion(texture);
            // Pixel (3, 0) of the theme texture feeds two thin overlays: a faint strip left of the
            // grid and an opaque one at the screen's right edge.
            t2.setRegion(3, 0, 1, 1);
            Image c0 = new Image(t2);
            c0.setColor(1, 1, 1, 0.2f);
            c0.setHeight(finalImage.getHeight());
            c0.setWidth(EditingScreen.UNIT_WIDTH * 0.04f);
            c0.setX(scrollPane.getX() - c0.getWidth());
            c0.setY(scrollPane.getY());
            addActor(c0);

            Image c= new Image(t2);
            c.setColor(1, 1, 1, 1f);
            c.setHeight(finalImage.getHeight() * 0.2f);
            c.setWidth(paddingY);
            c.setX(Gdx.graphics.getWidth()  - c.getWidth());
            c.setY(scrollPane.getY());
            c.setTouchable(Touchable.disabled);
            addActor(c);
        }
    }

    GradientEditorButton getFirstColorButton() {
        return firstColorButton;
    }

    public GradientEditorButton getSecondColorButton() {
        return secondColorButton;
    }

    /**
     * Turns by 30° per step and wraps once. Example: 330 with step 1 gives 360, which stays
     * because only values above 360 wrap; one more step gives 390 − 360 = 30. From 0, step −1
     * gives −30 + 360 = 330.
     */
    public void rotate(int step) {
        rotatedVal += step * 30;
        if (rotatedVal > 360) {
            rotatedVal -= 360;
        }
        if (rotatedVal < 0) {
            rotatedVal += 360;
        }
        rotIndicator.setRotation(-rotatedVal);
        applyGradient();
    }

    /**
     * Stores rot as given, without wrapping, then updates the indicator and redraws.
     */
    public void setToRot(float rot) {
        rotatedVal = rot;
        rotIndicator.setRotation(-rotatedVal);
        applyGradient();
    }

    /**
     * Builds from the path or the given image, places the button at the running xShift and
     * advances it by one button width plus a padding, so consecutive calls form a row.
     */
    private GradientEditorButton addGradientEditorButton(int id, String imgPath, Image overrdingImage, Group group, Array<GradientEditorButton> array) {
        GradientEditorButton gradientEditorButton;
        if (overrdingImage == null) {
            gradientEditorButton = new GradientEditorButton(id, imgPath, this, array);
        } else {
            gradientEditorButton = new GradientEditorButton(id, overrdingImage, this, array);
        }
        gradientEditorButton.setX(xShift);
        array.add(gradientEditorButton);
        group.addActor(gradientEditorButton);
        xShift += paddingY + gradientEditorButton.getWidth();
        return gradientEditorButton;
    }

    /**
     * Like addGradientEditorButton but leaves the position alone, since the constructor's grid
     * loop sets x and y afterwards.
     */
    private GradientEditorButton addGradientEditorGradientButton(int id, String imgPath, Image overrdingImage, Group group, Array<GradientEditorButton> array) {
        GradientEditorButton gradientEditorButton;
        if (overrdingImage == null) {
            gradientEditorButton = new GradientEditorButton(id, imgPath, this, array);
        } else {
            gradientEditorButton = new GradientEditorButton(id, overrdingImage, this, array);
        }
        array.add(gradientEditorButton);
        group.addActor(gradientEditorButton);
        return gradientEditorButton;
    }

    /**
     * Loads the texture synchronously with linear filtering and sizes the image to gradientWidth.
     * Offsetting by −(1448.2 − 1024) / 2 ≈ −212.1 on both axes centres it on the 1024-pixel
     * buffer, and the centred origin makes applyGradient's rotation turn it about the buffer's
     * centre.
     */
    private Image loadGradientImage(String path) {
        MyAssetManager manager = MandalaZion.getMyAssetManager();
        manager.load(path, Texture.class, Util.getTextureParamLinear());
        manager.finishLoadingAsset(path);
        Image image = new Image(manager.get(path, Texture.class));
        image.setSize(gradientWidth, gradientWidth);
        image.setPosition(-(gradientWidth - imageWidth) * 0.5f, -(gradientWidth - imageWidth) * 0.5f);
        image.setOrigin(image.getWidth() * 0.5f, image.getHeight() * 0.5f);
        return image;
    }

    /**
     * Blocks until the text asset is loaded and returns its contents as shader source.
     */
    private String loadShaderFile(String fileName) {
        MyAssetManager manager = MandalaZion.getMyAssetManager();
        manager.load(fileName, Text.class);
        manager.finishLoadingAsset(fileName);
        return manager.get(fileName, Text.class).getString();
    }

    /**
     * Maps ids back to array indexes: colour 101 or 102 gives 0 or 1, and gradient 1 to 12 gives 0
     * to 11. Each call marks one button in each array, so both selections refresh together.
     */
    public void setButtonSelected() {
        colorSelectingButtons.get(colorId - 1 - COLOR_MIN).setSelected();
        gradientSelectingButtons.get(gradientId - 1 + GRADIENT_MIN).setSelected();
    }

    /**
     * Sets the first colour to pink and the second to lime, then renders.
     */
    protected void resetGradient() {
        set2ndColor(Color.LIME);
        set1stColor(Color.PINK);
        applyGradient();
    }

    /**
     * Updates the stored colour and the first swatch's one-pixel texture only; the frame buffer
     * keeps the old colours until applyGradient runs.
     */
    public void set1stColor(Color color) {
        color1st.set(color);
        pixmap.setColor(color1st);
        pixmap.fill();
        firstColorTexture.draw(pixmap, 0, 0);
    }

    /**
     * Same as set1stColor for the second colour and swatch.
     */
    public void set2ndColor(Color color) {
        color2nd.set(color);
        pixmap.setColor(color2nd);
        pixmap.fill();
        secondColorTexture.draw(pixmap, 0, 0);
    }

    public void applyGradient() {
        System.err.println("applyGradient");
        Image image;
        // Picks the full-size image for gradientId; unknown ids fall back to gradient 1.
        switch (gradientId) {
            case GRADIENT_1_ID:
                image = gradient1;
                break;
            case GRADIENT_2_ID:
                image = gradient2;
                break;
            case GRADIENT_3_ID:
                image = gradient3;
                break;
            case GRADIENT_4_ID:
                image = gradient4;
                break;
            case GRADIENT_5_ID:
                image = gradient5;
                break;
            case GRADIENT_6_ID:
                image = gradient6;
                break;
            case GRADIENT_7_ID:
                image = gradient7;
                break;
            case GRADIENT_8_ID:
                image = gradient8;
                break;
            case GRADIENT_9_ID:
                image = gradient9;
                break;
            case GRADIENT_10_ID:
                image = gradient10;
                break;
            case GRADIENT_11_ID:
                image = gradient11;
                break;
            case GRADIENT_12_ID:
                image = gradient12;
                break;
            default:
                image = gradient1;
        }
        // Rotation is 180° plus rotatedVal, for example 210° after one rotate step.
        image.setRotation(180 + rotatedVal);
        // The uniforms are set between begin and end on the shader, so they are in place before
        // the batch draws with it.
        gradientShader.begin();
        gradientShader.setUniform3fv("color_a", new float[]{color1st.r, color1st.g, color1st.b}, 0, 3);
        gradientShader.setUniform3fv("color_b", new float[]{color2nd.r, color2nd.g, color2nd.b}, 0, 3);
        gradientShader.end();

        // Renders the rotated image through the shader into the frame buffer; the image spans
        // every buffer pixel at any angle.
        frameBuffer.begin();
        spriteBatch.begin();
        image.draw(spriteBatch, 1);
        spriteBatch.end();
        frameBuffer.end();
    }

    /**
     * An id of 1 to 99 switches the gradient and redraws; 101 to 199 only records the colour slot;
     * any other id changes nothing but still refreshes the selection marks.
     */
    public void setGradientId(int id) {
        if (id > GRADIENT_MIN && id < GRADIENT_MAX) {
            gradientId = id;
            applyGradient();
        } else if (id > COLOR_MIN && id < COLOR_MAX) {
            colorId = id;
        }
        setButtonSelected();
    }

    /**
     * The live frame-buffer texture: its contents change on each applyGradient and it is freed by
     * dispose.
     */
    public Texture getTexture() {
        return frameBuffer.getColorBufferTexture();
    }

    @Override
    public void dispose() {
        frameBuffer.dispose();
        spriteBatch.dispose();
        gradientShader.dispose();
        firstColorTexture.dispose();
        secondColorTexture.dispose();
        pixmap.dispose();
        rotateButton.dispose();
        rotateBackButton.dispose();
    }
}
