/*
 * TextButton variants built from a skin, where a FontSet can replace the font and, in some
 * constructors, the text color and background drawables.
 */
package com.sysavel.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;

public final class StyledTextButton extends TextButton {
	public StyledTextButton(String text, Skin skin) {
		super(text, skin);
		setSkin(skin);
	}

	public StyledTextButton(String text, Skin skin, FontSet style) {
		super(text, skin);
		// Copies the skin's "default" style so the font change does not touch the style shared
		// through the skin.
		TextButtonStyle bstyle = new TextButtonStyle(skin.get("default",
				TextButtonStyle.class));
		bstyle.font = style.getFont();
		bstyle.fontColor = style.getColor();
		setSkin(skin);
		setStyle(bstyle);
	}

	public StyledTextButton(String text, String styleName, Skin skin,
			FontSet style) {
		super(text, skin);
		// Keeps the named style's font color; only the font is replaced.
		TextButtonStyle bstyle = new TextButtonStyle(skin.get(styleName,
				TextButtonStyle.class));
		bstyle.font = style.getFont();
		setSkin(skin);
		setStyle(bstyle);
	}

	public StyledTextButton(String text, Skin skin, FontSet style, Color up,
			Color down) {
		super(text, skin);
		TextButtonStyle bstyle = new TextButtonStyle(skin.get("default",
				TextButtonStyle.class));
		bstyle.font = style.getFont();
		bstyle.fontColor = style.getColor();
		// Up and down backgrounds are the skin's "transparent" drawable tinted with the given
		// colors.
		bstyle.up = skin.newDrawable("transparent", up);
		bstyle.down = skin.newDrawable("transparent", down);
		setSkin(skin);
		setStyle(bstyle);
	}
}
