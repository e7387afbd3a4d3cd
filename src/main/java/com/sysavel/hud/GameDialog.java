/*
 * Provides a scene2d Dialog whose preferred size is fixed by setters, with padding that grows with
 * the game scale. When animated, show rebuilds the title row as a back-arrow button plus a wrapped
 * title label. In every case show drops the dialog from above and bounces it to the vertical
 * centre, and hide slides it off upward while it fades. setPrefWidth and setPrefHeight must be
 * called before show, because show uses getPrefWidth and getPrefHeight for centring.
 */
package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Interpolation.BounceOut;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Clase que representa las demás ventanas que aparecen en el juego.
 * 
 * @see Dialog
 * 
 */
public class GameDialog extends Dialog {
	AnimalLotteryGame game;
	/**
	 * Zero means the button table is never sized or padded by this class.
	 */
	private int buttonCount = 0;
	private float prefWidth;
	private float prefHeight;
	private boolean animated = false;
	/**
	 * Added on each side, so the preferred sizes grow by twice this value.
	 */
	private float padding = 0;

	public GameDialog(String title, Skin skin, String windowStyleName,
			FontSet titleStyle, int buttonCount, AnimalLotteryGame game,
			boolean animated) {
		super(title, skin, windowStyleName);
		this.animated = animated;
		// For example, a game scale of 2 gives a padding of 3 on each side.
		this.padding = 1.5f * game.getScale();
		setDebug(game.isDebug());
		getTitleTable().setDebug(game.isDebug());
		getButtonTable().setDebug(game.isDebug());
		this.buttonCount = buttonCount;
		this.game = game;
		if (buttonCount > 0) {
			getButtonTable().pad(10);
			// Default button height is 20% of the screen width until setPrefHeight replaces it.
			getButtonTable().defaults().height(Gdx.graphics.getWidth() * 0.2f);// TODO:
																				// Revisar
																				// el
																				// tamaño
																				// de
																				// botones
		}
		// Any style except "transparent" gets the skin's "dialog" drawable as background.
		if (!"transparent".equals(windowStyleName))
			setBackground(skin.getDrawable("dialog"));
	}

	/**
	 * Moves up by a full screen height in 0.2 s with swingIn while fading out over 0.3 s, so the
	 * fade finishes after the move.
	 */
	public static Action hideAction() {
		return Actions.parallel(
				Actions.moveBy(0, Gdx.graphics.getHeight(), 0.2f,
						Interpolation.swingIn), Actions.fadeOut(0.3f));
	}

	public final void setPrefWidth(float width) {
		// Buttons share 90% of the given width. For example, a width of 600 with 3 buttons gives
		// 180 each; this width excludes the padding.
		this.prefWidth = width + padding * 2.0f;
		if (buttonCount > 0)
			getButtonTable().defaults().width((float) ((0.9f * width) * (1.0d / buttonCount)));
	}

	public final void setPrefHeight(float height) {
		// For example, a height of 500 makes the buttons 100 high with 50 bottom padding. This
		// replaces the default height set in the constructor.
		this.prefHeight = height + padding * 2.0f;
		if (buttonCount > 0) {
			System.err.println(height);
			System.err.println(1 / buttonCount);
			getButtonTable().defaults().height(0.2f * height);// TODO: Revisar el tamaño de los botones
			getButtonTable().padBottom(0.1f * height);
		}
	}

	@Override
	public float getPrefHeight() {
		// Stays 0 until setPrefHeight is called.
		return prefHeight;
	}

	@Override
	public float getPrefWidth() {
		return prefWidth;
	}

	@Override
	public void hide() {
		// Clears any running show bounce first, so it cannot fight the hide movement.
		clearActions();
		hide(hideAction());
	}

	@Override
	public Dialog show(Stage stage) {
		super.show(stage);
		// Non-animated dialogs keep their title table; only the entry movement below applies to
		// them.
		if (game != null && animated) {
			getTitleTable().clear();
			getTitleTable().setDebug(game.isDebug());
			TextureRegion upRegion = getSkin().getRegion("arrowL2");
			upRegion.getTexture().setFilter(TextureFilter.Linear,
					TextureFilter.Linear);
			final float btnSize = Gdx.graphics.getWidth() * 0.09f; // TODO:
																	// Revisar
																	// tamaño de
																	// flecha de
																	// regreso
			ImageButtonStyle hideStyle = new ImageButtonStyle();
			upRegion.getTexture().setFilter(TextureFilter.Linear,
					TextureFilter.Linear);
			hideStyle.imageUp = new TextureRegionDrawable(upRegion);
			final TextureRegion downRegion = new TextureRegion(upRegion);
			// The pressed image is the arrow flipped vertically.
			downRegion.flip(false, true);
			hideStyle.imageDown = new TextureRegionDrawable(downRegion);
			ImageButton hideButton = new ImageButton(hideStyle);
			// Tapping the arrow hides the dialog, reports result false, and may restore a covered
			// result dialog on a LoteriaScreen.
			hideButton.addListener(new DialogCloseListener(this));
			getTitleTable().add(hideButton).width(btnSize).height(btnSize)
					.padTop(Gdx.graphics.getWidth() * 0.12f); // TODO: Revisar
																// el pad top
																// second valor
			System.err.println(getTitleLabel().getText().toString());
			WrappedLabel titleLbl = new WrappedLabel(getTitleLabel().getText()
					.toString(), game.getSize1Font().getLabelStyle());
			// The title is offset to centre in the dialog's preferred width, minus the arrow width
			// already in the row.
			int xpos = AnimalLotteryGame.centerOffset(
					titleLbl.getGlyphLayout(), getPrefWidth());
			getTitleTable().add(titleLbl).padLeft(xpos - btnSize).expandX()
					.fill().padTop(Gdx.graphics.getWidth() * 0.12f).row(); // TODO:
																			// Revisar
																			// pad
																			// top
			pad(padding);
		}
		// Jumps up by 60% of the screen height, then bounces over 1 s to the centre. For example,
		// a screen height of 1920 and a preferred height of 800 give y = 960 - 400 = 560.
		addAction(Actions.sequence(
				Actions.moveBy(0, Gdx.graphics.getHeight() * 0.6f, 0),
				Actions.moveTo(getX(),
						Gdx.graphics.getHeight() / 2 - getPrefHeight() / 2f, 1,
						new BounceOut(3))));
		return this;
	}

	/**
	 * Public, so a listener can report a result by hand.
	 */
	@Override
	public void result(Object object) {
		super.result(object);
	}
}
