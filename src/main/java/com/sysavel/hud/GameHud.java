/*
 * Builds and runs the heads-up layer drawn over the lottery game. It has a row of round buttons
 * near the bottom edge (exit, pause or options sharing one slot, avatar, social logins, star,
 * shop, coin stack and balance), a refill countdown bar, and a set of modal dialogs. The
 * constructor creates and names every row actor, and the later methods find them again through
 * findActorByName, so those names tie construction to the mode, coin and star methods. Mode
 * changes go through showGameButtons, showMenuButtons and restoreHud, which swap visibility and
 * move the exit and pause listeners between the menu handler and a game pair held in fields. Coin
 * changes rebuild the balance label, save the money and the opponents map to preferences, and play
 * sound and particle effects.
 */
package com.sysavel.hud;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.Timer;
import com.sysavel.animalslottery.AndroidPlatformServices;
import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.animalslottery.PlayerProfile;
import com.sysavel.data.CoinFormat;
import com.sysavel.data.Countdown;
import com.sysavel.data.HttpCallback;
import com.sysavel.data.HttpSender;

/**
 * Every actor added here is a top-level child of this stage's root. setRowY, resetRowY, restoreHud
 * and dispose walk exactly those top-level actors, which also include any dialog or particle actor
 * currently shown on this stage.
 */
public final class GameHud extends Stage {
    /**
     * Supplies assets, skin, fonts, bundle strings, preferences, database flags and the user
     * profile. The atlases "images/loteria.pack" and "avatars/avatars.pack" must already be loaded
     * in its asset manager, because asset-manager get throws for an asset that is not loaded.
     */
    AnimalLotteryGame game ;
    /**
     * Set to DEBUG level, so info calls, such as the miss report in findActorByName, reach the
     * application log as well as errors.
     */
    protected final Logger log = new Logger(getClass().getName(), Logger.DEBUG);
    /**
     * Menu-mode handler for btnExit. The constructor does not attach it. restoreHud and
     * showMenuButtons attach it, and showGameButtons removes it when it first stores a game exit
     * handler.
     */
    private ChangeListener exitListener = new ShineListener(this);
    /**
     * Game-mode exit and pause handlers taken from showGameButtons. Null means none is held.
     * showGameButtons only stores a new one while its field is null, and restoreHud and
     * showMenuButtons detach both from their buttons and null them.
     */
    private ChangeListener gameExitListener = null;
    private ChangeListener pauseListener = null;
    /**
     * One instance is shared by every avatar button that showOptionsDialog builds. Each of those
     * buttons has its atlas region name, such as "003", as its actor name.
     */
    private ChangeListener avatarListener = new AvatarSelectListener(this);
    /**
     * Receives the response of the product request that showShopDialog posts.
     */
    private HttpCallback productListener = new ConnectionErrorCallback(this);
    /**
     * Y of the button row in stage units, measured up from the bottom edge. It starts at 8% of the
     * screen height. resetRowY sets it to 1% and setRowY to any value, and addCoins and
     * subtractCoins read it to place their particles. Example: on a 720-high screen it starts at
     * 57.6, and resetRowY makes it 7.2.
     */
    protected float rowY;
    /**
     * Each dialog field is non-null from its show method until its hide method, and the matching
     * is...Shown method only tests for null. On a repeated show while set, exitDialog is shown
     * again as it is and optionsDialog and freeCoinsDialog are left untouched. The bet, shop,
     * play, end-game and login dialogs are rebuilt on every show.
     */
    protected GameDialog exitDialog;
    protected GameDialog optionsDialog;
    protected GameDialog shopDialog;
    protected GameDialog betDialog;
    protected GameDialog freeCoinsDialog;
    protected GameDialog facebookLoginDialog;
    protected GameDialog googleLoginDialog;
    private GameDialog endGameDialog;
    GameDialog playDialog;
    /**
     * Serialises the opponents map into the "oponentes" preference after each coin change.
     */
    Json json = new Json();

    /**
     * Counts animateStar calls since showMenuButtons last reset it to 0. It names the flying star
     * copies and spaces their landing spots one scale unit apart.
     */
    private int starCount = 0;
    /**
     * Made in the constructor with timerLabel and timerGroup. It must exist before checkTimer
     * runs, because checkTimer calls it without a null check.
     */
    private Countdown countdown = null;
    /**
     * Holds the refill bar, its coin icon and two labels. The children are set in absolute screen
     * coordinates while the group itself sits at 0,0, so moving the group's y moves the whole bar
     * by that amount.
     */
    private Group timerGroup = null;
    /**
     * False while the balance is zero or below, as decided by checkTimer. setPlayEnabled can also
     * override it.
     */
    private boolean playEnabled = true;
    private WrappedLabel timerLabel;
    /**
     * Side of each square row button: 9% of the screen width, which is 115.2 on a 1280-wide
     * screen. The coin stack uses 90% of it.
     */
    private float buttonSize = 0;

