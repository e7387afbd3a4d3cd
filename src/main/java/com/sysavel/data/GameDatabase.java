package com.sysavel.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Json;
import com.sysavel.animalslottery.AnimalLotteryGame;
import com.sysavel.model.DeviceInfo;
import com.sysavel.model.EmailInfo;
import com.sysavel.model.PurchaseRecord;
import com.sysavel.platform.AvatarProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Almacen local de la cuenta y del estado de sincronizacion con el servidor. Todo se guarda en el
 * archivo de preferencias "GameDatabase", de modo que cada instancia (la del juego y las que crea
 * LoteriaScreen) ve los mismos datos. Cada cambio se escribe y se graba al momento, porque en
 * Android lo no grabado no se lee de vuelta.
 */
public final class GameDatabase {

	private final Preferences preferences;

	private final Json json = new Json();

	/**
	 * Registros que entrego el ultimo getPendingRecords; se quitan cuando el servidor confirma la
	 * bitacora con setLastBitacoraDate.
	 */
	private int recordsSent = 0;

	public GameDatabase() {
		preferences = Gdx.app.getPreferences("GameDatabase");
	}

	/**
	 * Id del usuario en el servidor
	 */
	public void setUserId(int idUser) {
		preferences.putInteger("idUser", idUser);
		preferences.flush();
	}

	/**
	 * Verdadero cuando el servidor ya registro los emails y dispositivos
	 */
	public boolean isRegistered() {
		return preferences.getBoolean("registered", false);
	}

	public void setRegistered(boolean registered) {
		preferences.putBoolean("registered", registered);
		preferences.flush();
	}

	/**
	 * Id de mensajes push que devolvio registerDevice.php; null mientras no se registra
	 */
	public String getGcmId() {
		return preferences.getString("gcmId", null);
	}

	public void setGcmId(String gcmId) {
		preferences.putString("gcmId", gcmId);
		preferences.flush();
	}

	/**
	 * Verdadero cuando ya se dio la recompensa por instalar Loteria Mexicana
	 */
	public boolean isLotMexInstalled() {
		return preferences.getBoolean("lotMexInstalled", false);
	}

	public void setLotMexInstalled() {
		preferences.putBoolean("lotMexInstalled", true);
		preferences.flush();
	}

	/**
	 * Fecha (yyyy-MM-dd HH:mm:ss) en que el jugador se quedo sin monedas; vacia si no corre la
	 * cuenta regresiva del relleno
	 */
	public String getLastDate() {
		return preferences.getString("lastDate", "");
	}

	public void setLastDate(String lastDate) {
		preferences.putString("lastDate", lastDate);
		preferences.flush();
	}

	/**
	 * Guarda la fecha del ultimo envio de la bitacora y quita los registros que ese envio llevo.
	 */
	public void setLastBitacoraDate(String date) {
		List<PurchaseRecord> records = getRecords();
		// Removes only the count sent, taken from the front. Records inserted afterwards stay:
		// with 5 sent and 2 added, the last 2 of the 7 remain.
		records.subList(0, Math.min(recordsSent, records.size())).clear();
		recordsSent = 0;
		preferences.putString("lastBitacoraDate", date);
		// putList flushes, which also saves lastBitacoraDate.
		putList("records", records, PurchaseRecord.class);
	}

	/**
	 * Agrega el email si aun no esta, sin sincronizar
	 */
	public void addEmail(String email) {
		List<EmailInfo> emails = getEmails();
		for (EmailInfo info : emails) {
			// The match is exact and case-sensitive.
			if (info.getEmail().equals(email)) {
				return;
			}
		}
		emails.add(new EmailInfo(email));
		// The new email starts with synced false, so getEmailInfos returns it.
		putList("emails", emails, EmailInfo.class);
	}

	/**
	 * Emails que el servidor aun no recibe
	 */
	public List<EmailInfo> getEmailInfos() {
		List<EmailInfo> pending = new ArrayList<EmailInfo>();
		for (EmailInfo info : getEmails()) {
			if (!info.isSynced()) {
				pending.add(info);
			}
		}
		return pending;
	}

	public void markEmailsSynced() {
		List<EmailInfo> emails = getEmails();
		for (EmailInfo info : emails) {
			// Marks every stored email, including emails added after getEmailInfos was called.
			info.setSynced(true);
		}
		putList("emails", emails, EmailInfo.class);
	}

