// Stand-in for the phone's platform objects (the Android launcher's AvatarProvider and AdsController,
// FacebookManager's PermissionsHandler, AndroidPlatformServices' BillingService) on the desktop:
// messages are printed and recorded, analytics printed, ads are recorded and never drawn, sign-in has no
// account, billing pays nothing, and there is no legacy database to import.
package com.sysavel.desktop;

import com.sysavel.model.DeviceInfo;
import com.sysavel.platform.AdsController;
import com.sysavel.platform.AvatarProvider;
import com.sysavel.platform.BillingService;
import com.sysavel.platform.PermissionsHandler;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class DesktopPlatform implements AvatarProvider, AdsController, PermissionsHandler, BillingService {
	public static final String VERSION_NAME = "1.0";

	/** The device's account emails: from the `lottery.email` property (comma separated), none when unset. */
	public final List<String> emails = Collections.synchronizedList(new ArrayList<>());
	/** Short messages shown to the player (showMessage). */
	public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
	/** Interstitial loads and shows, banner shows and hides. */
	public final AtomicInteger adLoads = new AtomicInteger();
	public final AtomicInteger adShows = new AtomicInteger();
	public final AtomicInteger bannerShows = new AtomicInteger();
	public final AtomicInteger bannerHides = new AtomicInteger();
	/** Sign-in and share requests ("facebook login", "google sign-in", "facebook share: ...", ...). */
	public final List<String> socialRequests = Collections.synchronizedList(new ArrayList<>());
	/** Purchases asked for ("<productId>/<sku>"); none is paid. */
	public final List<String> purchaseRequests = Collections.synchronizedList(new ArrayList<>());

	private final DeviceInfo device = new DeviceInfo("desktop-" + hostName());

	public DesktopPlatform() {
		String property = System.getProperty("lottery.email", "");
		for (String email : property.split(",")) {
			if (!email.trim().isEmpty()) emails.add(email.trim());
		}
	}

	private static String hostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	private static void print(String line) {
		System.out.println("[desktop] " + line);
	}

	// ---- AvatarProvider ----

	@Override
	public List<String> getAccountEmails() {
		return new ArrayList<>(emails);
	}

	@Override
	public void showMessage(String message) {
		messages.add(message);
		print("message: " + message);
	}

	@Override
	public DeviceInfo getDeviceInfo() {
		return device;
	}

	// ---- AdsController ----

	@Override
	public void loadFullAd() {
		adLoads.incrementAndGet();
		print("interstitial ad loaded (not shown)");
	}

	@Override
	public void showFullAd() {
		adShows.incrementAndGet();
		print("interstitial ad shown (not drawn)");
	}

	@Override
	public void setBannerVisible(boolean visible) {
		(visible ? bannerShows : bannerHides).incrementAndGet();
		print("banner " + (visible ? "shown (not drawn)" : "hidden"));
	}

	/** The banner's height in dp (a phone's banner is 50): nothing is drawn, so none unless a test sets one. */
	public volatile int bannerHeight = 0;

	@Override
	public int getBannerHeight() {
		return bannerHeight;
	}

	/** A purchase from the shop: billing answers unpaid, so nothing is bought. */
	@Override
	public void purchase(String productId, String sku) {
		purchaseRequests.add(productId + "/" + sku);
		print("purchase of " + sku + " asked: not paid");
	}

	@Override
	public void trackEvent(String screen, String categoria, String evento, String nombre) {
		print("analytics: " + screen + "/" + categoria + "/" + evento + "/" + nombre);
	}

	@Override
	public String getPreference(String key) {
		return null;
	}

	/** An id built from the sender and this device. */
	@Override
	public String getGcmRegistrationId(String senderId) {
		return senderId + ":" + device.getKeyDevice();
	}

	@Override
	public String getVersionName() {
		return VERSION_NAME;
	}

	// ---- PermissionsHandler (Facebook) ----

	@Override
	public void login() {
		socialRequests.add("facebook login");
		print("Facebook login: no account");
	}

	@Override
	public void share(String description, String caption) {
		socialRequests.add("facebook share: " + description);
		print("Facebook share without a session: " + description + " / " + caption);
	}

	@Override
	public void logout() {
		socialRequests.add("facebook logout");
		print("Facebook logout");
	}

	// ---- BillingService (Google sign-in and share, partner game, legacy-data import) ----

	/** The desktop has no legacy database to import. */
	@Override
	public boolean hasLegacyDatabase() {
		return false;
	}

	@Override
	public void signIn() {
		socialRequests.add("google sign-in");
		print("Google sign-in: no account");
	}

	@Override
	public void importLegacyDatabase() {
		print("no legacy database to import");
	}

	@Override
	public void share(String text) {
		socialRequests.add("google share: " + text);
		print("Google share without an account: " + text);
	}

	@Override
	public void installLoteriaMexicana() {
		socialRequests.add("install partner game");
		print("the partner game is not installed on the desktop");
	}

	@Override
	public void signOut() {
		socialRequests.add("google logout");
		print("Google logout");
	}
}
