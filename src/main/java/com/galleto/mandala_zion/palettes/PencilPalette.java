/*
 * Builds a scrollable grid of color swatches for the pencil tool. A tap on a swatch pushes its
 * gradient colors, gradient id, pattern color and pattern id to the gradient editor and the
 * pattern tools. The constructor reads forty-nine entries from the shared shuffled palette lists,
 * at an offset picked by category and image. It decodes each entry into three packed colors and
 * writes the first two into textures that hold one texel per color. Slot 0 of each texture is
 * white and forms an extra plain choice ahead of the palette entries. Each cell draws its two
 * colors as halves, puts a tinted pattern icon over them, and adds a clickable circle that moves
 * the shared selection marker.
 */
package com.galleto.mandala_zion.palettes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.GradientButton;
import com.galleto.mandala_zion.buttons.PatternBucketButton;
import com.galleto.mandala_zion.color_gen.ColorPaletteData;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Util;
import com.galleto.mandala_zion.screens.EditingScreen;

import java.nio.ByteBuffer;

public class PencilPalette extends Group implements Disposable {
	private final Group content1;
	private final GradientButton gradientButton;
	private final PatternBucketButton patternBucketButton;
	/**
	 * Packed RGBA8888 colors for each palette entry: the bottom half, the top half, and the
	 * pattern tint with its own alpha. Index i-1 belongs to grid slot i.
	 */
	private final int[] colorList1;
	private final int[] colorList2;
	private final int[] colorList3;
	/**
	 * Gradient and pattern ids for each entry, indexed like the color lists.
	 */
	private final int[] gradientIDs;
	private final int[] patternIDs;
	/**
	 * One texel per slot for colorList1 and colorList2. They are owned here and freed in dispose.
	 */
	private final Texture colorTexture;
	private final Texture colorTexture2;
	/**
	 * The shared marker, moved over whichever circle was tapped last.
	 */
	private final Image selectedIndicatorImage;
	private final int count;

	public PencilPalette(int catId, int imageId,
			GradientButton gradientButton,
			PatternBucketButton patternBucketButton) {
		content1 = new Group();
		count = 49;
		this.gradientButton = gradientButton;
		this.patternBucketButton = patternBucketButton;

		// Side of a square that fits count+1 texels: sqrt(50) is about 7.07, which ceils to 8.
		int pixmapWidth = (int) Math.ceil(Math.sqrt(count + 1));

		// Rounds the side up to a power of two. A side of 5 has highestOneBit 4, so it becomes 8,
		// while 8 stays 8.
		int pow = Integer.highestOneBit(pixmapWidth);
		if(pixmapWidth != pow) {//if not power of 2
			pixmapWidth = pow << 1;//next power of2
		}

		System.err.println("PencilPalette pixmapWidth=" + pixmapWidth );
		// Checks that the square holds all count+1 texels, including the white slot 0.
		if(pixmapWidth * pixmapWidth < (count + 1)){
			new Exception("PencilPalette.pixmapWidth is Wrong").printStackTrace();
		}

		System.err.println("PencilPalette: catID:" + catId + ", imageId:" + imageId);

		ColorPaletteData colorPaletteData = MandalaZion.getColorPaletteData();

		colorList1 = new int[count];
		colorList2 = new int[count];
		colorList3 = new int[count];

		gradientIDs = new int[count];
		patternIDs = new int[count];

		String colors;

		// Each image reads its own run of count entries. For example, catId 2 and imageId 3 give
		// 1*8*49 + 2*49 = 490.
		int startIndex = (catId - 1) * 8 * count + (imageId - 1) * count;

		System.err.println("PencilPalette shuffledGPColorList starts at:" + startIndex);
		for (int i = 0; i < count; i++) {
			// The modulo wraps reads past the end of a list, so the three lists may differ in
			// length.
			int index = (startIndex + i) % colorPaletteData.shuffledGPColorList.length;

			// Each entry needs at least ten letters: three RGB for the first color, three RGB for
			// the second, and four RGBA for the pattern tint.
			colors = colorPaletteData.shuffledGPColorList[index];
			colorList1[i] = Color.rgba8888(
					getColorComponent(colors.charAt(0)),
					getColorComponent(colors.charAt(1)),
					getColorComponent(colors.charAt(2)),
					1);
			colorList2[i] = Color.rgba8888(
					getColorComponent(colors.charAt(3)),
					getColorComponent(colors.charAt(4)),
					getColorComponent(colors.charAt(5)),
					1);
			colorList3[i] = Color.rgba8888(
					getColorComponent(colors.charAt(6)),
					getColorComponent(colors.charAt(7)),
					getColorComponent(colors.charAt(8)),
					getColorComponent(colors.charAt(9)));


			index = (startIndex + i) % colorPaletteData.shuffledGradientIdList.length;
			gradientIDs[i] = Integer.valueOf(colorPaletteData.shuffledGradientIdList[index]);


			index = (startIndex + i) % colorPaletteData.shuffledPatternIdList.length;
			patternIDs[i] = Integer.valueOf(colorPaletteData.shuffledPatternIdList[index]);
		}


		Pixmap pixmap1 = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);
		Pixmap pixmap2 = new Pixmap(pixmapWidth, pixmapWidth, Pixmap.Format.RGBA8888);