    public GameHud(AnimalLotteryGame game) {
        this.game = game;
        // rowY and buttonSize are set before anything else, because every setBounds below is
        // derived from them.
        rowY = Gdx.graphics.getHeight() * 0.08f;
        buttonSize = Gdx.graphics.getWidth() * 0.09f;

        // Each row image comes from an atlas region. Linear filtering is set on the region's whole
        // texture, so it applies to every region on that atlas page, not only this one.
        TextureRegion finishRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("finish");
        finishRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonFinish = new Button(this.game.getSkin(), "circle");
        // The first slot sits at 1.5 × scale from the left. Each later actor starts one buttonSize
        // plus a gap of 1.5 × scale to the right of the actor before it. The gap is only scale
        // before the avatar and before the coin stack.
        buttonFinish.setBounds(this.game.getScale() * 1.5f, rowY, buttonSize, buttonSize);
        // The origin is the button's centre, so any scale or rotate action pivots on its middle.
        buttonFinish.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        buttonFinish.add(new Image(finishRegion)).size(this.buttonSize * .75f);
        // The name is the key that showGameButtons, showMenuButtons and restoreHud use to find
        // this button and swap its exit listeners.
        buttonFinish.setName("btnExit");
        addActor(buttonFinish);

        TextureRegion pauseRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("pause");
        pauseRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonPause = new Button(this.game.getSkin(), "circle");
        // Pause gets the same x as the options button below, so the two share one slot.
        // showGameButtons, showMenuButtons and restoreHud each leave only one of them visible.
        buttonPause.setBounds(buttonFinish.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, buttonSize, buttonSize);
        buttonPause.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        buttonPause.add(new Image(pauseRegion)).size(this.buttonSize);
        buttonPause.setName("btnPause");
        addActor(buttonPause);

        TextureRegion setupRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("options");
        setupRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonSetup = new Button(this.game.getSkin(), "circle");
        buttonSetup.setBounds(buttonFinish.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, this.buttonSize, this.buttonSize);
        buttonSetup.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        buttonSetup.add(new Image(setupRegion)).center().size(this.buttonSize * .75f);
        // Only this button and the social, shop and coin actors get listeners here. Exit and pause
        // get theirs from the mode-switch methods.
        buttonSetup.addListener(new OptionsClickListener(this));
        buttonSetup.setName("btnConfig");
        addActor(buttonSetup);

        // An empty image name falls back to region "008", and anything from the first dot on is
        // cut off. Example: "012.png" becomes "012". A remote URL is also cut at its first dot,
        // still starts with "http", and is then replaced by "008", because the row only draws
        // local atlas regions.
        String image = "";
        if ("".equals(this.game.getUser().getImage()))image = "008";
        else image = this.game.getUser().getImage();
        if (image.indexOf('.') >= 0) {
            image = image.substring(0, image.indexOf('.'));
        }
        ImageButtonStyle bs = new ImageButtonStyle();

        log.info("selected avatar: " + image);
        if (image.startsWith("http")) {
            image = "008"; // usar imagen local si es una imagen remota
        }

        // The resolved name must exist as a region in avatars/avatars.pack. findRegion returns
        // null for an unknown name, and the next line would then throw.
        TextureRegion currentAvatar = this.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion(image);
        currentAvatar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bs.imageUp = new TextureRegionDrawable(currentAvatar);
        // The pressed state shows a horizontally mirrored copy. The region is copied first, so
        // flipping it does not change the region used for imageUp.
        TextureRegion currentAvatar2 = new TextureRegion(currentAvatar);
        currentAvatar2.flip(true, false);
        bs.imageDown = new TextureRegionDrawable(currentAvatar2);
        ImageButton buttonAvatar = new ImageButton(bs);
        buttonAvatar.setName("btnAvatar");
        buttonAvatar.setBounds(buttonSetup.getX() + this.buttonSize + this.game.getScale(), rowY, this.buttonSize, this.buttonSize);
        buttonAvatar.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        addActor(buttonAvatar);

        TextureRegion facebookRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("facebook");
        facebookRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonFacebook = new Button(this.game.getSkin(), "circle");
        buttonFacebook.setBounds(buttonAvatar.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, buttonSize, buttonSize);
        buttonFacebook.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        // The Facebook image keeps its natural size, while the other button images are sized from
        // buttonSize.
        buttonFacebook.add(new Image(facebookRegion)).row();

        buttonFacebook.setName("btnFace");
        buttonFacebook.addListener(new FacebookLoginClickListener(this));
        addActor(buttonFacebook);

        TextureRegion googleRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("google");
        googleRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonGoogle = new Button(this.game.getSkin(), "circle");
        buttonGoogle.setBounds(buttonFacebook.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, this.buttonSize, this.buttonSize);
        buttonGoogle.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        buttonGoogle.add(new Image(googleRegion)).size(this.buttonSize);
        buttonGoogle.setName("btnGoogle");
        buttonGoogle.addListener(new GoogleLoginClickListener(this));
        addActor(buttonGoogle);

        TextureRegion starRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("star");
        starRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image actorStar = new Image(starRegion);
        // The star is a plain image with no listener, placed at the same x as the Google button.
        // showGameButtons hides both and animateStar shows the star, so during a game it takes
        // over the Google slot.
        actorStar.setBounds(buttonFacebook.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, this.buttonSize, this.buttonSize);
        actorStar.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        actorStar.setName("btnStar");
        addActor(actorStar);

        TextureRegion shopRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("shopping");
        shopRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonShop = new Button(this.game.getSkin(), "circle");
        buttonShop.setBounds(buttonGoogle.getX() + this.buttonSize + this.game.getScale() * 1.5f, rowY, this.buttonSize, this.buttonSize);
        buttonShop.setOrigin(this.buttonSize / 2, this.buttonSize / 2);
        buttonShop.add(new Image(shopRegion)).size(this.buttonSize * 0.65f);
        // Lookups use this exact spelling, "bthShop", in showGameButtons and showMenuButtons.
        buttonShop.setName("bthShop");
        buttonShop.addListener(new ShopListener(this));
        addActor(buttonShop);

        // The coin tile is a Stack: the coin image in its own table forms the bottom layer, and
        // three shine sparkles go on top, each in a table whose padding pushes it off centre.
        TextureRegion stackCoinsRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("stackcoins");
        stackCoinsRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image actorStackCoins = new Image(stackCoinsRegion);
        Stack stackedCoins = new Stack();
        Table tableCoins = new Table(this.game.getSkin());
        tableCoins.setName("stackCoinsTableParent");

        // Example: buttonSize 115.2 gives nsize 103.68, which sets both the coin image and the
        // tile.
        float nsize = this.buttonSize*0.9f;
        actorStackCoins.setSize(nsize, nsize);
        {
            Table tableStackCoin = new Table();
            // addCoins and subtractCoins find this inner table by name to pulse its scale.
            tableStackCoin.setName("stackCoinsTable");
            tableStackCoin.add(actorStackCoins).width(actorStackCoins.getWidth()).height(actorStackCoins.getHeight()).padRight(this.game.getScale());
            stackedCoins.add(tableStackCoin);
        }
        TextureRegion shineRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("shine");
        shineRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        {
            Image actorShine = new Image(shineRegion);
            Table tableShine = new Table();
            float dim = nsize * 0.30f;
            tableShine.add(actorShine).width(dim).height(dim).padLeft(nsize * 0.65f).padBottom(nsize * 0.1f);
            stackedCoins.add(tableShine);
            actorShine.setOrigin(dim / 2, dim / 2);
            // In each sparkle, the scale sequence and the rotation last the same time (1.5 + 1.5 =
            // 3 s against a 3 s rotate), so the parallel ends as a whole and forever restarts it
            // together. Scaling by 0.9 and then by -0.9 returns the sparkle to its start scale.
            actorShine.addAction(Actions.forever(Actions.parallel(
                    Actions.sequence(Actions.scaleBy(0.9f, 0.9f, 1.5f, Interpolation.sine), Actions.scaleBy(-0.9f, -0.9f, 1.5f, Interpolation.sine)),
                    Actions.sequence(Actions.fadeIn(1.5f, Interpolation.sine), Actions.fadeOut(1.5f, Interpolation.sine)),
                    Actions.rotateBy(180, 3f, Interpolation.sine)
            )));
        }
        {
            Image actorShine = new Image(shineRegion);
            Table tableShine = new Table();
            float dim = nsize * 0.3f;
            tableShine.add(actorShine).width(dim).height(dim).padRight(nsize * 0.5f).padBottom(nsize * 0.45f);
            stackedCoins.add(tableShine);
            actorShine.setOrigin(dim / 2, dim / 2);
            // This sparkle runs a 5 s cycle (2.5 + 2.5) against the 3 s of the other two, so it
            // drifts out of step with them.
            actorShine.addAction(Actions.forever(Actions.parallel(
                    Actions.sequence(Actions.scaleBy(0.8f, 0.8f, 2.5f, Interpolation.sine), Actions.scaleBy(-0.8f, -0.8f, 2.5f, Interpolation.sine)),
                    Actions.sequence(Actions.fadeIn(2.5f, Interpolation.sine), Actions.fadeOut(2.5f, Interpolation.sine)),
                    Actions.rotateBy(180, 5f, Interpolation.sine)
            )));
        }
        {
            Image actorShine = new Image(shineRegion);
            Table tableShine = new Table();
            // This sparkle is smaller: 0.3 × 0.8 = 0.24 of nsize, which is about 24.9 for nsize
            // 103.68.
            float dim = nsize * 0.3f * .8f;
            tableShine.add(actorShine).width(dim).height(dim).padRight(nsize * 0.3f).padTop(nsize * 0.36f);
            stackedCoins.add(tableShine);
            actorShine.setOrigin(dim / 2, dim / 2);
            actorShine.addAction(Actions.forever(Actions.parallel(
                    Actions.sequence(Actions.scaleBy(0.6f, 0.6f, 1.5f, Interpolation.sine), Actions.scaleBy(-0.6f, -0.6f, 1.5f, Interpolation.sine)),
                    Actions.sequence(Actions.fadeIn(1.5f, Interpolation.sine), Actions.fadeOut(1.5f, Interpolation.sine)),
                    Actions.rotateBy(180, 3f, Interpolation.sine)
            )));
        }

        // The outer tile is fixed to an nsize square. addCoins and subtractCoins read its x, width
        // and height through the name "stackCoinsTableParent" to place their particles.
        tableCoins.add(stackedCoins).width(nsize).padLeft(game.getScale() * 1.5f);
        tableCoins.setWidth(nsize);
        tableCoins.setHeight(nsize);
        System.err.println("******coinsTableRow w: " + tableCoins.getWidth() + "btnCongig" + this.buttonSize / 2 + ", xShop: " + buttonShop.getX());
        tableCoins.setPosition(buttonShop.getX() + this.buttonSize + this.game.getScale(), rowY);
        // Tables default to childrenOnly touch, so this setting lets a tap anywhere on the tile
        // reach MoneyListener.
        tableCoins.setTouchable(Touchable.enabled);
        tableCoins.addListener(new MoneyListener(this));
        addActor(tableCoins);

        Table tableCoinLabel = new Table(this.game.getSkin());
        tableCoinLabel.setName("tblLblCoins");

        // Wrapping is off, so the glyph layout measured below is the single-line width of the
        // formatted balance.
        Label labelCoins = new WrappedLabel(CoinFormat.format(String.valueOf(this.game.getUser().getMoney())), new Label.LabelStyle(this.game.getSize6Font().getFont(), Color.BLACK));
        labelCoins.setWrap(false);

        // The label cell gets exactly this width, and the background box gets 1.5 × it, which
        // leaves spare space on the right.
        float coinW = labelCoins.getGlyphLayout().width;

        tableCoinLabel.add(labelCoins).pad(this.game.getScale()).width(coinW).height(nsize);
        // The white skin drawable is tinted with alpha 0.4 to give a translucent backdrop.
        tableCoinLabel.setBackground(tableCoinLabel.getSkin().newDrawable(this.game.getSkin().getDrawable("bg_white"), 255, 255, 255, 0.4f));
        // The box starts just right of the coin tile, after a gap of 1.3 × scale, and shares the
        // tile's nsize height.
        tableCoinLabel.setBounds(tableCoins.getX() + tableCoins.getWidth() + this.game.getScale() * 1.3f, rowY, coinW * 1.5f, nsize);
        addActor(tableCoinLabel);

        TextureRegion refillCoinsRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("stackcoins");
        refillCoinsRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // The refill bar is anchored at 71% of the width and 85% of the height, and is 25% × 7% of
        // the screen. Example for 1280 × 720: x 908.8, y 612, size 320 × 50.4.
        float originY = Gdx.graphics.getHeight() * 0.85f;
        float originX = Gdx.graphics.getWidth() * 0.71f;

        timerGroup = new Group();
        timerGroup.setName("grupoTImer");
        Image imageBar = new Image();
        // The bar is drawn as black at 70% opacity.
        imageBar.setDrawable(game.getSkin().newDrawable(game.getSkin().getDrawable("bg_white"), 0f, 0, 0f, 0.7f));
        imageBar.setColor(new Color(0, 0, 0, 0.7f));
        imageBar.setBounds(originX, originY, Gdx.graphics.getWidth() * 0.25f, Gdx.graphics.getHeight() * 0.07f);
        imageBar.setOrigin(imageBar.getWidth() * 0.5f, imageBar.getHeight() * 0.5f);
        imageBar.setTouchable(Touchable.disabled);
        timerGroup.addActor(imageBar);
        {
            Image refillCoinsImage = new Image(refillCoinsRegion);
            refillCoinsImage.setTouchable(Touchable.disabled);
            // The coin icon sits 10% into the bar and 28% up, at 60% of buttonSize.
            refillCoinsImage.setBounds(originX + imageBar.getWidth() * 0.10f, originY + imageBar.getHeight() * 0.28f, buttonSize * 0.6f, buttonSize * .6f);
            refillCoinsImage.setOrigin(refillCoinsImage.getWidth() * .5f, refillCoinsImage.getHeight() * .5f);
            refillCoinsImage.setTouchable(Touchable.disabled);
            timerGroup.addActor(refillCoinsImage);
        }
        {
            WrappedLabel labelRecarga = new WrappedLabel(game.getBundle().get("refil"), game.getSize7Font().getLabelStyle());
            labelRecarga.setColor(Color.YELLOW);
            // The "refil" caption sits higher (45% of the bar height) than the countdown text
            // below it (10%), so the two stack inside the bar.
            labelRecarga.setBounds(originX + imageBar.getWidth() * 0.4f, originY + imageBar.getHeight() * 0.45f, buttonSize * 1.3f, buttonSize * 0.65f);
            labelRecarga.setOrigin(labelRecarga.getWidth() * .5f, labelRecarga.getHeight() * .5f);
            labelRecarga.setTouchable(Touchable.disabled);
            timerGroup.addActor(labelRecarga);
        }
        {
            timerLabel = new WrappedLabel("", game.getSize6Font().getLabelStyle());
            timerLabel.setColor(Color.WHITE);
            timerLabel.setBounds(originX + imageBar.getWidth() * 0.43f, originY + imageBar.getHeight() * 0.10f, buttonSize * 1.2f, buttonSize * .65f);
            timerLabel.setOrigin(timerLabel.getWidth() * .5f, timerLabel.getHeight() * .5f);
            timerLabel.setTouchable(Touchable.disabled);
            timerGroup.addActor(timerLabel);
        }
        // A group's colour alpha multiplies into its children, so the whole bar is drawn invisible
        // until something raises the group's alpha. Countdown receives this group.
        timerGroup.setColor(new Color(0f, 0f, 0f, 0f));
        countdown = new Countdown(this.game, timerLabel, timerGroup);
        // checkTimer needs countdown, so the Countdown is created first and the initial state is
        // checked at once, before the bar joins the stage.
        checkTimer();

        // The bar is added after the row, so it draws above the row actors.
        addActor(timerGroup);
    }

