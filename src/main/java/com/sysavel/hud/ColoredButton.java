/*
 * Button whose up, down and, for the toggle style only, checked backgrounds are the skin's
 * bg_white drawable tinted with a given color.
 */
package com.sysavel.hud;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public final class ColoredButton extends Button {
    public ColoredButton(Skin skin, String styleName, Color color) {
        super(skin, styleName);
        // The named style is copied, so the tinted drawables do not change the style that other
        // buttons share.
        final ButtonStyle buttonstyle = new ButtonStyle(skin.get(styleName, ButtonStyle.class));
        buttonstyle.up = this.getSkin().newDrawable(this.getSkin().getDrawable("bg_white"), color);
        final Color color2 = new Color(color);
        // The down and checked tints keep the color's RGB at half opacity; an opaque color with
        // alpha 1 becomes alpha 0.5.
        color2.a = 0.5F;
        buttonstyle.down = this.getSkin().newDrawable(this.getSkin().getDrawable("bg_white"), color2);
        if("toggle".equals(styleName)) {
        	buttonstyle.checked = this.getSkin().newDrawable(this.getSkin().getDrawable("bg_white"), color2);
        }

        this.setSkin(skin);
        setStyle(buttonstyle);
    }
}
