/*
 * Toggles a card table's selection when its actor is clicked, limiting the player to two selected
 * tables. It recounts the selected tables into the screen's shared selectedTableCount, then flips
 * the CardTable flag. It also flips the visibility of the marker Image, which is the first child
 * of the Table at index 1 of the stack.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.Map;

final class TableToggleListener extends ClickListener {
    private BettingScreen screen;
    private final Map tables;
    private final Table tableActor;
    private final Stack tableStack;

    TableToggleListener(BettingScreen screen, final Map tables, final Table table, final Stack stack){
        this.screen = screen;
        this.tables = tables;
        this.tableActor = table;
        this.tableStack = stack;
    }

    @Override
    public final void clicked(final InputEvent event, final float x, final float y) {
        screen.logger.info("Click");
        // The table actor's user object must print as an integer key of tables, since its string
        // form is parsed with Integer.parseInt.
        final CardTable ct = ((CardTable) tables.get(Integer.parseInt(String.valueOf(tableActor.getUserObject()))));
        // selectedTableCount is recomputed from scratch on every click, so it always reflects the
        // current selection count.
        screen.selectedTableCount = 0;
        for(Object id : tables.keySet()){
            screen.selectedTableCount += (((CardTable) tables.get(id)).isSelected() ? 1 : 0);
        }
        // at most two tables may be selected
        if(screen.selectedTableCount < 2){
            if(ct.isSelected()){
                screen.logger.info("Tabla deseleccionada: " + ct.getId());
                ct.setSelected(false);
                Image img = (Image)((Table)tableStack.getChildren().get(1)).getChildren().get(0);
                img.setVisible(false);
            } else {
                screen.logger.info("Tabla seleccionada: " + ct.getId());
                ct.setSelected(true);
                ((Image)((Table)tableStack.getChildren().get(1)).getChildren().get(0)).setVisible(true);
            }
        } else {
            screen.logger.info("Ya ha seleccionado la cantidad maxima de tablas");
            // With two tables already selected, a click can only deselect: clicking a selected
            // table clears it and hides its marker, while an unselected one stays as it is until
            // the count drops below two.
            if(ct.isSelected()) {
                ct.setSelected(false);
                ((Image)((Table)tableStack.getChildren().get(1)).getChildren().get(0)).setVisible(false);
            }
        }
    }
}
