/*
 * Handles the end of the feed dialog: a returned post_id means the post was published, and the
 * player gets 25 coins through the HUD. A missing post_id means it was cancelled, and an error
 * only logs.
 */
package com.sysavel.animalslottery;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.widget.WebDialog;

final class FeedDialogListener implements WebDialog.OnCompleteListener {
	private FacebookManager facebook;
	
	FeedDialogListener(final FacebookManager facebook) {
		this.facebook = facebook;
	}
	
	@Override
	public void onComplete(final Bundle values, final FacebookException error) {
		if (error == null) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				this.facebook.logger.info("SE PUBLICO EL POST");
				((AndroidLauncher)this.facebook.activity).game.getHud().addCoins(25);
			} else {
				this.facebook.logger.info("CANCELO EL POST");
			}
		} else {
			this.facebook.logger.info("CERRO EL DIALOGO!!!");
		}
	}
}
