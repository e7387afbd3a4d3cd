package com.sysavel.animalslottery;

import com.sysavel.platform.AdsController;
import com.sysavel.platform.AvatarProvider;
import com.sysavel.platform.BillingService;
import com.sysavel.platform.PermissionsHandler;
import com.sysavel.data.GameDatabase;
import com.sysavel.data.HttpCallback;
import com.sysavel.data.HttpSender;
import com.sysavel.hud.FontSet;
import com.sysavel.hud.GameHud;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldStyle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Clase principal del juego
 */

public final class AnimalLotteryGame extends Game {
	
	/**
	 * Ad pacing counters: only every third interstitial call and every second banner call reaches
	 * the ads controller.
	 */
	private int fullAdCount = 0;
	private int bannerCount = 0;
	
	private GameDatabase database = null;
	
	boolean ready = false; 
	
	// Lenguaje del dispositivo
	private String language = "en";

	private AvatarProvider device;

	private AdsController adsController;
	private PermissionsHandler facebook;
	private BillingService platformServices;

	public AnimalLotteryGame(AvatarProvider device, AdsController adsController, PermissionsHandler facebook, BillingService platformServices) {
		this.device = device;
		this.adsController = adsController;
		this.facebook = facebook;
		this.platformServices = platformServices;
	}
	
	/**
	 * Productos de la tienda
	 */
	private Array<Product> products;
		
	/**
	 * Logger para output
	 */
	private Logger log = new Logger(getClass().getName(), Logger.DEBUG);
	
	public AssetManager assets;
	public SpriteBatch spriteBatch;
	
	/**
	 * Música para el juego
	 */
	Music music;
	
	/**
	 * Holder para fonts
	 */
	private FontSet agentOrangeFont;
	private FontSet size1Font;
	private FontSet size2Font;
	private FontSet size3Font;	
	private FontSet size4Font;
	private FontSet size5Font;
	private FontSet size6Font;
	private FontSet size7Font;
	
	private FontSet size9Font;
	private FontSet size8Font;
	private FontSet size10Font;
	
	/**
	 * HUD del juego
	 */
	private GameHud hud;
		
	/**
	 * Skin para botones standard
	 */
	private Skin skin;

	/**
	 * Escala
	 */
	private float scale;
	
	/**
	 * i18n
	 */
	private I18NBundle bundle;
	
	/**
	 * Preferencias del juego
	 */
	private Preferences preferences;
	
	/**
	 * Tablas de juego
	 */
	private Map<String, CardTable> tables;
	
	/**
	 * Oponentes en el juego
	 */
	private Map<String, PlayerProfile> opponents;
	
	/**
	 * Usuario local
	 */
	private PlayerProfile user = null;
	
	/**
	 * Variable que lee estatus de sonido
	 */
	private boolean soundOn = true;
	
