/*
 * Android implementation of BillingService that hands sign-in, sign-out and sharing to the hosting
 * AndroidLauncher activity. It imports a legacy SQLite database into the game's preferences and
 * GameDatabase, then deletes that database. It either opens the store page for the LotMex package
 * or, when that package is installed, rewards it with coins and posts to the server. Static
 * helpers check an RSA purchase signature, parse hex colors and test for blank strings. Most
 * instance methods cast activity to AndroidLauncher, so the Activity given to the constructor must
 * be one.
 */
package com.sysavel.animalslottery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sysavel.animalslottery.util.Base64;
import com.sysavel.animalslottery.util.Base64DecoderException;
import com.sysavel.platform.BillingService;
import com.sysavel.data.HttpCallback;
import com.sysavel.data.HttpSender;
import com.sysavel.model.PurchaseRecord;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AndroidPlatformServices implements BillingService {

	HttpCallback loadCallback = new LoadCallback(this);
	
	// Callback del registro de instalación de LotMex en el servidor
	private HttpCallback installLotMexCallback = new InstallLotMexCallback(this);

	private Activity activity;
	
	/**
	 * The activity is kept for the object's whole life; every launcher call and package lookup
	 * goes through it.
	 */
	public AndroidPlatformServices(Activity a) {
		this.activity = a;
	}

	/**
     * Convierte string hexadecimal a color
     */
    public static Color hexToColorTranslucent (String rgb, float alpha)
    {
        // Expects the form "#RRGGBB": index 0 is skipped and each pair is read as base 16, so
        // "#FF8000" gives 255/255=1.0, 128/255≈0.502, 0/255=0.0. A shorter string throws
        // StringIndexOutOfBoundsException and non-hex digits throw NumberFormatException.
        System.err.println("R:" + (float)Integer.valueOf( rgb.substring( 1, 3 ), 16 ) / 255 );
        System.err.println("G:" + (float)Integer.valueOf( rgb.substring( 3, 5 ), 16 ) / 255 );
        System.err.println("B:" + (float)Integer.valueOf( rgb.substring( 5, 7 ), 16 ) / 255 );

        // Alpha is passed through unchanged, not divided by 255.
        return new Color( Integer.valueOf( rgb.substring( 1, 3 ), 16 ) / 255f, Integer.valueOf( rgb.substring( 3, 5 ), 16 ) / 255f, Integer.valueOf( rgb.substring( 5, 7 ), 16 ) / 255f, alpha );
    }
    
    /**
     * A null or empty value for any of the three arguments returns false before any decoding. A
     * malformed key still throws IllegalArgumentException from decodePublicKey, because that
     * exception is not caught here.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
		    if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) ||
		            TextUtils.isEmpty(signature)) {
		        Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
		        return false;
		    }

		    PublicKey key = decodePublicKey(base64PublicKey);
		    return verifySignature(key, signedData, signature);
		}
    
    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
		    Signature sig;
		    try {
		        // Verifies SHA1withRSA over the bytes of signedData in the platform default
		        // charset, against the Base64-decoded signature.
		        sig = Signature.getInstance("SHA1withRSA");
		        sig.initVerify(publicKey);
		        sig.update(signedData.getBytes());
		        if (!sig.verify(Base64.decode(signature))) {
		            Log.e("IABUtil/Security", "Signature verification failed.");
		            return false;
		        }
		        return true;
		    } catch (NoSuchAlgorithmException e) {
		        Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
		    } catch (InvalidKeyException e) {
		        Log.e("IABUtil/Security", "Invalid key specification.");
		    } catch (SignatureException e) {
		        Log.e("IABUtil/Security", "Signature exception.");
		    } catch (Base64DecoderException e) {
		        Log.e("IABUtil/Security", "Base64 decoding failed.");
		    }
		    // Reached only after one of the caught exceptions has been logged, so any decoding or
		    // crypto failure reports false instead of throwing.
		    return false;
		}
    
    public static PublicKey decodePublicKey(String encodedPublicKey) {
	    try {
	    	// The decoded bytes are read as an X.509 SubjectPublicKeyInfo RSA key. A missing RSA
	    	// algorithm becomes an unchecked RuntimeException, while bad Base64 or a bad key spec
	    	// is logged and rethrown as IllegalArgumentException.
	    	byte[] decodedKey = Base64.decode(encodedPublicKey);
	        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	        return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
	    } catch (NoSuchAlgorithmException e) {
	        throw new RuntimeException(e);
	    } catch (InvalidKeySpecException e) {
	            Log.e("IABUtil/Security", "Invalid key specification.");
	            throw new IllegalArgumentException(e);
	    } catch (Base64DecoderException e) {
	            Log.e("IABUtil/Security", "Base64 decoding failed.");
	            throw new IllegalArgumentException(e);
	    }
	}
    
    
     /// Convierte string hexadecimal a color
    public static Color hexToColor (String rgb)
    {
        // Same parsing as hexToColorTranslucent with alpha fixed at 1.
        System.err.println("R:" + (float)Integer.valueOf( rgb.substring( 1, 3 ), 16 ) / 255 );
        System.err.println("G:" + (float)Integer.valueOf( rgb.substring( 3, 5 ), 16 ) / 255 );
        System.err.println("B:" + (float)Integer.valueOf( rgb.substring( 5, 7 ), 16 ) / 255 );

        return new Color( Integer.valueOf( rgb.substring( 1, 3 ), 16 ) / 255f, Integer.valueOf( rgb.substring( 3, 5 ), 16 ) / 255f, Integer.valueOf( rgb.substring( 5, 7 ), 16 ) / 255f, 1f );
    }
    
    
    /**
     * Null and empty strings count as blank. Only the space character is skipped, so "   " gives
     * true but " \t" gives false.
     */
    public static boolean isBlank(String s) {
		    if (s != null) {
		        for (int i=0; i<s.length(); i++) {
		            if (s.charAt(i) != ' ') {
		                return false;
		            }
		        }
		    }
		    return true;
		}

	@Override
	public void signIn() {
		System.out.println("******************************************setLogin");
		 ((AndroidLauncher) activity).googleSignIn();
	}

	@Override
	public boolean hasLegacyDatabase() {
	    // True while the legacy SQLite database file still exists, so it can be imported by
	    // importLegacyDatabase.
	    File database=activity.getDatabasePath("lotanimlsDB");
	    // getDatabasePath returns a path whether or not the file exists, so exists() is what
	    // decides the answer.
	    System.out.println("********Existe Base de datos sqllite: " + database.exists());
		return database.exists();
	}

	/**
	 * One-way import from the legacy SQLite database into preferences and the database, after
	 * which the database is deleted, so it can run only once.
	 */
	@Override
	public void importLegacyDatabase() {
	    // Reads level, options, game log and challengers in turn, then persists everything and
	    // deletes the database last. An exception thrown before the deletion leaves the database
	    // in place.
	    GameDatabaseQueries localQueries=new GameDatabaseQueries();

	    // Importar datos desde sqllite
	    String levelName=localQueries.getLevelGame(activity);
	    // Names are trimmed and upper-cased, so " normal " maps to 1150. A name outside the three
	    // listed leaves "level" unchanged, and a null name throws.
	    if("FACIL".equals(levelName.trim().toUpperCase())) {
	      ((AndroidLauncher) activity).game.getPreferences().putInteger("level", 1500);
	    }
	    else {
	    	if("NORMAL".equals(levelName.trim().toUpperCase())) 
		      ((AndroidLauncher) activity).game.getPreferences().putInteger("level", 1150);
	    	else {
	    		if("DIFICIL".equals(levelName.trim().toUpperCase())) 
				      ((AndroidLauncher) activity).game.getPreferences().putInteger("level", 850);
	    	}
	    }
	    
	    HashMap<String,String> opcion=localQueries.getOptions(activity);
	    
	    Iterator<String> iterator=opcion.keySet().iterator(); 
	    
	    // Opciones en prefererencia
	      while(iterator.hasNext()) {  
		       String key = iterator.next();  
		       String value = opcion.get(key).toString();  
		       // Each option value must parse as an int: 0 stores false and any other number
		       // stores true, under the lower-cased key. A non-numeric value throws
		       // NumberFormatException and aborts the import.
		       boolean estado=Integer.parseInt(value)==0?false:true;
		       ((AndroidLauncher) activity).game.getPreferences().putBoolean(key.toLowerCase(), estado);
	      }  
	    
	    List<PurchaseRecord> bitgame=localQueries.getBitGames(activity);
	    System.out.println("**********bitacora sql size:" + bitgame.size());

	    // Records are only added in memory here; they are persisted by the save() call near the
	    // end.
	    for(PurchaseRecord recordBit : bitgame ) {
	    	((AndroidLauncher) activity).game.getDatabase().addGameResult(recordBit);
	    }
	    // Monedas
	    List<PlayerProfile> retadores=localQueries.getChallengers(activity);
	    Map<String, PlayerProfile> oponentes=((AndroidLauncher) activity).game.getOpponents();
	    
	    PlayerProfile local=null;
	    // A machine challenger sets the money of every machine opponent whose trimmed,
	    // case-insensitive name matches. A human challenger overwrites the local user's name and
	    // money, so if there are several, the last one wins.
	    for(PlayerProfile retador: retadores) {
	    	if(retador.isMachine()) {
		    	Iterator<String> iterator2=oponentes.keySet().iterator(); 
			    while(iterator2.hasNext()) {  
			       local = oponentes.get(iterator2.next());  
			       if(local.isMachine() && retador.getNombre().trim().toUpperCase().equals(local.getNombre().trim().toUpperCase())){
			    	   local.setMoney(retador.getMoney());
			    	   
			       }
			    }  
	    	}
		    else {
		    	local = ((AndroidLauncher) activity).game.getUser();
		    	local.setNombre(retador.getNombre());
		    	local.setMoney(retador.getMoney());
		    }
	    }
	    
	    // Oponentes
	    Json json = new Json();
	    ((AndroidLauncher) activity).game.getPreferences().putString("oponentes", json.toJson(oponentes));
	    // The opponents map was changed in place above, so writing it to "oponentes" before this
	    // save and the flush is what keeps the imported coins.
	    System.out.println("**********Salva preferencias") ;	    
	    ((AndroidLauncher) activity).game.getDatabase().save();
	    
	    ((AndroidLauncher) activity).game.getPreferences().flush();
	    System.out.println("**********Elimina base de datos") ;
        // Deleting only after the flush means hasLegacyDatabase returns false from now on and the
        // import is not repeated.
        activity.deleteDatabase("lotanimlsDB");
	}

	@Override
	public void installLoteriaMexicana() {
		PackageManager pm = activity.getPackageManager();
		// The package counts as installed unless getPackageInfo throws NameNotFoundException.
		boolean lotMexInstalado = true;
		try {
			pm.getPackageInfo("com.mexsoftware.loteriagame", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e) {
			lotMexInstalado = false;
		}
		System.out.println("**************setLotMexInstall().instalado:" + lotMexInstalado);
		if(!lotMexInstalado) {
			   // The web URL is the fallback. It is swapped for the market scheme only when the
			   // store package is found, and any exception keeps the web URL.
			   String url="https://play.google.com/store/apps/details?id=com.mexsoftware.loteriagame";
			   try {
			     PackageInfo play=activity.getPackageManager().getPackageInfo("com.android.vending", 0);
			     
			     System.out.println("**************setLotMexInstall().paquete:" + play);
			     url="market://details?id=com.mexsoftware.loteriagame";
			   }
			   catch(Exception e) {
			     
			   }
			   System.out.println("**************setLotMexInstall().url:" + url);
			   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			   // NEW_TASK together with NEW_DOCUMENT opens the store in its own task, apart from
			   // the game's.
			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);		
			   activity.startActivity(intent);
		}
		else {
		      // The 1000-coin reward is granted once, guarded by the database's installed
		      // flag. The server is notified on every call where the app is installed.
		      if(!((AndroidLauncher) activity).game.getDatabase().isLotMexInstalled()) {
		    	  ((AndroidLauncher) activity).game.getDatabase().setLotMexInstalled();
		    	  ((AndroidLauncher) activity).game.getDatabase().save();
		    	  ((AndroidLauncher) activity).game.getHud().addCoins(1000);
		  		    		
		    	  // Posts the user's id as idUsuario; the response is handled by
		    	  // installLotMexCallback.
		    	  Map<String, String> params = new HashMap<String, String>();
		          params.put("idUsuario", String.valueOf(((AndroidLauncher) activity).game.getUser().getId()));
		    		
		          // Conectar con api rest
		          HttpSender.post("setInstallLotMex.php", installLotMexCallback, params);
		      } 	
		      else { 
		    	  ((AndroidLauncher) activity).game.showMessage(((AndroidLauncher) activity).game.getBundle().get("lotMexInstalada"));           
		    	  // The already-rewarded path shows the "lotMexInstalada" message, then sends the
		    	  // same request without adding coins.
		    	  Map<String, String> params = new HashMap<String, String>();
		          params.put("idUsuario", String.valueOf(((AndroidLauncher) activity).game.getUser().getId()));
		    		
		          // Conectar con api rest
		          HttpSender.post("setInstallLotMex.php", installLotMexCallback, params);
		      }
		}
	}

	/**
	 * Comprar
	 */
	@Override
	public void share(String text) {
		((AndroidLauncher) activity).share(text);
	}

	@Override
	public void signOut() {
		((AndroidLauncher) activity).disconnectFromGoogle();
	}
}
