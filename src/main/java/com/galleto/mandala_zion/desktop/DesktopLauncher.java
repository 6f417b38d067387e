package com.galleto.mandala_zion.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galleto.mandala_zion.MandalaZion;

/**
 * Starts the game, or with "converter" or "colorgen" that developer tool. Run it in assets/.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Mandala Zion");
		config.setWindowedMode(540, 960);
		config.disableAudio(true);
		new Lwjgl3Application(new MandalaZion(new DesktopAdsBilling(), args.length > 0 ? args[0] : ""), config);
		// the tools leave worker threads running when the window closes
		System.exit(0);
	}
}
