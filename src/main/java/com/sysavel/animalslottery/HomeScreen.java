/*
 * Builds and runs the home screen. The constructor sizes every element from the screen dimensions
 * and adds the animated actors to the stage: the spinning wheel, the pulsing title, the blinking
 * play button, the shine particles and the shaking free-coins button. It also links the play
 * button to PlayButtonListener and ReadyTimerTask through one Timer and the shopBounceReady flag.
 * Each render call paints a sky gradient, draws the background, tent and drifting clouds with the
 * game's sprite batch, and handles the Back, Escape and Menu keys. It then acts and draws the
 * stage and finally the HUD on top.
 */
package com.sysavel.animalslottery;

import com.sysavel.hud.BaseScreen;
import com.sysavel.hud.GameState;
import com.sysavel.hud.StyledTextButton;
import com.sysavel.hud.WrappedLabel;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ParticleEffectActor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

public final class HomeScreen extends BaseScreen {
    private ShapeRenderer shapeRenderer = new ShapeRenderer();
    /**
     * PlayButtonListener clears this flag when it bounces the shop button, and ReadyTimerTask sets
     * it again. It starts true so the first click without coins bounces at once.
     */
    boolean shopBounceReady = true;

    private TextureRegion tentRegion;
    private float tentHeight;
    private float screenWidth;

    private Color skyTopColor;
    private Color skyBottomColor;

    private Texture backgroundTexture;
    private float backgroundWidth;
    private float backgroundHeight;

    private TextureRegion cloudSingleRegion;
    private float cloudSingleWidth;
    private float cloudSingleHeight;
    private float cloudSingleX;
    private TextureRegion cloudMarriedRegion;
    private float cloudMarriedWidth;
    private float cloudMarriedHeight;
    private float cloudMarriedX;

	private TextureRegion wheelRegion;
	private float wheelSize;
	
	private StyledTextButton playButton;
    private ParticleEffect shineEffect;
	private ParticleEffectActor shineActor;
    
