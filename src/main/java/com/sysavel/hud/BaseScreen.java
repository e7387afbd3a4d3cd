package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.animalslottery.BettingScreen;
import com.sysavel.animalslottery.HomeScreen;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Logger;

/**
 * Clase base para todas las pantallas
 * 
 * @see Screen
 * 
 */
public class BaseScreen implements Screen {
	/**
	 * Logs at DEBUG level, so error, info and debug messages all pass.
	 */
	public final Logger logger = new Logger(getClass().getName(), Logger.DEBUG);
	/**
	 * Referencia al principal del juego
	 */
	public AnimalLotteryGame game;
	/**
	 * Referencia a la cámara principal del juego.
	 */
	protected OrthographicCamera camera;
	/**
	 * Referencia al escenario
	 */
	public Stage stage;

	/**
	 * Contructor base para todas las pantallas
	 * 
	 * @param game
	 *            Juego principal
	 */
	public BaseScreen(AnimalLotteryGame game) {
		// Every screen installs a new multiplexer on construction, replacing the previous screen's
		// input. Taps go to the coins holder first, then the stage.
		this.game = game;
		camera = new OrthographicCamera();// TODO: Revisar resolucion
		TapSound sound = new TapSound(this, this.game);
		stage = new Stage();
		SoundInputMultiplexer multiplexer = new SoundInputMultiplexer(sound);
		multiplexer.addProcessor(game.getHud());
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
	}

	@Override
	public void dispose() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	/**
	 * Vuelve atrás desde la pantalla indicada.
	 * 
	 * @param screenName
	 *            número de la pantalla a cargar
	 */
	protected final void goBackFrom(int screenName) {
		switch (screenName) {
		case 1:
		case 2:
		case 3: {
			goBack(screenName);
			break;
		}
		default: {
			logger.error(String.format("[%d] Screen not configured", screenName));
		}
		}
	}

	/**
	 * Si el contenedor de monedas tiene algún panel visible, lo oculta; si no,
	 * cambia a la pantalla indicada.
	 * 
	 * @param screenName
	 *            número de la pantalla a cargar
	 */
	private void goBack(int screenName) {
		// A visible coins panel takes priority. One call hides at most one panel, in order from
		// first to seventh, and navigation happens only when none is shown.
		if (game.getHud().isShopDialogShown())
			game.getHud().hideShopDialog();
		else if (game.getHud().isFreeCoinsDialogShown())
			game.getHud().hideFreeCoinsDialog();
		else if (game.getHud().isOptionsDialogShown())
			game.getHud().hideOptionsDialog();
		else if (game.getHud().isExitDialogShown())
			game.getHud().hideExitDialog();
		else if (game.getHud().isBetDialogShown())
			game.getHud().hideBetDialog();
		else if (game.getHud().isFacebookLoginShown())
			game.getHud().hideFacebookLogin();
		else if (game.getHud().isGoogleLoginShown())
			game.getHud().hideGoogleLogin();
		else
			switch (screenName) {
			case 2: {
				game.setScreen(new HomeScreen(game));
				break;
			}
			case 3: {
				game.setScreen(new BettingScreen(game));
				break;
			}
			// Screen 1 shows progress instead of changing screen.
			default:
				game.getHud().showExitDialog();// TODO: Revisar para hacer otros
											// progress animations
			}
	}

	/**
	 * Muestra las opciones si ningún panel del HUD está visible.
	 * 
	 * @param screenName
	 *            número de la pantalla a cargar
	 */
	protected final void showOptionsIfIdle(int screenName) {
		switch (screenName) {
		case 1:
		case 2: {
			if (!game.getHud().isShopDialogShown())
				if (!game.getHud().isFreeCoinsDialogShown())
					if (!game.getHud().isOptionsDialogShown())
						if (!game.getHud().isExitDialogShown())
							if (!game.getHud().isBetDialogShown())
								if (!game.getHud().isFacebookLoginShown())
									if (!game.getHud().isGoogleLoginShown())
										game.getHud().showOptionsDialog();// TODO:
																	// Revisar
																	// soporte
																	// para
																	// otros
																	// efectos
																	// de
																	// beginning
			break;
		}
		default: {
			logger.error(String.format("[%d] Screen not configured", screenName));
		}
		}
	}
}
