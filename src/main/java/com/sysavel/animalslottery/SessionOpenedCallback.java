/*
 * Status callback used by login: each call prints the open flag, and when the session is open it
 * requests the current user, whose result goes to UserInfoCallback.
 */
package com.sysavel.animalslottery;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class SessionOpenedCallback implements Session.StatusCallback {
	FacebookManager facebook;
	SessionOpenedCallback(final FacebookManager facebook) {
		this.facebook = facebook;
	}
	
	@Override
	public void call(final Session session, final SessionState status, final Exception e) {
		System.err.println("Session Opened: "+ session.isOpened());
		if (session.isOpened()) {
			Request.newMeRequest(session, new UserInfoCallback(this)).executeAsync();
		}
	}
}