	public HomeScreen(final AnimalLotteryGame game) {
		super(game);
		
		game.getHud().restoreHud();
		game.hideBanner();

		tentRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("carpa");
		screenWidth = Gdx.graphics.getWidth();
		// The tent keeps a fixed aspect ratio across the full width: a 1080-pixel-wide screen
		// gives 1080 / 10.77 ≈ 100 pixels of height.
		tentHeight = screenWidth / 10.77f;
		tentRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		skyTopColor = new Color(0.85490196f, 0.9450980392156862f, 0.9607843137254902f, 1f);
		skyBottomColor = new Color(0.4196078431372549f, 0.7568627450980392f, 0.8549019607843137f, 1f);

        backgroundTexture = game.assets.get("images/circus.png", Texture.class);
        backgroundWidth = Gdx.graphics.getWidth();
        // The circus background is drawn square, as tall as the screen is wide, from the
        // bottom-left corner.
        backgroundHeight = backgroundWidth;
        backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        
		cloudSingleRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("cloudSingle");
		cloudSingleWidth = Gdx.graphics.getWidth() * 0.28f;
		// The cloud height follows from its width: at 1080 pixels wide the single cloud is 302.4 ×
		// ~104.3 and starts at x = 162.
		cloudSingleHeight = cloudSingleWidth / 2.9f;
		cloudSingleX = Gdx.graphics.getWidth() * 0.15f;

		cloudSingleRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		cloudMarriedRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("cloudMarried");
		cloudMarriedWidth = Gdx.graphics.getWidth() * 0.22f;
		// At 1080 pixels wide the married cloud is 237.6 × ~90.7 and starts at x = 702.
		cloudMarriedHeight = cloudMarriedWidth / 2.62f;
		cloudMarriedX = Gdx.graphics.getWidth() * 0.65f;

		cloudMarriedRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		wheelRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("ruleta-fortuna");
		wheelSize = Gdx.graphics.getWidth() * 0.2f;

		wheelRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		Image wheelImage = new Image(wheelRegion);
		// The vertical position is a fraction of backgroundHeight, which equals the width, so it
		// scales with width: a 1080-pixel-wide screen puts the wheel at y = 594.
		wheelImage.setBounds(backgroundWidth*0.4f, backgroundHeight*0.55f, wheelSize, wheelSize);
		// The centred origin makes the rotation below turn the wheel in place instead of swinging
		// it around its corner.
		wheelImage.setOrigin(wheelImage.getWidth()/2, wheelImage.getHeight()/2);
		// Each 6-second cycle turns the wheel five full times, 1800 degrees. The sine
		// interpolation makes it speed up and slow down within every cycle.
		wheelImage.addAction(Actions.forever(Actions.rotateBy(360.0f * 5, 6.0f,	Interpolation.sine)));
		stage.addActor(wheelImage);
		
		Table table = new Table();
		table.setFillParent(false);

		WrappedLabel label = new WrappedLabel(game.getBundle().get("loteriaAnimales"), game.getSize5Font().getLabelStyle());
		label.setAlignment(Align.center);

		// Transform must be on for the scale actions below to change how the table is drawn.
		table.setTransform(true);
		table.add(label);

		table.setPosition(Gdx.graphics.getWidth()*0.5f-table.getWidth()/2, Gdx.graphics.getHeight()*0.75f);

		// Scaling up by 0.03 and back down by the same amount nets zero, so the title pulses
		// without growing over time.
		table.addAction(Actions.forever(Actions.parallel(
				Actions.sequence(Actions.scaleBy(0.03f, 0.03f, 0.7f, Interpolation.sine),
						Actions.scaleBy(-0.03f, -0.03f, 0.7f, Interpolation.sine))
		)));

		stage.addActor(table);

        String buttonLabel = game.getBundle().get("jugar");
        // The ten trailing newlines make the label's text block much taller. With the text centred
        // in the tall button, the visible word therefore sits well above the button's middle.
        String paddedLabel = buttonLabel + "\n\n\n\n\n\n\n\n\n\n";
		playButton = new StyledTextButton(paddedLabel,		game.getSkin(), game.getSize4Font(), AndroidPlatformServices.hexToColorTranslucent("#FFFFFF", 0.0f), AndroidPlatformServices.hexToColorTranslucent("#FFFFFF", 0.0f));

		float buttonWidth = Gdx.graphics.getWidth() * 0.95f;
		float buttonHeight = Gdx.graphics.getHeight() * 0.7f;
		// The button is 95% of the width and 70% of the height, centred at 45% of the height. On a
		// 1920-pixel-tall screen that gives a height of 1344 and y = 864 − 672 = 192.
		playButton.setBounds((Gdx.graphics.getWidth()/2)-(buttonWidth/2), (Gdx.graphics.getHeight()*0.45f)-(buttonHeight/2), buttonWidth, buttonHeight);
		playButton.setOrigin(playButton.getWidth()/2, playButton.getHeight()/2);
		playButton.setTransform(true);
		// Fading fully in and out, 0.8 s each way, makes the play button blink for as long as the
		// screen lives.
		playButton.addAction(Actions.forever(
				Actions.parallel(
						Actions.sequence(Actions.fadeIn(0.8f, Interpolation.sine), Actions.fadeOut(0.8f, Interpolation.sine))
				)));

        final Timer timer = new Timer();
        // The first run comes after 1 s and then every 1.5 s. Each run restores shopBounceReady
        // and stops this timer, and PlayButtonListener restarts it after a bounce, so the flag
        // returns only after the task runs again.
        timer.scheduleTask(new ReadyTimerTask(this, timer), 1, 1.5f);
		playButton.addListener(new PlayButtonListener(this, game, timer));

        shineEffect = new ParticleEffect();
        shineEffect.load(Gdx.files.internal("data/shine_title_effect.p"), Gdx.files.internal("data"));
        // The effect scales with the button width: a 1026-pixel button gives a scale of about
        // 1.74.
        shineEffect.scaleEffect(playButton.getWidth() * 0.0017f);
        shineActor = new ParticleEffectActor(shineEffect, true);
        // The shine is centred horizontally on the play button, near the title at 73% of the
        // height.
        shineActor.setPosition(playButton.getX()+playButton.getWidth()/2, Gdx.graphics.getHeight()*0.73f);
        
        stage.addActor(playButton);
        stage.addActor(shineActor);
        
        // The free-coins button sits in the top-left area and is 28% of the width by 7% of the
        // height. The coin icon inside it is 60% of that height.
        float x = 0.05f * Gdx.graphics.getWidth();
		float y = 0.85f * Gdx.graphics.getHeight();
		float w = 0.28f * Gdx.graphics.getWidth();
		float h = 0.07f * Gdx.graphics.getHeight();
		Button buttonFreeCoins = new Button(game.getSkin(), "blue");

		TextureRegion coinRegion = game.assets.get("images/loteria.pack", TextureAtlas.class).findRegion("stackcoins");
		coinRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		Image coinImage = new Image(coinRegion);
		float coinSize = h * 0.6f;

		coinImage.setOrigin(coinSize / 2, coinSize / 2);

		Table buttonContent = new Table();
		buttonContent.add(coinImage).size(coinSize).padRight(game.getScale());

		buttonFreeCoins.setBounds(x, y, w, h);
		buttonFreeCoins.setOrigin(x, y);

		buttonContent.add(new WrappedLabel(game.getBundle().get("monedasGratis"), game.getSize7Font().getLabelStyle())).expand().fillX().row();

		buttonFreeCoins.add(buttonContent).pad(game.getScale()).expandX().fillX();
		buttonFreeCoins.addListener(new FreeCoinsListener(this, game));

		// Its shake sequence uses offsets of +0.02, −0.03, +0.03, −0.03, +0.03 and −0.02 of the
		// width, which sum to zero. The button therefore ends every cycle back where it started,
		// after a 3-second still pause that comes from moveBy(0, 0).
		stage.addActor(buttonFreeCoins);

		// Waits, then shakes sideways to draw attention
		buttonFreeCoins.addAction(Actions.forever(
				Actions.sequence(
						Actions.moveBy(0, 0, 3, Interpolation.sine),
						Actions.moveBy(Gdx.graphics.getWidth() * 0.02f, 0, 0.15f, Interpolation.sine),
						Actions.moveBy(-Gdx.graphics.getWidth() * 0.03f, 0, 0.15f, Interpolation.sine),
						Actions.moveBy(Gdx.graphics.getWidth() * 0.03f, 0, 0.15f, Interpolation.sine),
						Actions.moveBy(-Gdx.graphics.getWidth() * 0.03f, 0, 0.15f, Interpolation.sine),
						Actions.moveBy(Gdx.graphics.getWidth() * 0.03f, 0, 0.15f, Interpolation.sine),
						Actions.moveBy(-Gdx.graphics.getWidth() * 0.02f, 0, 0.15f, Interpolation.sine)
				)
		));

        // Either an open session or a connection loads the user's avatar into the HUD.
        if (game.getDatabase().hasSession()) {
        	game.getHud().loadAvatar(game.getUser().getImage());
        }
        if (game.getDatabase().isConnected()) {
        	game.getHud().loadAvatar(game.getUser().getImage());
        }
	}

