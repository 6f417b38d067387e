package com.galleto.mandala_zion.other;

import com.badlogic.gdx.files.FileHandle;

/**
 * A folder and the number its extension holds: "28_mandala28.28" gives 28.
 */
public class DirExt {
	public final FileHandle fileHandle;
	public final Integer extensionNumber;

	public DirExt(FileHandle fileHandle) {
		this.fileHandle = fileHandle;
		this.extensionNumber = Integer.valueOf(fileHandle.extension());
	}
}