	/**
	 * Agrega el dispositivo actual si aun no esta y devuelve los dispositivos que el servidor aun
	 * no recibe
	 */
	public List<DeviceInfo> getDeviceInfos(AvatarProvider provider) {
		List<DeviceInfo> devices = getDevices();
		DeviceInfo device = provider.getDeviceInfo();
		// With a null device nothing is added, but the pending list is still returned.
		if (device != null) {
			boolean known = false;
			for (DeviceInfo info : devices) {
				// Objects.equals lets a null key match another null key.
				if (Objects.equals(info.getKeyDevice(), device.getKeyDevice())) {
					known = true;
				}
			}
			if (!known) {
				devices.add(device);
				putList("devices", devices, DeviceInfo.class);
			}
		}
		List<DeviceInfo> pending = new ArrayList<DeviceInfo>();
		for (DeviceInfo info : devices) {
			if (!info.isSynced()) {
				pending.add(info);
			}
		}
		return pending;
	}

	/**
	 * Todos los dispositivos guardados
	 */
	public List<DeviceInfo> getDevices() {
		return getList("devices", DeviceInfo.class);
	}

	public void markDevicesSynced() {
		List<DeviceInfo> devices = getDevices();
		for (DeviceInfo info : devices) {
			// Marks every stored device, including devices added after getDeviceInfos was called.
			info.setSynced(true);
		}
		putList("devices", devices, DeviceInfo.class);
	}

	/**
	 * Agrega un juego a la bitacora
	 */
	public void insert(PurchaseRecord record) {
		List<PurchaseRecord> records = getRecords();
		records.add(record);
		putList("records", records, PurchaseRecord.class);
	}

	/**
	 * Agrega un juego importado de la base anterior
	 */
	public void addGameResult(PurchaseRecord record) {
		insert(record);
	}

	/**
	 * Juegos de la bitacora que el servidor aun no confirma
	 */
	public List<PurchaseRecord> getPendingRecords() {
		List<PurchaseRecord> records = getRecords();
		// Returns all stored records and remembers how many there were. setLastBitacoraDate then
		// removes exactly that many.
		recordsSent = records.size();
		return records;
	}

	/**
	 * Sesion de Facebook iniciada
	 */
	public boolean isFacebookLoggedIn() {
		return preferences.getBoolean("facebook", false);
	}

	public boolean isFacebookConnected() {
		return isFacebookLoggedIn();
	}

	/**
	 * Sesion de Google iniciada
	 */
	public boolean isGoogleSignedIn() {
		return preferences.getBoolean("google", false);
	}

	public boolean isGoogleConnected() {
		return isGoogleSignedIn();
	}

	public void setGoogleSignedIn(boolean signedIn) {
		preferences.putBoolean("google", signedIn);
		preferences.flush();
	}

	/**
	 * Hay un usuario de red social, con su imagen de perfil
	 */
	public boolean hasSession() {
		return preferences.getBoolean("session", false);
	}

	public boolean isConnected() {
		return hasSession();
	}

	/**
	 * Guarda el usuario de la red social con que se entro
	 */
	public void setSocialUser(String idSocial, String name) {
		preferences.putString("socialId", idSocial);
		preferences.putString("socialName", name);
		preferences.putBoolean("session", true);
		preferences.flush();
	}

	/**
	 * Termina el inicio de sesion de Facebook
	 */
	public void onSocialLoginCompleted() {
		preferences.putBoolean("facebook", true);
		preferences.flush();
	}

	/**
	 * Carga en el HUD la imagen de perfil del usuario
	 */
	public void refreshProfileImage() {
		// The application listener has to be an AnimalLotteryGame, or this cast throws.
		AnimalLotteryGame game = (AnimalLotteryGame) Gdx.app.getApplicationListener();
		game.getHud().loadAvatar(game.getUser().getImage());
	}

	/**
	 * Cierra la sesion de red social
	 */
	public void reset() {
		preferences.putBoolean("facebook", false);
		preferences.putBoolean("google", false);
		preferences.putBoolean("session", false);
		// Only the social session is cleared. The user id, emails, devices and records stay.
		preferences.remove("socialId");
		preferences.remove("socialName");
		preferences.flush();
	}

	public void save() {
		preferences.flush();
	}

	public void close() {
		preferences.flush();
	}

	private List<EmailInfo> getEmails() {
		return getList("emails", EmailInfo.class);
	}

	private List<PurchaseRecord> getRecords() {
		return getList("records", PurchaseRecord.class);
	}

	/**
	 * Lee la lista guardada como JSON bajo la llave; vacia si no hay nada
	 */
	private <T> List<T> getList(String key, Class<T> type) {
		String text = preferences.getString(key, "");
		if (text.length() == 0) {
			return new ArrayList<T>();
		}
		// The element class has to match the one putList wrote with for the same key.
		return json.fromJson(ArrayList.class, type, text);
	}

	private void putList(String key, List<?> list, Class<?> type) {
		// getList reads with the same element type, so changing the type in one place means
		// changing it in the other.
		preferences.putString(key, json.toJson(list, ArrayList.class, type));
		preferences.flush();
	}
}