	@Override
	public void dispose() {
        // Only objects created by this screen are released. Textures come from game.assets and are
        // left to it.
        shapeRenderer.dispose();
        shineEffect.dispose();
    }
	
	@Override
	public void hide() {
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void render(float delta) {
	    // Clears the frame first, so the gradient, sprites and stage are drawn onto an empty
	    // buffer.
	    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	    
	    shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	    // ShapeRenderer gives the first two colours to the bottom corners and the last two to the
	    // top corners. skyTopColor therefore sits at 20% of the height and skyBottomColor at the
	    // top edge.
	    shapeRenderer.rect(0, Gdx.graphics.getHeight()*0.2f, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), skyTopColor, skyTopColor, skyBottomColor, skyBottomColor);
	    shapeRenderer.end();
	    
	    camera.update();
	    
	    game.spriteBatch.begin();
	    
	    // Everything in this block, the circus background included, is skipped until the atlas is
	    // loaded.
	    if (game.assets.isLoaded("images/loteria.pack", TextureAtlas.class)) {
	        game.spriteBatch.draw(backgroundTexture, 0, 0, backgroundWidth, backgroundHeight);

	        game.spriteBatch.draw(tentRegion, 0, Gdx.graphics.getHeight() - tentHeight, screenWidth, tentHeight);

	        // Clouds drift left and wrap around to the right edge
	        cloudSingleX -= 0.4f;
	        // The clouds move a fixed number of pixels per frame, not per delta. At 60 frames per
	        // second the single cloud travels 24 pixels a second.
	        game.spriteBatch.draw(cloudSingleRegion, cloudSingleX, Gdx.graphics.getHeight() * 0.80f,
	                cloudSingleWidth, cloudSingleHeight);

	        // The wrap happens only once the cloud is fully off the left edge. It then reappears
	        // half a width beyond the right edge, at x = 1231.2 on a 1080-pixel screen.
	        if (cloudSingleX + cloudSingleWidth < 0) {
	            cloudSingleX = Gdx.graphics.getWidth() + (cloudSingleWidth / 2);
	        }

            cloudMarriedX -= 0.22f;
	        // With origin 0, scale 1 and rotation 0, this overload draws the same as the plain
	        // sized draw.
	        game.spriteBatch.draw(cloudMarriedRegion, cloudMarriedX, Gdx.graphics.getHeight() * 0.68f,
	                0, 0, cloudMarriedWidth, cloudMarriedHeight, 1f, 1f, 0f);

	        if (cloudMarriedX + cloudMarriedWidth < 0) {
	            cloudMarriedX = Gdx.graphics.getWidth() + (cloudMarriedWidth / 2);
	        }
	    }
	    
	    game.spriteBatch.end();
	    
	    // Back and Escape go back from home: a shown panel is hidden, else the exit dialog opens.
	    if (Gdx.input.isKeyJustPressed(Keys.BACK) || Gdx.input.isKeyJustPressed(Keys.ESCAPE)) {
	        goBackFrom(GameState.HOME.ordinal());
	    }
	    
	    // Menu passes the HOME state to the shared BaseScreen handler.
	    if (Gdx.input.isKeyJustPressed(Keys.MENU)) {
	        showOptionsIfIdle(GameState.HOME.ordinal());
	    }
	    
	    // The stage is drawn before the HUD, so the HUD always appears on top of the home-screen
	    // actors.
	    stage.act(delta);
	    stage.draw();
	    
	    game.getHud().act(delta);
	    game.getHud().draw();

        // Resetting a finished effect makes the shine loop for as long as the screen renders.
        if (shineEffect.isComplete()) {
            shineEffect.reset();
        }
	}
	
	@Override
	public void resize(int width, int height) {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void show() {
	    // Catching Back and Menu stops the platform from acting on them, so render's key checks
	    // handle them instead.
	    Gdx.input.setCatchBackKey(true);
	    Gdx.input.setCatchMenuKey(true);
	    
	    // Music starts only when the preference is on, the track exists and it is not already
	    // playing. Showing the screen again therefore never restarts it.
	    if (game.getPreferences().getBoolean("music") && (game.music != null) && !game.music.isPlaying()) {
	        logger.info("encender la musica");
	        game.music.play();
	    }

        shineActor.start();

		game.getAdsController().trackEvent("ScreenHome", "Escenas Mostradas", "show", "ready to play");
	}
}
