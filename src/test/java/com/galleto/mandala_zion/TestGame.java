package com.galleto.mandala_zion;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galleto.mandala_zion.desktop.DesktopAdsBilling;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The one game all tests of a run share, in a 540x960 window on its own thread.
 */
public final class TestGame {
	/** The desktop stand-in, counting the ads it is asked for. */
	public static class CountingAds extends DesktopAdsBilling {
		public volatile int adsShown;

		@Override
		public void showVideoAd() {
			adsShown++;
			super.showVideoAd();
		}
	}

	public static final CountingAds ads = new CountingAds();
	private static boolean started;

	public static synchronized void start() throws InterruptedException {
		if (started) return;
		final CountDownLatch created = new CountDownLatch(1);
		Thread thread = new Thread(() -> {
			Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
			config.setWindowedMode(540, 960);
			config.disableAudio(true);
			new Lwjgl3Application(new MandalaZion(ads, "") {
				@Override
				public void create() {
					super.create();
					created.countDown();
				}
			}, config);
		});
		thread.setDaemon(true);
		thread.start();
		if (!created.await(120, TimeUnit.SECONDS)) throw new IllegalStateException("game did not start");
		started = true;
	}

	/** Runs on the render thread and waits for the result. */
	public static <T> T onRender(Callable<T> callable) throws Exception {
		start();
		CompletableFuture<T> future = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				future.complete(callable.call());
			} catch (Throwable t) {
				future.completeExceptionally(t);
			}
		});
		try {
			return future.get(120, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
			throw new RuntimeException(e.getCause());
		}
	}

	public interface RenderTask {
		void run() throws Exception;
	}

	public static void onRender(RenderTask task) throws Exception {
		onRender(() -> {
			task.run();
			return null;
		});
	}

	/** Lets n frames pass, with what they run (posted runnables, actions). */
	public static void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) onRender(() -> null);
	}
}
