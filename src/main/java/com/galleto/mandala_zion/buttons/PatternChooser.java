/*
 * Builds the pattern-bucket settings panel from the bottom up: a scrollable grid of pattern icons,
 * a thin separator, an opacity slider with its percentage, and a size slider with a preview
 * square, all over a full-width background. Tapping an icon sets the tools' pattern using the
 * current opacity, moves the selection frame onto the icon, and has the owning button refresh its
 * icon. On both sliders a press or drag only moves the pointer and updates the local value and
 * preview. Releasing the slider also sends the value to the tools. rowY carries the next free
 * height upward through the constructor and ends up as the panel's height.
 */
package com.galleto.mandala_zion.buttons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.brushes.PatternBucket;
import com.galleto.mandala_zion.brushes.Tools;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Util;
import com.galleto.mandala_zion.screens.EditingScreen;

public class PatternChooser extends Group implements Disposable {
    /**
     * Opacity in the range 0.05 to 1.0, as produced by changeOpacityBar; it starts at 1.0.
     */
    private float opacity;
    private float size = PatternBucket.DEFAULT_SIZE;
    private final PatternBucketButton patternButton;
    private final Image selectionIndicator;
    private final Image opacityPointer;
    private final float opacityPointerMinX;
    private final float opacityPointerMaxX;
    private final SuperLabel opacityLabel;
    private final SuperLabel opacityValLabel;
    private final Image sizePointer;
    private final float sizePointerMinX;
    private final float sizePointerMaxX;
    /**
     * Slope and intercept of the linear map from size-pointer x, in group coordinates, to pattern
     * size.
     */
    private final float sizeM;
    private final float sizeC;
    private final SuperLabel sizeLabel;
    private final Image patternSizeIndicator;
    private final float patternSizeIndicatorX;
    private final float patternSizeIndicatorY;

