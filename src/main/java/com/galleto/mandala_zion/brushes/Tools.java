/*
 * Owns the painting tools and pattern textures and tracks which tool is picked. The constructor
 * loads 78 pattern images synchronously and builds the gradient tool, the pattern bucket and a
 * tool combining both, and the combined one is picked first. Selection methods swap pickedTool and
 * notify the editing image when one is set. getPickedTool hands the current frame buffer, batch,
 * temp pixmap, zoom and colour to that tool before returning it.
 */
package com.galleto.mandala_zion.brushes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.galleto.mandala_zion.MandalaZion;
import com.galleto.mandala_zion.buttons.GradientEditor;
import com.galleto.mandala_zion.editor.EditingImage;
import com.galleto.mandala_zion.other.MyAssetManager;

public class Tools implements Disposable{
	public static final Color DEFAULT_COLOR = new Color(0x6a93ffff);
	public final PatternBucket patternBucket;
	private final Array<Texture> patterns = new Array<>();
	/**
	 * Loop bound in the constructor. Index i loads patterns/p(i+1).png, so getPatternIcon(0)
	 * returns p1.
	 */
	public static int patternsCount = 78;
	private GradientPatternTool gradientPatternTool;
	private final GradientTool gradientTool;
	private ToolSuper pickedTool;
	private Color selectedColor;
	private int selectedPatternI = 0;
	private EditingImage editingImage;

	private boolean[] lineMap;
	public Tools() {
		this.gradientTool = new GradientTool2();

		MyAssetManager myAssetManager = MandalaZion.getMyAssetManager();
		for(int i=0;i<patternsCount;i++){
			String path = "patterns/p"+(i+1)+".png";
			myAssetManager.load(path, Texture.class);
			myAssetManager.finishLoadingAsset(path);
			Texture pattern = myAssetManager.get(path, Texture.class);
			// Repeat wrapping makes texture coordinates past 1 tile the pattern.
			pattern.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
			pattern.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);

			patterns.add(pattern);
		}

		patternBucket = new PatternBucket();
		gradientPatternTool = new GradientPatternTool(gradientTool, patternBucket);

		// Color(-1) reads 0xFFFFFFFF as RGBA8888, so the starting colour is opaque white.
		selectedColor = new Color(-1);

		pickedTool = gradientPatternTool;
	}
	public void setGradientEditor(GradientEditor gradientEditor){
		this.gradientTool.setGradientEditor(gradientEditor);
	}
	public Texture getPatternIcon(int i){
		return patterns.get(i);
	}
	public Texture getPatternIcon(){
		return patterns.get(selectedPatternI);
	}
	public void setEditingImage(EditingImage editingImage){
		this.editingImage = editingImage;
	}
	public void setPickedToolToGradient(){
		this.pickedTool = gradientTool;
		// editingImage stays null until setEditingImage runs, and notification is skipped until
		// then.
		if(editingImage != null){
			editingImage.setTool();
		}
	}
	public void setPickedToolToSelectedPattern(float opacity){
		setPickedToolToPattern(selectedPatternI, opacity);
	}
	public void setPickedToolToPattern(int i, float opacity){
		this.selectedPatternI = i;
		patternBucket.setPatternTexture(patterns.get(selectedPatternI));
		this.pickedTool = patternBucket;
		if(editingImage != null){
			editingImage.setTool();
		}
		changePatternOpacity(opacity);
	}
	
	/**
	 * Works like setPickedToolToPattern but leaves pickedTool unchanged.
	 */
	public void setData(int i, float opacity){
		this.selectedPatternI = i;
		patternBucket.setPatternTexture(patterns.get(selectedPatternI));
		if(editingImage != null){
			editingImage.setTool();
		}
		changePatternOpacity(opacity);
	}

	public void setLinePixmap(boolean[] lineMap) {
		this.lineMap = lineMap;
	}

	/**
	 * Call this each time a tool is needed, because it refreshes the shared state and colour on
	 * the picked tool. A tool used without it keeps older values.
	 */
	public ToolSuper getPickedTool(float brushSize, FrameBuffer frameBuffer, SpriteBatch spriteBatch, Pixmap tempPixmap, float zoom) {
		this.pickedTool.setData(brushSize, frameBuffer, spriteBatch, lineMap);
		pickedTool.setTempPixmap(tempPixmap);
		pickedTool.setZoom(zoom);
		pickedTool.setColorOnGetPickedTools(selectedColor);
		return this.pickedTool;
	}

	public void changePatternOpacity(float patternOpacity) {
		patternBucket.setOpacity(patternOpacity);
	}
	public void changePatternSize(float patternSize) {
		// Only applies while the pattern bucket itself is picked. With the combined tool or the
		// gradient tool picked, the size is ignored.
		if(pickedTool instanceof PatternBucket){
			((PatternBucket)pickedTool).setSize(patternSize);
		}
	}

	public Color getSelectedColor() {
		return selectedColor;
	}

	public void setGradient(byte[] gradientBytes) {
		gradientTool.setGradient(gradientBytes);
	}
	public void dispose() {
		gradientTool.dispose();
		patternBucket.dispose();
	}

}
