/*
 * Table with one "shine" image from the loteria atlas; that atlas must already be loaded in the
 * asset manager. animate starts an endless loop of spinning, pulsing and fading on that image.
 */
package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.util.Random;

/**
 * Tabla con una imagen de brillo animada.
 * 
 * @see Table
 * 
 */
public final class ShineTable extends Table {
	private Image shineImage;
	private TextureRegion shineRegion;

	/**
	 * The image origin is its centre so rotation and scaling happen in place. padLeft and padTop
	 * pad the image.
	 */
	public ShineTable(AnimalLotteryGame game, float w, float h, float padLeft, float padTop) {
		super();
		final TextureAtlas atlas = game.assets.get(
				"images/loteria.pack", TextureAtlas.class);
		shineRegion = atlas
				.findRegion("shine");
		shineRegion.getTexture().setFilter(TextureFilter.Linear,
				TextureFilter.Linear);
		shineImage = new Image(shineRegion);
		shineImage.setOrigin(w / 2f, h / 2f);
		add(shineImage).width(w).height(h).padLeft(padLeft).padTop(padTop);
	}

	public final void animate() {
		// The duration falls in 0.5 to 0.749 s. For example, nextInt returning 120 gives 0.62 s.
		// Randomising it keeps several shines out of step.
		final float duration = 0.5f + new Random().nextInt(250) / 1000f;
		shineImage.setWidth(getWidth());
		shineImage.setHeight(getHeight());
		// The rotation lasts 2 × duration, matching the grow-then-shrink pair, so each cycle ends
		// at the starting scale. Every call adds another forever action.
		shineImage.addAction(Actions.forever(Actions.parallel(
				Actions.rotateBy(180, 2 * duration),
				Actions.sequence(
						Actions.parallel(Actions.fadeIn(duration),
								Actions.scaleBy(.5f, .5f, duration)),
						Actions.parallel(Actions.fadeOut(duration),
								Actions.scaleBy(-.5f, -.5f, duration))))));
	}
}
