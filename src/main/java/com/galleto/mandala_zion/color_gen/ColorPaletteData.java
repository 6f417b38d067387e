/*
 * Loads three pre-shuffled id lists from internal data files at run time, and its main method
 * regenerates them offline. The constructor splits each file into one entry per line and accepts
 * LF or CRLF line endings. The static generators build an id list and pass it to genIdList for
 * repeated shuffling; the colour list is also written to a data file, one id per line.
 */
package com.galleto.mandala_zion.color_gen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.galleto.mandala_zion.brushes.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorPaletteData {
	public final String[] shuffledGradientIdList;
	public final String[] shuffledPatternIdList;
	public final String[] shuffledGPColorList;

	public ColorPaletteData() {
		shuffledGradientIdList = Gdx.files.internal("data/shuffledGradientIdList.txt").readString().split("\\r?\\n");
		shuffledPatternIdList = Gdx.files.internal("data/shuffledPatternIdList.txt").readString().split("\\r?\\n");
		shuffledGPColorList = Gdx.files.internal("data/shuffledGPColorList.txt").readString().split("\\r?\\n");
	}

	private static void genShuffledGPColorList() {
		System.err.println("genShuffledGPColorList-----------");
		File folder = new File("E:/droid_projects/ColoringApp/mandala_zion/selected_GPCs/selected_GPCs/");
		File[] listOfFiles = folder.listFiles();
		Pattern pattern = Pattern.compile("[a-zA-Z]");

		Array<String> idList = new Array<String>();
		for (File file : listOfFiles) {
			String s = file.getName();
			s = s.replaceAll("\\.png", "");
			// The part after the first underscore holds the colours; 0.70000005 comes from float
			// stepping and is normalised to 0.7 first.
			String format = s.replaceAll("0\\.70000005", "0.7").split("_")[1];
			// Drops each leading '0.' and turns '1.0' into '10', so '0.1,0.4,1.0' becomes
			// '1,4,10'.
			format = format.replaceAll("0\\.", "").replaceAll("\\.0", "0");

			Matcher matcher = pattern.matcher(format);
			// A letter left over means an unexpected number form, and the whole run stops before
			// anything is written.
			if (matcher.find()) {
				new Exception("Contains a-z").printStackTrace();
				return;
			}

			// '10' is replaced before '1' so that it becomes 'e' rather than 'a0'; once commas and
			// semicolons are removed, '1,4,10' ends as 'ace'.
			format = format.replaceAll("10", "e").replaceAll("1", "a").replaceAll("3", "b");
			format = format.replaceAll("4", "c").replaceAll("7", "d").replaceAll(",", "");
			format = format.replaceAll(";", "");

			idList.add(format);
		}

		idList = genIdList(idList);
		PrintWriter writer = null;
		int i = 0;
		try {
			writer = new PrintWriter("E:/droid_projects/ColoringApp/mandala_zion/MandalaZion/android/assets/data/shuffledGPColorList.txt", "UTF-8");
			for (String id : idList) {
				i++;
				// The last id gets no line break, so the file ends without an empty line for the
				// constructor's split.
				if (i == idList.size) {
					writer.print(id);
				} else {
					writer.println(id);
				}
			}
			writer.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		System.err.println("genShuffledGPColorList-----------");
	}

	private static void genShuffledGradientIdList() {
		System.err.println("genShuffledGradientIdList-----------");
		Array<String> idList = new Array<String>();

		idList.add("1");
		idList.add("2");
		idList.add("3");
		idList.add("4");
		idList.add("5");
		idList.add("6");
		idList.add("7");
		idList.add("8");
		idList.add("9");
		idList.add("10");
		idList.add("11");
		idList.add("12");

		// The shuffled list reaches stderr through genIdList.
		genIdList(idList);
		System.err.println("genShuffledGradientIdList-----------");
	}

	private static void genShuffledPatternIdList() {
		System.err.println("genShuffledPatternIdList-----------");
		Array<String> idList = new Array<String>();
		for (int i = 0; i < Tools.patternsCount; i++) {
			idList.add("" + i);
		}
		genIdList(idList);
		System.err.println("genShuffledPatternIdList-----------");
	}

	/**
	 * Each pass shuffles origIdList in place and appends all of it, so every block of its size is
	 * a permutation and each id appears equally often. The result stops at the first multiple of
	 * that size that reaches 50000; for example, 12 ids give 50004. origIdList must be non-empty.
	 */
	private static Array<String> genIdList(Array<String> origIdList) {
		Array<String> idList = new Array<String>();
		while (idList.size < 50000) {
			origIdList.shuffle();
			idList.addAll(origIdList);
		}
		for (String id : idList) {
			System.err.println(id);
		}
		return idList;
	}

	public static void main(String[] args) {
		genShuffledGradientIdList();
		genShuffledPatternIdList();
		genShuffledGPColorList();
	}
}