    /**
     * Starts or refreshes the refill countdown when the player has no coins and sets playEnabled to
     * false in that case. With a positive balance, playEnabled is true. If reading the money throws,
     * money stays 0 and the countdown path is taken.
     */
    public final void checkTimer() {
        long money = 0;
        try {
            money = game.getUser().getMoney();
            System.err.println("User has money: " + money);
        } catch (Exception e) {
            System.err.println(e);
            e.printStackTrace();
        }
        if (money <= 0) {
            playEnabled = false;
            // A null timer means the refresh thread was never started. The first call with no
            // coins starts it, and later calls only refresh it.
            if (countdown.getTimer() == null) {
                System.err.println("Iniciar Cronometro");
                countdown.startRefreshThread();
            } else {
                countdown.refresh();
            }
        } else {
            playEnabled = true;
        }
    }

    /**
     * Places actor so that its centre lands at (centerX, centerY), measured from the parent's
     * lower-left corner. The parent's origin must hold its absolute centre, which this method sets
     * on every actor it places that has no user object. Example: a parent 200 wide whose origin is
     * at x 200, centerX 50 and an actor 20 wide give x = 200 - 100 + 50 - 10 = 140.
     */
    public static void placeActor(Group group, Actor parent, Actor actor, float centerX, float centerY, float w, float h) {
        // Only the size from this call matters. setPosition below replaces the position.
        actor.setBounds(parent.getWidth() * 0.022f, parent.getWidth() * 0.015f, w, h);
        // The origin is set to the actor's local centre, so getOriginX in the next lines equals
        // half its width.
        actor.setOrigin(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f);
        float x = parent.getOriginX() - (parent.getWidth() * .5f) + centerX - actor.getOriginX();
        // Same rule vertically. Example: a parent 100 high whose origin y is 150, centerY 30 and
        // an actor 10 high give y = 150 - 50 + 30 - 5 = 125.
        float y = parent.getOriginY() - (parent.getHeight() * .5f) + centerY - actor.getOriginY();

        actor.setPosition(x, y);
        if(actor.getUserObject()==null){
            // Storing the absolute centre lets this actor act as the parent of a further
            // placement. showFreeCoinsDialog chains this from card to circle to icon. An actor
            // with a user object keeps its local centre as origin.
            actor.setOrigin(x + actor.getOriginX(), y + actor.getOriginY());
        }
        group.addActor(actor);
    }

    /**
     * The label is wrapped in a table sized to the label, so it can be shifted sideways by
     * padding. The table is then centred at (x, y) inside parent through placeActor.
     */
    public final void placeLabel(Group group, Actor parent, WrappedLabel label, float x, float y) {
        label.setOrigin(label.getWidth() * 0.5f, label.getHeight() * 0.5f);
        label.setTouchable(Touchable.disabled);
        Table table = new Table();
        table.setFillParent(false);
        group.addActor(table);
        // The table's height is the label's minimum height and its width is the label width. Its
        // first position is overwritten by placeActor.
        table.setBounds(parent.getWidth() * 0.022f, parent.getWidth() * 0.015f, label.getWidth(), label.getMinHeight());
        table.setOrigin(table.getWidth() * 0.5f, table.getHeight() * 0.5f);
        table.add(label).fill().expandX()
                .padLeft(AnimalLotteryGame.centerOffset(label.getGlyphLayout(), label.getWidth()));
        placeActor(group, parent, table, x, y, table.getWidth(), label.getMinHeight());

    }

