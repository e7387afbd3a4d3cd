/*
 * Completes the login flow after the me request. When it gets a user, it sets loggedIn, builds the
 * picture URL and reads the name, id and optional email. It then disconnects Google if the game
 * database reports a Google sign-in, stores the picture and the opponents list, records the social
 * user, calls onSocialLoginCompleted and posts the data to insertaInfoRedSocial.php. The reply
 * goes to FacebookManager.loginCallback. Without a user it only clears loggedIn.
 */
package com.sysavel.animalslottery;

import com.sysavel.data.HttpSender;
import com.badlogic.gdx.utils.Json;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.HashMap;
import java.util.Map;

final class UserInfoCallback implements Request.GraphUserCallback {
	private SessionOpenedCallback sessionCallback;
	
	UserInfoCallback(final SessionOpenedCallback sessionCallback) {
		this.sessionCallback = sessionCallback;
	}
	
	@Override
	public void onCompleted(final GraphUser user, final Response response) {
		if (user != null) {
			(new Session.OpenRequest(this.sessionCallback.facebook.activity))
				.setPermissions(FacebookManager.readPermissions);
			FacebookManager.loggedIn = true;
			this.sessionCallback.facebook.logger.info("facebookId="+user.getId());
			this.sessionCallback.facebook.logger.info("name=" + user.getName());
			this.sessionCallback.facebook.logger.info("first_name="+user.getFirstName());
			this.sessionCallback.facebook.logger.info("last_name=" + user.getLastName());
			this.sessionCallback.facebook.logger.info("user_name=" + user.getUsername());
			this.sessionCallback.facebook.logger.info("location=" + user.getLocation());

			
			String url = "https" + "://graph.facebook.com/"+user.getId()+"/picture?height=128&width=128&type=normal";
			this.sessionCallback.facebook.logger.info("url="+url);


			// Stays empty when the user has no email property, so the posted parameter is never
			// null.
			String email = "";

			if(user.getProperty("email") != null) {
				email = user.getProperty("email").toString();
			}


			String nombre = user.getName();
			String redSocialID = user.getId();
			
			// When Google is signed in, it is disconnected before any Facebook data is stored.
			if(((AndroidLauncher)this.sessionCallback.facebook.activity).game.getDatabase().isGoogleSignedIn()){
				((AndroidLauncher)this.sessionCallback.facebook.activity).disconnectFromGoogle();
			}
			
			((AndroidLauncher)this.sessionCallback.facebook.activity).game.getUser().setImage(url);
			((AndroidLauncher)this.sessionCallback.facebook.activity)
			.game.getDatabase().refreshProfileImage();
			((AndroidLauncher)this.sessionCallback.facebook.activity)
			.game.getUser().setImage(url);

			// The opponents list is stored as JSON under the key oponentes, and flush writes the
			// preferences out.
			Json json = new Json();

			((AndroidLauncher)this.sessionCallback.facebook.activity)
				.game.getPreferences().putString("oponentes", json.toJson(((AndroidLauncher) this.sessionCallback.facebook.activity)
					.game.getOpponents()));
			((AndroidLauncher)this.sessionCallback.facebook.activity)
				.game.getPreferences().flush();


			((AndroidLauncher)this.sessionCallback.facebook.activity)
			.game.getDatabase().setSocialUser(redSocialID, nombre);


			this.sessionCallback.facebook.logger.info("email="+email);
			this.sessionCallback.facebook.logger.info("nombre=" + nombre);
			this.sessionCallback.facebook.logger.info("idUsuario="+((AndroidLauncher)this.sessionCallback.facebook.activity)
			.game.getUser().getId());
			this.sessionCallback.facebook.logger.info("idRedSocial="+redSocialID);
			((AndroidLauncher)this.sessionCallback.facebook.activity)
			.game.getDatabase().onSocialLoginCompleted();

			// The user id is turned into text with String.valueOf, and the literal F is sent as
			// redSocial.
			Map<String, String> params = new HashMap<String, String>();
			params.put("email", email);
			params.put("nombre", nombre);
			params.put("idUsuario", String.valueOf(((AndroidLauncher)this.sessionCallback.facebook.activity).game.getUser().getId()));
			params.put("idRedSocial", redSocialID);
			params.put("redSocial", "F");
			// The post comes last, after the local database and preferences have been updated.
			HttpSender.post("insertaInfoRedSocial.php", this.sessionCallback.facebook.loginCallback, params);
		} else {
			FacebookManager.loggedIn = false;
		}
	}
}
