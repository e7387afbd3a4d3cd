// Stand-in for the phone (the Android launcher activity) on the desktop: starts the game-server
// stand-in on a free local port, points `lottery.api` at it and opens AnimalLotteryGame in an
// LWJGL3 window with the desktop platform stand-ins.
package com.sysavel.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.sysavel.animalslottery.AnimalLotteryGame;

import java.io.IOException;

public final class DesktopLauncher {
	public final GameServerStandIn server;
	public final DesktopPlatform platform;
	public final AnimalLotteryGame game;

	/** Starts the server stand-in, sets `lottery.api` to it and builds the game; open() shows it. */
	public DesktopLauncher() throws IOException {
		server = GameServerStandIn.start();
		System.setProperty("lottery.api", server.baseUrl());
		platform = new DesktopPlatform();
		game = new AnimalLotteryGame(platform, platform, platform, platform);
	}

	/** A portrait window, the phone's 720x1280 scaled down to 450x800. */
	public static Lwjgl3ApplicationConfiguration config() {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("AnimalLotteryGame (desktop)");
		config.setWindowedMode(450, 800);
		config.setResizable(false);
		config.setForegroundFPS(60);
		return config;
	}

	/** Runs the game in a window on the calling thread until the window is closed. */
	public void open(Lwjgl3ApplicationConfiguration config) {
		new Lwjgl3Application(game, config);
	}

	public static void main(String[] args) throws IOException {
		DesktopLauncher launcher = new DesktopLauncher();
		try {
			launcher.open(config());
		} finally {
			launcher.server.stop();
		}
	}
}