    /**
     * Builds a new dialog on every call and replaces any earlier reference. The Accept and Cancel
     * results go to BetDialogResult together with betChangeListener.
     */
    public final void showBetDialog(ChangeListener betChangeListener) {
        betDialog = new BetDialogResult(this, "", this.game.getSkin(), "dialog", this.game.getSize1Font(), 2, this.game, false, betChangeListener);
        // Example for a 1280-wide screen: 960 wide and 480 high.
        betDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .75f));
        betDialog.setPrefHeight((int) (betDialog.getPrefWidth() * 0.5f));
        Table titleTable = new Table();
        AtlasRegion orangutR = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("orangut");
        orangutR.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image orangut = new Image(orangutR);
        // The orangutan is 30% of the dialog height, and its width is kept at 0.8046 × its height.
        // At 480 high that is 144 tall and about 115.9 wide.
        float ih = betDialog.getPrefHeight() * .3f;
        orangut.setSize(0.8046f * ih, ih);
        titleTable.add(orangut)
                .size(orangut.getWidth(), orangut.getHeight());

        betDialog.getContentTable().setDebug(game.isDebug());
        betDialog.getContentTable().padLeft(this.game.getScale() * 2f);
        betDialog.getContentTable().padRight(this.game.getScale() * 2f);
        betDialog.getContentTable().add(titleTable);
        // The title table and the prompt label share the first row. row() closes that row before
        // the text field.
        betDialog.getContentTable().add(new WrappedLabel(this.game.getBundle().get("apostar"), this.game.getSize4Font().getLabelStyle())).expandX().fillX().row();

        // The starting value comes from the "apostarDefault" preference. getInteger returns 0 for
        // a missing key, so the field then shows "0".
        TextField betTextField = new TextField(String.valueOf(this.game.getPreferences().getInteger("apostarDefault")), this.game.getSkin());
        betTextField.setName("textBoxApuesta");
        betTextField.setAlignment(Align.center);
        // Only digits can be typed, so the text has no sign or decimal point but may be empty.
        betTextField.setTextFieldFilter(new TextField.TextFieldFilter.DigitsOnlyFilter());
        // colspan(2) makes the field span both columns of the row above.
        betDialog.getContentTable().add(betTextField).colspan(2).fillX().expandX();
        // Dialog.button passes true or false to the dialog's result handler, and the ENTER key
        // below sends the same true as Accept.
        betDialog.button(this.game.getBundle().get("aceptar"), true);
        betDialog.button(this.game.getBundle().get("cancelar"), false);
        betDialog.key(Input.Keys.ENTER, true);
        betDialog.show(this);
    }

    public final boolean isBetDialogShown() {
        return this.betDialog != null;
    }

    public final boolean isGoogleLoginShown() {
        return this.googleLoginDialog != null;
    }

    public final void hideGoogleLogin() {
        // Call only while the dialog is shown, as isGoogleLoginShown reports. The field is
        // dereferenced without a check and then cleared. hideExitDialog, hideOptionsDialog,
        // hideBetDialog, hidePlayDialog, hideFacebookLogin and hideEndGameDialog have the same
        // precondition.
        this.googleLoginDialog.hide();
        this.googleLoginDialog = null;
    }

    public final void hideExitDialog() {
        this.exitDialog.hide();
        this.exitDialog = null;
    }

    public final void hideOptionsDialog() {
        this.optionsDialog.hide();
        this.optionsDialog = null;
    }

    public final void showOptionsDialog() {

        // While the dialog is open a second call does nothing. Otherwise the whole dialog is
        // built: avatar picker, name field, difficulty slider, sound and music toggles, social
        // buttons, version and credits.
        if (this.optionsDialog == null) {
            TextField nameField = new TextField(this.game.getUser().getNombre(), this.game.getSkin());
            // The same name field is handed to PlayerNameDialog and placed in the title row below.
            optionsDialog = new PlayerNameDialog(this, this.game.getBundle().get("opciones"), this.game.getSkin(), "dialog", this.game.getSize1Font(), 0, this.game, true, nameField);
            // setup options dialog
            Table temp = new Table();
            temp.setDebug(game.isDebug());
            // Example for 1280 × 720: w 960 and h 432. All sizes in the dialog are derived from
            // these two values.
            float w = Gdx.graphics.getWidth() * .75f;
            float h = Gdx.graphics.getHeight() * .6f;
            temp.setWidth(w);
            temp.setHeight(h);
            // Avatar regions are numbered 1 to numMonos and named with zero padding in the loop
            // below.
            int numMonos = 20;

            Table optionsTitleTable = new Table();
            optionsTitleTable.setDebug(game.isDebug());
            optionsTitleTable.setFillParent(false);
            String image = "";
            if ("".equals(this.game.getUser().getImage()))
                image = "008";
            else
                image = this.game.getUser().getImage();

            if (image.indexOf('.') >= 0) {
                image = image.substring(0, image.indexOf('.'));
            }
            log.info(image);
            final SnapScrollPane pane = new SnapScrollPane(0f);

            // the current avatar goes first
            if (!("".equals(image))) {
                ImageButton buttonAnimal;
                ImageButtonStyle bs = new ImageButtonStyle();
                TextureRegion currentAvatar;
                if (image.startsWith("http")) {
                    currentAvatar =this.game.getSkin().getRegion("socialImage");
                }else{
                    currentAvatar = this.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion(image);
                }
                currentAvatar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                bs.imageUp = new TextureRegionDrawable(currentAvatar);
                TextureRegion currentAvatar2 = new TextureRegion(currentAvatar);
                currentAvatar2.flip(true, false);
                bs.imageDown = new TextureRegionDrawable(currentAvatar2);
                buttonAnimal = new ImageButton(bs);
                buttonAnimal.setName(image);
                buttonAnimal.addListener(avatarListener);
                Table tableAnimal = new Table();
                tableAnimal.add(buttonAnimal).size(w * .15f);
                tableAnimal.setName(image);
                pane.addItem(tableAnimal);
            }
            for (int i = 1; i <= numMonos; i++) {
                String pad = "00";
                Button buttonAnimal;
                // The region name is three characters: 7 becomes "007" and 15 becomes "015". The
                // padding rule only holds up to 99.
                if (i < 10) {
                    pad = "00";
                } else {
                    pad = "0";
                }

                // skip the current avatar, already added
                if (image.equals(pad + String.valueOf(i))) {
                    continue;
                }
                ImageButtonStyle bs = new ImageButtonStyle();
                TextureRegion currentAvatar = this.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion(pad + String.valueOf(i));
                currentAvatar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                bs.imageUp = new TextureRegionDrawable(currentAvatar);
                TextureRegion currentAvatar2 = new TextureRegion(currentAvatar);
                currentAvatar2.flip(true, false);
                bs.imageDown = new TextureRegionDrawable(currentAvatar2);
                buttonAnimal = new ImageButton(bs);
                buttonAnimal.setName(pad + String.valueOf(i));
                buttonAnimal.addListener(avatarListener);
                Table tableAnimal = new Table();
                tableAnimal.add(buttonAnimal).size(w * .15f);
                tableAnimal.setName(pad + String.valueOf(i));
                pane.addItem(tableAnimal);
            }
            // The pane cell is 0.15w × 0.20w, which is 144 × 192 for w 960. Each avatar button is
            // 0.15w, so the pane is one avatar wide.
            optionsTitleTable.add(pane)
                    .size(w * .15f, w * .20f)
                    .pad(this.game.getScale())
                    .padTop(this.game.getScale() * 4);
            optionsTitleTable.add(nameField).expandX().fillX().padTop(this.game.getScale() * 4).row();


            temp.add(optionsTitleTable).expandX().fillX().padTop(this.game.getScale() * 4).row();
            Label levelLabel = new WrappedLabel(this.game.getBundle().get("levelGame"), new Label.LabelStyle(this.game.getSize6Font().getFont(), new Color(0.39215687f, 0.39215687f, 0.39215687f, 1f)));
            int off = AnimalLotteryGame.centerOffset(levelLabel.getGlyphLayout(), temp.getWidth());
            // The centerOffset value goes into the left padding and is taken off the width, so the
            // cell still spans w in total.
            temp.add(levelLabel).width(w - off).padLeft(off).padTop(this.game.getScale() * 0f).row();
            temp.add().row();
            // Four steps from 1 to 4.
            final Slider levelSlider = new Slider(1f, 4, 1, false, this.game.getSkin());
            levelSlider.setName("sliderLevel");
            // The slider style comes from the skin, so these minimum sizes change the shared knob
            // drawable for every slider that uses that style.
            levelSlider.getStyle().knob.setMinHeight(h * .05f);
            levelSlider.getStyle().knob.setMinWidth(w * .05f);

            String dificultad;
            log.info("Leyendo level=" + this.game.getPreferences().getInteger("level"));
            // Stored level values 1500, 1150 and 850 map to slider positions 1, 2 and 3. Any other
            // value, including 0 for a missing key, maps to 4.
            switch (this.game.getPreferences().getInteger("level")) {
                case 1500:
                    levelSlider.setValue(1);
                    dificultad = this.game.getBundle().get("facil");
                    break;
                case 1150:
                    levelSlider.setValue(2);
                    dificultad = this.game.getBundle().get("normal");
                    break;
                case 850:
                    levelSlider.setValue(3);
                    dificultad = this.game.getBundle().get("dificil");
                    break;
                default:
                    levelSlider.setValue(4);
                    dificultad = this.game.getBundle().get("experto");
                    break;
            }
            log.info("Etiqueta Nivel: " + dificultad);
            Label levelLabelValue = new WrappedLabel(dificultad, this.game.getSize4Font().getLabelStyle());
            levelLabelValue.setName("lblNivel");
            off = AnimalLotteryGame.centerOffset(levelLabelValue.getGlyphLayout(), temp.getWidth());
            temp.add(levelLabelValue).width(w - off).padLeft(off).row();
            // The listener is attached after setValue, so setting the saved position does not
            // notify it.
            levelSlider.addListener(new LevelSliderListener(this));
            temp.add(levelSlider).expandX().fillX().row();

            final Button buttonSound = new Button(this.game.getSkin(), "toggle");
            buttonSound.setName("buttonSound");
            TextureRegion soundRegion = this.game.getAssets().get("images/loteria.pack", TextureAtlas.class).findRegion("sound");
            soundRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image actorSound = new Image(soundRegion);
            float dim = h * .05f;
            actorSound.setOrigin(dim / 2, dim / 2);
            Table tableSound = new Table();
            tableSound.add(actorSound).size(dim).pad(this.game.getScale() * 1.5f);
            tableSound.add(new WrappedLabel(this.game.getBundle().get("sonido"), this.game.getSize4Font().getLabelStyle())).expand().fill().row();
            buttonSound.add(tableSound).expand().fill();
            // The saved state is set before the listener is attached, so SoundToggleListener does
            // not see this first change.
            buttonSound.setChecked(this.game.getPreferences().getBoolean("sound"));
            buttonSound.addListener(new SoundToggleListener(this));


            final Button buttonMusic = new Button(this.game.getSkin(), "toggle");
            buttonMusic.setName("buttonMusic");
            TextureRegion musicRegion = this.game.getAssets().get("images/loteria.pack", TextureAtlas.class).findRegion("music");
            musicRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            Image actorMusic = new Image(musicRegion);
            actorMusic.setOrigin(dim / 2, dim / 2);
            Table tableMusic = new Table();

            tableMusic.add(actorMusic).pad(this.game.getScale() * 1.5f).size(dim);
            tableMusic.add(new WrappedLabel(this.game.getBundle().get("musica"), this.game.getSize4Font().getLabelStyle())).expand().fill().row();
            buttonMusic.add(tableMusic).expand().fill();
            buttonMusic.addListener(new MusicToggleListener(this, buttonMusic));
            // Here the listener is attached first. When the saved "music" flag is true, setChecked
            // changes the state, so MusicToggleListener gets a change event while the dialog is
            // being built.
            buttonMusic.setChecked(this.game.getPreferences().getBoolean("music"));

            Table tableSoundAndMusic = new Table();
            tableSoundAndMusic.add(buttonSound).pad(this.game.getScale()).height(h * .1f).expandX().fillX();
            tableSoundAndMusic.add(buttonMusic).pad(this.game.getScale()).height(h * .1f).expandX().fillX();
            temp.add(tableSoundAndMusic).padTop(this.game.getScale() * 2).expand().fill().row();
            temp.add().row();
            Table tableSocial = new Table();
            AtlasRegion btnCircle = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("btnCircle");
            btnCircle.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            dim = h * .1f;
            // A social button appears only for an account the database reports as connected. Up,
            // down and disabled use one image, so pressing shows no visual change.
            boolean isFb = this.game.getDatabase().isFacebookConnected();
            if (isFb) {
                Button btnFB;
                Button.ButtonStyle btns = new Button.ButtonStyle();
                TextureRegion btf = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("disFacebook");
                btf.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Drawable imgFB = new Image(btf).getDrawable();
                btns.down = imgFB;
                btns.up = imgFB;
                btns.disabled = imgFB;
                btnFB = new Button(btns);
                btnFB.addListener(new ResetGameListener(this, btnFB));
                tableSocial.add(btnFB).pad(this.game.getScale()).size(dim);
            }
            boolean isG = this.game.getDatabase().isGoogleConnected();
            if (isG) {
                Button btnG;
                Button.ButtonStyle btns = new Button.ButtonStyle();
                TextureRegion btg = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("disGoogle");
                btg.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                Drawable imgG = new Image(btg).getDrawable();
                btns.down = imgG;
                btns.up = imgG;
                btns.disabled = imgG;
                btnG = new Button(btns);
                btnG.setName("buttonGoogle");
                btnG.addListener(new ResetBoardListener(this, btnG));
                tableSocial.add(btnG).pad(this.game.getScale()).size(dim);
            }
            // The row is added only when at least one social button exists.
            if (isFb || isG)
                temp.add(tableSocial).center().row();
            // The version shown is the one getVersionName returns on the ads controller.
            String versionText = this.game.getBundle().get("loteriaAnimales") + " v" + this.game.getAdsController().getVersionName();
            Label labelVersion = new WrappedLabel(versionText, new Label.LabelStyle(this.game.getSize6Font().getFont(), Color.GRAY));
            off = AnimalLotteryGame.centerOffset(labelVersion.getGlyphLayout(), temp.getWidth());
            temp.add(labelVersion).width(temp.getWidth() - off).padLeft(off).padTop(this.game.getScale() * 3).row();
            String cntAuthors2 = this.game.getBundle().get("creditos");
            Label labelAuthors = new WrappedLabel(cntAuthors2, new Label.LabelStyle(game.getSize6Font().getFont(), new Color(0.39215687f, 0.39215687f, 0.39215687f, 0.5f)));
            off = AnimalLotteryGame.centerOffset(labelAuthors.getGlyphLayout(), temp.getWidth());
            temp.add(labelAuthors).width(temp.getWidth() - off).padLeft(off).row();

            // add section
            optionsDialog.getContentTable().clear();
            optionsDialog.getContentTable().add(temp);

            optionsDialog.setPrefWidth(w);
            // The height is 1.1 × the width: 960 gives 1056.
            optionsDialog.setPrefHeight((int) (optionsDialog.getPrefWidth() * 1.1f));

            optionsDialog.show(this);
            log.info("max pane: " + pane.getScrollWidth());
            // The scroll position is set after show. The request is for twice the scroll width,
            // and ScrollResetTask runs with the same pane one second later.
            pane.setScrollX(pane.getScrollWidth() * 2);
            Timer.schedule(new ScrollResetTask(this, pane), 1f);
        }
    }

    /**
     * Puts region "008" back on the row avatar, bounces the avatar, and gives the first human
     * opponent that texture. Any exception is printed and the remaining steps are skipped.
     */
    public final void resetAvatar() {
        try {
            ImageButtonStyle bs = new ImageButtonStyle();
            TextureRegion currentAvatar = this.game.getAssets().get("avatars/avatars.pack", TextureAtlas.class).findRegion("008");
            currentAvatar.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Only imageUp is set, so after the reset the pressed state no longer shows a mirrored
            // copy.
            bs.imageUp = new TextureRegionDrawable(currentAvatar);

            ImageButton buttonAvatar = (ImageButton) findActorByName("btnAvatar");
            buttonAvatar.setStyle(bs);
            // The seven moves add up to zero (-0.03 + 0.06 - 0.05 + 0.04 - 0.03 + 0.02 - 0.01 of
            // the height), so the button ends where it started. The bounce takes 0.8 + 0.5 + 0.3 =
            // 1.6 s.
            buttonAvatar.addAction(Actions.sequence(
                    Actions.moveBy(0, -Gdx.graphics.getHeight() * .03f, 0.2f),
                    Actions.moveBy(0, Gdx.graphics.getHeight() * .06f, 0.2f),
                    Actions.moveBy(0, -Gdx.graphics.getHeight() * .05f, 0.2f),
                    Actions.moveBy(0, Gdx.graphics.getHeight() * .04f, 0.2f),
                    Actions.moveBy(0, -Gdx.graphics.getHeight() * .03f, 0.25f),
                    Actions.moveBy(0, Gdx.graphics.getHeight() * .02f, 0.25f),
                    Actions.moveBy(0, -Gdx.graphics.getHeight() * .01f, 0.3f)
            ));
            // Which human counts as first depends on the iteration order of the opponents map.
            for (String ss : this.game.getOpponents().keySet()) {
                PlayerProfile pl = this.game.getOpponents().get(ss);
                if (!pl.isMachine()) {
                    // only the first human player gets the default avatar
                    this.game.getTextures().put(pl.getId(), currentAvatar);
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("StageHud.showImageAnimalAvatar().Error:" + e.getMessage());
        }
    }

    public final void hideBetDialog() {
        // The keyboard is hidden before the dialog is removed, because the dialog's digits field
        // may have opened it.
        Gdx.input.setOnscreenKeyboardVisible(false);
        this.betDialog.hide();
        this.betDialog = null;
    }

    public final void setRowY(float yOrigin) {
        this.rowY = yOrigin;
        // Every top-level actor is moved, including timerGroup and any open dialog. Because
        // timerGroup's children use absolute positions, its y shifts the refill bar by the same
        // amount.
        for (Actor actor : getActors()) {
            actor.setY(rowY);
        }

    }

    /**
     * Adds coins to the balance, rebuilds the label, saves the change, and plays sound, coin
     * particles, a pulse of the coin stack and a firework. coins may be negative, and no bound is
     * applied to the result.
     */
    public final void addCoins(int coins) {
        try {
            long currentCoins = this.game.getUser().getMoney() + coins;
            Label myCoins = new WrappedLabel(CoinFormat.format(String.valueOf(currentCoins)), new Label.LabelStyle(this.game.getSize6Font().getFont(), Color.BLACK));
            // The label is rebuilt rather than edited. The cell is 1.3 × the glyph width, and
            // pack() resizes the table to fit while keeping its x.
            Table tableCoinValue = (Table) findActorByName("tblLblCoins");
            tableCoinValue.clear();
            tableCoinValue.add(myCoins).padLeft(this.game.getScale()).width(myCoins.getGlyphLayout().width * 1.3f).height(this.buttonSize * .90f);
            tableCoinValue.pack();

            this.game.getUser().setMoney(currentCoins);
            // The whole opponents map is written as JSON to the "oponentes" key and flushed right
            // away, not only the user's money.
            this.game.getPreferences().putString("oponentes", this.json.toJson(this.game.getOpponents()));
            this.game.getPreferences().flush();
            if(this.game.isSoundOn()){
                // No initial delay, a 0.1 s interval and 10 extra repeats, so CoinSoundTask runs
                // 11 times over one second.
                Timer.schedule(new CoinSoundTask(this), 0f, 0.1f, 10);
            }
            Table coinParentTable = (Table) findActorByName("stackCoinsTableParent");

            // Example on 1280 × 720 with rowY 57.6 and a 103.68-high tile: destY = 57.6 + 207.36 =
            // 264.96. destX is the tile's x plus half its width.
            float destY = rowY + coinParentTable.getHeight() * 2;
            float destX = 0.0f;
            if (coinParentTable != null) {
                destX = coinParentTable.getX();
            }
            destX += coinParentTable.getWidth() / 2;
            ParticleEffect cEffect = new ParticleEffect();
            cEffect.load(Gdx.files.internal("data/coin_effect.p"), this.game.assets.get("images/loteria.pack", TextureAtlas.class));
            // The particle scale follows the tile width: 103.68 × 0.015 ≈ 1.56.
            cEffect.scaleEffect(coinParentTable.getWidth() * .015f);
            ParticleEffectActor particlesAnimationCoin = new ParticleEffectActor(cEffect, true);
            particlesAnimationCoin.setPosition(destX, destY);
            // The particle actor removes itself once its effect completes, so repeated coin gains
            // do not pile up actors.
            particlesAnimationCoin.setAutoRemove(true);
            addActor(particlesAnimationCoin);

            Table tableStackCoin = (Table) findActorByName("stackCoinsTable");
            // A Table only draws its scale when transform is on. The five 0.2 s grow-and-shrink
            // pairs last one second and end at the starting scale.
            tableStackCoin.setTransform(true);
            tableStackCoin.addAction(Actions.repeat(5,
                    Actions.sequence(Actions.scaleBy(.1f, 0.1f, .1f), Actions.scaleBy(-0.1f, -0.1f, .1f))));
            particlesAnimationCoin.start();

            //Ejecutar una serie de fiestas en la pantalla
            ParticleEffect fireworkEffect = new ParticleEffect();
            fireworkEffect.load(Gdx.files.internal("data/firework.p"), this.game.assets.get("images/loteria.pack", TextureAtlas.class));
            // The firework is centred on the screen and scaled by height: 720 × 0.0017 ≈ 1.22.
            fireworkEffect.scaleEffect(Gdx.graphics.getHeight() * 0.0017f);
            ParticleEffectActor particlesAnimation = new ParticleEffectActor(fireworkEffect, true);
            particlesAnimation.setPosition(Gdx.graphics.getWidth() * 0.5f, Gdx.graphics.getHeight() * 0.5f);
            particlesAnimation.setAutoRemove(true);
            addActor(particlesAnimation);
            particlesAnimation.start();
        } catch (Exception e) {
            log.error(e.toString());
        }
    }
    public final void loadAvatar(String image) {
        // Loading runs on a new thread, and this method returns at once.
        Thread downImage = new Thread(new AvatarLoadRunnable(this,image));
        downImage.start();

    }
    /**
     * Mirror of addCoins for spending. There is no lower bound, so taking more than the balance
     * leaves it negative, and checkTimer then treats the player as out of coins.
     */
    public final void subtractCoins(int coins) {
        try {
            long currentCoins = this.game.getUser().getMoney() - coins;
            Label myCoins = new WrappedLabel(CoinFormat.format(String.valueOf(currentCoins)), new Label.LabelStyle(this.game.getSize6Font().getFont(), Color.BLACK));
            Table tableCoinValue = (Table) findActorByName("tblLblCoins");
            tableCoinValue.clear();
            tableCoinValue.add(myCoins).padLeft(this.game.getScale()).width(myCoins.getGlyphLayout().width * 1.3f).height(this.buttonSize * .90f);
            tableCoinValue.pack();

            this.game.getUser().setMoney(currentCoins);
            this.game.getPreferences().putString("oponentes", this.json.toJson(this.game.getOpponents()));
            this.game.getPreferences().flush();
            // The row drops to 1% of the height here, before the particle position is read, so
            // destY below uses the new rowY.
            resetRowY();
            if(this.game.isSoundOn()){
                Timer.schedule(new DelayedCoinSoundTask(this), 0f, 0.1f, 10);
            }
            Table coinParentTable = (Table) findActorByName("stackCoinsTableParent");

            // Example: rowY 7.2 plus one tile height 103.68 gives 110.88, half the lift addCoins
            // uses.
            float destY = rowY + coinParentTable.getHeight();
            float destX = 0.0f;
            if (coinParentTable != null) {
                destX = coinParentTable.getX();
            }
            destX += coinParentTable.getWidth() * 0.58f; //aproximado a la altura de signo menos

            ParticleEffect cEffect = new ParticleEffect();
            // A different effect file is used, with a slightly smaller scale (0.013 × width) than
            // addCoins.
            cEffect.load(Gdx.files.internal("data/coin_effect_up.p"), this.game.assets.get("images/loteria.pack", TextureAtlas.class));
            cEffect.scaleEffect(coinParentTable.getWidth() * .013f);
            ParticleEffectActor particlesAnimationCoin = new ParticleEffectActor(cEffect, true);
            particlesAnimationCoin.setPosition(destX, destY);
            particlesAnimationCoin.setAutoRemove(true);
            addActor(particlesAnimationCoin);

            Table tableStackCoin = (Table) findActorByName("stackCoinsTable");
            tableStackCoin.setTransform(true);
            // The pulse shrinks first and then grows, the reverse of addCoins. It runs 5 × 0.2 s
            // and ends at the starting scale.
            tableStackCoin.addAction(Actions.repeat(5,
                    Actions.sequence(Actions.scaleBy(-.1f, -0.1f, .1f), Actions.scaleBy(0.1f, 0.1f, .1f))));
            particlesAnimationCoin.start();
        } catch (Exception e) {
            log.error(e.toString());
        }
    }

    /**
     * The play dialog is a square 10% of the screen width. Pressing the button runs
     * resume through a ChainedClickListener.
     */
    public final void showPlayDialog(ChangeListener resume) {
        // A new dialog is built on every call with the "transparent" style. It is cleared by
        // hidePlayDialog or clearPlayDialog.
        playDialog = new ReloadDialogResult(this, "", this.game.getSkin(), "transparent", this.game.getSize1Font(), 0, this.game, false);
        playDialog.setPrefHeight((int) (Gdx.graphics.getWidth() * .1f));
        playDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .1f));
        // The play button is 9% of the width inside a dialog of 10%, which leaves a thin margin.
        float dim = Gdx.graphics.getWidth() * .09f;

        TextureRegion playRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("play");
        playRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button buttonPlay = new Button(this.game.getSkin(), "circle");
        buttonPlay.add(new Image(playRegion));
        buttonPlay.addListener(new ChainedClickListener(this, resume));
        Table temp = new Table();
        temp.add(buttonPlay).size(dim);
        temp.setDebug(this.game.isDebug());
        playDialog.getContentTable().add(temp).expand().fill();
        playDialog.setDebug(this.game.isDebug());
        playDialog.center();
        playDialog.show(this);
    }

    public final boolean isExitDialogShown() {
        return this.exitDialog != null;
    }

    public final boolean isOptionsDialogShown() {
        return this.optionsDialog != null;
    }

    /**
     * Clears actions and listeners only on top-level actors. Children of groups and tables keep
     * theirs. The stage is then disposed with its batch.
     */
    @Override
    public final void dispose() {
        for (Actor actor : this.getActors()) {
            actor.clearActions();
            actor.clearListeners();
        }
        super.dispose();
    }

    /**
     * Walks the top-level actors in stage order. Each one is checked by its own name, and a Group
     * is then searched through its descendants with findActor, so the first match in that order
     * wins. Example: "stackCoinsTable" sits inside the Stack of stackCoinsTableParent and is found
     * through that table. A null name returns null.
     */
    public final Actor findActorByName(String actorName) {
        Actor la = null;
        if (actorName != null) {
            for (Actor actor : getActors()) {
                la = actor;
                if (actorName.equals(la.getName())) {
                    break;
                }
                if (la instanceof Group) {
                    la = ((Group) la).findActor(actorName);
                    if (la != null) {
                        break;
                    }
                }
                // The candidate is reset after each miss, so a full pass with no match returns
                // null.
                la = null;
            }
        }
        if (la == null) {
            log.info("No encontramos el actor: " + actorName);
        }
        return la;
    }

    public final void showExitDialog() {
        // The dialog is built only once. A later call shows the same instance again with its
        // existing content.
        if (this.exitDialog == null) {
            this.exitDialog = new ExitGameResult(this, "", this.game.getSkin(), "dialog", this.game.getSize1Font(), 2, this.game, false);
            this.exitDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .75f));
            // Example for a 1280-wide screen: 960 × 384, so the orangutan is 0.35 × 384 = 134.4
            // tall.
            this.exitDialog.setPrefHeight((int) (this.exitDialog.getPrefWidth() * 0.4f));
            Table titleTable = new Table();
            AtlasRegion orangutR = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("orangut");
            orangutR.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            com.badlogic.gdx.scenes.scene2d.ui.Image orangut = new Image(orangutR);
            float ih = this.exitDialog.getPrefHeight() * .35f;
            orangut.setSize(0.8046f * ih, ih);
            titleTable.add(orangut).width(orangut.getWidth()).height(orangut.getHeight())
                    .padLeft(this.game.getScale() * 2).padRight(this.game.getScale());
            this.exitDialog.getContentTable().add(titleTable);
            WrappedLabel lbl = new WrappedLabel(this.game.getBundle().get("cerrarApp"), this.game.getSize4Font().getLabelStyle());
            this.exitDialog.getContentTable().add(lbl).expandX().fillX();
            // "Yes" sends true and "No" sends false to ExitGameResult, and ENTER counts as yes.
            this.exitDialog.button(this.game.getBundle().get("si"), true);
            this.exitDialog.button(this.game.getBundle().get("no"), false);
            this.exitDialog.key(Input.Keys.ENTER, true);
        }
        this.exitDialog.show(this);

    }

    /**
     * Flies a star from (x, y) to the star slot. Actor btnStar must exist, because the cast and
     * getX run on the result without a check.
     */
    public final void animateStar(float x, float y) {
        Image actorStarAnimation = (Image) findActorByName("btnStar");
        this.starCount++;
        float xNew = actorStarAnimation.getX(), yNew = actorStarAnimation.getY();
        if (actorStarAnimation.isVisible()) {
            Image actor = new Image(actorStarAnimation.getDrawable());
            actor.setBounds(actorStarAnimation.getX(), actorStarAnimation.getY(), actorStarAnimation.getWidth(), actorStarAnimation.getHeight());
            actor.setOrigin(actorStarAnimation.getOriginX(), actorStarAnimation.getOriginY());
            // The copy flies from (x, y) to the slot, shifted by scale × (starCount - 1). After
            // showMenuButtons resets the count and hides the star, the first call moves the
            // original star and later calls make copies "star2", "star3" and so on, landing one
            // scale unit further right each time. The copy starts fully opaque, so its fadeIn only
            // acts as a 0.5 s wait before the move.
            actor.setPosition(x, y);
            actor.setName("star" + starCount);
            addActor(actor);
            // A 1800° rotation is five full turns in 1.5 s, running alongside the flight.
            actor.addAction(Actions.parallel(
                    Actions.sequence(Actions.fadeIn(.5f), Actions.moveTo(xNew + this.game.getScale() * (this.starCount - 1), yNew, 0.8f, Interpolation.bounceOut)),
                    Actions.rotateBy(1800, 1.5f)));
        } else {
            actorStarAnimation.setVisible(true);
            actorStarAnimation.addAction(Actions.parallel(
                    Actions.sequence(Actions.fadeOut(.0f), Actions.moveTo(x, y), Actions.fadeIn(.5f)
                            , Actions.moveTo(xNew, yNew, 0.8f, Interpolation.bounceOut)),
                    Actions.rotateBy(1800, 1.5f)));
        }
    }

    public final Countdown getCountdown() {
        return this.countdown;
    }

    public final boolean isPlayEnabled() {
        return playEnabled;
    }

    public final float getButtonSize() {
        return buttonSize;
    }

    public final void setPlayEnabled(boolean playEnabled) {
        this.playEnabled = playEnabled;
    }

    public final void hideEndGameDialog() {
        // The dialog closes with GameDialog.hideAction instead of the default hide action. It must
        // be shown when this is called.
        this.endGameDialog.hide(GameDialog.hideAction());
        this.endGameDialog = null;
    }

    public final void showShopDialog() {
        try {
            // A new dialog is built on every call, with its title and content cleared.
            shopDialog = new ContentDialogResult(this, "", this.game.getSkin(), "dialog", this.game.getSize1Font(), 0, this.game, true);
            float w = Gdx.graphics.getWidth() * .85f;
            shopDialog.getTitleTable().clear();
            shopDialog.getContentTable().clear();
            // The product request goes to productListener, and the dialog is shown straight after
            // it is sent without waiting for the response. It is shown on the stage returned by
            // game.getHud().
            HttpSender.post("obtieneProductos.php",productListener, null);
            // Example for a 1280-wide screen: w 1088, height 0.81 × 1088 ≈ 881.3.
            shopDialog.setPrefHeight(w * .81f);
            shopDialog.setPrefWidth(w);
            shopDialog.show(this.game.getHud());
        } catch (Exception ex) {
            log.error(ex.toString());
            ex.printStackTrace();
        }
    }

    public final boolean isShopDialogShown() {
        return this.shopDialog != null;
    }

    public final void hideShopDialog() {
        // Checks for null itself, so calling it when no shop dialog is open does nothing.
        if (this.shopDialog != null) {
            this.shopDialog.hide();
            this.shopDialog = null;
        }
    }

    public final void resetRowY() {
        // This is 1% of the screen height, 7.2 on a 720-high screen. subtractCoins calls it, and
        // the row stays there until setRowY moves it.
        this.rowY = Gdx.graphics.getHeight() * .01f;
        for (Actor actor : this.getActors()) {
            actor.setY(rowY);
        }
    }

    public final void restoreHud() {
        // Makes every top-level actor visible first, including the refill bar and any open dialog.
        // Pause and star are then hidden again, which leaves the options button in the shared
        // slot.
        for (Actor actor : getActors()) {
            actor.setVisible(true);
        }
        setActorState("btnPause", false, null);
        setActorState("btnStar", false, null);

        // removeValue returns false when the listener is absent, including when the field is
        // already null. So calling this twice is harmless.
        if (this.findActorByName("btnExit").getListeners().removeValue(gameExitListener, true)) {
            System.err.println("SE ELIMINO EL ESCUCHADOR btnExit");
        } else {
            System.err.println("NO SE ELIMINO EL ESCUCHADOR btnExit");
        }

        if (this.findActorByName("btnPause").getListeners().removeValue(pauseListener, true)) {
            System.err.println("SE ELIMINO EL ESCUCHADOR btnPause");
        } else {
            System.err.println("NO SE ELIMINO EL ESCUCHADOR btnPause");
        }
        this.gameExitListener = null;
        this.pauseListener = null;
        // The menu exit handler is attached after the game pair is gone. Unlike showMenuButtons,
        // the flying star copies and starCount are left as they are.
        this.findActorByName("btnExit").addListener(exitListener);
        this.resetRowY();
    }

    /**
     * Switches the row to the in-game state. The pause and exit listeners are stored only when
     * none are held. Later calls keep the first pair until restoreHud or showMenuButtons clears
     * them.
     */
    public final void showGameButtons(ChangeListener pause, ChangeListener exit) {
        if (this.pauseListener == null) {
            this.pauseListener = pause;
            setActorState("btnPause", true, this.pauseListener);
        }
        if (this.gameExitListener == null) {
            this.gameExitListener = exit;
            // The menu exit handler is removed only when a new game exit handler is stored, so a
            // later call with the pair already held leaves btnExit's listeners alone.
            if (this.findActorByName("btnExit").getListeners().removeValue(exitListener, true)) {
                System.err.println("SE ELIMINO EL ESCUCHADOR btnExit");
            } else {
                System.err.println("NO SE ELIMINO EL ESCUCHADOR btnExit");
            }
        }
        // setActorState adds exit only when it is not already attached, compared by identity.
        // The null calls after it only change visibility.
        setActorState("btnExit", true, exit);
        setActorState("btnPause", true, null);
        setActorState("btnExit", true, null);
        // The menu-only buttons and the star are hidden, which leaves exit, pause, avatar, coin
        // tile and balance in the row.
        setActorState("btnFace", false, null);
        setActorState("btnGoogle", false, null);
        setActorState("bthShop", false, null);
        setActorState("btnConfig", false, null);
        setActorState("btnStar", false, null);
    }

    public final void showMenuButtons() {
        this.setActorState("btnPause", false, null);
        this.setActorState("btnFace", true, null);
        this.setActorState("btnGoogle", true, null);
        this.setActorState("bthShop", true, null);
        this.setActorState("btnConfig", true, null);
        this.setActorState("btnStar", false, null);

        if (this.findActorByName("btnExit").getListeners().removeValue(gameExitListener, true)) {
            System.err.println("SE ELIMINO EL ESCUCHADOR btnExit");
        } else {
            System.err.println("NO SE ELIMINO EL ESCUCHADOR btnExit");
        }

        if (this.findActorByName("btnPause").getListeners().removeValue(pauseListener, true)) {
            System.err.println("SE ELIMINO EL ESCUCHADOR btnPause");
        } else {
            System.err.println("NO SE ELIMINO EL ESCUCHADOR btnPause");
        }
        // btnExit is visible here, so setActorState attaches the menu exit handler unless it is
        // already there.
        this.setActorState("btnExit", true, exitListener);
        this.gameExitListener = null;
        this.pauseListener = null;
        starCount = 0;
        // Copies are removed by name from "star2" upward and the loop stops at the first missing
        // name. Example: with star2 and star3 present and no star4, two copies are removed. The
        // original star stays and is only hidden.
        String cntStar = "star" + 2;
        Actor starActor = null;
        int j =3;
        starActor = this.findActorByName(cntStar);
        log.info(cntStar);
        while(starActor!= null){
            starActor.remove();
            cntStar = "star" + j;
            log.info(cntStar);
            starActor = this.findActorByName(cntStar);
            j++;
        }
    }

    public final boolean isPlayDialogShown() {
        return this.playDialog != null;
    }

    public final void hidePlayDialog() {
        this.playDialog.hide();
        this.playDialog = null;
    }

    /**
     * Clears the play dialog's reference once the dialog has closed itself.
     */
    final void clearPlayDialog(ChangeListener listener) {
        this.playDialog = null;
    }

    public final boolean isEndGameDialogShown() {
        return this.endGameDialog != null;
    }

    public final void showEndGameDialog(ChangeListener leaveGame) {
        // A new dialog is built on every call. Its yes or no result goes to ConfirmActionResult
        // with leaveGame.
        this.endGameDialog = new ConfirmActionResult(this, "", this.game.getSkin(), "dialog", this.game.getSize4Font(), 2, this.game, false, leaveGame);
        endGameDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .85f));
        endGameDialog.setPrefHeight((int) (endGameDialog.getPrefWidth() * 0.45f));
        Table titleTable = new Table();
        titleTable.setDebug(game.isDebug());
        Table temp = new Table();
        temp.setDebug(game.isDebug());
        AtlasRegion orangutR = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("orangut");
        orangutR.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        com.badlogic.gdx.scenes.scene2d.ui.Image orangut = new Image(orangutR);
        // Example for a 1280-wide screen: width 1088, height int(489.6) = 489, so the orangutan is
        // 0.32 × 489 ≈ 156.5 tall.
        float ih = this.endGameDialog.getPrefHeight() * .32f;
        orangut.setSize(0.8046f * ih, ih);
        titleTable.add(orangut)
                .width(orangut.getWidth())
                .height(orangut.getHeight());
        temp.add(titleTable);

        temp.add(new WrappedLabel(this.game.getBundle().get("finJuego"), this.game.getSize4Font().getLabelStyle())).padLeft(this.game.getScale()).expandX().fillX().row();
        Label lbl2 = new WrappedLabel(this.game.getBundle().get("perderApuesta"), this.game.getSize4Font().getLabelStyle());
        // The second message spans both columns under the orangutan and the title. Its padding is
        // centerOffset computed against 95% of the dialog width, the same width given to temp.
        temp.add(lbl2).padLeft(AnimalLotteryGame.centerOffset(lbl2.getGlyphLayout(), endGameDialog.getPrefWidth() * .95f)).colspan(2).expandX().fillX();
        endGameDialog.getContentTable().add(temp).width(endGameDialog.getPrefWidth() * .95f);
        this.endGameDialog.button(this.game.getBundle().get("si"), true);
        this.endGameDialog.button(this.game.getBundle().get("no"), false);
        this.endGameDialog.key(Input.Keys.ENTER, true);
        endGameDialog.show(this);
    }

    public final boolean isFreeCoinsDialogShown() {
        return freeCoinsDialog != null;
    }

    public final void hideFreeCoinsDialog() {
        if (freeCoinsDialog != null) {
            freeCoinsDialog.hide();
            freeCoinsDialog = null;
        }
    }

    public final void showFreeCoinsDialog() {
        // Builds the free-coins dialog only while none is held. It has two titles and two or three
        // cards laid out by hand on a Group through placeActor and placeLabel.
        if (this.freeCoinsDialog == null) {

            this.freeCoinsDialog = new CloseDialogResult(this, "", this.game.getSkin(), "dialog", this.game.getSize1Font(), 0, this.game, true);
            float w = Gdx.graphics.getWidth() * .75f;
            // Example for a 1280-wide screen: w 960 and h 672.
            float h = w * .7f;
            freeCoinsDialog.getTitleTable().clear();
            freeCoinsDialog.getContentTable().clear();

            TextureRegion imageLogo = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("loteriamx");
            imageLogo.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion facebookRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("facebook");
            facebookRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion googleRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("google");
            googleRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion coinRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("coin");
            coinRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegion btnCircleRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("btnCircle");
            btnCircleRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

            final Group topStack = new Group();
            // The fully transparent bar is only a layout reference. It sits at 0,0 inside topStack
            // with its origin at its centre, so its origin is also its absolute centre, which is
            // what placeActor expects from a parent.
            Image imageBar = new Image(game.getSkin().getDrawable("bg_white"));
            imageBar.setColor(new Color(1f,1f,1f,0f));
            imageBar.setBounds(0, 0, w, h);
            imageBar.setOrigin(imageBar.getWidth() * .5f, imageBar.getHeight() * .5f);
            imageBar.setTouchable(Touchable.disabled);
            topStack.addActor(imageBar);

            WrappedLabel labelInsTitle = new WrappedLabel(this.game.getBundle().get("monedasGratis"), this.game.getSize6Font().getLabelStyle());
            labelInsTitle.setColor(Color.WHITE);


            // The titles are centred at 82% and 70% of the reference height.
            placeLabel(topStack, imageBar, labelInsTitle, imageBar.getWidth() * .5f, imageBar.getHeight() * .82f);

            WrappedLabel labelInsTitle2 = new WrappedLabel(this.game.getBundle().get("elijeFormaMonedasGratis"), this.game.getSize8Font().getLabelStyle());
            labelInsTitle2.setColor(Color.WHITE);
            placeLabel(topStack, imageBar, labelInsTitle2, imageBar.getWidth() * .5f, imageBar.getHeight() * .70f);

            float left = 0;
            float step;
            // The install card appears only when isLotMexInstalled reports false. With it, the
            // three card centres are at 0.2w, 0.5w and 0.8w. Without it, two cards are centred at
            // 0.33w and 0.66w.
            if (!game.getDatabase().isLotMexInstalled()) {
                left = imageBar.getWidth() * .2f;
                step = imageBar.getWidth() * .3f;
                ColoredButton temp = new ColoredButton(this.game.getSkin(), "default", AndroidPlatformServices.hexToColor("#3c2113"));

                // Each card is 0.28w wide and 0.3w high, both taken from the width. For w 960 that
                // is 268.8 × 288, and cards centred at 192, 480 and 768 leave a 19.2 gap between
                // them.
                GameHud.placeActor(topStack, imageBar, temp, left, imageBar.getHeight() * .35f, imageBar.getWidth() * .28f, imageBar.getWidth() * .3f);
                Image icon = new Image(imageLogo);
                icon.setTouchable(Touchable.disabled);
                // The card is the parent here. Its origin holds its absolute centre if it carries
                // no user object, so the icon lands at 85% of the card's height, centred across
                // it.
                GameHud.placeActor(topStack, temp, icon, temp.getWidth() * .5f, temp.getHeight() * .85f, temp.getHeight() * .5f, temp.getHeight() * .5f);
                WrappedLabel faceLabel = new WrappedLabel(this.game.getBundle().get("instalar"), this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, faceLabel, temp.getWidth() * .5f, temp.getHeight() * .49f);
                WrappedLabel shareLabel = new WrappedLabel(this.game.getBundle().get("loteriaTradicional"), this.game.getSize9Font().getLabelStyle());
                placeLabel(topStack, temp, shareLabel, temp.getWidth() * .5f, temp.getHeight() * .33f);

                Image coin = new Image(coinRegion);
                coin.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, temp, coin, temp.getWidth() * .35f, temp.getHeight() * .15f, temp.getHeight() * .15f, temp.getHeight() * .15f);
                // The card caption is literal text shown next to the coin icon.
                WrappedLabel caption = new WrappedLabel("1000", this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, caption, temp.getWidth() * .63f, temp.getHeight() * .15f);
                temp.addListener(new InstallGameListener(this));
            }else{
                step = imageBar.getWidth() * 0.33f;
            }

            // the share buttons follow the install button, one step apart
            float middle = left + step;

            {
                ColoredButton temp = new ColoredButton(this.game.getSkin(), "default", AndroidPlatformServices.hexToColor("#3c2113"));
                GameHud.placeActor(topStack, imageBar, temp, middle, imageBar.getHeight() * .35f, imageBar.getWidth() * .28f, imageBar.getWidth() * .3f);
                Image circle = new Image(btnCircleRegion);
                circle.setTouchable(Touchable.disabled);
                // The circle is placed inside the card, and the icon below is placed inside the
                // circle, one level deeper.
                GameHud.placeActor(topStack, temp, circle, temp.getWidth() * .5f, temp.getHeight() * .85f, temp.getHeight() * .52f, temp.getHeight() * .52f);
                Image icon = new Image(facebookRegion);
                icon.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, circle, icon, circle.getWidth() * .5f, circle.getHeight() * .5f, circle.getHeight() * .75f, circle.getHeight() * .75f);
                WrappedLabel faceLabel = new WrappedLabel(this.game.getBundle().get("compartir"), this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, faceLabel, temp.getWidth() * .5f, temp.getHeight() * .49f);
                WrappedLabel shareLabel = new WrappedLabel(this.game.getBundle().get("enFacebook"), this.game.getSize9Font().getLabelStyle());
                placeLabel(topStack, temp, shareLabel, temp.getWidth() * .5f, temp.getHeight() * .33f);

                Image coin = new Image(coinRegion);
                coin.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, temp, coin, temp.getWidth() * .40f, temp.getHeight() * .15f, temp.getHeight() * .15f, temp.getHeight() * .15f);
                WrappedLabel caption = new WrappedLabel("25", this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, caption, temp.getWidth() * .60f, temp.getHeight() * .15f);
                temp.addListener(new FacebookShareListener(this));
            }

            {

                ColoredButton temp = new ColoredButton(this.game.getSkin(), "default", AndroidPlatformServices.hexToColor("#3c2113"));
                // The Google card is centred one further step to the right, with the same size and
                // inner layout as the Facebook card apart from an 80% icon.
                GameHud.placeActor(topStack, imageBar, temp, middle + step, 0.35f*imageBar.getHeight(), 0.28f*imageBar.getWidth(), 0.3f*imageBar.getWidth());
                Image circle = new Image(btnCircleRegion);
                circle.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, temp, circle, temp.getWidth() * .5f, temp.getHeight() * .85f, temp.getHeight() * .52f, temp.getHeight() * .52f);
                Image icon = new Image(googleRegion);
                icon.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, circle, icon, circle.getWidth() * .5f, circle.getHeight() * .5f, circle.getHeight() * .80f, circle.getHeight() * .80f);
                WrappedLabel faceLabel = new WrappedLabel(this.game.getBundle().get("compartir"), this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, faceLabel, temp.getWidth() * .5f, temp.getHeight() * .49f);
                WrappedLabel shareLabel = new WrappedLabel(this.game.getBundle().get("enGoogle"), this.game.getSize9Font().getLabelStyle());
                placeLabel(topStack, temp, shareLabel, temp.getWidth() * .5f, temp.getHeight() * .33f);

                Image coin = new Image(coinRegion);
                coin.setTouchable(Touchable.disabled);
                GameHud.placeActor(topStack, temp, coin, temp.getWidth() * .40f, temp.getHeight() * .15f, temp.getHeight() * .15f, temp.getHeight() * .15f);
                WrappedLabel caption = new WrappedLabel("25", this.game.getSize8Font().getLabelStyle());
                placeLabel(topStack, temp, caption, temp.getWidth() * .60f, temp.getHeight() * .15f);
                temp.addListener(new GoogleShareListener(this));
            }

            // A Group reports no preferred size, so the cell sets topStack to w × 0.75h. The top
            // padding of 0.22h pushes it below the dialog's top edge.
            this.freeCoinsDialog.getContentTable().add(topStack).width(w).height(h *.75f).padTop(h*.22f);
            this.freeCoinsDialog.setPrefHeight(h);
            this.freeCoinsDialog.setPrefWidth(w);

            this.freeCoinsDialog.show(this);
        }
    }

    public final boolean isFacebookLoginShown() {
        return this.facebookLoginDialog != null;
    }

    public final void hideFacebookLogin() {
        this.facebookLoginDialog.hide();
        this.facebookLoginDialog = null;
    }

    public final void showFacebookLogin() {
        // A new dialog is built on every call. For a 1280-wide screen it is 1088 × 435 with a
        // 272-unit logo.
        this.facebookLoginDialog = new FacebookSignInResult(this, "", this.game.getSkin(), "dialog", this.game.getSize6Font(), 2, this.game, false);
        this.facebookLoginDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .85f));
        this.facebookLoginDialog.setPrefHeight((int) (this.facebookLoginDialog.getPrefWidth() * 0.4f));
        Table temp = new Table();
        TextureRegion fb = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("facebook");
        fb.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        temp.add(new com.badlogic.gdx.scenes.scene2d.ui.Image(fb)).size(this.facebookLoginDialog.getPrefWidth() * .25f);
        this.facebookLoginDialog.getContentTable().add(temp);
        this.facebookLoginDialog.getContentTable().add(new WrappedLabel(this.game.getBundle().get("loginFace"), this.game.getSize4Font().getLabelStyle())).expandX().fillX();
        this.facebookLoginDialog.button(this.game.getBundle().get("iniSesion"), true);
        this.facebookLoginDialog.button(this.game.getBundle().get("cancelar"), false);
        this.facebookLoginDialog.key(Input.Keys.ENTER, true);
        this.facebookLoginDialog.show(this);

    }

    public final void showGoogleLogin() {
        // Built in the same way as the Facebook dialog, with the Google logo. Its label uses the
        // same "loginFace" bundle string.
        this.googleLoginDialog = new GoogleSignInResult(this, "", this.game.getSkin(), "dialog", this.game.getSize6Font(), 2, this.game, false);
        this.googleLoginDialog.setPrefWidth((int) (Gdx.graphics.getWidth() * .85f));
        this.googleLoginDialog.setPrefHeight((int) (this.googleLoginDialog.getPrefWidth() * 0.4f));
        Table temp = new Table();
        TextureRegion googleRegion = this.game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("google");
        googleRegion.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        temp.add(new com.badlogic.gdx.scenes.scene2d.ui.Image(googleRegion)).size(this.googleLoginDialog.getPrefWidth() * .25f);
        this.googleLoginDialog.getContentTable().add(temp);
        this.googleLoginDialog.getContentTable().add(new WrappedLabel(this.game.getBundle().get("loginFace"), this.game.getSize4Font().getLabelStyle())).expandX().fillX();
        this.googleLoginDialog.button(this.game.getBundle().get("iniSesion"), true);
        this.googleLoginDialog.button(this.game.getBundle().get("cancelar"), false);
        this.googleLoginDialog.key(Input.Keys.ENTER, true);
        this.googleLoginDialog.show(this);
    }

    /**
     * An unknown name is ignored after findActorByName logs it. A listener is added only when the
     * actor is being made visible, the listener is non-null and that same instance is not already
     * attached.
     */
    private void setActorState(String actorName, boolean visibility, ChangeListener listener) {
        Actor actor = findActorByName(actorName);
        if (actor != null) {
            actor.setVisible(visibility);
            if (visibility && listener != null && !actor.getListeners().contains(listener, true)) {
                actor.addListener(listener);
            }
        }
    }
}
