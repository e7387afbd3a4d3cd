package com.sysavel.hud;

import com.sysavel.animalslottery.listeners.ScrollCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Logger;

/**
 * Permite mostrar un scroll en posiciones establecidas por lo que no se puede
 * mostrar tanto el contenido en medio de un espacio.
 * 
 */
public class SnapScrollPane extends ScrollPane {
	private Table content = null;
	private float spacing = 0;
	private ScrollCallback snapListener = null;
	private final Logger log = new Logger(SnapScrollPane.class.getName(), Logger.DEBUG);
	private boolean wasScrolling = false;

	/**
	 * itemSpace is not stored; spacing stays 0, so items have no gap between them.
	 */
	public SnapScrollPane(float itemSpace) {
		super(null);

		content = new Table();
		content.defaults().space(spacing);
		// Calls super directly because this class's setWidget override does nothing, which keeps
		// content fixed as the widget.
		super.setWidget(content);
	}

	/**
	 * Agrega el elemento
	 * 
	 * @param item
	 *            elemento actor que se dibujará al dibujar el SnapScrollPane
	 * @return la celda del elemento añadido al SnapScrollPane
	 */
	public final Cell<Actor> addItem(Actor item) {
		// Grows the pane by each item's width.
		setWidth(getWidth() + item.getWidth());
		return content.add(item).expandY().fillY();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Snapping happens once, on the first act after panning, dragging and flinging have all
		// stopped.
		if (!wasScrolling && (isPanning() || isDragging() || isFlinging())) {
			wasScrolling = true;
		} else if (wasScrolling && !isPanning() && !isDragging()
				&& !isFlinging()) {
			wasScrolling = false;

			final float containerWidth = getWidth();
			final float containerPos = getScrollX();
			final float middleContainer = containerPos + getWidth() / 2f;
			if (content.getChildren().size > 0) {
				for (Actor item : content.getChildren()) {
					final float itemPos = item.getX();
					final float itemwidth = item.getWidth();

					// The item under the pane's horizontal middle is centred. Example: pane 400,
					// item at x 800 with width 200 gives scrollX 700.
					if (middleContainer >= itemPos
							&& middleContainer < itemPos + itemwidth) {
						setScrollX(itemPos - (containerWidth - itemwidth) / 2f);
						log.error("onScroll es null");
						break;
					}
				}
			}
		}
	}

	/**
	 * Left empty so content cannot be replaced after construction.
	 */
	@Override
	public void setWidget(Actor actor) {
	}
}
