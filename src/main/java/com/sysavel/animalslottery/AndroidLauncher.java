package com.sysavel.animalslottery;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sysavel.animalslottery.billing.BillingHelper;
import com.sysavel.animalslottery.billing.Inventory;
import com.sysavel.animalslottery.billing.OnConsumeFinishedListener;
import com.sysavel.animalslottery.billing.OnPurchaseFinishedListener;
import com.sysavel.animalslottery.billing.Purchase;
import com.sysavel.animalslottery.billing.QueryInventoryFinishedListener;
import com.sysavel.data.HttpCallback;
import com.sysavel.data.HttpSender;
import com.sysavel.model.DeviceInfo;
import com.sysavel.platform.AdsController;
import com.sysavel.platform.AvatarProvider;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Logger;
import com.facebook.Session;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.plus.Plus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity del juego en Android: arranca el juego de libGDX y le da los servicios de la plataforma
 * (anuncios, cuentas, push, inicio de sesion de Google e in app billing).
 */
public class AndroidLauncher extends AndroidApplication implements AvatarProvider, AdsController,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Llave publica de la app en Google Play para verificar las compras. No hay llave, asi que
	 * validatePurchase rechaza toda compra.
	 */
	private static final String base64PublicKey = "";

	/**
	 * Static, so every instance of this activity shares one banner and one interstitial; each
	 * onCreate replaces them.
	 */
	static AdView bannerAdView;
	static InterstitialAd interstitialAd;

	AnimalLotteryGame game;
	Logger logger = new Logger(getClass().getName(), Logger.DEBUG);

	// Google+
	GoogleApiClient apiClient;
	ConnectionResult connectionResult;

	// In app billing
	BillingHelper iabUtil;
	Inventory inventory;
	String selectedSku;
	HttpCallback productsCallback = new ProductsResponseCallback(this);
	OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener(this);
	OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
	QueryInventoryFinishedListener inventoryListener = new InventoryQueryListener(this);

	private final AdsHandler adsHandler = new AdsHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		game = new AnimalLotteryGame(this, this, new FacebookManager(this), new AndroidPlatformServices(this));
		// initialize sets the game view as the activity content, so it has to run before
		// addContentView puts the banner on top of it.
		initialize(game, config);

		// El banner va abajo de la pantalla del juego y esta oculto hasta que el juego lo muestra
		bannerAdView = new AdView(this);
		bannerAdView.setAdSize(AdSize.BANNER);
		bannerAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		bannerAdView.setVisibility(View.GONE);
		// In the FrameLayout that holds the game, Gravity.BOTTOM puts the banner over the bottom
		// edge of the game view.
		addContentView(bannerAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

		apiClient = new GoogleApiClient.Builder(this)
		.addApi(Plus.API, Plus.PlusOptions.builder().addActivityTypes(Constants.activityTypes).build())
		.addScope(Plus.SCOPE_PLUS_LOGIN)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this).build();

		iabUtil = new BillingHelper(this);
		// startSetup calls the listener before it returns, so setup has finished before
		// showPushMessage runs.
		iabUtil.startSetup(new SetupFinishedListener(this));

		// The intent that started the activity is handled here. Later intents arrive through
		// onNewIntent.
		showPushMessage(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPushMessage(intent);
	}

	/**
	 * La notificacion de un mensaje push abre el juego con el texto en el extra "mensaje"
	 */
	private void showPushMessage(Intent intent) {
		String mensaje = intent.getStringExtra("mensaje");
		if (mensaje != null) {
			showMessage(mensaje);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The client is connected from onStart to onStop, so only while the activity is visible.
		apiClient.connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
		apiClient.disconnect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.info("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		// El resultado del flujo de compra lo atiende el helper de in app billing
		if (iabUtil != null && iabUtil.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		// 1 es la resolucion de la conexion de Google (elegir cuenta), 3 es compartir en Google+
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// The user resolved the connection problem, so connecting is tried again.
			apiClient.connect();
		} else if (requestCode == 3) {
			logger.info("Google+ share result: " + resultCode);
			// Compartir en Google+ da las 25 monedas que anuncia el boton, como el post de Facebook
			if (resultCode == RESULT_OK) {
				// The HUD belongs to the game, so the coins are added on the libGDX render thread.
				Gdx.app.postRunnable(() -> game.getHud().addCoins(25));
			}
		}
	}

	// GOOGLE+

	@Override
	public void onConnected(Bundle connectionHint) {
		logger.info("Google client connected");
		game.getDatabase().setGoogleSignedIn(true);
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away, whatever the cause code is.
		apiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		logger.info("Google client connection failed: " + result.getErrorCode());
		// Only the last failure is kept; a later failure replaces it.
		connectionResult = result;
	}

	public void googleSignIn() {
		runOnUiThread(new GoogleSignInTask(this));
	}

	public void share(String text) {
		runOnUiThread(new ActivityLaunchTask(this, text));
	}

	Intent makeGooglePlusSharingIntent(String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		// With the package set, only the Google+ app can take this intent.
		shareIntent.setPackage("com.google.android.apps.plus");
		return shareIntent;
	}

	/**
	 * Cierra la sesion de Google y quita el acceso de la app a la cuenta; GoogleClientReconnector
	 * vuelve a conectar
	 */
	public void disconnectFromGoogle() {
		game.getDatabase().setGoogleSignedIn(false);
		// revokeAccessAndDisconnect needs a connected client. When the client is not connected,
		// only the stored flag changes.
		if (apiClient.isConnected()) {
			Plus.AccountApi.revokeAccessAndDisconnect(apiClient).setResultCallback(new GoogleClientReconnector(this));
		}
	}

	// IN APP BILLING

	boolean validatePurchase(Purchase purchase) {
		return AndroidPlatformServices.verifyPurchase(base64PublicKey, purchase.getOriginalJson(), purchase.getSignature());
	}

	// AvatarProvider

	/**
	 * Los emails de las cuentas de Google del dispositivo
	 */
	@Override
	public List<String> getAccountEmails() {
		List<String> emails = new ArrayList<String>();
		// Only accounts of type "com.google" are listed. With none, the list is empty.
		for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
			emails.add(account.name);
		}
		return emails;
	}

	/**
	 * Muestra un mensaje corto al jugador
	 */
	@Override
	public void showMessage(final String message) {
		runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_LONG).show());
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
	}

	// AdsController

	@Override
	public void loadFullAd() {
		// The ad views are changed through adsHandler. This class sends 0 and 1 to hide and show
		// the banner, 2 to load the interstitial and 3 to show it.
		adsHandler.sendEmptyMessage(2);
	}

	@Override
	public void showFullAd() {
		adsHandler.sendEmptyMessage(3);
	}

	@Override
	public void setBannerVisible(boolean visible) {
		adsHandler.sendEmptyMessage(visible ? 1 : 0);
	}

	/**
	 * Alto del banner en dp
	 */
	@Override
	public int getBannerHeight() {
		// The banner uses AdSize.BANNER, so this returns 50.
		return bannerAdView.getAdSize().getHeight();
	}

	/**
	 * Compra desde la tienda: pide al servidor el payload de la compra, y PurchaseLaunchCallback
	 * abre el flujo de compra del SKU
	 */
	@Override
	public void purchase(String productId, String sku) {
		// Kept until the server answers. A second purchase before that answer overwrites it.
		selectedSku = sku;
		Map<String, String> params = new HashMap<String, String>();
		params.put("idUsuario", game.getUser().getId());
		params.put("idProducto", productId);
		HttpSender.post("generaPayload.php", new PurchaseLaunchCallback(this), params);
	}

	@Override
	public void trackEvent(String screen, String categoria, String evento, String nombre) {
		logger.info("analytics: " + screen + "/" + categoria + "/" + evento + "/" + nombre);
	}

	@Override
	public String getPreference(String key) {
		return game.getPreferences().getString(key, null);
	}

	@Override
	public String getGcmRegistrationId(String senderId) {
		try {
			// register is a blocking network call. On IOException the error is logged and null is
			// returned.
			return GoogleCloudMessaging.getInstance(this).register(senderId);
		} catch (IOException e) {
			logger.error("GCM register failed: " + e.getMessage());
			return null;
		}
	}

	@Override
	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// null when the package info is not found.
			return null;
		}
	}
}
