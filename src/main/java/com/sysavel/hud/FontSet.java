/*
 * Builds FontSet pairs, each holding a BitmapFont and a LabelStyle that uses that font. The
 * numbered sizes are fetched from the game's asset manager, which must already hold them. The
 * Agent Orange and Ubuntu Bold fonts are rasterised here from TTF files at a size scaled to the
 * screen width. Callers read the pair through the getters, and copy or clone give a second holder
 * that shares the same font and style objects.
 */
package com.sysavel.hud;

import com.sysavel.animalslottery.AnimalLotteryGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * Agrupa una fuente del juego y su estilo de etiqueta.
 * 
 * @see BitmapFont
 * 
 */
public final class FontSet implements Cloneable {
	/**
	 * Set only by the static loaders or by copy; a FontSet made any other way keeps it null, and
	 * getColor would then fail.
	 */
	private BitmapFont font;
	private LabelStyle labelStyle;

	/**
	 * Obtiene la referencia de la fuente tamaño 1 del juego.
	 * 
	 * @param game
	 *            juego del que se obtiene la fuente
	 * @return conjunto con la fuente cargada y su estilo de etiqueta.
	 */
	public static FontSet loadSize1Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		// AssetManager.get throws if "size1.ttf" has not finished loading as a BitmapFont, so this
		// loader works only after asset loading is complete.
		fontgen.font = game.assets.get("size1.ttf",
				BitmapFont.class);
		// The style is built from the font's own color, so a label styled this way draws in
		// whatever color the font carries.
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize2Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size2.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize3Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size3.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	/**
	 * Rasterises the Agent Orange TTF instead of reading the asset manager, so the asset manager
	 * does not hold this font or free it.
	 */
	public static FontSet loadAgentOrangeFont() {
		FontSet fontgen = new FontSet();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
				Gdx.files.internal("fonts/agent_orange.ttf"));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		// The pixel size scales with screen width and is truncated. For example, a width of 1080
		// gives 1080 / 17.6 = 61.36, so size 61.
		parameter.size = (int) (Gdx.graphics.getWidth() / 17.6f);// TODO:
																	// Revisar
																	// tamaño
																	// de
																	// la
																	// fuente
																	// 0
		System.err.println("Tamano de Fuente 0: " + parameter.size);
		BitmapFont font = generator.generateFont(parameter);
		// The generator is needed only to produce the glyph pages; the BitmapFont it returned
		// stays usable after this.
		generator.dispose(); // don't forget to dispose to avoid memory
								// leaks!

		fontgen.font = font;
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize4Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size4.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	/**
	 * Same flow as loadAgentOrangeFont but with a smaller divisor. For example, a width of 1080
	 * gives 1080 / 20.8 = 51.9, so size 51.
	 */
	public static FontSet loadUbuntuBoldFont() {
		FontSet fontgen = new FontSet();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(
				Gdx.files.internal("fonts/Ubuntu-B.ttf"));
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = (int) (Gdx.graphics.getWidth() / 20.8f);// TODO:
																	// Revisar
																	// tamaño
																	// de
																	// la
																	// fuente
																	// Ubuntu
																	// Bold
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose(); // don't forget to dispose to avoid memory
								// leaks!

		fontgen.font = font;
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize5Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size5.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize6Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size6.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize7Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size7.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize8Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size8.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize9Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size9.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public static FontSet loadSize10Font(AnimalLotteryGame game) {
		FontSet fontgen = new FontSet();
		fontgen.font = game.assets.get("size10.ttf",
				BitmapFont.class);
		fontgen.labelStyle = new LabelStyle(fontgen.font,
				fontgen.font.getColor());
		return fontgen;
	}

	public final BitmapFont getFont() {
		return font;
	}

	/**
	 * Always returns null; no shader is ever stored.
	 */
	public final ShaderProgram getShader() {
		return null;
	}

	public final LabelStyle getLabelStyle() {
		return labelStyle;
	}

	/**
	 * Delegates to copy, so a clone is a shallow copy as well.
	 */
	@Override
	public final Object clone() {
		return copy();
	}

	public final Color getColor() {
		return font.getColor();
	}

	/**
	 * Shallow: the copy points at the same BitmapFont and LabelStyle, so changing the font's color
	 * through either holder shows in both.
	 */
	public final FontSet copy() {
		try {
			FontSet c = new FontSet();
			c.font = font;
			c.labelStyle = labelStyle;
			return c;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