	/**
	 * Runs once on first launch and seeds preferences with 54 cards, 10 tables, 54 machine
	 * opponents plus the human player, and default settings. "loaded" is written last, so a
	 * failure before flush leaves it unset and the seeding is retried on the next start.
	 */
	private void initDefaultPreferences() {
		try {
			System.err.println("To load preferences...");
			
			Json json = new Json();
			
	        // Cartas del juego
	        Map<String, CardItem> cartas = new HashMap<String, CardItem>(54);
	        
	        // Mix matriz de cartas de forma manual
	        int cartaMix[][] = new int[][]{
	        		{1, 2, 10, 9, 15, 37, 17, 18, 54, 25, 26, 27, 33, 23, 3, 36},
	        		{41, 42, 37, 38, 50, 51, 46, 47, 5, 6, 1, 2, 14, 15, 10, 11},
	        		{22, 23, 24, 45, 31, 28, 29, 16, 32, 33, 34, 35, 5, 38, 39, 21},
	        		{14, 41, 11, 20, 40, 45, 26, 27, 5, 51, 19, 30, 4, 46, 47, 22},
	        		{44, 40, 4, 5, 7, 8, 50, 51, 12, 13, 14, 42, 49, 18, 43, 22},
	        		{21, 22, 23, 24, 30, 31, 32, 33, 39, 40, 41, 42, 48, 49, 50, 51},
	        		{25, 26, 27, 41, 34, 35, 36, 46, 43, 44, 45, 51, 52, 53, 54, 32},
	        		{42, 43, 44, 45, 47, 48, 49, 50, 52, 53, 54, 1, 40, 10, 19, 20},
	        		{19, 20, 22, 4, 41, 11, 12, 13, 1, 2, 21, 33, 28, 29, 30, 31},
	        		{39, 40, 19, 20, 48, 49, 28, 29, 3, 4, 37, 38, 12, 13, 46, 47}
	        	};
                    
	        // Cargar cartas en juego                
	        for (int a = 1; a <= 54; a++) {
	            // Card names come from bundle keys "_1".."_54", so the bundle must define all of
	            // them or get() fails and the seeding stops.
	            String keyBundle = "_" + String.valueOf(a);
	            String strCarta = String.valueOf(a);
	            cartas.put(String.valueOf(a), 
	            		new CardItem(
	            				String.valueOf(a), 
	            				getBundle().get(keyBundle), 
	            				"", 
	            				new StringBuilder(
	            						strCarta).
	            				append(".mp3").
	            				toString(), 
	            				strCarta));		
	        }	        
	        
	        // Ponemos las cartas en juego
	        preferences.putString("cartas", json.toJson(cartas));

	        // Definir las tablas de juego    
            Map<Integer, CardTable> tablas = new TreeMap<Integer, CardTable>();

            // Cargar las tablas 
            for (int a = 1; a <= 10; a++) {
            	tablas.put(a, new CardTable(String.valueOf(a), "Tabla " + String.valueOf(a), ""));
            }
            
            // Asignar las cartas a las tablas de juego
            for(Map.Entry<Integer, CardTable> tabla : tablas.entrySet()) {     
            	// Table ids are "1".."10", so id minus one indexes the cartaMix row; a table id
            	// above 10 would run past the array.
            	CardTable cardTable = tabla.getValue();
            	// Numero de tabla
            	int index = Integer.parseInt(cardTable.getId()) - 1;            	
            	// Cargar las cartas
            	for (int i = 0; i < cartaMix[index].length; i++) {
            		String numero = String.valueOf(cartaMix[index][i]);
            		CardItem cardItem = new CardItem(
            				numero, 
            				"", 
            				"", 
            				new StringBuilder(numero).
            				append(".mp3").
            				toString(),
            				numero);
            		// The card is added to both the list and the map, which keeps board order and
            		// lookup by number in step.
            		cardTable.getCartas().add(cardItem);
            		cardTable.getHashmapCartas().put(numero, cardItem);
            	}
            }	
            
	        // Ponemos las tablas en juego
	        preferences.putString("tablas", json.toJson(tablas));
	        
	        // Tabla de oponentes
            Map<String, PlayerProfile> opponents = new HashMap<String, PlayerProfile>(6);

            // Setting de oponentes
            int base = 500;            
            // index is declared outside the loop because the human's key is taken from its value
            // after the loop.
            int index = 1;
            for (index = 1; index <= 54; index++) {    
            	String keyBundle = "_" + String.valueOf(index);
            	// The avatar code is zero-padded to two digits, for example 7 becomes "07" and 12
            	// stays "12".
            	opponents.put(String.valueOf(index), new PlayerProfile(String.valueOf(index), getBundle().get(keyBundle), base, true, new StringBuilder((index < 10 ? "0" : "")).append(index).toString(), false));                
            }
            
            // Ultimo es humano
            String value = String.valueOf(index + 1);
            opponents.put(value, new PlayerProfile(value, getBundle().get("tu"), base, false, "008", false));            

            // Guardamos en las preferencias
	        preferences.putString("oponentes", json.toJson(opponents));

	        // Ponemos un setting de preferencia
	        preferences.putBoolean("sound", true);
	        preferences.putBoolean("music", true);
	        // level takes 1500, 1150 or 850 for the three difficulties set in importLegacyDatabase;
	        // 1500 is the easiest.
	        preferences.putInteger("level", 1500);
	        preferences.putString("apuestaTipoGane", "lineas");
	        preferences.putInteger("apostarDefault", 10);
	        // This flag is checked in create; while it is false every start reseeds and overwrites
	        // saved coins.
	        preferences.putBoolean("loaded", true);
	        preferences.flush();
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * load to preferences
	 */
	
	private void loadPreferences() {
				
		Json json = new Json();
		
		try {			
	        // Ponemos las cartas en juego
			setSoundOn(preferences.getBoolean("sound"));
			// The stored JSON has String keys; the declared Integer key type is not enforced, and
			// this value is never read.
			Map<Integer, CardItem> cartas = json.fromJson(HashMap.class, CardItem.class, preferences.getString("cartas"));
	       
	        // Ponemos las tablas en juego
	        tables = new TreeMap<String, CardTable>(json.fromJson(HashMap.class, CardTable.class, preferences.getString("tablas")));	        

            // Guardamos en las preferencias
	        opponents = json.fromJson(HashMap.class, PlayerProfile.class, preferences.getString("oponentes"));
            // Removals are collected first, because deleting from the map while iterating its key
            // set would throw ConcurrentModificationException.
            List<String> removeIds = new ArrayList<String>();
            for(String key : opponents.keySet()) {
            	if(opponents.get(key).isMachine()) {
            		// A machine with zero or negative coins is out of the game; the human is kept
            		// at any balance and becomes user.
            		if(opponents.get(key).getMoney() <= 0)
            			removeIds.add(key);
            	}
            	else
            		user = opponents.get(key);
            }
            
            // Remover oponentes con 0 monedas
            if(!removeIds.isEmpty()) {
                for(String key : removeIds) {
                	opponents.remove(key);
                }
                preferences.putString("oponentes", json.toJson(opponents));
                preferences.flush();
            }
            
            // Size 1 means only the human is left after removals, so all 54 machine opponents are
            // recreated with 500 coins each.
            if(opponents.size() == 1) {            	
    	        	
    	            for (int a = 1; a <= 54; a++) {
    		            int numero = a;
    		            opponents.put(String.valueOf(numero), new PlayerProfile(String.valueOf(numero), 
    		            		getBundle().get("_"+ numero), 
    		            		500, 
    		            		true, 
    		            		new StringBuilder((numero < 10 ? "0" : "")).append(numero).toString(), 
    		            		false));		            
    	            }       
    	            
    		        preferences.putString("oponentes", json.toJson(opponents));
    		        preferences.flush();
        			
            }
		}
		catch(Exception e) {
			// Any failure here leaves tables, opponents or user null; callers such as
			// sendCoinsToServer assume they are set.
			e.printStackTrace();
		}
	}
	
	/**
	 * Devuelve una copia de size5Font
	 */
	public FontSet getSize5Font() {
		// Fonts load lazily on first use and each getter hands out a copy, so callers can change
		// their copy without touching the shared holder.
		if(size5Font == null)
			size5Font = FontSet.loadSize5Font(this);
		
		return size5Font.copy();
	}
	
	/**
	 * margin para centrar
	 * @return
	 */
	public static int centerOffset(GlyphLayout glyphlayout, float actorWidth) {
		// Left margin that centres text in an actor. For example, text 60 wide in a 100-wide actor
		// gives 20; text wider than the actor gives 0, never a negative value.
		int offset;
        if (glyphlayout.width < actorWidth)
            offset = (int) ((actorWidth - glyphlayout.width) / 2);
        else
            offset = 0;
        return offset;
    }
	
	/**
	 * Devuelve una copia de size1Font
	 */
	public FontSet getSize1Font() {
		if(size1Font == null)
			size1Font = FontSet.loadSize1Font(this);
		
		return size1Font.copy();
	}

	/**
	 * Devuelve una copia de size2Font
	 */
	public FontSet getSize2Font() {
		if(size2Font == null)
			size2Font = FontSet.loadSize2Font(this);
		
		return size2Font.copy();
	}

	/**
	 * Devuelve una copia de size3Font
	 */
	public FontSet getSize3Font() {
		if(size3Font == null)
			size3Font = FontSet.loadSize3Font(this);
		
		return size3Font.copy();
	}

	/**
	 * Devuelve el valor de la Variable size4Font
	 */
	public FontSet getSize4Font() {
		if(size4Font == null)
			size4Font = FontSet.loadSize4Font(this);
		
		// Unlike the other getters this returns the shared instance, so changes made by the caller
		// affect every user of getSize4Font.
		return size4Font;
	}

	/**
	 * Devuelve una copia de size6Font
	 */
	public FontSet getSize6Font() {
		if(size6Font == null)
			size6Font = FontSet.loadSize6Font(this);
		
		return size6Font.copy();
	}

	/**
	 * Devuelve una copia de size7Font
	 */
	public FontSet getSize7Font() {
		if(size7Font == null)
			size7Font = FontSet.loadSize7Font(this);
		
		return size7Font.copy();
	}
	
	/**
	 * Devuelve una copia de size8Font
	 */
	public FontSet getSize8Font() {
		if(size8Font == null)
			size8Font = FontSet.loadSize8Font(this);
		
		return size8Font.copy();
	}
	
	/**
	 * Devuelve una copia de size9Font
	 */
	public FontSet getSize9Font() {
		if(size9Font == null)
			size9Font = FontSet.loadSize9Font(this);
		
		return size9Font.copy();
	}
	
	/**
	 * Devuelve una copia de size10Font
	 */
	public FontSet getSize10Font() {
		if(size10Font == null)
			size10Font = FontSet.loadSize10Font(this);
		
		return size10Font.copy();
	}
	
	/**
	 * Devuelve una copia de agentOrangeFont
	 */
	public FontSet getAgentOrangeFont() {
		if(agentOrangeFont == null)
			agentOrangeFont = FontSet.loadAgentOrangeFont();
		
		return agentOrangeFont.copy();
	}
	
	/**
	 * Devuelve el valor de la Variable hud 
	 */
	public GameHud getHud() {
		if(hud == null) 
			hud = new GameHud(this);
		
		return hud;
	}
	
	/**
	 * Siempre devuelve false
	 */
	public boolean isDebug() {
		return false;
	}
	
	/**
	 * Devuelve el valor de la Variable platformServices 
	 */
	public BillingService getPlatformServices() {
		return platformServices;
	}
	
	/**
	 * Devuelve el valor de la Variable language
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * Devuelve el valor de la Variable user 
	 */
	public PlayerProfile getUser() {
		return user;
	}
	
	/**
	 * Devuelve el valor de la Variable tables 
	 */
	public Map<String, CardTable> getTables() {
		return tables;
	}
	
	/**
	 * Devuelve el valor de la Variable preferences 
	 */
	public Preferences getPreferences() {
		return preferences;
	}
	
	/**
	 * Devuelve el valor de la Variable products 
	 */
	public Array<Product> getProducts() {
		return products;
	}
	
	/**
	 * Devuelve el valor de la Variable opponents 
	 */
	public Map<String, PlayerProfile> getOpponents() {
		return opponents;
	}
	
	/**
	 * Devuelve el valor de la Variable skin 
	 */
	public Skin getSkin() {
		return skin;
	}
	
	/**
	 * Devuelve el valor de la Variable scale 
	 */
	public float getScale() {
		return scale;
	}
	
	/**
	 * Devuelve el valor de la Variable bundle 
	 */
	public I18NBundle getBundle() {

		if(bundle == null) {
			// The bundle is read as ISO-8859-1, so the properties files must use that encoding for
			// accented text to show correctly.
			bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/MyBundle"), "ISO-8859-1");
		}
			
		return bundle;
	}
	
	/**
	 * Devuelve el valor de la Variable assets 
	 */
	public AssetManager getAssets() {
		return assets;
	}
	
	/**
	 * Devuelve el valor de la Variable facebook 
	 */
	public PermissionsHandler getFacebook() {
		return facebook;
	}
	
	/**
	 * Base de datos local del juego
	 * */
	
	public GameDatabase getDatabase() {
		
		// If construction throws, the error is only logged, null is returned, and the next call
		// tries again.
		if(database == null) {
			try {
				database = new GameDatabase();
			}
			catch(Exception e) {
				log.error("error: " + e.getMessage());
			}
		}
		
					
		return database;
	}

	/**
	 * @param products El valor de products para setear 
	 */
	public void setProducts(Array<Product> products) {
		this.products = products;
	}
	
	@Override
	public void render() {	
		super.render();		
	}

	@Override
	public void resume() {
		try {
			// Restarts the HUD timer only when a task is scheduled; any exception is swallowed so
			// resume always reaches super.resume.
			if(getHud() != null) {
				if(getHud().getCountdown() != null) {
					if(getHud().getCountdown().getTimer() != null) {
						getHud().getCountdown().getTimer().start();
					}
				}			
			}
		}
		catch(Exception e) {}
		super.resume();
	}
	

	
	/**
	 * Devuelve el valor de la Variable textures 
	 */
	public Map<String, TextureRegion> getTextures() {
		return textures;
	}

	/**
	 * @param bundle El valor de bundle para setear 
	 */
	public void setBundle(I18NBundle bundle) {
		this.bundle = bundle;
	}
	
	/**
	 * Variable para hoja de texturas en memoria
	 */
	private Map<String, TextureRegion> textures = new HashMap<String, TextureRegion>();

	/**
	 * Muestra un mensaje corto al jugador
	 * @param message
	 */
	public void showMessage(String message) {
		this.device.showMessage(message);
	}
	
	/**
	 * Inicialización de la app
	 */
	@Override
	public void create() {		

		// Locale.getDefault().getLanguage() returns a lowercase code like "es"; the split on '_'
		// also handles values such as "es_MX".
		language = Locale.getDefault().getLanguage();  
		System.err.println("Language: " + language); 
		if(language == null) language = "en"; else {
			 int pos = language.indexOf('_');
			 if(pos >= 0) {
				 language = language.split("_")[0];
				 System.err.println("Language: " + language);
			 }
		}

		spriteBatch = new SpriteBatch();
                         
		// Asset manager
		assets = new AssetManager();
		
		// Preferencias del juego
		preferences = Gdx.app.getPreferences("MyPreferences");
        
		System.err.println("Preferences loaded: " + preferences.getBoolean("loaded"));
		
		// Preferences must be seeded before loadPreferences, which expects the "cartas", "tablas"
		// and "oponentes" keys to exist.
		if(!preferences.getBoolean("loaded")) 
			initDefaultPreferences();	

		loadPreferences();
		
		// Fonts and the skin are not built here; initButtonResources needs assets that load later,
		// after the splash screen.
		setScreen(new SplashScreen(this));
	}	
	
	/**
	 * Carga el skin de botones y campos de texto con sus fuentes
	 */
	public void initButtonResources() {
		// Needs "images/loteria.pack" already loaded in assets, or get throws.
		skin = new Skin(Gdx.files.internal("data/loteria.json"), assets.get("images/loteria.pack", TextureAtlas.class));
		// Scale is 1.5% of the screen width, for example 720 px gives 10.8.
		scale = Gdx.graphics.getWidth() * 0.015f;
		agentOrangeFont = FontSet.loadAgentOrangeFont();
		getSize1Font();
		skin.remove("default-font", BitmapFont.class);
		// size1Font is read directly; the getSize1Font call above has filled it.
		skin.add("default-font", size1Font.getFont(), BitmapFont.class);
		TextButtonStyle style = skin.get("default", TextButtonStyle.class);
		style.font = getSize5Font().getFont();
		style.fontColor = Color.WHITE;
		// Styles are removed and added back to replace the skin's registered entries under the
		// same name.
		skin.remove("default", TextButtonStyle.class);
		skin.add("default", style, TextButtonStyle.class);
		TextButtonStyle toggleStyle = skin.get("toggle", TextButtonStyle.class);
		toggleStyle.font = getSize5Font().getFont();
		toggleStyle.fontColor = Color.WHITE;
		skin.remove("toggle", TextButtonStyle.class);
		skin.add("toggle", toggleStyle, TextButtonStyle.class);
		TextFieldStyle textFieldStyle = skin.get("default", TextFieldStyle.class);
		textFieldStyle.font = getSize1Font().getFont();
		textFieldStyle.fontColor = Color.WHITE;
		skin.add("default", textFieldStyle, TextFieldStyle.class);
	}
	
	// Carga el anuncio
	public void loadFullAd() {
		log.info("loadFullAd, count: " + fullAdCount + ", now: " + (fullAdCount % 3)) ;
		// Loads an ad only when the counter is at 0, 3, 6 and so on; the counter advances only in
		// showFullAd.
		if(this.adsController != null && fullAdCount % 3 == 0) {
			this.adsController.loadFullAd();	
		}
	}
	
	public void showFullAd() {
		log.info("showFullAd, count: " + fullAdCount + ", now: " + (fullAdCount % 3)) ;
		if(this.adsController != null && fullAdCount % 3 == 0) {
			this.adsController.showFullAd();	
		}
		
		// Incremented on every call, shown or not, so one ad appears per three calls.
		fullAdCount++;
	}
	
	public boolean showBanner() {
		log.info("showBanner, count: " + bannerCount + ", now: " + (bannerCount % 2)) ;

		boolean show = false;
		// Shows the banner on even counts only, so every other call shows it; the return value
		// says whether it was shown.
		if(this.adsController != null && bannerCount % 2 == 0) {
			this.adsController.setBannerVisible(true);	
			show = true;
		}
		
		bannerCount++;
		return show;
	}
	
	public void hideBanner() {
		if(this.adsController != null) {
			this.adsController.setBannerVisible(false);	
		}
	}
	
	/**
	 * Devuelve el valor de la Variable music 
	 */
	public Music getMusic() {
		return music;
	}

	/**
	 * @return El valor de soundOn
	 */
	public boolean isSoundOn() {
		return soundOn;
	}

	/**
	 * @param soundOn El valor de soundOn para setear
	 */
	public void setSoundOn(boolean soundOn) {
		System.err.println("Sonido " + (soundOn ? "ENCENDIDO" : "APAGADO"));
		this.soundOn = soundOn;
	}

	/**
	 * Devuelve el valor de la Variable adsController 
	 */
	public AdsController getAdsController() {
		return adsController;
	}

	/**
	 * Devuelve el valor de la Variable device 
	 */
	public AvatarProvider getDevice() {
		return device;
	}
	
	/**
	 * Graba las monedas en el server
	 */
	public void sendCoinsToServer() {

		log.info("Enviar monedas en el servidor");
		
		Map<String, String> params = new HashMap<String, String>(3);
		// user must be set by loadPreferences first; otherwise this throws NullPointerException.
		params.put("idUser", user.getId());
		params.put("money", String.valueOf(user.getMoney()));
		HttpSender.post("actualizaMonedasUsuario.php", coinCallback, params);		
	}
	
	/**
	 * Callback del servicio actualizar saldo en el servidor
	 */
	private HttpCallback coinCallback = new CoinUploadCallback(this);
}
