/*
 * Label with wrapping on, whose glyph layout is measured at construction time.
 */
package com.sysavel.hud;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

public final class WrappedLabel extends Label {
	public WrappedLabel(String txt, LabelStyle style) {
		super(txt, style);
		setWrap(true);
		// The layout is measured as one unwrapped line, so callers such as GameDialog can centre
		// the text by its width before layout runs.
		super.getGlyphLayout().setText(style.font, txt);
	}
}