		ByteBuffer pixmapData1 = pixmap1.getPixels();
		ByteBuffer pixmapData2 = pixmap2.getPixels();
		// Texel 0 is white, and entries 1..count follow at byte offset i*4. With width 8, texel i
		// lands at column i%8, row i/8, which is where the cell loop reads it back.
		pixmapData1.putInt(0, Color.WHITE.toIntBits());
		pixmapData2.putInt(0, Color.WHITE.toIntBits());

		for (int i = 1; i <= count; i++) {
			pixmapData1.putInt(i * 4, colorList1[i - 1]);
			pixmapData2.putInt(i * 4, colorList2[i - 1]);
		}

		colorTexture = new Texture(pixmap1);
		// Nearest filtering keeps each one-texel region a flat color when it is stretched over a
		// cell, instead of blending it with its neighbours.
		colorTexture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		colorTexture2 = new Texture(pixmap2);
		colorTexture2.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

		Group content = new Group();
		Group content2 = new Group();

		float side = EditingScreen.UNIT_WIDTH * 0.8f;

		float paddingY = Gdx.graphics.getWidth() * 0.02f;

		float contentWidth = Gdx.graphics.getWidth() - 2f * paddingY;
		int nC = (int) (contentWidth / side);//number of colors in one row

		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		myAssetManager.load("buttons/buttons.atlas", TextureAtlas.class);
		myAssetManager.finishLoadingAsset("buttons/buttons.atlas");

		TextureRegion circleRegion = new TextureRegion(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("palette_circle"));


		TextureRegion selectedRegion = new TextureRegion(myAssetManager.get("buttons/buttons.atlas", TextureAtlas.class).findRegion("palette_selected"));
		selectedIndicatorImage = new Image(selectedRegion);
		float cSize = side * 1.02f;
		selectedIndicatorImage.setSize(cSize, cSize);
		// Disabled so taps fall through to the circle under it.
		selectedIndicatorImage.setTouchable(Touchable.disabled);

		int i1;
		// With int count and nC this is whole rows times side. For nC=6, 49/6 gives 8, so row 0
		// sits at 8*side and row 8 (slots 48 and 49) at the bottom.
		float contentHeight = (count - count % nC) / nC * side;

