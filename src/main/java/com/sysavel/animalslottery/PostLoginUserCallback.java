/*
 * Finishes the share flow after the me request. When it gets a user, it sets loggedIn, logs the
 * profile fields and opens the feed dialog with the description and caption captured when share
 * was called. Without a user it only clears loggedIn, and nothing is posted.
 */
package com.sysavel.animalslottery;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;

final class PostLoginUserCallback implements Request.GraphUserCallback {
	/**
	 * Gives access to the FacebookManager, which holds the logger and shareFeedPost.
	 */
	private SessionLoginCallback loginCallback;
	private final String description;
	private final String caption;
	
	PostLoginUserCallback(final SessionLoginCallback loginCallback,
			final String description, final String caption) {
		this.loginCallback = loginCallback;
		this.description = description;
		this.caption = caption;
	}
	
	@Override
	public void onCompleted(final GraphUser user, final Response response) {
		if (user != null) {
			FacebookManager.loggedIn = true;
			this.loginCallback.facebook.logger.info("facebookId="+user.getId());
			this.loginCallback.facebook.logger.info("name=" + user.getName());
			this.loginCallback.facebook.logger.info("first_name="+user.getFirstName());
			this.loginCallback.facebook.logger.info("last_name=" + user.getLastName());
			this.loginCallback.facebook.logger.info("user_name=" + user.getUsername());
			this.loginCallback.facebook.logger.info("location=" + user.getLocation());
			this.loginCallback.facebook.shareFeedPost(this.description, this.caption);
		} else {
			FacebookManager.loggedIn = false;
		}
	}

}
