/*
 * Status callback used by share: each call made with an open session requests the current user and
 * passes the stored description and caption on to PostLoginUserCallback. Calls with any other
 * state do nothing.
 */
package com.sysavel.animalslottery;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

final class SessionLoginCallback implements Session.StatusCallback {
	/**
	 * Package-private so that PostLoginUserCallback can reach the manager through it.
	 */
	FacebookManager facebook;
	private final String description;
	private final String caption;
	
	SessionLoginCallback(final FacebookManager facebook,
			final String description, final String caption) {
		this.facebook = facebook;
		this.description = description;
		this.caption = caption;
	}
	
	@Override
	public void call(final Session session, final SessionState state, final Exception e) {
		if (session.isOpened()) {
			Request.newMeRequest(session, new PostLoginUserCallback(this, this.description,
					this.caption)).executeAsync();
		}
	}
}
