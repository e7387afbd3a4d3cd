/*
 * Loading screen that queues the game's assets, shows progress while the asset manager loads them,
 * and starts the server syncs. The constructor picks a texture resolution folder from the screen
 * width, queues atlases, the background, eleven generated fonts and the sounds, then posts
 * unsynced emails and devices and pending purchase records, and starts device registration when no
 * GCM id is stored; the callbacks hold this screen and use its log, game and json. Each render
 * draws the loading scene and, once loading completes, switches to HomeScreen.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpCallback;
import com.sysavel.data.HttpSender;
import com.sysavel.hud.FontSet;
import com.sysavel.hud.WrappedLabel;
import com.sysavel.model.DeviceInfo;
import com.sysavel.model.EmailInfo;
import com.sysavel.model.PurchaseRecord;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver;
import com.badlogic.gdx.assets.loaders.resolvers.ResolutionFileResolver.Resolution;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader.FreeTypeFontLoaderParameter;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SplashScreen extends ApplicationAdapter implements Screen, AssetErrorListener {

	/**
	 * Package-visible so the HTTP callbacks and DeviceRegisterTask log through it.
	 */
	final Logger log = new Logger(this.getClass().getName(), Logger.DEBUG);

	/*The object that contains the data, images, and info common to all screens*/
	AnimalLotteryGame game;
	/*Camera used for rendering.*/
	private OrthographicCamera camera;

	/**
	 * Static, so every instance shares this layout; render refills it each frame with the
	 * percentage text.
	 */
	private static GlyphLayout glyphLayout = new GlyphLayout();

	private String progressText = null;
	/**The width of the screen*/
	private int screenWidth;
	/**The width of the screen as a float, used as the background height*/
	private float backgroundHeight;
	/**The width of the loading bar*/
	private int loadingBarWidth;
	/**The hight of the loading bar*/
	private float loadingBarHeight;

	/**Json serialization helper.*/
	Json json = new Json();

	/**Background gradient color*/	
	private Color gradientBottom = new Color(0.56078434f, 0.78039217f, 0.7882353f, 1.0f);
	/**Background gradient color*/
	private Color gradientTop = new Color(0.039215688f, 0.41568628f, 0.42745098f, 1.0f);

	/**
	 * Background and tent stay null until their asset has loaded; render then fetches each once
	 * and turns on linear filtering.
	 */
	private Texture background = null;
	private TextureRegion tentRegion = null;
	private ShapeRenderer shapeRenderer;
	/**
	 * Receives the reply to the multi-platform login post; like every field initializer it runs
	 * before the constructor body.
	 */
	private HttpCallback emailCallback = new UserSyncCallback(this);

	private HttpCallback bitacoraCallback = new BitacoraCallback(this);

	public SplashScreen(AnimalLotteryGame g) {
		super();
		game = g;
		// Loads the message bundle for Spanish (Mexico) read as ISO-8859-1; it must be set before
		// the wait label reads its cargando key.
		FileHandle baseFileHandle = Gdx.files.internal("i18n/MyBundle");
		game.setBundle(I18NBundle.createBundle(
				baseFileHandle,
				new Locale("es", "MX"),
				"ISO-8859-1"
				));
		shapeRenderer = new ShapeRenderer();
		//create & setup camera
		camera = new OrthographicCamera();
		//next we'll use a Resolution to tell the background's native size
		//this will allow it to be scaled appropriately.
		ArrayList<Resolution> resolutions = new ArrayList<Resolution>();
		resolutions.add(new Resolution(320, 480, "320x480"));
		resolutions.add(new Resolution(480, 720, "480x720"));
		resolutions.add(new Resolution(720, 1280, "720x1280"));
		Resolution preferredResolution = resolutions.get(0);
		// Picks the largest resolution whose portrait width fits the screen. For example, a 600 px
		// wide screen picks 480x720. A screen narrower than 320 keeps the smallest, 320x480.
		for (Resolution res : resolutions) {
			if ( Gdx.graphics.getWidth() < res.portraitWidth ) {
				break;
			} else {
				preferredResolution = res;
			}
		}
		screenWidth = Gdx.graphics.getWidth();
		// The background is drawn from the bottom-left corner as a square, screen width on both
		// sides.
		backgroundHeight = screenWidth;
		// These colors replace the field initializers, so only these two are ever drawn.
		gradientTop = new Color(218.0f/255.0f, 241.0f/255.0f, 245.0f/255.0f, 1.0f);
		gradientBottom = new Color(107.0f/255.0f, 193.0f/255.0f, 218.0f/255.0f, 1.0f);
		loadingBarWidth = Gdx.graphics.getWidth();
		// The loading bar spans the screen width at a 10.77 to 1 ratio; on a 720 px wide screen it
		// is about 66.9 px tall.
		loadingBarHeight = loadingBarWidth/10.77f;
		ResolutionFileResolver resolver = new ResolutionFileResolver(
				new InternalFileHandleResolver(),
				preferredResolution);
		// Textures, atlases and skins resolve through the chosen resolution folder, so these
		// loaders must be set before the load calls below.
		game.assets.setLoader(Texture.class, new TextureLoader(resolver));
		game.assets.setLoader(TextureAtlas.class, new TextureAtlasLoader(resolver));
		game.assets.setLoader(Skin.class, new SkinLoader(resolver));
		game.assets.setErrorListener(this);
		// Lets textures that the asset manager loaded be reloaded by it after the graphics context
		// is lost.
		Texture.setAssetManager(game.assets);
		System.err.println("Density: " + Gdx.graphics.getDensity());
		game.assets.load("animals/animals.pack", TextureAtlas.class);
		game.assets.load("avatars/avatars.pack", TextureAtlas.class);
		game.assets.load("cards/cards.pack", TextureAtlas.class);
		game.assets.load("images/circus.png", Texture.class);
		game.assets.load("images/loteria.pack", TextureAtlas.class);

		InternalFileHandleResolver fileHandleResolver = new InternalFileHandleResolver();
		game.assets.setLoader(
				FreeTypeFontGenerator.class,
				new FreeTypeFontGeneratorLoader(fileHandleResolver));
		// Fonts resolve from plain internal paths; the .ttf suffix routes a BitmapFont asset named
		// like size3.ttf to the FreeType loader, which generates it from its fontFileName.
		game.assets.setLoader(
				BitmapFont.class, ".ttf",
				new FreetypeFontLoader(fileHandleResolver));

		System.err.println(String.format("resolucion= %d x %d",
				Gdx.graphics.getWidth(),
				Gdx.graphics.getHeight()
				));
		System.err.println("Skin asignado: " + preferredResolution.folder);
		// The largest size is width/13.44 and the smallest width/64, both truncated. On a 720 px
		// screen huge is 53 and min is 11, so the 42 px gap gives increment 4 and residual 2.
		int huge = (int) (Gdx.graphics.getWidth()/13.44f);
		int min = (int) (Gdx.graphics.getWidth()/64.0f);
		int increment = (huge-min)/10;
		int residual = (huge-min)%10;
		System.err.println(String.format("font Min=%d Max=%d incremento=%d residual=%d",
				min,
				huge,
				increment,
				residual
				));
		// A residual of 5 or more rounds the step up, which can push the top size past huge: on a
		// 1440 px screen huge is 107, min is 22, the gap of 85 gives 8 rising to 9, and size0
		// becomes 112.
		if ( residual >= 5 ) {
			increment++;
		}
		System.err.println(String.format("font Min=%d Max=%d incremento=%d residual=%d",
				min,
				huge,
				increment,
				residual
				));
		// Eleven font sizes, from the largest (size0) down to the smallest (size10)
		for ( int i = 10; i >= 0; i-- ) {
			FreeTypeFontLoaderParameter fontParameters = new FreeTypeFontLoaderParameter();
			fontParameters.fontFileName = "fonts/Ubuntu-R.ttf";
			// sizeN gets min + (10 - N) * increment, so on a 720 px screen size10 is 11 px, size5
			// is 31 px and size0 is 51 px.
			fontParameters.fontParameters.size = (min + ((10 - i) * increment ) );
			String fontName = "size" + i + ".ttf";
			game.assets.load(fontName, BitmapFont.class, fontParameters);
			System.err.println("Creando fuente: " + fontName + " size " + fontParameters.fontParameters.size);
		}

		Table table = new Table();
		table.setDebug(false);
		table.setFillParent(true);
		// The label's style comes from FontSet rather than from the queued fonts, which are not
		// loaded while the constructor runs.
		Label waitLabel = new WrappedLabel(game.getBundle().get("cargando"), FontSet.loadUbuntuBoldFont().getLabelStyle());
		// Pads the label left by centerOffset for its glyph layout and the screen width, and adds
		// an empty row one tenth of the screen height below it.
		int newXPos = AnimalLotteryGame.centerOffset(waitLabel.getGlyphLayout(), Gdx.graphics.getWidth());
		table.add(waitLabel).padLeft(newXPos).expand().fill().row();
		table.add().height(Gdx.graphics.getHeight() * 0.1f);
		stage.addActor(table);
		loadSounds(game.getLanguage());

		log.info("Antes de el email");
		// Every account email is added to the database before its email and device lists are
		// read.
		for ( String email : game.getDevice().getAccountEmails() ) {
			game.getDatabase().addEmail(email);
		}
		log.info("Despues del email");

		List<EmailInfo> emailInfos = game.getDatabase().getEmailInfos();
		List<DeviceInfo> deviceInfos = game.getDatabase().getDeviceInfos(game.getDevice());

		// The login post is skipped when there are no emails or the database already reports
		// registration; UserSyncCallback sets that flag only after a nonzero user id comes back,
		// so until then each start posts again.
		if ( emailInfos.isEmpty() ) {
			log.info("No hay emails para sincronizar");
		} else if ( !game.getDatabase().isRegistered() ) {
			log.info("Sincronizando con el servidor");
			// OutputType.json writes standard quoted JSON instead of libGDX's default minimal
			// format.
			Json jsonSerializer = new Json(JsonWriter.OutputType.json);
			Map<String, String> params = new HashMap<String, String>(3);

			String jsonEi = jsonSerializer.toJson(emailInfos);
			params.put("jsonEmail", jsonEi);
			log.info(jsonEi);

			String jsonDi = jsonSerializer.toJson(deviceInfos);
			log.info(jsonDi);
			params.put("jsonDevice", jsonDi);
			params.put("versionName", game.getAdsController().getVersionName());
			HttpSender.post("InsertMultiPlatformLogin.php", emailCallback, params);
		}
		//Sincronizacion de la BITACORA al server
		List<PurchaseRecord> records = game.getDatabase().getPendingRecords();

		// Pending records are sent only for a user with a server id; with a blank id or 0 nothing
		// is posted here.
		if ( !records.isEmpty() ) {
			log.info("Sincronizando BITACORA de juegos");
			for ( PurchaseRecord root : records ) {
				log.info("\n" + root.toString());
			}
			Json jsonSerializer = new Json(JsonWriter.OutputType.json);
			String jsonTrans = jsonSerializer.toJson(records);
			System.err.println(jsonTrans);
			System.err.println("Registros por sincronizar: " + records.size());
			System.out.println("INICIA CONEXION A PHP");
			String idUsuario = game.getUser().getId();
			if (AndroidPlatformServices.isBlank(idUsuario) || "0".equals( idUsuario ) ) {
				System.err.println("No se envia la bitacora porque no tiene id de usuario");
			} else {
				Map<String, String> params = new HashMap<String, String>(3);
				params.put("idUsuario", idUsuario);
				params.put("jsonBitacora", jsonTrans);
				HttpSender.post("recibeBitacoraDeJuegos.php", bitacoraCallback, params);
			}
		}
		log.info("Termina Sincronizacion");
		log.info("is registered for GCM: " + game.getDatabase().getGcmId());
		// With no GCM id stored, registration runs on a new thread and the reply goes to
		// deviceCallback.
		if ( game.getDatabase().getGcmId() == null ) {
			new Thread(new DeviceRegisterTask(this)).start();
		}
		// The database is saved here only when importLegacyDatabase returns false.
		if ( ! this.importLegacyDatabase() ) {
			game.getDatabase().save();
		}
		System.err.println("finish creating splash screen.");
	}

	/**
	 * Queues seven shared effects, three voice clips and 54 numbered clips from mfx/<language>/.
	 */
	private void loadSounds(String language) {
		System.err.println("loading sounds..");
		game.assets.load("mfx/coin.mp3", Sound.class);
		game.assets.load("mfx/key.mp3", Sound.class);
		game.assets.load("mfx/munch.mp3", Sound.class);
		game.assets.load("mfx/pop.mp3", Sound.class);
		game.assets.load("mfx/slide.mp3", Sound.class);
		game.assets.load("mfx/tap.mp3", Sound.class);
		game.assets.load("mfx/win5.mp3", Sound.class);
		game.assets.load("mfx/" + language + "/ganaste.mp3", Sound.class);
		game.assets.load("mfx/" + language + "/inicio.mp3", Sound.class);
		game.assets.load("mfx/" + language + "/loteria.mp3", Sound.class);
		int i = 1;
		for ( ; i <= 54; i++ ) {
			// Numbers below 10 get a leading zero, so clip 7 is 07.mp3 and clip 54 is 54.mp3.
			game.assets.load("mfx/" + language + "/" + (i < 10 ? "0" + i : i) + ".mp3", Sound.class);
		}
		// The music is opened directly rather than through the asset manager, so it exists before
		// loading finishes, and it loops.
		game.music = Gdx.audio.newMusic(Gdx.files.internal("mfx/country.mp3"));
		game.music.setLooping(true);
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final void error(final AssetDescriptor asset, final Throwable throwable) {
		// Only logs the failing asset with the tag AssetManagerTest.
		Gdx.app.error("AssetManagerTest", "Couldn't load asset: " + asset, (Exception) throwable);
	}

	@Override
	public final void hide() {
	}

	@Override
	public final void pause() {
	}

	@Override
	public final void render(final float deltaTime) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		shapeRenderer.begin(ShapeType.Filled);
		// ShapeRenderer takes corner colors as bottom-left, bottom-right, top-right, top-left, so
		// gradientTop fills the bottom edge and gradientBottom the top edge.
		shapeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), gradientTop, gradientTop, gradientBottom, gradientBottom);
		shapeRenderer.end();
		camera.update();
		game.spriteBatch.getProjectionMatrix().set(camera.combined);

		game.spriteBatch.begin();
		if ( game.assets.isLoaded("images/loteria.pack", TextureAtlas.class) ) {
			if ( tentRegion == null ) {
				TextureAtlas loadingAtlas = game.assets.get("images/loteria.pack", TextureAtlas.class);
				tentRegion = loadingAtlas.findRegion("carpa");
				tentRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
			// The tent starts one screen width left of the screen and slides right with progress;
			// its x is width * (progress - 1), so on a 720 px screen it is at -360 at 50% and at 0
			// when done, along the top edge.
			float offScreen = -Gdx.graphics.getWidth();
			float tentXPos = Gdx.graphics.getWidth() * game.assets.getProgress();
			game.spriteBatch.draw(
					tentRegion,
					offScreen + tentXPos,
					Gdx.graphics.getHeight() - loadingBarHeight,
					loadingBarWidth,
					loadingBarHeight);
		}
		if ( game.assets.isLoaded("images/circus.png", Texture.class) ) {
			if ( background == null ) {
				background = game.assets.get("images/circus.png", Texture.class);
				background.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
			game.spriteBatch.draw(background, 0, 0, screenWidth, backgroundHeight);
		}
		// Progress is truncated to a whole percent, so 0.999 shows as 99%.
		progressText = (int)(game.assets.getProgress() * 100) + "%";

		// Waits for size1.ttf to load, even though the text is drawn with the font that getSize1Font
		// returns.
		if ( game.assets.isLoaded("size1.ttf", BitmapFont.class) ) {
			glyphLayout.setText(game.getSize1Font().getFont(), progressText);
			game.spriteBatch.setShader(game.getSize1Font().getShader());
			game.getSize1Font().getFont().draw(
					game.spriteBatch,
					glyphLayout,
					Gdx.graphics.getWidth() /2 - glyphLayout.width/2,
					Gdx.graphics.getHeight() * 0.6f + glyphLayout.height/3);
		}
			game.spriteBatch.end();

		// The stage draws the wait label after the batch has ended, since Stage draws with its own
		// batch.
		stage.act(deltaTime);
		stage.draw();

		// update advances loading and returns true only once every queued asset is loaded; then
		// button resources are built, the current screen is disposed and HomeScreen takes over.
		if ( game.assets.update() ) {
			System.err.println("All assets are loaded now. Change to home screen.");
			game.initButtonResources();
			this.dispose();
			game.getScreen().dispose();
			game.setScreen(new HomeScreen(game));
		}
	}

	@Override
	public final void resize(int width, int height) {
		// Ignores the given size: setToOrtho(false) reads the current screen size and puts y up
		// with the origin at bottom-left.
		camera.setToOrtho(false);
	}

	@Override
	public final void resume() {
	}

	@Override
	public final void show() {
		System.err.println("to show splash screen..");
	}
	/**
	 * Package-visible so DeviceRegisterTask can pass it to its post; it is set before the
	 * constructor body runs.
	 */
	HttpCallback deviceCallback = new DeviceRegisterCallback(this);
	/**
	 * Created by its initializer before the constructor body, which adds the wait table to it.
	 */
	private final Stage stage = new Stage();
	/**
	 * Returns true if a legacy database was found, and imports it in that case. Any exception is
	 * swallowed and counts as not found.
	 */
	private boolean importLegacyDatabase() {
		boolean legacyDatabaseFound = false;
		try {
			legacyDatabaseFound = game.getPlatformServices().hasLegacyDatabase();
			if ( legacyDatabaseFound ) {
				// If the import itself throws, the flag is already true, so true is returned and
				// the constructor skips its save.
				game.getPlatformServices().importLegacyDatabase();
			}
		} catch ( Exception e ) {
		}
		return legacyDatabaseFound;
	}
}