    PatternChooser(PatternBucketButton patternButton, float pickerHeight) {
        this.opacity = 1.0F;
        this.patternButton = patternButton;
        float imageHeight = EditingScreen.UNIT_WIDTH * 0.8F;
        float iconHeight = imageHeight * 1.1F;
        float screenWidth = Gdx.graphics.getWidth();
        // Columns use the padded cell width and are truncated to whole columns; for example a 1080
        // px screen with UNIT_WIDTH 100 gives images of 80, cells of 88 and 12 columns.
        float columnCount = (int)(screenWidth / iconHeight);
        float horizontalPadding = Gdx.graphics.getWidth() * 0.02F;
        float standardWidth = (int)(screenWidth / imageHeight) * imageHeight;
        // The grid is centred on a width rounded down to whole images, for example 13 × 80 = 1040
        // on 1080, so startX is 20.
        float startX = (screenWidth - standardWidth) * 0.5F;
        float padding = 0.8F * EditingScreen.UNIT_WIDTH;
        float separatorHeight = EditingScreen.UNIT_WIDTH * 0.04F;
        float separatorY = EditingScreen.toolBarHeight * 0.5F;
        float offsetX = imageHeight * 0.1F;
        Group allPatternsGrp = new Group();
        MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
        myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
        // Loading synchronously makes the atlas available right away, since the panel is built in
        // one pass.
        myAssetManager.finishLoadingAsset("buttons/buttons.atlas");
        this.selectionIndicator = new Image();
        this.selectionIndicator.setSize(imageHeight, imageHeight);
        this.selectionIndicator.setPosition(startX, horizontalPadding);
        allPatternsGrp.addActor(this.selectionIndicator);
        int lastPatternIndex = Tools.patternsCount - 1;
        // The y of the top row, equal to the last pattern's row index times the cell height; with
        // 30 patterns and 12 columns, index 29 is in row 2, giving 2 × 88 = 176.
        float heightOfAllPatterns = ((lastPatternIndex - lastPatternIndex % (int)columnCount) / (int)columnCount) * iconHeight;
        Array<Image> patternsImages = new Array<>();

        for(int i = 0; i < Tools.patternsCount; ++i) {
            int curCol = i % (int)columnCount;
            int curRow = (i - curCol) / (int)columnCount;
            final int selectedPatternI = i;
            // Rows count downward from the top because scene2d y grows upward, so row 0 sits
            // highest and the last row sits at y 0.
            float yOfThisImage = heightOfAllPatterns - curRow * iconHeight;
            final Image patternImageButton = new Image(MandalaZion.getTools().getPatternIcon(i));
            patternImageButton.setColor(1.0F, 1.0F, 1.0F, 0.7F);
            patternImageButton.setSize(imageHeight, imageHeight);
            patternImageButton.setPosition(curCol * iconHeight + startX, yOfThisImage + horizontalPadding);
            allPatternsGrp.addActor(patternImageButton);
            patternImageButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The chosen pattern takes the panel's current opacity, so a slider change
                    // made beforehand carries over.
                    MandalaZion.getTools().setPickedToolToPattern(selectedPatternI, PatternChooser.this.opacity);
                    PatternChooser.this.selectionIndicator.setPosition(patternImageButton.getX(), patternImageButton.getY());
                    PatternChooser.this.patternButton.onPatternChoosed();
                }
            });
            // The selection frame starts on the first pattern whatever tool is currently picked.
            if (i == 0) {
                this.selectionIndicator.setPosition(patternImageButton.getX(), patternImageButton.getY());
            }

            patternsImages.add(patternImageButton);
        }

        // Each icon gets a frame 1% of an image larger on every side; frames are drawn above the
        // icons but are not touchable, so taps still reach the icons.
        for (Image im : patternsImages) {
            float imageAreaIndicatorPadding = 0.01F * imageHeight;
            Image area = new Image();
            area.setPosition(im.getX() - imageAreaIndicatorPadding, im.getY() - imageAreaIndicatorPadding);
            float sidLen = imageHeight + imageAreaIndicatorPadding * 2.0F;
            area.setSize(sidLen, sidLen);
            area.setTouchable(Touchable.disabled);
            allPatternsGrp.addActor(area);
        }

        // Full list height is the top row's offset plus one image plus padding at both ends, for
        // example 176 + 80 + 2 × 21.6 = 299.2.
        float patternsListHeight = heightOfAllPatterns + imageHeight + horizontalPadding * 2.0F;
        float labelHeight = padding * 2.0F;
        // The room left for the list after both slider rows, the separator and the spacing is
        // taken out of the allowed height.
        float maxContHeight = pickerHeight - labelHeight - separatorHeight - offsetX - separatorY;
        // Rounds down to whole rows and adds half a row, so a partly cut row hints that the list
        // scrolls; for example 300 with 88-high cells becomes 264 + 44 = 308.
        float maxContHeightRowBased = maxContHeight - maxContHeight % iconHeight + iconHeight * 0.5F;
        float viewHeight = maxContHeightRowBased + horizontalPadding;
        // The view never exceeds the content, so a short list leaves no empty gap.
        viewHeight = Math.min(viewHeight, patternsListHeight);
        ScrollPane listScrollPane = Util.genScrollPane(allPatternsGrp, 0.0F, null, screenWidth, viewHeight, patternsListHeight, true);
        listScrollPane.layout();
        this.addActor(listScrollPane);
        // Everything above the list is stacked upward from the top of the scroll view.
        float rowY = viewHeight;
        myAssetManager.load("themes/theme.png", Texture.class);
        myAssetManager.finishLoadingAsset("themes/theme.png");
        TextureRegion whiteBackground = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        // A single texel of the theme texture is stretched to fill the separator strip.
        whiteBackground.setRegion(3, 0, 1, 1);
        Image background = new Image(whiteBackground);
        background.setColor(1.0F, 1.0F, 1.0F, 0.2F);
        background.setWidth(Gdx.graphics.getWidth());
        background.setHeight(separatorHeight);
        background.setY(rowY);
        this.addActor(background);
        rowY += background.getHeight();
        float opacityWidth = Math.min(Gdx.graphics.getWidth() * 0.5F, EditingScreen.UNIT_WIDTH * 5.0F);
        float percentPadding = EditingScreen.UNIT_WIDTH * 0.5F;
        float pointerPadding = EditingScreen.UNIT_WIDTH * 0.2F;
        Group opacityGrp = new Group();
        opacityGrp.setSize(opacityWidth, padding);
        Image opacityBackground = new Image();
        // The track is inset by percentPadding on each side; with a 500 wide group and padding of
        // 50 it spans x 50 to 450.
        opacityBackground.setSize(opacityWidth - percentPadding * 2.0F, padding - 2.0F * pointerPadding);
        opacityBackground.setPosition(percentPadding, 2.0F * pointerPadding);
        opacityGrp.addActor(opacityBackground);
        this.opacityPointer = new Image();
        this.opacityPointer.setSize(opacityBackground.getHeight() * 0.5F, opacityBackground.getHeight());
        this.opacityPointer.setY(opacityBackground.getY());
        this.opacityPointer.setTouchable(Touchable.disabled);
        opacityGrp.addActor(this.opacityPointer);
        // Pointer limits are in the slider group's coordinates, the same space as the x values its
        // listener receives.
        this.opacityPointerMinX = opacityBackground.getX();
        this.opacityPointerMaxX = opacityBackground.getX() + opacityBackground.getWidth();
        // The slider is right-aligned but leaves labelHeight of room at the right, where the
        // percentage label sits.
        opacityGrp.setPosition(Gdx.graphics.getWidth() - opacityWidth - labelHeight, rowY);
        opacityGrp.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PatternChooser.this.changeOpacityBar(x);
                // Returning true claims the touch, so this group also receives the drag and
                // release that follow.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                PatternChooser.this.changeOpacityBar(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PatternChooser.this.changeOpacityBar(x);
                // Only the release sends the opacity to the tools; presses and drags just move the
                // pointer and label.
                PatternChooser.this.changeOpacity();
            }
        });
        this.addActor(opacityGrp);
        int FONT_SIZE = (int)(padding * 0.6F);
        this.opacityLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(), MandalaZion.getLocalizer().getLocalizedString("opacity"), FONT_SIZE, new Color(0xe1ffe8ff), null, 0.0F);
        // With zero width and right alignment, the text ends at the slider's left edge and extends
        // leftward.
        this.opacityLabel.setWidth(0.0F);
        this.opacityLabel.setAlignment(Align.right);
        this.opacityLabel.setPosition(opacityGrp.getX(), opacityGrp.getY() + pointerPadding * 1.8F);
        this.addActor(this.opacityLabel);
        this.opacityValLabel = new SuperLabel("lang/Parisish.ttf", "01234567890%abc", FONT_SIZE, new Color(0xe1ffe8ff), null, 0.0F);
        this.opacityValLabel.setWidth(0.0F);
        this.opacityValLabel.setAlignment(Align.left);
        // The percentage starts at the slider's right edge and runs to the right, matching the
        // opacity of 1.0 set in the constructor.
        this.opacityValLabel.setPosition(opacityGrp.getX() + opacityGrp.getWidth(), opacityGrp.getY() + pointerPadding * 1.8F);
        this.opacityValLabel.setText("100%");
        this.addActor(this.opacityValLabel);
        rowY += padding + offsetX;
        Group sizeGroup = new Group();
        sizeGroup.setSize(opacityWidth, padding);
        Image sizeImageBackground = new Image();
        sizeImageBackground.setSize(opacityWidth - percentPadding * 2.0F, padding - 2.0F * pointerPadding);
        sizeImageBackground.setPosition(percentPadding, 2.0F * pointerPadding);
        sizeGroup.addActor(sizeImageBackground);
        this.sizePointer = new Image();
        this.sizePointer.setSize(sizeImageBackground.getHeight() * 0.5F, sizeImageBackground.getHeight());
        this.sizePointer.setY(sizeImageBackground.getY());
        this.sizePointer.setTouchable(Touchable.disabled);
        sizeGroup.addActor(this.sizePointer);
        this.sizePointerMinX = sizeImageBackground.getX();
        this.sizePointerMaxX = sizeImageBackground.getX() + sizeImageBackground.getWidth();
        // Linear mapping from pointer x to pattern size: 0.5 at the left end, 3.0 at the right end
        this.sizeM = 2.5F / (this.sizePointerMaxX - this.sizePointerMinX);
        // For a track from 50 to 450, sizeM is 2.5 / 400 = 0.00625 and sizeC is 3 - 0.00625 × 450
        // = 0.1875, so x 50 gives 0.5 and x 450 gives 3.0.
        this.sizeC = 3.0F - this.sizeM * this.sizePointerMaxX;
        sizeGroup.setPosition(Gdx.graphics.getWidth() - opacityWidth - labelHeight, rowY);
        sizeGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PatternChooser.this.changeSizeBar(x);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                PatternChooser.this.changeSizeBar(x);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                PatternChooser.this.changeSizeBar(x);
                PatternChooser.this.changeSize();
            }
        });
        this.addActor(sizeGroup);
        this.sizeLabel = new SuperLabel(MandalaZion.getLocalizer().getFontFIle(), MandalaZion.getLocalizer().getLocalizedString("size"), FONT_SIZE, new Color(0xe1ffe8ff), null, 0.0F);
        this.sizeLabel.setWidth(0.0F);
        this.sizeLabel.setAlignment(Align.right);
        this.sizeLabel.setPosition(sizeGroup.getX(), sizeGroup.getY() + pointerPadding * 1.8F);
        this.addActor(this.sizeLabel);
        this.patternSizeIndicator = new Image();
        this.patternSizeIndicator.setTouchable(Touchable.disabled);
        this.patternSizeIndicator.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        // The preview square is centred just to the right of the size slider, half a slider height
        // up plus pointerPadding.
        this.patternSizeIndicatorX = sizeGroup.getX() + sizeGroup.getWidth() + percentPadding;
        this.patternSizeIndicatorY = sizeGroup.getY() + sizeGroup.getHeight() * 0.5F + pointerPadding;
        // Placed at index 0 so it draws beneath the other controls when it grows large;
        // background2 is inserted later at 0 and therefore stays below it.
        this.addActorAt(0, this.patternSizeIndicator);
        rowY += padding + separatorY;
        // The panel sits directly on top of the toolbar.
        this.setPosition(0.0F, EditingScreen.toolBarY + EditingScreen.toolBarHeight);
        this.setHeight(rowY);
        TextureRegion textureRegion1 = new TextureRegion(myAssetManager.get("themes/theme.png", Texture.class));
        textureRegion1.setRegion(0, 0, 1, 1);
        Image background2 = new Image(textureRegion1);
        background2.setSize(Gdx.graphics.getWidth(), this.getHeight());
        this.addActorAt(0, background2);
    }

    public void resetOpacity() {
        // Moves the opacity pointer to its right end, which commits 1.0, then places the size
        // pointer by inverting the size map; for a default of 1.0 on a 50 to 450 track that is (1
        // - 0.1875) / 0.00625 = 130.
        this.changeOpacityBar(this.opacityPointerMaxX);
        this.changeOpacity();
        this.changeSizeBar((PatternBucket.DEFAULT_SIZE - this.sizeC) / this.sizeM);
        this.changeSize();
    }

    private void changeOpacityBar(float x) {
        // Out-of-range touches, such as a drag past either end, are clamped so the value never
        // leaves 0.05 to 1.0.
        x = Math.min(Math.max(x, this.opacityPointerMinX), this.opacityPointerMaxX);
        this.opacityPointer.setX(x - this.opacityPointer.getWidth() * 0.5F);
        // Linear mapping from pointer x to opacity: 0.05 at the left end, 1.0 at the right end
        float m = 0.95F / (this.opacityPointerMaxX - this.opacityPointerMinX);
        // For a track from 50 to 450, m is 0.002375 and c is -0.06875, so x 250 gives 0.525, shown
        // as "52%" because the cast truncates.
        float c = 1.0F - this.opacityPointerMaxX * m;
        this.opacity = x * m + c;
        this.opacityValLabel.setText((int)(this.opacity * 100.0F) + "%");
    }

    private void changeOpacity() {
        System.err.println("Pattern opacity:::" + this.opacity);
        MandalaZion.getTools().changePatternOpacity(this.opacity);
    }

    public float getOpacity() {
        return this.opacity;
    }

    /**
     * Only the field changes; the pointer, the label and the tools keep their previous state until
     * a slider event or resetOpacity runs.
     */
    public void setOpacity(float opacityHavingValueFromPreviousWork) {
        this.opacity = opacityHavingValueFromPreviousWork;
    }

    private void changeSizeBar(float x) {
        x = Math.min(Math.max(x, this.sizePointerMinX), this.sizePointerMaxX);
        this.sizePointer.setX(x - this.sizePointer.getWidth() * 0.5F);
        this.size = this.sizeM * x + this.sizeC;
        // The preview grows with the editing image's width at 5% per size unit, for example 1000 ×
        // 0.05 × 2 = 100 for size 2; editingScreen must already exist when a slider moves.
        float availWidth = MandalaZion.getScreens().editingScreen.getEICWidth();
        float patternSizeIndicatorSize = availWidth * 0.05F * this.size;
        this.patternSizeIndicator.setSize(patternSizeIndicatorSize, patternSizeIndicatorSize);
        this.patternSizeIndicator.setPosition(this.patternSizeIndicatorX - this.patternSizeIndicator.getWidth() * 0.5F, this.patternSizeIndicatorY - this.patternSizeIndicator.getHeight() * 0.5F);
    }

    private void changeSize() {
        System.err.println("Pattern size:::" + this.size);
        MandalaZion.getTools().changePatternSize(this.size);
    }

    public float getSize() {
        return this.size;
    }

    @Override
    public void dispose() {
        this.opacityLabel.dispose();
        this.opacityValLabel.dispose();
        this.sizeLabel.dispose();
    }
}
