/*
 * Renders combinations from a stepped grid of two gradient colours, a pattern tint and two pattern
 * alphas into an off-screen 128-pixel square, and writes each result as a PNG named after its
 * colours. The constructor loads the gradient texture, the pattern texture and the shader, then
 * calls gen(), which starts one thread that counts the combinations and another that walks them.
 * The walking thread hands each combination to the render thread through Gdx.app.postRunnable,
 * where the colour-taking gen draws into the frame buffer and save writes it out. The volatile
 * wait flag keeps only one such job in flight, and the frame buffer also backs the centred image,
 * which toggles pausing when clicked.
 */
package com.galleto.mandala_zion.color_gen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.SuperLabel;
import com.galleto.mandala_zion.other.MyAssetManager;
import com.galleto.mandala_zion.other.Text;
import com.galleto.mandala_zion.other.Util;
import com.galleto.mandala_zion.screens.SuperCommonScreen;

public class ColorGenScreen extends SuperCommonScreen {
	public static final boolean SHOW = false;

	private final int width = 128;
	private final int patternWidth = 32;

	/**
	 * Toggled by clicks on finalImage on the render thread and polled by the generator thread, so
	 * it is volatile.
	 */
	private volatile boolean paused = false;
	/**
	 * Set by the generator thread before it posts a job and cleared by save on the render thread;
	 * while it is true the generator waits, so the shared Color objects are not overwritten
	 * mid-job.
	 */
	private volatile boolean wait = false;
	private int count = 0;
	/**
	 * Starts at 1 and is decremented once the counting thread finishes, so it ends equal to the
	 * number of combinations.
	 */
	private int fullCount = 1;

	private final Image gradient;
	private final Image pattern;

	private final SpriteBatch spriteBatch;
	private final ShaderProgram gradientShader;
	private final FrameBuffer frameBuffer;

	private final Image finalImage;
	private final SuperLabel label;

	public ColorGenScreen() {
		gradient = loadGradientImage("images/gradient_1.png");
		pattern = loadPatternImage("patterns/p1.png");

		spriteBatch = new SpriteBatch();
		Matrix4 matrix = new Matrix4();
		// Maps batch coordinates one-to-one onto the 128x128 frame buffer, so a sprite drawn at
		// (x, y) with size s covers exactly those pixels.
		matrix.setToOrtho2D(0.0f, 0.0f, width, width);
		spriteBatch.setProjectionMatrix(matrix);
		gradientShader = new ShaderProgram(loadShaderFile("shaders/basic.vertex"), loadShaderFile("shaders/gradient.fragment"));
		// A failed compile is printed and then thrown, so the screen is not built with an unusable
		// shader.
		if (!gradientShader.isCompiled()) {
			System.err.println(gradientShader.getLog());
			throw new GdxRuntimeException(gradientShader.getLog());
		}

		// The colour buffer stores no alpha channel, so saved images come out opaque.
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, width, width, false);
		frameBuffer.getColorBufferTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		TextureRegion textureRegion = new TextureRegion(frameBuffer.getColorBufferTexture());
		// Frame buffer textures are stored bottom-up, so the region is flipped vertically to
		// display the picture the right way up.
		textureRegion.flip(false, true);
		finalImage = new Image();
		finalImage.setSize(width, width);
		finalImage.setPosition(Gdx.graphics.getWidth() * 0.5f - width * 0.5f, Gdx.graphics.getHeight() * 0.5f - width * 0.5f);
		stage.addActor(finalImage);
		finalImage.setDrawable(new TextureRegionDrawable(textureRegion));

		finalImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The generator only checks this between combinations and polls once a second, so
				// a pause takes effect after the current job, and resuming can lag by up to a
				// second.
				paused = !paused;
			}
		});

		label = new SuperLabel("lang/Parisish.ttf", "abcdefghijklmnop:/%1234567890.", 18, Color.BLACK, null, 0);
		// With zero width and right alignment, the text grows leftwards from the right screen
		// edge.
		label.setWidth(0);
		label.setAlignment(Align.right);
		label.setPosition(Gdx.graphics.getWidth(), 0);
		stage.addActor(label);

		gen();
	}

	private Image loadGradientImage(String path) {
		MyAssetManager assetManager = MandalaZion.getMyAssetManager();
		assetManager.load(path, Texture.class, Util.getTextureParamLinear());
		assetManager.finishLoadingAsset(path);
		Image gradient = new Image(assetManager.get(path, Texture.class));
		gradient.setSize(width, width);

		return gradient;
	}

	private Image loadPatternImage(String path) {
		MyAssetManager assetManager = MandalaZion.getMyAssetManager();
		assetManager.load(path, Texture.class, Util.getTextureParamLinear());
		assetManager.finishLoadingAsset(path);
		Image pattern = new Image(assetManager.get(path, Texture.class));
		pattern.setSize(patternWidth, patternWidth);

		return pattern;
	}

	private String loadShaderFile(String path) {
		MyAssetManager assetManager = MandalaZion.getMyAssetManager();
		assetManager.load(path, Text.class);
		assetManager.finishLoadingAsset(path);
		return assetManager.get(path, Text.class).getString();
	}

	private void gen() {
		System.err.println("generating...");
		final Color c1 = new Color();
		final Color c2 = new Color();
		final Color pc = new Color();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the same loops as the generator thread but only counts, so the progress
				// total is known; each channel takes 0.1, 0.4, 0.7 and so on while the accumulated
				// float stays at or below 1.0.
				for (float r1 = 0.1f; r1 <= 1.0f; r1 += 0.3f) {
					for (float g1 = 0.1f; g1 <= 1.0f; g1 += 0.3f) {
						for (float b1 = 0.1f; b1 <= 1.0f; b1 += 0.3f) {
							// r2 starts at r1, so only pairs whose second red is at least the
							// first are produced.
							for (float r2 = r1; r2 <= 1.0f; r2 += 0.3f) {
								for (float g2 = 0.1f; g2 <= 1.0f; g2 += 0.3f) {
									for (float b2 = 0.1f; b2 <= 1.0f; b2 += 0.3f) {
										for (float rp = 0.1f; rp <= 1.0f; rp += 0.3f) {
											for (float gp = 0.1f; gp <= 1.0f; gp += 0.3f) {
												for (float bp = 0.1f; bp <= 1.0f; bp += 0.3f) {
													// pattern alpha takes the values 0.3 and 1.0
													for (float ap = 0; ap == 0 || ap == 0.3f; ) {
														// The alpha is advanced at the top of the body, so
														// the body sees 0.3 on the first pass and 1.0 on the
														// second, after which the loop test fails.
														if (ap == 0) {
															ap = 0.3f;
														} else if (ap == 0.3f) {
															ap = 1.0f;
														}
														fullCount++;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				// Removes the initial 1, so the total equals the counted combinations.
				fullCount--;
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {

				for (float r1 = 0.1f; r1 <= 1.0f; r1 += 0.3f) {
					for (float g1 = 0.1f; g1 <= 1.0f; g1 += 0.3f) {
						for (float b1 = 0.1f; b1 <= 1.0f; b1 += 0.3f) {
							for (float r2 = r1; r2 <= 1.0f; r2 += 0.3f) {
								for (float g2 = 0.1f; g2 <= 1.0f; g2 += 0.3f) {
									for (float b2 = 0.1f; b2 <= 1.0f; b2 += 0.3f) {
										for (float rp = 0.1f; rp <= 1.0f; rp += 0.3f) {
											for (float gp = 0.1f; gp <= 1.0f; gp += 0.3f) {
												for (float bp = 0.1f; bp <= 1.0f; bp += 0.3f) {
													// pattern alpha takes the values 0.3 and 1.0
													for (float ap = 0; ap == 0 || ap == 0.3f; ) {
														if (ap == 0) {
															ap = 0.3f;
														} else if (ap == 0.3f) {
															ap = 1.0f;
														}
														while (paused) {
															try {
																Thread.sleep(1000);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
														}
														// Waits until save has finished the previous job
														// before c1, c2 and pc are reused, because the
														// posted runnable reads them later on the render
														// thread.
														while (wait) {
															try {
																Thread.sleep(1);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
														}
														// Set before posting, so the next iteration blocks
														// until this job has been saved.
														wait = true;
														c1.set(r1, g1, b1, 1);
														c2.set(r2, g2, b2, 1);
														pc.set(rp, gp, bp, 1);
														// Copied because ap keeps changing and the anonymous
														// runnable needs an effectively final value.
														final float patternAlpha = ap;
														Gdx.app.postRunnable(new Runnable() {
															@Override
															public void run() {
																gen(c1, c2, pc, patternAlpha);
																// Post-increment numbers the files from 0. The name
																// lists the two gradient colours, the pattern colour
																// and the alpha, separated by ';' with ',' between
																// channels, e.g.
																// 0_0.1,0.1,0.1;0.1,0.1,0.1;0.1,0.1,0.1;0.3.
																save(count++ + "_" + c1.r + "," + c1.g + "," + c1.b + ";" + c2.r + "," + c2.g + "," + c2.b + ";" + pc.r + "," + pc.g + "," + pc.b + ";" + patternAlpha);
															}
														});
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				System.err.println("Done");
			}
		}).start();
	}

	private void save(String fileName) {
		frameBuffer.begin();
		// The read happens while the frame buffer is bound, so the pixels come from it rather than
		// from the screen.
		Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, width, width);
		frameBuffer.end();
		PixmapIO.writePNG(Gdx.files.absolute("E:/droid_projects/ColoringApp/mandala_zion/generated_GPCs/" + fileName + ".png"), pixmap);
		pixmap.dispose();
		// Example: count 50 and fullCount 200 give 50*10000/200 = 2500, which rounds to 2500 and
		// divides by 100 to 25.0, so the label reads 50/200:25.0%.
		label.setText(count + "/" + fullCount + ":" + Math.round(count * 10000f / fullCount) / 100f + "%");
		// Releases the generator thread for the next combination; it comes last so the shared
		// colours are no longer read.
		wait = false;
	}

	private void gen(Color colorA, Color colorB, Color patternColor, float a) {
		// The shader must be bound while its uniforms are set; the values stay in place for the
		// batch draw below.
		gradientShader.begin();
		gradientShader.setUniform3fv("color_a", new float[] {colorA.r, colorA.g, colorA.b}, 0, 3);
		gradientShader.setUniform3fv("color_b", new float[] {colorB.r, colorB.g, colorB.b}, 0, 3);
		gradientShader.end();

		spriteBatch.setShader(gradientShader);
		frameBuffer.begin();
		spriteBatch.begin();
		// The gradient image is sized to the whole 128x128 target at the origin, so it covers the
		// previous result.
		gradient.draw(spriteBatch, 1);
		spriteBatch.end();
		frameBuffer.end();

		// null restores the batch's default shader, so the pattern is drawn with plain tinting.
		spriteBatch.setShader(null);
		frameBuffer.begin();
		spriteBatch.begin();
		pattern.setColor(patternColor.r, patternColor.g, patternColor.b, a);
		// Tiles the 32-pixel pattern in a 4x4 grid, with x and y at 0, 32, 64 and 96, over the
		// gradient, blended with alpha a.
		for (int x = 0; x < width; x += patternWidth) {
			for (int y = 0; y < width; y += patternWidth) {
				pattern.setPosition(x, y);
				pattern.draw(spriteBatch, 1);
			}
		}
		spriteBatch.end();
		frameBuffer.end();

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(1.0f, 1.0f, 1.0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.act(delta);
		// The stage shows finalImage, so each frame displays the latest frame buffer content along
		// with the progress label.
		stage.draw();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Frees the batch, shader and frame buffer created in the constructor.
		spriteBatch.dispose();
		gradientShader.dispose();
		frameBuffer.dispose();
		label.dispose();
	}
}
