/*
 * Converts SVG line drawings into compact text curve files. convert walks each subfolder of the
 * source folder, and convertAFile reads every .svg's top-level path elements. It rewrites each
 * path's d data as commands with integer-rounded coordinates, prefixed by the path's stroke width,
 * then hands the text to removeUnfillable. That method rasterizes the curves with a loader picked
 * by file-name prefix, finds tiny nearly enclosed gaps and appends them as an extra fill line
 * before the .crv file is written. The counters are shared across a run and reset at the start of
 * convert.
 */
package com.galleto.mandala_zion.converter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.InputMismatchException;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Converter {

    private final String sourceFolder = "E:/droid_projects/ColoringApp/mandala_zion/coloring_images/";
    private final String destinationFolder = "E:/droid_projects/ColoringApp/mandala_zion/MandalaZion/android/assets/coloring_images/";

    /**
     * Counters for the summary printed at the end of convert; totalSize sums output file sizes in
     * kilobytes.
     */
    private int totalFiles = 0;
    private int completedFiles = 0;
    private float totalSize = 0;

    /**
     * One instance of each loader is created once and reused for every file that removeUnfillable
     * rasterizes.
     */
    private final Loader loader;
    private final LoaderMandala loaderMandala;
    private final LoaderPrism loaderPrism;
    private final LoaderPrismN loaderPrismN;
    private final LoaderPrismH loaderPrismH;
    private final LoaderSymmetric loaderSymmetric;
    private final LoaderSymmetricHalf loaderSymmetricHalf;
    private final LoaderSymmetricHalfHalf loaderSymmetricHalfHalf;

    public Converter() {

        loader = new Loader();
        loaderMandala = new LoaderMandala();
        loaderPrism = new LoaderPrism();
        loaderPrismN = new LoaderPrismN();
        loaderPrismH = new LoaderPrismH();
        loaderSymmetric = new LoaderSymmetric();
        loaderSymmetricHalf = new LoaderSymmetricHalf();
        loaderSymmetricHalfHalf = new LoaderSymmetricHalfHalf();
    }

    public void convert(ConverterScreen screen) {

        totalFiles = 0;
        completedFiles = 0;
        totalSize = 0;

        try {

            FileHandle rootDir = Gdx.files.absolute(sourceFolder);

            FileHandle[] folderFiles = rootDir.list();

            for (int i = 0; i < folderFiles.length; i++) {

                FileHandle folder = folderFiles[i];
                String folderName = folder.name();

                if (folder.isDirectory()) {

                    // SHOW is a compile-time false, so as written only the folder named by
                    // screen.CONVERT_FOLDER is converted and every other folder is skipped.
                    if (!ConverterScreen.SHOW && !screen.CONVERT_FOLDER.equals(folderName)) continue;

                    FileHandle outFolder = Gdx.files.absolute(destinationFolder + folderName);

                    // An existing output folder is emptied first, so .crv files left from an
                    // earlier run of this folder do not survive.
                    if (!outFolder.exists()) outFolder.mkdirs();
                    else outFolder.emptyDirectory();

                    FileHandle[] fileHandles = folder.list();

                    for (int j = 0; j < fileHandles.length; j++) {

                        FileHandle file = fileHandles[j];

                        if (file.extension().equals("svg")) {

                            System.err.println("converting : +" + folderName + "/" + file.nameWithoutExtension() + "." + file.extension());

                            convertAFile(folderName, file);
                        }
                    }
                }
            }

            System.err.println("------------------");
            System.err.println("Total files = " + totalFiles);
            System.err.println("Completed files = " + completedFiles);
            // totalSize is in kilobytes, so dividing by 1024 gives megabytes.
            System.err.println("file size = " + totalSize / 1024 + "mb");
            // Files whose output had zero length are counted in totalFiles but not in
            // completedFiles.
            System.err.println("Empty files = " + (totalFiles - completedFiles));

            System.err.println("done...");

        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure prints the trace and ends the program; files converted before it stay
            // written.
            System.exit(0);
        }
    }

    /**
     * Reads one SVG, converts its paths and writes a .crv file with the same base name into the
     * matching output folder.
     */
    private void convertAFile(String folderName, FileHandle file) throws IOException {

        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(file);
        Array<XmlReader.Element> elements = root.getChildrenByName("path");

        Array<XmlReader.Element> childElements = root.getChildrenByNameRecursively("path");

        // Only paths that are direct children of the root are read, so if the recursive count is
        // larger, some path sits inside a group and the file is rejected with its name rather than
        // partly converted.
        if (elements.size != childElements.size)
            throw new InputMismatchException(file.name());

        String curves = "";

        for (XmlReader.Element element : elements) {

            String style = element.getAttribute("style", "");
            String d = element.getAttribute("d");

            float width = getWidth(style);

            // Tokenizes the d data into single command letters and signed decimal numbers with an
            // optional exponent; commas and whitespace match neither alternative and are skipped.
            // For example, "M10.5,-3l2e1 4" yields M, 10.5, -3, l, 2e1, 4.
            Pattern p = Pattern.compile("([MmLlHhVvAaQqTtCcSsZz])|([-+]?((\\d*\\.\\d+)|(\\d+))([eE][-+]?\\d+)?)");
            Matcher m = p.matcher(d);

            String path = width + ":";

            LinkedList<String> groups = new LinkedList<String>();
            while (m.find()) {
                groups.addLast(m.group());
            }

            // mx,my hold the start of the current subpath for Z; x,y are the exact current point;
            // ix,iy are that point rounded, which is where the output has already placed it.
            char lastCommand = 'Z';
            float mx = 0, my = 0;
            float x = 0, y = 0;
            int ix = 0, iy = 0;

            while (groups.size() != 0) {

                char command;

                String s = groups.removeFirst();
                command = s.charAt(0);

                // A number never starts with a letter, so any other token is an argument: it is
                // pushed back and handled by the previous command, as SVG allows a command's
                // arguments to repeat.
                if ((command >= 'A' && command <= 'Z') || (command >= 'a' && command <= 'z'))
                    path += command + " ";
                else {
                    // implicit repetition of the previous command
                    groups.addFirst(s);
                    command = lastCommand;
                }

                switch (command) {
                    case 'M':
                        mx = nextFloat(groups);
                        y = nextFloat(groups);
                        ix = MathUtils.round(mx);
                        iy = MathUtils.round(y);
                        path += ix + "," + iy + " ";
                        x = mx;
                        my = y;
                        // Extra pairs after a moveto are linetos, so lastCommand becomes L;
                        // continue skips the assignment at the loop end that would set it back to
                        // M.
                        lastCommand = 'L';
                        continue;
                    case 'L':
                        x = nextFloat(groups);
                        y = nextFloat(groups);
                        ix = MathUtils.round(x);
                        iy = MathUtils.round(y);
                        path += ix + "," + iy + " ";
                        break;
                    case 'm':
                        x += nextFloat(groups);
                        y += nextFloat(groups);
                        // Relative commands emit the delta from the last rounded point rather than
                        // the rounded raw delta, so rounding errors do not add up. Example: from
                        // x=0.4 (ix=0), l 0.4 gives x=0.8 and emits 1 (ix=1); another l 0.4 gives
                        // x=1.2 and emits round(1.2-1)=0, keeping ix equal to round(x).
                        path += MathUtils.round(x - ix) + "," + MathUtils.round(y - iy) + " ";

                        ix = MathUtils.round(x);
                        iy = MathUtils.round(y);
                        mx = x;
                        my = y;

                        lastCommand = 'l';
                        continue;
                    case 'l':
                        x += nextFloat(groups);
                        y += nextFloat(groups);
                        path += MathUtils.round(x - ix) + "," + MathUtils.round(y - iy) + " ";

                        ix = MathUtils.round(x);
                        iy = MathUtils.round(y);
                        break;
                    case 'C':
                        // Both control points of C are written as absolute rounded values; only
                        // the endpoint moves the current point.
                        path += MathUtils.round(nextFloat(groups)) + "," + MathUtils.round(nextFloat(groups)) + " ";
                        path += MathUtils.round(nextFloat(groups)) + "," + MathUtils.round(nextFloat(groups)) + " ";
                        x = nextFloat(groups);
                        y = nextFloat(groups);
                        ix = MathUtils.round(x);
                        iy = MathUtils.round(y);
                        path += ix + "," + iy + " ";
                        break;
                    case 'c':
                        // The control-point offsets of c are rounded as given, relative to the
                        // exact start, while the endpoint uses the delta-from-rounded-point
                        // scheme.
                        path += MathUtils.round(nextFloat(groups)) + "," + MathUtils.round(nextFloat(groups)) + " ";
                        path += MathUtils.round(nextFloat(groups)) + "," + MathUtils.round(nextFloat(groups)) + " ";
                        x += nextFloat(groups);
                        y += nextFloat(groups);
                        path += MathUtils.round(x - ix) + "," + MathUtils.round(y - iy) + " ";

                        ix = MathUtils.round(x);
                        iy = MathUtils.round(y);
                        break;
                    case 'Z':
                    case 'z':
                        // Closing writes no coordinates; it only moves the current point back to
                        // the subpath start, so later relative commands measure from there.
                        ix = MathUtils.round(mx);
                        iy = MathUtils.round(my);
                        lastCommand = command;
                        x = mx;
                        y = my;
                        continue;
                    case 'H':
                        x = nextFloat(groups);
                        ix = MathUtils.round(x);
                        path += ix + " ";
                        break;
                    case 'h':
                        x += nextFloat(groups);
                        path += MathUtils.round(x - ix) + " ";
                        ix = MathUtils.round(x);
                        lastCommand = command;
                        continue;
                    case 'V':
                        y = nextFloat(groups);
                        iy = MathUtils.round(y);
                        path += iy + " ";
                        break;
                    case 'v':
                        y += nextFloat(groups);
                        path += MathUtils.round(y - iy) + " ";
                        iy = MathUtils.round(y);
                        lastCommand = command;
                        continue;
                    // Arcs and quadratic or smooth curves throw UnsupportedOperationException,
                    // which convert does not catch, so the whole run stops.
                    case 'a':
                    case 'A':
                    case 'F':
                    case 'Q':
                    case 'q':
                    case 'S':
                    case 's':
                    case 'T':
                    case 't':
                        throwUnsupportedCommand(command);
                        break;
                    default:
                        throw new RuntimeException("Invalid path element");
                }

                // Stored so that following bare numbers repeat this command.
                lastCommand = command;
            }

            curves += path.trim() + "\n";
        }

        // Gap search runs on the trimmed text of all paths, one path per line.
        String result = removeUnfillable(curves.trim(), file.nameWithoutExtension());

        FileHandle outFile = Gdx.files.absolute(destinationFolder + folderName + "/" + file.nameWithoutExtension() + ".crv");

        outFile.writeString(result, false);

        // Size is in kilobytes; only an empty result, such as an SVG with no top-level paths,
        // gives 0 and leaves completedFiles unchanged.
        float size = outFile.length() / 1024f;
        totalSize += size;
        System.err.println("size = " + size + " kb");

        if (size > 0) completedFiles++;
        totalFiles++;
    }

    /**
     * Rasterizes the curves at 1024x1024 and, in passes, looks for free 2x2 pixel blocks hemmed in
     * on at least 7 of their 8 outer neighbours. Each hit is recorded and painted in line colour,
     * so the next pass treats it as line and may reveal further gaps. Passes stop when one finds
     * nothing, and all hits are appended as a final line of width 1.0 with command F.
     */
    private String removeUnfillable(String path, String fileName) {

        String finalPath = path;
        String s = "";
        Pixmap pixmap;

        // Longer prefixes are tested before shorter ones they start with, such as symmetricHH
        // before symmetricH before symmetric, because a name like symmetricHH1 also matches the
        // shorter ones.
        if (fileName.startsWith("mandala"))
            pixmap = loaderMandala.load(null, path, 1024, 1024);
        else if (fileName.startsWith("symmetricHH"))
            pixmap = loaderSymmetricHalfHalf.load(null, path, 1024, 1024);
        else if (fileName.startsWith("symmetricH"))
            pixmap = loaderSymmetricHalf.load(null, path, 1024, 1024);
        else if (fileName.startsWith("symmetric"))
            pixmap = loaderSymmetric.load(null, path, 1024, 1024);
        else if (fileName.startsWith("prismN"))
            pixmap = loaderPrismN.load(null, path, 1024, 1024);
        else if (fileName.startsWith("prismH"))
            pixmap = loaderPrismH.load(null, path, 1024, 1024);
        else if (fileName.startsWith("prism"))
            pixmap = loaderPrism.load(null, path, 1024, 1024);
        else
            pixmap = loader.load(null, path, 1024, 1024);

        // Only the width is read; the search loops use it as the bound for both axes.
        int w = pixmap.getWidth();

        int color = Color.rgba8888(Loader.lineColor);

        ByteBuffer buff = pixmap.getPixels();

        // repeatedly find tiny 2x2 gaps almost enclosed by lines, paint them and record them as fill points
        while (true) {

            // shape is indexed as y*w+x and marks the pixels that count as line.
            boolean[] shape = loader.blur(pixmap, -1);

            String found = "";

            // Starting at 1 keeps the indexes i-1, i-w and i-w-1 of the 2x2 block above and left
            // of (x,y) in range.
            for (int y = 1; y < w; y++) {
                for (int x = 1; x < w; x++) {

                    int i = y * w + x;

                    if (shape[i] || shape[i - 1] || shape[i - w] || shape[i - w - 1])
                        continue;

                    int count = 0;

                    // The eight checks cover the two pixels beside the block on each side: left
                    // column x-2, top row y-2, right column x+1 and bottom row y+1; any outside
                    // the image count as blocked.
                    if (x - 2 < 0 || shape[i - 2])
                        count++;

                    if (x - 2 < 0 || shape[i - w - 2])
                        count++;

                    if (y - 2 < 0 || shape[i - 2 * w])
                        count++;

                    if (y - 2 < 0 || shape[i - 2 * w - 1])
                        count++;

                    if (x + 1 < w) {
                        if (shape[i + 1]) count++;
                    } else count++;

                    if (x + 1 < w) {
                        if (shape[i + 1 - w]) count++;
                    } else count++;

                    if (y + 1 >= w || shape[i + w])
                        count++;

                    if (y + 1 >= w || shape[i + w - 1])
                        count++;

                    // Seven of eight means at most one neighbour is open, so the block is nearly
                    // sealed off.
                    if (count >= 7) {
                        // The point is stored with y mirrored, so for w=1024, y=10 becomes 1013;
                        // the pixel at that mirrored position is painted in the pixmap buffer at 4
                        // bytes per pixel.
                        int flippedY = w - 1 - y;
                        found += x + "," + flippedY + " ";
                        buff.putInt((flippedY * w + x) * 4, color);
                    }

                }
            }

            if (found.equals("")) {
                if (!s.equals("")) {
                    // The F line is added only when at least one gap was found over all passes.
                    finalPath += "\n1.0:F " + s.trim();
                }
                break;
            }

            s += found;
        }

        pixmap.dispose();

        return finalPath;
    }

    private void throwUnsupportedCommand(char command) {
        throw new UnsupportedOperationException(command + " not supported in loader");
    }

    /**
     * Consumes the next token as a number; a missing argument or a command letter in its place
     * throws.
     */
    private float nextFloat(LinkedList<String> groups) {
        return Float.parseFloat(groups.removeFirst());
    }

    /**
     * Returns the stroke-width from an inline style with the first px removed, so
     * "fill:none;stroke-width:2.5px" gives 2.5; a path without one gets width 1.
     */
    private float getWidth(String style) {

        String[] tags = style.split(";");

        for (String s : tags) {
            if (s.indexOf("stroke-width:") == 0) {
                s = s.replaceFirst("stroke-width:", "");
                s = s.replaceFirst("px", "");
                return Float.valueOf(s);
            }
        }

        return 1f;
    }
}
