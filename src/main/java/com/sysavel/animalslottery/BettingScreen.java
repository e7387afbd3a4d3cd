/*
 * Builds the pre-game betting screen: two win-type toggles, the bet value with plus and minus
 * buttons, a scrolling row of machine opponents, a scrolling row of the player's card tables, and
 * a play button. The constructor creates every widget once and hands this screen to the listener
 * classes, which reach back through the package-visible fields betButton, opponentButtons,
 * linesButton and fullButton. Machine opponents with no money are removed from the session, and
 * the shortened opponents map is saved to preferences. render draws the stage, then a tent strip
 * across the top, then the HUD, and handles the back and menu keys. dispose frees the white
 * background texture shared by the tables.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.CoinFormat;
import com.sysavel.hud.BaseScreen;
import com.sysavel.hud.GameState;
import com.sysavel.hud.StyledTextButton;
import com.sysavel.hud.WrappedLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class BettingScreen extends BaseScreen {

    /**
     * Height reserved at the bottom of the layout, in pixels. It starts as the banner height when
     * a banner shows, or 0 otherwise, then grows by the HUD button size plus two scale units. It
     * ends up as the empty last row of tabMen.
     */
    private float bottomInset = 0f;
    int selectedTableCount = 0;
    /**
     * One toggle button per machine opponent with money, keyed by that opponent's key in the
     * session's opponents map. The bet listeners look buttons up by those same keys.
     */
    Map<String, Button> opponentButtons = new HashMap<>(0);
    /**
     * A copy of the atlas "check" region, drawn over each table to mark it as selected.
     */
    private TextureRegion checkRegion = null;
    /**
     * Owned by this screen and freed in dispose.
     */
    private Texture tableBackground;
    private float markSize = 0f;
    private TextureRegion tentRegion;
    private float screenWidth;
    /**
     * Derived from the screen width, so a 1080-pixel-wide screen gives a tent about 100.3 pixels
     * tall.
     */
    private float tentHeight;
    /**
     * 2% and 1% of the screen height, so a 1920-pixel-high screen gives 38.4 and 19.2 pixels.
     */
    private float padding;
    private float smallPadding;
    /**
     * rowHeight is 5% of the screen height, and iconSize is 84% of that, used for the toggle
     * images.
     */
    private float rowHeight;
    private float iconSize;
    Button linesButton;
    Button fullButton;
    StyledTextButton betButton;
    /**
     * Alpha given to the body of each unselected table, so selected tables stand out at full
     * opacity.
     */
    private float unselectedAlpha = 0.9f;

    public BettingScreen(AnimalLotteryGame session) {
        super(session);
        this.game = session;
        Table table_root = new Table();
        table_root.setFillParent(true);
        table_root.setBackground(game.getSkin().getTiledDrawable("wood"));

        stage.addActor(table_root);

        // Chequear si debe mostrar banner (monedero desde los opones)
        session.getHud().showMenuButtons();
        // With a banner, its height is scaled by the screen density to get pixels, the HUD row is
        // lifted above it, and a tiled strip fills the banner area. Without one, the HUD row is
        // reset and the banner hidden, so bottomInset starts from 0.
        if (game.showBanner()) {
            bottomInset = game.getAdsController().getBannerHeight() * Gdx.graphics.getDensity();
            // agregar un extra
            session.getHud().setRowY(bottomInset + session.getScale());
            logger.info("agregar fondo de banner");
            Table table_bannerBg = new Table();
            table_bannerBg.setBackground(this.game.getSkin().getTiledDrawable("panal"));
            table_bannerBg.setBounds(0f, 0f, Gdx.graphics.getWidth(), bottomInset);
            table_bannerBg.setOrigin(0f, 0f);
            stage.addActor(table_bannerBg);
        } else {
            // Restar el espacio que sobra por quitar el ad del canvas
            session.getHud().resetRowY();
            this.game.hideBanner();
        }
        // Added in both cases, so the final empty row also clears the HUD buttons.
        bottomInset += session.getHud().getButtonSize() + session.getScale() * 2;

        final Table table_selects = new Table();
        table_selects.setDebug(false);

        final Table table_opponents = new Table();
        table_opponents.setDebug(false);

        final TextureRegion textureRegionCheck = session.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("check");
        // setFilter acts on the whole atlas page texture, so every region on that page gets linear
        // filtering, not only this one.
        textureRegionCheck.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        checkRegion = new TextureRegion(textureRegionCheck);

        // The camera is only updated in render and reset in resize; nothing in this class draws
        // through it.
        camera = new OrthographicCamera();
        tentRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("carpa");
        screenWidth = Gdx.graphics.getWidth();
        tentHeight = screenWidth / 10.77f;
        padding = Gdx.graphics.getHeight() * 0.02f;
        smallPadding = Gdx.graphics.getHeight() * 0.01f;

        final Table tabMen = new Table();
        tabMen.setFillParent(true);
        tabMen.setDebug(false);

        // Definir altura
        final float tablasHeight = Gdx.graphics.getHeight() * 0.34f;

        // Aguantar el mensaje
        rowHeight = Gdx.graphics.getHeight() * 0.05f;
        iconSize = rowHeight * 0.84f;

        // Layout
        WrappedLabel etiqTipo = new WrappedLabel(game.getBundle().get("tipoDeGane") + ":", new Label.LabelStyle(session.getSize7Font().getFont(), Color.valueOf("FFFFFF77")));
        // The layout grid has three columns: the lines toggle, the full toggle and the bet cell.
        // Full-width rows use colspan(3).
        tabMen.add().height(Gdx.graphics.getHeight() * 0.05f).colspan(3).fillX().row();
        // Etiqueta tipo
        tabMen.add(etiqTipo).padLeft(padding).colspan(2).height(Gdx.graphics.getHeight() * 0.03f).fillX();
        WrappedLabel etiqDinero = new WrappedLabel(game.getBundle().get("apuesta") + ":", new Label.LabelStyle(session.getSize7Font().getFont(), Color.valueOf("FFFFFF77")));
        tabMen.add(etiqDinero).padRight(padding).row();

        // Toggle linea
        final TextureRegion lineasRegion = session.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("lineas");
        lineasRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image lineasImage = new Image(lineasRegion);
        linesButton = new Button(game.getSkin(), "toggle");
        linesButton.setDebug(false);
        Table tableLineasButton = new Table();
        tableLineasButton.setDebug(session.isDebug());
        tableLineasButton.add(lineasImage).pad(smallPadding).width(iconSize).height(rowHeight);
        linesButton.add(tableLineasButton).align(Align.center).row();
        Label linesLabel = new WrappedLabel(game.getBundle().get("lineas"), session.getSize8Font().getLabelStyle());
        linesLabel.setAlignment(Align.center);
        linesButton.add(linesLabel).expandX().fillX().center().padBottom(smallPadding * 0.5f);

        // Tipo default guardado
        if ("lineas".equals(session.getPreferences().getString("apuestaTipoGane"))) {
            linesButton.setChecked(true);
        }
        tabMen.add(linesButton).width(iconSize * 2f).height(Gdx.graphics.getHeight() * 0.11f).padLeft(padding);

        // Toggle llena
        final TextureRegion llenaRegion = session.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("llena");
        llenaRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image llenaImage = new Image(llenaRegion);
        fullButton = new Button(game.getSkin(), "toggle");
        fullButton.setDebug(false);
        Table tableLlenaButton = new Table();
        tableLlenaButton.setDebug(session.isDebug());
        tableLlenaButton.add(llenaImage).pad(smallPadding).width(iconSize).height(rowHeight);
        fullButton.add(tableLlenaButton).align(Align.center).row();
        Label llenaLabel = new WrappedLabel(game.getBundle().get("llena"), session.getSize8Font().getLabelStyle());
        llenaLabel.setDebug(session.isDebug());
        llenaLabel.setAlignment(Align.center);
        fullButton.add(llenaLabel).expandX().fillX().padBottom(smallPadding * 0.5f);
        tabMen.add(fullButton).width(iconSize * 2f).height(Gdx.graphics.getHeight() * 0.11f).padLeft(padding);
        // Tipo default guardado
        if ("llena".equals(session.getPreferences().getString("apuestaTipoGane"))) {
            fullButton.setChecked(true);
        }

        // The listeners are added only after the saved choice is applied, so those setChecked
        // calls do not trigger the mutual exclusion. From here on, checking either toggle unchecks
        // the other.
        linesButton.addListener(new LinesToggleListener(this));
        fullButton.addListener(new FullToggleListener(this));

        // Modificadores de apuesta
        Table modifiers = new Table();
        modifiers.setFillParent(false);
        modifiers.setDebug(false);
        final StyledTextButton increaseBet = new StyledTextButton("+", game.getSkin());
        final StyledTextButton decreaseBet = new StyledTextButton("-", game.getSkin());

        // Each modifier listener receives both buttons so it can enable or disable the other one.
        increaseBet.addListener(new BetIncrementListener(this, game, increaseBet, decreaseBet));

        modifiers.add(increaseBet).width(Gdx.graphics.getWidth() * 0.1f).height(Gdx.graphics.getHeight() * 0.05f).padBottom(padding * 0.20f).padLeft(padding).row();

        decreaseBet.addListener(new BetDecrementListener(this, decreaseBet, increaseBet, game));
        modifiers.add(decreaseBet).width(Gdx.graphics.getWidth() * 0.1f).height(Gdx.graphics.getHeight() * 0.05f).padTop(padding * 0.20f).padLeft(padding);

        // Valor de la apuesta
        Table tableApuesta = new Table();
        tableApuesta.setFillParent(false);
        tableApuesta.setDebug(false);
        // libgdx returns 0 for a missing integer preference, so without a saved default the bet
        // starts at 0. With a bet of 0, no opponent is disabled for lack of money below.
        int defaultBet = session.getPreferences().getInteger("apostarDefault");
        betButton = new StyledTextButton(String.valueOf(defaultBet),
                "transparent", game.getSkin(), game.getSize1Font());
        // Tapping the bet value opens the HUD bet dialog. The listener gets both modifier buttons
        // and both scrolling tables so the dialog's result can update them.
        betButton.addListener(new ConfirmBetListener(this, game, increaseBet, decreaseBet, table_selects, table_opponents));
        tableApuesta.add(betButton).padLeft(padding).center().fill().expand();
        tableApuesta.add(modifiers).padRight(padding);
        tabMen.add(tableApuesta).height(Gdx.graphics.getHeight() * 0.11f).expand().fill().row();

        // Oponentes
        float rowHeightO = Gdx.graphics.getHeight() * 0.14f;

        Label etiqOponents = new WrappedLabel(game.getBundle().get("selOpons") + ":", new Label.LabelStyle(session.getSize7Font().getFont(), Color.valueOf("FFFFFF77")));
        etiqOponents.setAlignment(Align.left);
        tabMen.add(etiqOponents).padLeft(padding).bottom().colspan(3).height(Gdx.graphics.getHeight() * 0.03f).fill().row();

        ///////////////////////// Inicio Oponentes
        float cellSize = rowHeightO * 0.55f;
        int opponentsQty = 0;

        // Mirar si hay alguno sin dinero
        List<String> eliminar = new ArrayList<>();

        // Humans are skipped. A machine with money gets a toggle button; one with zero or less is
        // only collected here and removed after the loop, so the map is not changed while its key
        // set is being iterated.
        for (String key : session.getOpponents().keySet()) {
            PlayerProfile opon = session.getOpponents().get(key);

            if (!opon.isMachine()) {
                continue;
            }

            if (opon.getMoney() > 0) {
                final Button playerButton = new Button(game.getSkin(), "toggle");
                playerButton.setUserObject(key);
                playerButton.setDebug(false);

                TextureRegion oponentTexture;

                // Region lookups are cached in the session's texture map by opponent id; an
                // existing entry is reused instead of searching the atlas again.
                if (session.getTextures().get(opon.getId()) == null) {
                    // Generar textura
                    oponentTexture = session.assets.get("animals/animals.pack", TextureAtlas.class).findRegion(opon.getImage());
                    oponentTexture.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                    session.getTextures().put(opon.getId(), oponentTexture);
                    logger.info("Oponente: " + opon.getImage() + ", width: " + oponentTexture.getRegionWidth() + ", height: " + oponentTexture.getRegionHeight());
                } else {
                    oponentTexture = session.getTextures().get(opon.getId());
                }
                Table innerTable = new Table();
                Image oponent = new Image(oponentTexture);
                oponent.setOrigin(cellSize / 2f, cellSize / 2f);
                float textHeight = (cellSize) * 0.84f;
                // The width follows the region's aspect ratio. For example, a 200x100 region with
                // textHeight 50 gets a width of 100.
                float textWidth = (float) oponentTexture.getRegionWidth() / (float) oponentTexture.getRegionHeight() * textHeight;
                innerTable.add(oponent).width(textWidth).height(textHeight).row();

                Table textWrapper = new Table();
                textWrapper.setDebug(false);
                textWrapper.setFillParent(false);
                Label oponentNameLabel = new WrappedLabel(opon.getNombre(), session.getSize8Font().getLabelStyle());
                oponentNameLabel.setWrap(false);
                // Wrapping is off, and the cell is exactly as wide as the laid-out text, so the
                // name stays on one line.
                textWrapper.add(oponentNameLabel).width(oponentNameLabel.getGlyphLayout().width);

                playerButton.add(textWrapper).padLeft(session.getScale()).padRight(session.getScale()).expand().row();
                playerButton.add(innerTable).expand().row();

                // Crear las monedas
                final TextureRegion textureRegionCoin = session.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("coin");
                textureRegionCoin.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Image coinOptimized = new Image(textureRegionCoin);
                float coinWidth = Gdx.graphics.getWidth() * 0.03f;
                float coinHeight = coinWidth;
                coinOptimized.setSize(coinWidth, coinHeight);

                Table tableMonedas = new Table();
                // Dinero del oponente
                tableMonedas.add(new WrappedLabel(CoinFormat.format(String.valueOf(opon.getMoney())), new Label.LabelStyle(session.getSize8Font().getFont(), Color.YELLOW))).right().expandX().fillX();
                tableMonedas.add(coinOptimized).size(coinWidth);

                playerButton.add(tableMonedas).minWidth(cellSize).pad(session.getScale());

                playerButton.addListener(new OpponentToggleListener(this, opon, game));

                // Opponents who cannot afford the starting bet begin disabled and unselected. For
                // the others, the button's checked state follows the opponent's saved selected
                // flag.
                if (opon.getMoney() < defaultBet) {
                    playerButton.setDisabled(true);
                    session.getOpponents().get(opon.getId()).setSelected(false);
                } else {
                    if (opon.isSelected()) {
                        playerButton.setChecked(true);
                    } else {
                        playerButton.setChecked(false);
                        opon.setSelected(false);
                    }
                }
                opponentButtons.put(key, playerButton);

                opponentsQty++;
                // The count is compared with the whole opponents map, humans included. With 4
                // entries, the first two buttons get right padding and any later ones get none.
                if (opponentsQty < session.getOpponents().size() - 1) {
                    table_opponents.add(playerButton).height(rowHeightO).padRight(padding);
                } else {
                    table_opponents.add(playerButton).height(rowHeightO);
                }
            } else {
                System.err.println(opon.getMoney() + " MARCANDO PARA BORRAR: " + key);
                eliminar.add(key);
            }
        }
        // Borrar oponentes
        if (!eliminar.isEmpty()) {
            // The whole remaining opponents map is serialized with libgdx Json under "oponentes"
            // and flushed, so the removals survive a restart.
            Json json = new Json();
            for (String s : eliminar) {
                System.err.println("BORRANDO: " + s);
                session.getOpponents().remove(s);
            }
            session.getPreferences().putString("oponentes", json.toJson(session.getOpponents()));
            session.getPreferences().flush();
        }

        ///////////////////////// Fin Oponentes

        ScrollPane oponentPane = new ScrollPane(table_opponents);
        Table table_scrollop = new Table();
        table_scrollop.setFillParent(false);
        table_scrollop.add(oponentPane).height(rowHeightO * 1.05f).fill().expand();
        table_scrollop.setDebug(false);
        tabMen.add(table_scrollop).padLeft(padding).padRight(padding).colspan(3).expand().fill().row();

        // Etiqueta de tablas
        Label etiqTablas = new WrappedLabel(game.getBundle().get("selTablas") + ":", new Label.LabelStyle(session.getSize7Font().getFont(), Color.valueOf("FFFFFF77")));
        etiqTablas.setAlignment(Align.left);
        tabMen.add(etiqTablas).padLeft(padding).bottom().colspan(3).height(Gdx.graphics.getHeight() * 0.03f).fill().row();

        Table tableTables = new Table();
        tableTables.setFillParent(false);
        tableTables.setDebug(false);
        ///////////////////////// INICIO SCROLLPANE
        // Generar las tablas
        // Altura del control
        float textHeight = tablasHeight * 0.19f;
        float textWidth = (textHeight * 0.66f);
        float cellPadding = textWidth * 0.12f;

        // Table keys are strings; converting them to Integer keys in a TreeMap orders the tables
        // numerically. That puts "10" after "9", whereas string order would place it before "2".
        Iterator tableKeysIt = new TreeMap<>(session.getTables()).keySet().iterator();
        Map<Integer, CardTable> tablesSorted = new TreeMap<>();

        while (tableKeysIt.hasNext()) {
            Integer key = Integer.valueOf(String.valueOf(tableKeysIt.next()));
            CardTable tabla = session.getTables().get(String.valueOf(key));
            tablesSorted.put(key, tabla);
        }

        // A 1x1 white pixmap, stretched as each table's background. The tables share one Texture
        // made from it, which dispose frees.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGB565);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        tableBackground = new Texture(pixmap);
        pixmap.dispose();
        // The check mark is 30% of tablasHeight on each side.
        markSize = tablasHeight * 0.3f;

        int tableCount = 0;
        Iterator itTable = tablesSorted.keySet().iterator();
        while (itTable.hasNext()) {
            Integer ident = (Integer) itTable.next();
            CardTable table = tablesSorted.get(ident);

            // Drawing table on root
            Stack tablesStack = new Stack();
            Table tableRoot = new Table();
            tableRoot.setUserObject(ident);
            tableRoot.setFillParent(false);
            tableRoot.setDebug(false);

            Table tableTitle = new Table();
            Label etiqJuego = new WrappedLabel(game.getBundle().get("loteriaAnimales"), new Label.LabelStyle(session.getSize9Font().getFont(), Color.BLACK));
            etiqJuego.setAlignment(Align.left);
            tableTitle.add(etiqJuego).padLeft(cellPadding).left().width(textWidth * 3f);
            Label etiqTabla = new WrappedLabel(game.getBundle().get("tabla") + " " + table.getId(), new Label.LabelStyle(session.getSize9Font().getFont(), Color.BLACK));
            etiqTabla.setAlignment(Align.right);
            tableTitle.add(etiqTabla).padRight(cellPadding).expand().fill();
            tableTitle.setDebug(false);
            tableRoot.add(tableTitle).padTop(textHeight * 0.05f).fill().expandX().colspan(4).row();

            // Builds a 4x4 grid from the first 16 cards, so each table needs at least 16 cards or
            // get throws. One-character ids are padded to two, so "7" becomes "07", before they
            // are used as the region name.
            for (int i = 1; i < 17; i++) {
                String strId = table.getCartas().get(i - 1).getId();
                if (strId.length() <= 1) {
                    strId = "0" + strId;
                }

                float paddingTop = 0.0f;
                float paddingRight = 0.0f;
                // Padding top (4)
                if (i <= 4) {
                    paddingTop = cellPadding;
                }
                // Padding right (4, 8, 12, 16)
                if ((i % 4 == 0) || (i % 8 == 0) || (i % 12 == 0) || (i % 16 == 0)) {
                    paddingRight = cellPadding;
                }

                TextureRegion cardRegion = session.assets.get("cards/cards.pack", TextureAtlas.class).findRegion(strId);
                Image tileCard = new Image(cardRegion);
                tableRoot.add(tileCard).padLeft(cellPadding).padTop(paddingTop).
                        padRight(paddingRight).padBottom(cellPadding).width(textWidth).height(textHeight);
                if (i % 4 == 0) {
                    tableRoot.row();
                }
            }
            tableRoot.setBackground(new TextureRegionDrawable(new TextureRegion(tableBackground)));

            // The listener gets the sorted table map, the grid and the stack, so a tap can toggle
            // this table's selection and its look.
            tablesStack.addListener(new TableToggleListener(this, tablesSorted, tableRoot, tablesStack));
            tablesStack.setTouchable(Touchable.enabled);

            tablesStack.add(tableRoot);
            Table markedTable = new Table();
            Image checkImage = new Image(this.checkRegion);
            checkImage.setVisible(false);
            markedTable.add(checkImage).width(markSize).height(markSize);
            // The overlay has no background, and scene2d multiplies a group's alpha into its
            // children, so the check image is drawn at 75% opacity.
            markedTable.setColor(0f, 0f, 0f, 0.75f);
            tablesStack.add(markedTable);

            // ya estaba marcada esta tabla?
            if (table.isSelected()) {
                logger.info("Tabla seleccionada: " + table.getId());
                ((Image) ((Table) tablesStack.getChildren().get(1))
                        .getChildren().get(0)).setVisible(true);
            } else {
                tableRoot.setColor(1f, 1f, 1f, unselectedAlpha);
            }

            tableCount++;
            // Every table but the last gets right padding to space out the scrolling row.
            if (tableCount < tablesSorted.size()) {
                table_selects.add(tablesStack).padRight(padding);
            } else {
                table_selects.add(tablesStack);
            }

        }

        // ScrollPane Central
        final ScrollPane scrollPane = new ScrollPane(table_selects);
        scrollPane.setDebug(false);

        tableTables.add(scrollPane).padLeft(padding).padRight(padding).fill().expand();
        ///////////////////////// FIN SCROLLPANE

        tabMen.add(tableTables).colspan(3).height(tablasHeight).expand().fill().row();

        StyledTextButton comJugar = new StyledTextButton(game.getBundle().get("comJugar"),
                game.getSkin(), game.getSize4Font());

        // The play listener receives the sorted table map, the same instances the table listeners
        // change.
        comJugar.addListener(new PlayButtonListener2(this, session, tablesSorted));

        tabMen.add(comJugar).padLeft(padding).padRight(padding).colspan(3).height(Gdx.graphics.getHeight() * 0.06f).fillX().row();
        // La función muestra el banner abajo, hay que generar un padding para el canvas
        tabMen.add().colspan(3).height(bottomInset).fillX();

        stage.addActor(tabMen);

    }

    /**
     * Returns the largest money among machine entries, cast to int, or 0 for an empty map or one
     * without machines. For example, machines with 30 and 120 and a human with 500 give 120.
     */
    protected static int maxMachineMoney(Map<String, PlayerProfile> mapa) {
        int maxMoney = 0;
        for (String id : mapa.keySet()) {
            if (mapa.get(id).isMachine() && mapa.get(id).getMoney() > maxMoney) {
                maxMoney = (int) mapa.get(id).getMoney();
            }
        }
        return maxMoney;
    }

    ////////////////  Pantalla  ///////////////////////
    @Override
    public final void dispose() {
        // Only the shared table background is freed here; atlas regions come from the session's
        // asset manager.
        tableBackground.dispose();
    }

    @Override
    public final void hide() {

    }

    @Override
    public final void pause() {

    }

    @Override
    public final void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The screen is cleared to black before the stage is drawn.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        camera.update();

        // Dibujar el canvas
        stage.act(delta);
        stage.draw();

        // Dibujar lo demas
        game.spriteBatch.begin();

        // The tent is drawn after the stage so it covers the top strip at full width, and only
        // while its atlas is loaded.
        if (game.assets.isLoaded("images/loteria.pack", TextureAtlas.class)) {
            tentRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            game.spriteBatch.draw(tentRegion, 0, Gdx.graphics.getHeight() - tentHeight, screenWidth, tentHeight);
        }

        game.spriteBatch.end();

        // Back/Escape go back from the selection state to home; Menu goes through showOptionsIfIdle.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            // Both keys lead to the same back handling for the selection state.
            goBackFrom(GameState.SELECTION.ordinal());
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.MENU)) {
            showOptionsIfIdle(GameState.SELECTION.ordinal());
        }
        // Dibuja el monedero
        game.getHud().act(delta);
        game.getHud().draw();
    }

    @Override
    public final void resize(int width, int height) {
        // setToOrtho(false) sizes the camera from the current graphics size, not from the width
        // and height passed in.
        camera.setToOrtho(false);
    }

    @Override
    public final void resume() {

    }

    @Override
    public final void show() {
        // The stage root starts fully transparent and fades in over 1.5 seconds on each show, and
        // the showing is reported through the ads controller's trackEvent.
        stage.getRoot().setColor(1f, 1f, 1f, 0f);
        stage.getRoot().addAction( Actions.fadeIn(1.5f) );
        this.game.getAdsController().trackEvent("ScreenSelection", "Escenas Mostradas", "show", "ready to selection");
    }
}
