/*
 * Starts a round when the play button changes, stopping with a bundle message at the first check
 * that fails. It requires a win type, at least one checked machine opponent, enough money for the
 * bet, and at least one table selected by the player. On success it gives each checked opponent a
 * random unused table, takes the bet from each of them and registers the user's avatar texture. It
 * then saves the table assignment, opponents, bet and tables to preferences, subtracts the bet
 * through the HUD and switches to LoteriaScreen. The bet is parsed from the Label inside the bet
 * button that BetChangeListener fills.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Json;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

final class PlayButtonListener2 extends ChangeListener {
    private BettingScreen screen;
    private final AnimalLotteryGame game;
    private final Map tables;

    PlayButtonListener2(BettingScreen screen, final AnimalLotteryGame game, final Map tables){
        this.screen = screen;
        this.game = game;
        this.tables = tables;
    }

    @Override
    public final void changed(final ChangeEvent event, final Actor actor) {
        // Only the keys are used, so this map works as a set of the opponent ids whose buttons are
        // checked; the table assignment loop reads it later.
        Map opponentsSelected = new HashMap(0);
        int opponents = 0;
        for(String id : game.getOpponents().keySet()) {
            if(game.getOpponents().get(id).isMachine()) {
                System.err.println("buscar boton: " + id);
                if(screen.opponentButtons.get(id).isChecked()) {
                    opponentsSelected.put(id, null);
                    opponents++;
                }
            }
        }

        // The empty string means no win type was chosen; if both buttons are checked, the lines
        // button takes precedence over the full button.
        String scoreType ="";
        if(screen.linesButton.isChecked()) {
            scoreType = "lineas";
        } else if(screen.fullButton.isChecked()) {
            scoreType = "llena";
        }
        int betSelected = Integer.parseInt(((Label) screen.betButton.getChildren().get(0)).getText().toString());

        if("".equals(scoreType)){
            game.showMessage(game.getBundle().get("selTipoGane"));
        } else if(opponents == 0) {
            game.showMessage(game.getBundle().get("selOponente"));
        } else if(game.getUser().getMoney() >= betSelected) {
            // The win type is stored now, but this method only flushes it after a selected table
            // has been found.
            game.getPreferences().putString("apuestaTipoGane", scoreType);
            game.showMessage(game.getBundle().get("juegoSeleccionado") + ": " + game.getBundle().get(scoreType));
            int tablas = 0;
            for(Object id : tables.keySet()){
                tablas += (((CardTable) tables.get(id)).isSelected() ? 1 : 0);
            }
            if(tablas == 0) {
                game.showMessage(game.getBundle().get("selTabla"));
            } else {
                Map oponentesTablas = new HashMap(0);
                Random numero = new Random();
                for (String id : game.getOpponents().keySet()) {
                    PlayerProfile opp = game.getOpponents().get(id);
                    if(opp.isMachine() && opponentsSelected.containsKey(opp.getId())) {
                        boolean otro;
                        int random;
                        // pick a random table that is neither the player's nor already given to another opponent
                        do {
                            // Draws from 1 to tables.size() - 1, so tables needs at least two
                            // entries for nextInt to get a positive bound. With six entries, keys
                            // 1 to 5 are drawn and key 0 never is. A draw is redone while it hits
                            // a table the player selected or one already in oponentesTablas.
                            random = numero.nextInt(tables.size() - 1) + 1;
                            System.out.println("Generando nuevo indice de tabla aleatorio: " + random);
                            otro = false;
                            if ((CardTable) tables.get(Integer.valueOf(random)) != null) {
                            if ( (((CardTable) tables.get(random)).isSelected()) ||
                                    (oponentesTablas.containsKey(((CardTable) tables.get(Integer.valueOf(random))).getId()))) {
                                otro = true;
                                screen.logger.info("tabla ocupada: " + ((CardTable) tables.get(Integer.valueOf(random))).getId());
                            } else {
                                screen.logger.info("Tabla: " + ((CardTable) tables.get(Integer.valueOf(random))).getId() + ", asignada a oponente: " + opp.getNombre() );
                            }
                        }
                        } while(otro);
                        oponentesTablas.put(((CardTable) tables.get(Integer.valueOf(random))).getId(), opp.getId());
                    }
                }

                // Deducts the bet from every machine opponent whose button is checked, which is
                // the same set gathered into opponentsSelected.
                for (String id : game.getOpponents().keySet()) {
                    if(game.getOpponents().get(id).isMachine()) {
                        if (screen.opponentButtons.get(id).isChecked()) {
                            long money = game.getOpponents().get(id).getMoney() - betSelected;
                            game.getOpponents().get(id).setMoney(money);
                        }
                    }
                }

                // Falls back to "008" for an empty image name and cuts the name at its first dot,
                // so "012.png" becomes "012". A name starting with "http" keeps that prefix after
                // the cut and uses the skin's "socialImage" region instead of the avatar atlas.
                String userImage = "008";
                if(!"".equals(game.getUser().getImage())) {
                    userImage = game.getUser().getImage();
                }
                if(userImage.indexOf('.') >= 0) {
                    userImage = userImage.substring(0, userImage.indexOf('.'));
                }
                screen.logger.info("Avatar: " + userImage);
                TextureRegion texture = (userImage.startsWith("http")) ? game.getSkin().getRegion("socialImage") :
                        game.getAssets().get("avatars/avatars.pack",
                                TextureAtlas.class)
                                .findRegion(userImage);
                game.getTextures().put(game.getUser().getId(), texture);

                // All of this state, including the opponents with their reduced money, is put into
                // preferences and flushed before the screen changes.
                Json json = new Json();
                screen.game.getPreferences().putString("oponentesTablas", json.toJson(oponentesTablas));
                screen.game.getPreferences().putString("oponentes", json.toJson(game.getOpponents()));
                screen.game.getPreferences().putInteger("apostarDefault", betSelected);
                screen.game.getPreferences().putString("tablas", json.toJson(tables));
                screen.game.getPreferences().flush();

                screen.game.getHud().subtractCoins(betSelected);
                screen.game.setScreen(new LoteriaScreen(screen.game));
                screen.dispose();
                game.getAdsController().trackEvent("ScreenSelection", "Buttons", "click", "A Jugar: " + scoreType + ", apuesta: " + betSelected);
            }
        } else {
            game.showMessage(game.getBundle().get("noTieneMonedas"));
        }
    }
}