		float smallPaddingY = paddingY;
		// Runs one more time than count to include the white slot 0.
		for (int i = 0; i < count + 1; i++) {
			// Picks the texel written for slot i. With width 8, slot 10 reads column 2, row 1.
			i1 = i % pixmapWidth;
			Image image1 = new Image(new TextureRegion(colorTexture, i1,
					(i - i1) / pixmapWidth,
					1, 1));

			Image image2 = new Image(new TextureRegion(colorTexture2, i1,
					(i - i1) / pixmapWidth,
					1, 1));
			float sideH = side * 0.5f;
			image1.setSize(side, sideH);
			image2.setSize(side, sideH);

			float x1 = (i % nC) * side;

			// Rows run from the top down. With nC=6, slot 7 goes to column 1 at contentHeight -
			// side + padding.
			float y1 = contentHeight - (i - i % nC) / nC * side + smallPaddingY;

			image1.setPosition(x1, y1);

			image2.setPosition(x1, y1 + sideH);

			content1.addActor(image1);
			content1.addActor(image2);
			// The swatch layers ignore input, so clicks reach the circles in content2, which are
			// drawn above them.
			image1.setTouchable(Touchable.disabled);
			image2.setTouchable(Touchable.disabled);

			final Color c1 = new Color();
			final Color c2 = new Color();
			final Color cp = new Color();
			final int gradientId;
			final int patternId;

			// Slot 0 is plain white, with a fully transparent pattern tint, gradient 1 and pattern
			// 0.
			if (i == 0) {
				c1.set(Color.WHITE);
				c2.set(Color.WHITE);
				cp.set(1f, 1f, 1f, 0f);
				gradientId = 1;
				patternId = 0;
			} else {
				c1.set(colorList1[i - 1]);
				c2.set(colorList2[i - 1]);
				cp.set(colorList3[i - 1]);
				gradientId = gradientIDs[i - 1];
				patternId = patternIDs[i - 1];
			}

			Image patternImage = new Image(MandalaZion.getTools().getPatternIcon(patternId));
			patternImage.setPosition(x1, y1);
			patternImage.setSize(side, side);
			patternImage.setColor(cp);

			content1.addActor(patternImage);

			Image circle = new Image(circleRegion);
			circle.setSize(cSize, cSize);
			// The circle is 2% larger than the cell, so moving it back by 1% of side centers it
			// over the cell.
			circle.setPosition(image1.getX() - 0.01f * side, image1.getY() - 0.01f * side);
			ClickListener clickListener = new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// Each listener captures the colors and ids of its own slot.
					onChangeColor(c1, c2, cp, gradientId, patternId);
					selectedIndicatorImage.setPosition(circle.getX(), circle.getY());
				}
			};
			circle.addListener(clickListener);

			content2.addActor(circle);
			//selected one
			if (i == 1) {
				// The marker starts on slot 1 to match the onChangeColor call at the end, which
				// applies the first palette entry.
				selectedIndicatorImage.setPosition(circle.getX(), circle.getY());
			}
		}

		// Added after all the circles so it draws above them.
		content2.addActor(selectedIndicatorImage);
		content.addActor(content1);
		content.addActor(content2);
		pixmap1.dispose();
		pixmap2.dispose();

		// One cell height for the top row, plus padding above and below.
		float contentFinalHeight = 2 * paddingY + contentHeight + side;
		content1.setHeight(contentFinalHeight);
		content2.setHeight(contentFinalHeight);
		ScrollPane scrollPane = Util.genScrollPane(
				content,
				0,
				null,
				contentWidth,
				EditingScreen.toolBarY - EditingScreen.gestureAvoidHeight,
				contentFinalHeight,
				true);
		scrollPane.setPosition(paddingY, EditingScreen.gestureAvoidHeight);
		addActor(scrollPane);
		// Applies list entry 0, which is slot 1, as the starting selection.
		onChangeColor(
				new Color(colorList1[0]),
				new Color(colorList2[0]),
				new Color(colorList3[0]),
				gradientIDs[0],
				patternIDs[0]);
	}

	/**
	 * Maps the letters a to e to channel levels. Any other character prints a stack trace and
	 * yields 0.
	 */
	private float getColorComponent(char ch) {
		switch (ch) {
			case 'a':
				return 0.1f;
			case 'b':
				return 0.3f;
			case 'c':
				return 0.4f;
			case 'd':
				return 0.7f;
			case 'e':
				return 1f;
			default:
				Exception exception = new Exception("wrong color:" + ch);
				exception.printStackTrace();
				return 0;
		}
	}

	/**
	 * The gradient id and both colors are set before applyGradient so it uses the new values. The
	 * pattern id and the tint's alpha go to the tools as data.
	 */
	public void onChangeColor(Color c1,
							  Color c2,
							  Color patternColor,
							  int gradientId,
							  int patternId) {
		gradientButton.gradientEditor.setGradientId(gradientId);
		gradientButton.gradientEditor.set1stColor(c1);
		gradientButton.gradientEditor.set2ndColor(c2);
		gradientButton.gradientEditor.applyGradient();

		// the bucket shows the pattern color opaque; its alpha goes to the pattern data
		Color c3 = new Color(patternColor);
		c3.a = 1;
		MandalaZion.getTools().patternBucket.setColor(c3);

		MandalaZion.getTools().setData(patternId, patternColor.a);
	}

	@Override
	public void dispose() {
		// Frees only the two textures built here. The atlas belongs to the asset manager.
		colorTexture.dispose();
		colorTexture2.dispose();
	}
}
