package com.galleto.mandala_zion.converter;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.FloatArray;
import com.galleto.mandala_zion.MandalaZion;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Draws the curves Converter writes (.crv) as strokes in lineColor, in the copies a subclass names:
 * each of `rotations` equal turns about the centre, and each of those mirrored across the vertical
 * centre line too when `mirrored`.
 */
public class Loader {
	public static final Color lineColor = new Color(0, 0, 0, 1);

	/** .crv coordinates are in a square of this side. */
	private static final float SIZE = 1024;
	/** Thinner strokes could let a fill pass between diagonal pixels. */
	private static final double MIN_RADIUS = .75;

	private final int rotations;
	private final boolean mirrored;

	public Loader() {
		this(1, false);
	}

	protected Loader(int rotations, boolean mirrored) {
		this.rotations = rotations;
		this.mirrored = mirrored;
	}

	/**
	 * Reads the curves from file, or takes curves when file is null, and draws them on a new
	 * transparent width x height pixmap.
	 */
	public Pixmap load(FileHandle file, String curves, int width, int height) {
		if (file != null) curves = file.readString();
		Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		IntBuffer pixels = pixmap.getPixels().asIntBuffer();
		int color = Color.rgba8888(lineColor);
		float sx = width / SIZE, sy = height / SIZE;

		for (String line : curves.split("\n")) {
			int colon = line.indexOf(':');
			if (colon < 0) continue;
			double radius = Math.max(Float.parseFloat(line.substring(0, colon)) * Math.min(sx, sy) / 2, MIN_RADIUS);
			String[] tokens = line.substring(colon + 1).trim().split(" +");

			if (tokens[0].equals("F")) {
				// single pixels the converter found in unfillable gaps, drawn once
				for (int i = 1; i < tokens.length; i++) {
					String[] xy = tokens[i].split(",");
					int x = (int) (Integer.parseInt(xy[0]) * sx), y = (int) (Integer.parseInt(xy[1]) * sy);
					if (x >= 0 && x < width && y >= 0 && y < height) pixels.put(y * width + x, color);
				}
				continue;
			}

			FloatArray segments = read(tokens);
			for (int r = 0; r < rotations; r++) {
				double angle = 2 * Math.PI * r / rotations, cos = Math.cos(angle), sin = Math.sin(angle);
				for (int m = 0; m < (mirrored ? 2 : 1); m++) {
					float[] s = segments.items;
					double[] ends = new double[4];
					for (int i = 0; i < segments.size; i += 4) {
						for (int j = 0; j < 4; j += 2) {
							double x = (m == 1 ? SIZE - (double) s[i + j] : s[i + j]) - SIZE / 2, y = s[i + j + 1] - SIZE / 2;
							ends[j] = (cos * x - sin * y + SIZE / 2) * sx;
							ends[j + 1] = (sin * x + cos * y + SIZE / 2) * sy;
						}
						stroke(pixels, width, height, color, radius, ends[0], ends[1], ends[2], ends[3]);
					}
				}
			}
		}
		return pixmap;
	}

	/**
	 * Turns one path's tokens into straight segments (x0, y0, x1, y1 each). Numbers without a
	 * letter repeat the previous command, a moveto's as a lineto.
	 */
	private FloatArray read(String[] tokens) {
		FloatArray segments = new FloatArray();
		FloatArray controls = new FloatArray();
		char command = 'M';
		float x = 0, y = 0, startX = 0, startY = 0;

		for (String token : tokens) {
			if (token.isEmpty()) continue;
			char c = token.charAt(0);
			if (Character.isLetter(c)) {
				command = c;
				if (c == 'Z' || c == 'z') {
					segments.addAll(x, y, startX, startY);
					x = startX;
					y = startY;
				}
				continue;
			}
			boolean relative = Character.isLowerCase(command);
			char kind = Character.toUpperCase(command);
			String[] numbers = token.split(",");
			float a = Float.parseFloat(numbers[0]);
			float toX = kind == 'V' ? x : a + (relative ? x : 0);
			float toY = kind == 'V' ? a + (relative ? y : 0)
					: kind == 'H' ? y : Float.parseFloat(numbers[1]) + (relative ? y : 0);

			if (kind == 'M') {
				x = startX = toX;
				y = startY = toY;
				command = relative ? 'l' : 'L';
			} else if (kind == 'C') {
				// control points, then the end point, all counted from the curve's start
				controls.addAll(toX, toY);
				if (controls.size < 6) continue;
				float[] p = controls.items;
				float length = Math.abs(p[0] - x) + Math.abs(p[1] - y) + Math.abs(p[2] - p[0])
						+ Math.abs(p[3] - p[1]) + Math.abs(p[4] - p[2]) + Math.abs(p[5] - p[3]);
				int steps = Math.max(1, (int) (length / 6));
				float fromX = x, fromY = y;
				for (int i = 1; i <= steps; i++) {
					float t = (float) i / steps, u = 1 - t;
					float bx = u * u * u * x + 3 * u * u * t * p[0] + 3 * u * t * t * p[2] + t * t * t * p[4];
					float by = u * u * u * y + 3 * u * u * t * p[1] + 3 * u * t * t * p[3] + t * t * t * p[5];
					segments.addAll(fromX, fromY, bx, by);
					fromX = bx;
					fromY = by;
				}
				x = p[4];
				y = p[5];
				controls.clear();
			} else {
				segments.addAll(x, y, toX, toY);
				x = toX;
				y = toY;
			}
		}
		return segments;
	}

	/**
	 * Paints every pixel whose centre lies within radius of the segment, by stamping discs at most
	 * half a pixel apart.
	 */
	private static void stroke(IntBuffer pixels, int width, int height, int color, double radius,
							   double x0, double y0, double x1, double y1) {
		// ties (common with whole-number points) fall inside, alike in every copy
		double r = radius + 1e-3;
		int steps = Math.max(1, (int) Math.ceil(2 * Math.hypot(x1 - x0, y1 - y0)));
		for (int i = 0; i <= steps; i++) {
			double cx = x0 + (x1 - x0) * i / steps, cy = y0 + (y1 - y0) * i / steps;
			int top = Math.max(0, (int) Math.ceil(cy - r - .5)), bottom = Math.min(height - 1, (int) Math.floor(cy + r - .5));
			for (int py = top; py <= bottom; py++) {
				double dy = py + .5 - cy, half = Math.sqrt(Math.max(0, r * r - dy * dy));
				int left = Math.max(0, (int) Math.ceil(cx - half - .5)), right = Math.min(width - 1, (int) Math.floor(cx + half - .5));
				for (int px = left; px <= right; px++) pixels.put(py * width + px, color);
			}
		}
	}

	/**
	 * Marks each pixel that is not fully transparent, rows flipped: index y * w + x is pixel
	 * (x, h - 1 - y). Fills editingScreen.lineMaps.get(lineMapIndex), or a new array for -1.
	 */
	public boolean[] blur(Pixmap pixmap, int lineMapIndex) {
		int w = pixmap.getWidth(), h = pixmap.getHeight();
		boolean[] map = lineMapIndex < 0 ? new boolean[w * h]
				: MandalaZion.getScreens().editingScreen.lineMaps.get(lineMapIndex);
		ByteBuffer pixels = pixmap.getPixels();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				map[y * w + x] = pixels.get(((h - 1 - y) * w + x) * 4 + 3) != 0;
		return map;
	}
}
